/*
 * Wraps the raw text of a driver cancel push so it can be posted as a single event and read back
 * unchanged.
 */
package com.dralelia.model.entity;

/**
 * 司机取消订单（推送 pa=4 的原文）
 */
public class DriverCancleOrderEvent {
    private String cancleOrderCause;

    public DriverCancleOrderEvent(String cancleOrderCause) {
        this.cancleOrderCause = cancleOrderCause;
    }

    public String getCancleOrderCause() {
        return cancleOrderCause;
    }
}
