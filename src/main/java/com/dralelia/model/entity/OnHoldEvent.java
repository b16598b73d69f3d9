/*
 * Wraps one onHoldData string, given at construction and replaceable through its setter; the class
 * does no parsing of it.
 */
package com.dralelia.model.entity;

public class OnHoldEvent {
    private String onHoldData;

    public OnHoldEvent(String onHoldData) {
        this.onHoldData = onHoldData;
    }

    public String getOnHoldData() {
        return onHoldData;
    }

    public void setOnHoldData(String onHoldData) {
        this.onHoldData = onHoldData;
    }
}
