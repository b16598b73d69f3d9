/*
 * Describes the action of the button on the right of a web page: its label, the kind of action,
 * and mode.
 */
package com.dralelia.model.entity;

/**
 * 网页右侧按钮的动作
 */
public class WebModeBean {
    private String name;// 按钮文字
    private String status;// "1"页面 "0"脚本 "2"电话
    /**
     * How mode is used depends on status, per the comment above; nothing here checks the pairing.
     */
    private String mode;

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
