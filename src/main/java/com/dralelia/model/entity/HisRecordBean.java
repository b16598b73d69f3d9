/*
 * One saved address from the history table: an int key, the place name, the detailed address, and
 * latitude and longitude as doubles, each with a plain getter and setter.
 */
package com.dralelia.model.entity;

/**
 * 历史地址记录（FinalDb 表）
 */
public class HisRecordBean {
    /**
     * An int, so it is 0 until a value is set; a new record that was never stored still reads 0.
     */
    private int id;// 数据库主键
    private String address;// 地点名称
    private String detAddress;// 详细地址
    /**
     * The coordinates default to 0.0, like the id defaulting to 0, until set.
     */
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetAddress() {
        return detAddress;
    }

    public void setDetAddress(String detAddress) {
        this.detAddress = detAddress;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
