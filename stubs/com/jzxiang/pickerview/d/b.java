// Stand-in for the coordinate helper that the shrunk build left at com.jzxiang.pickerview.d.b. It is no part
// of the picker library: MapTrackManager passes it the trace service's points (Baidu BD-09) and draws the
// result on the AMap map (GCJ-02), so it converts BD-09 to GCJ-02 with the usual published formula.
package com.jzxiang.pickerview.d;

import com.amap.api.maps.model.LatLng;

public class b {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static LatLng a(LatLng bd) {
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
