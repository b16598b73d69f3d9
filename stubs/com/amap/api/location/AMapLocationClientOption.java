// Stand-in for AMap location SDK's AMapLocationClientOption: how to locate (the stand-in device has
// one way, so nothing is kept).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    public AMapLocationClientOption() {
    }

    /**
     * The mode is dropped; the SDK's option keeps it.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }
}
