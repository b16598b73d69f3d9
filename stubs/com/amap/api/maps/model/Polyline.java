// Stand-in for AMap map SDK's Polyline: a line drawn on the map. The plain renderer keeps its
// values; the list it was added to is the map's line layer.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final String id;
    private final List<Polyline> layer;
    private final List<LatLng> points;
    private boolean visible = true;

    /** Made by the map's addPolyline, which adds it to its layer. */
    public Polyline(String id, PolylineOptions options, List<Polyline> layer) {
        this.id = id;
        this.layer = layer;
        this.points = new ArrayList<>(options.getPoints());
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        layer.remove(this);
    }
}
