// Stand-in for AMap map SDK's AMapUtils: distance between two positions.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

    /** Great-circle distance in metres: the chord between the points on the unit sphere, turned into the arc. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return 0f;
        }
        double f1 = Math.toRadians(a.latitude), l1 = Math.toRadians(a.longitude);
        double f2 = Math.toRadians(b.latitude), l2 = Math.toRadians(b.longitude);
        double dx = Math.cos(f1) * Math.cos(l1) - Math.cos(f2) * Math.cos(l2);
        double dy = Math.cos(f1) * Math.sin(l1) - Math.cos(f2) * Math.sin(l2);
        double dz = Math.sin(f1) - Math.sin(f2);
        double chord = Math.sqrt(dx * dx + dy * dy + dz * dz);
        return (float) (12742001.579854401 * Math.asin(Math.min(1.0, chord / 2)));
    }
}
