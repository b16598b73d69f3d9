/*
 * Wraps one or_id string, given at construction and replaceable through its setter.
 */
package com.dralelia.model.entity;

public class OnDriverNullEvent {
    private String or_id;

    public OnDriverNullEvent(String or_id) {
        this.or_id = or_id;
    }

    public String getOr_id() {
        return or_id;
    }

    public void setOr_id(String or_id) {
        this.or_id = or_id;
    }
}
