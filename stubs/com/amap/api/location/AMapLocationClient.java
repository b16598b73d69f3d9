// Stand-in for AMap location SDK's AMapLocationClient, the positioning device. While started it
// reports every 2 s (the SDK's default interval), on the main looper, the position the system
// property "location" gives as "lat,lng" (read at each fix), with the province, city, city code,
// adcode and address of the nearest place in the place data. Without the property there is no
// fix: the listener gets error code 13.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalPlaces;

public class AMapLocationClient {
    private static final long INTERVAL = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(locate());
            }
            handler.postDelayed(this, INTERVAL);
        }
    };
    private AMapLocationListener listener;

    /**
     * The context is ignored here; the SDK's client needs it to run its positioning.
     */
    public AMapLocationClient(Context context) {
    }

    /** The stand-in device has one way to locate: the option has no effect. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stopLocation() {
        handler.removeCallbacks(fix);
    }

    public void onDestroy() {
        handler.removeCallbacks(fix);
        listener = null;
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String setting = System.getProperty("location");
        String[] parts = setting == null ? new String[0] : setting.split(",");
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP);
            return location;
        }
        LocalPlaces.Place p = LocalPlaces.nearestKnown(location.getLatitude(), location.getLongitude());
        if (p != null) {
            location.setProvince(p.province());
            location.setCity(p.city);
            location.setCityCode(p.cityCode);
            location.setAdCode(p.adcode);
            location.setAddress(p.formatAddress());
        }
        return location;
    }
}
