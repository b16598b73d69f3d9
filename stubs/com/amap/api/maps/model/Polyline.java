// Stand-in for AMap map SDK's Polyline: a line drawn on the map. The list it was added to is the
// map's line layer; the plain renderer draws none of it.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> layer;

    /** Made by the map's addPolyline, which adds it to its layer. */
    public Polyline(PolylineOptions options, List<Polyline> layer) {
        this.layer = layer;
    }

    /**
     * Ignored here; AMap shows or hides the line.
     */
    public void setVisible(boolean visible) {
    }

    public void remove() {
        layer.remove(this);
    }
}
