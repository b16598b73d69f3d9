/*
 * Names a car type and its two image paths, one for the selected look and one for the unselected.
 * There are getters only, and nothing in this class assigns the fields.
 */
package com.dralelia.model.entity;

/**
 * 车型图片
 */
public class ImageCarTypeBean {
    private String st;// 车型
    private String mpic_url;// 选中图片
    private String apic_url;// 未选中图片

    public String getSt() {
        return st;
    }

    public String getMpic_url() {
        return mpic_url;
    }

    public String getApic_url() {
        return apic_url;
    }
}
