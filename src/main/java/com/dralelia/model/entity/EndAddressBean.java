/*
 * Holds a destination's coordinates, name and detailed address. Both coordinates are doubles that
 * start at 0.0, and addr has a setter but no getter, so it can be stored here but never read back.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * 目的地地址
 */
public class EndAddressBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A double, so it is 0.0 until set; an unset position can't be told apart from a real 0,0
     * point.
     */
    private double lat;
    private double lng;
    private String name;
    private String addr;// 详细地址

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

}
