/*
 * Wraps the raw text of an order-accepted push for posting as a single event.
 */
package com.dralelia.model.entity;

/**
 * 司机接单（推送 pa=1 的原文）
 */
public class OrderPickEvent {
    private String result;

    public OrderPickEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
