/*
 * Carries a reached flag and a DriverReach string, both set by the constructor and replaceable
 * through setters afterwards.
 */
package com.dralelia.model.entity;

public class DriverReachEvent {
    private boolean isReached;
    private String DriverReach;

    public DriverReachEvent(boolean isReached, String driverReach) {
        this.isReached = isReached;
        // Assigns the capitalised field, which the lowercase parameter does not shadow.
        DriverReach = driverReach;
    }

    public String getDriverReach() {
        return DriverReach;
    }

    public boolean isReached() {
        return isReached;
    }

    public void setDriverReach(String driverReach) {
        DriverReach = driverReach;
    }

    public void setReached(boolean isReached) {
        this.isReached = isReached;
    }
}
