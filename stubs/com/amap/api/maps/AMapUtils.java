// Stand-in for AMap map SDK's AMapUtils: distance between two positions.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LocalPlaces;

public class AMapUtils {

    /** Great-circle distance in metres, as the place search measures it. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return 0f;
        }
        return (float) LocalPlaces.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
