// Stand-in for AMap map SDK's SpatialRelationUtil: where a point comes closest to a path.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

    /**
     * The point of the path nearest to p, with the index of the segment it lies on. Distances are
     * taken in degrees (x longitude, y latitude); the first segment wins a tie. Null for a path of
     * fewer than two points.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng p) {
        if (points == null || points.size() < 2 || p == null) {
            return null;
        }
        Pair<Integer, LatLng> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i), b = points.get(i + 1);
            double dx = b.longitude - a.longitude, dy = b.latitude - a.latitude;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : ((p.longitude - a.longitude) * dx + (p.latitude - a.latitude) * dy) / len2;
            t = Math.max(0, Math.min(1, t));
            double x = a.longitude + t * dx, y = a.latitude + t * dy;
            double d = Math.hypot(p.longitude - x, p.latitude - y);
            if (d < bestDistance) {
                bestDistance = d;
                best = new Pair<>(i, new LatLng(y, x));
            }
        }
        return best;
    }
}
