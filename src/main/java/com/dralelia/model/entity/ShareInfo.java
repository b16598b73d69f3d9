/*
 * The title and link to share, each with a plain getter and setter.
 */
package com.dralelia.model.entity;

/**
 * 分享内容
 */
public class ShareInfo {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
