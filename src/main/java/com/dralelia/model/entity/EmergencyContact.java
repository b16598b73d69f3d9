/*
 * An emergency contact whose name and phone number are fixed at construction, with no setters;
 * being Serializable, it can be stored or passed on whole.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * 紧急联系人
 */
public class EmergencyContact implements Serializable {
    /**
     * Fixed at 1 to keep serialized contacts readable.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String phoneNum;

    public EmergencyContact(String name, String phoneNum) {
        this.name = name;
        this.phoneNum = phoneNum;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
