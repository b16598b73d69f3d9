/*
 * Holds one address suggestion. The constructor sets address and type, setDistrict sets district,
 * and nothing in this class sets latitude or longtitude.
 */
package com.dralelia.model.entity;

/**
 * 输入提示（地址建议）
 */
public class AdviceBean {
    private String address;// 地址名称
    private String type;// 建议来源代码
    private String district;// 所在区域
    /**
     * Coordinates are kept as text.
     */
    private String latitude;
    private String longtitude;

    public AdviceBean(String address, String type) {
        this.address = address;
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }
}
