/*
 * One coupon choice in a pick list: its id, the text shown, the amount as text, and whether it is
 * currently checked. All are plain mutable fields, so a list can flip checked on one entry without
 * touching the others.
 */
package com.dralelia.model.entity;

/**
 * 优惠券选项
 */
public class KimsSecuritiesBean {
    private String kimsId;
    private String kimsContent;
    private String kimsMount;// 金额
    /**
     * false by default, so every new option starts unchecked until setChecked(true).
     */
    private boolean checked;

    public String getKimsId() {
        return kimsId;
    }

    public void setKimsId(String kimsId) {
        this.kimsId = kimsId;
    }

    public String getKimsContent() {
        return kimsContent;
    }

    public void setKimsContent(String kimsContent) {
        this.kimsContent = kimsContent;
    }

    public String getKimsMount() {
        return kimsMount;
    }

    public void setKimsMount(String kimsMount) {
        this.kimsMount = kimsMount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
