/*
 * One place search result, held as public fields with no accessors, so any holder reads and
 * changes them directly.
 */
package com.dralelia.model.entity;

/**
 * 地点搜索结果（列表项），字段直接读取
 */
public class PositionBean {
    public double latitue;
    public double longitude;
    public String title;// 地点名称
    public String name;// 详细地址
    /**
     * An int index for the list icon; a new instance from the no-argument constructor has 0 here,
     * with null strings and 0.0 coordinates.
     */
    public int icon;// 列表图标序号

    public PositionBean() {
    }

    public PositionBean(double latitue, double longitude, String title, String name, int icon) {
        this.latitue = latitue;
        this.longitude = longitude;
        this.title = title;
        this.name = name;
        this.icon = icon;
    }
}
