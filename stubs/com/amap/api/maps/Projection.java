// Stand-in for AMap map SDK's Projection: screen pixels <-> positions, in the Web Mercator
// projection the map uses (256 px world tile at zoom 0, camera target at the view's centre).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        // Tilt and bearing are ignored in both conversions, unlike the SDK's projection, which
        // follows a turned or tilted camera.
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        double x = worldX(camera.target, world) + point.x - map.width() / 2.0;
        double y = worldY(camera.target, world) + point.y - map.height() / 2.0;
        double lng = x / world * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        double x = worldX(latLng, world) - worldX(camera.target, world) + map.width() / 2.0;
        double y = worldY(latLng, world) - worldY(camera.target, world) + map.height() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    static double worldX(LatLng p, double world) {
        return (p.longitude + 180.0) / 360.0 * world;
    }

    static double worldY(LatLng p, double world) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, p.latitude));
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
    }
}
