/*
 * Holds a pick-up place's name and its latitude and longitude as text, filled through setters;
 * only the two coordinates can be read back.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * 区域用车的上车位置（名称与坐标文字）
 */
public class AreaPositionBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Coordinates stay strings exactly as given, with no parsing or range check here.
     */
    private String lat;
    private String lng;

    public void setName(String name) {
        this.name = name;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
