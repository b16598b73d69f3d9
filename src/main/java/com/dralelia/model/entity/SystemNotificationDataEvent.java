/*
 * Carries one system notification's title, message text and link, all given at construction and
 * each replaceable through its own setter.
 */
package com.dralelia.model.entity;

//系统通知
public class SystemNotificationDataEvent {
    private String title;
    private String msg;
    private String link;

    /**
     * Argument order is title, msg, link; all are Strings, so swapped arguments still compile.
     */
    public SystemNotificationDataEvent(String title, String msg, String link) {
        this.title = title;
        this.msg = msg;
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
