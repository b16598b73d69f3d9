/*
 * A passenger for a ride: name, phone number and a checked flag for selection in a list. The name
 * is set only through the two-argument constructor, while the phone number and flag can change
 * later. It is Serializable so a chosen passenger can be passed on whole.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * 乘车人
 */
public class PassengerInfo implements Serializable {
    /**
     * Fixed at 1 to keep serialized passengers readable.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String telNum;
    private boolean checked;

    /**
     * Leaves name and telNum null and checked false; name then stays null, because it has no
     * setter.
     */
    public PassengerInfo() {
    }

    public PassengerInfo(String name, String telNum) {
        this.name = name;
        this.telNum = telNum;
    }

    public String getName() {
        return name;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
