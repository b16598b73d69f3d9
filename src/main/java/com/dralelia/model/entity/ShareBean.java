package com.dralelia.model.entity;

/**
 * 网页传入的分享参数
 */
public class ShareBean {
    private String platformType;// 分享平台

    public String getPlatformType() {
        return platformType;
    }
}
