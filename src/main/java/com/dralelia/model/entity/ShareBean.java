/*
 * Holds the share values passed in from a web page; there are getters only, and nothing in this
 * class assigns the fields.
 */
package com.dralelia.model.entity;

/**
 * 网页传入的分享参数
 */
public class ShareBean {
    private String platformType;// 分享平台
    private String title;// 分享标题
    private String url;// 分享链接

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPlatformType() {
        return platformType;
    }
}
