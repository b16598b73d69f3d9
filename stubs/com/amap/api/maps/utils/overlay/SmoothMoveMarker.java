// Stand-in for AMap map SDK's SmoothMoveMarker: a marker that travels along a path in a given
// time. The plain renderer moves it from point to point on the main looper, each point reached
// at its share of the path's length.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    private final AMap map;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    private BitmapDescriptor descriptor;
    private int totalDuration = 10;
    private Marker marker;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    /** The path; the marker appears (or stops) at its first point. */
    public void setPoints(List<LatLng> path) {
        handler.removeCallbacksAndMessages(null);
        points.clear();
        points.addAll(path);
        if (points.isEmpty()) {
            return;
        }
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor).anchor(0.5f, 0.5f));
        } else {
            marker.setPosition(points.get(0));
        }
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) {
            // Changes nothing visible, since this stub's Marker ignores icons; AMap swaps the
            // moving marker's image.
            marker.setIcon(descriptor);
        }
    }

    /** Seconds the whole path takes. */
    public void setTotalDuration(int seconds) {
        totalDuration = seconds;
    }

    public void startSmoothMove() {
        handler.removeCallbacksAndMessages(null);
        if (marker == null || points.size() < 2) {
            return;
        }
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
        }
        double done = 0;
        for (int i = 1; i < points.size(); i++) {
            done += AMapUtils.calculateLineDistance(points.get(i - 1), points.get(i));
            final LatLng to = points.get(i);
            long at = length > 0 ? Math.round(totalDuration * 1000.0 * done / length) : 0;
            // Each point is jumped to when its time comes, with no motion between, unlike AMap,
            // which glides the marker along the path.
            handler.postDelayed(() -> marker.setPosition(to), at);
        }
    }

    public Marker getMarker() {
        return marker;
    }
}
