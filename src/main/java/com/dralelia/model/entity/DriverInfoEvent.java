/*
 * Wraps the raw text of a driver status push for posting as a single event.
 */
package com.dralelia.model.entity;

/**
 * 司机状态（推送 pa=2 的原文）
 */
public class DriverInfoEvent {
    private String driverInfo;

    public DriverInfoEvent(String driverInfo) {
        this.driverInfo = driverInfo;
    }

    public String getDriverInfo() {
        return driverInfo;
    }
}
