// Stand-in for AMap map SDK's CameraUpdate: a change of the camera, made by CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final CameraPosition position;
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this change, from the current one and the view's size in pixels. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (position != null) {
            return new CameraPosition(position.target, clamp(position.zoom), position.tilt, position.bearing);
        }
        if (bounds != null) {
            double world0 = Projection.worldSize(0);
            double spanX = Projection.worldX(bounds.northeast, world0) - Projection.worldX(bounds.southwest, world0);
            double spanY = Projection.worldY(bounds.southwest, world0) - Projection.worldY(bounds.northeast, world0);
            double zx = spanX > 0 ? Math.log(Math.max(1, width - 2 * padding) / spanX) / Math.log(2) : MAX_ZOOM;
            double zy = spanY > 0 ? Math.log(Math.max(1, height - 2 * padding) / spanY) / Math.log(2) : MAX_ZOOM;
            LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            return new CameraPosition(centre, clamp((float) Math.min(zx, zy)), current.tilt, current.bearing);
        }
        return new CameraPosition(target != null ? target : current.target, zoom != null ? clamp(zoom) : current.zoom,
                current.tilt, current.bearing);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
