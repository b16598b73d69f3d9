// Stand-in for AMap map SDK's Marker: a point drawn on the map. The plain renderer keeps what the
// app reads back (position, texts, visibility, object); the list it was added to is the map's marker
// layer, in drawing order.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final String id;
    private final List<Marker> layer;
    private LatLng position;
    private String title;
    private String snippet;
    private boolean visible = true;
    private Object object;

    /** Made by the map's addMarker, which adds it to its layer. */
    public Marker(String id, MarkerOptions options, List<Marker> layer) {
        this.id = id;
        this.layer = layer;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Ignored here, like the anchor and rotation setters below; AMap redraws the marker with the
     * new icon.
     */
    public void setIcon(BitmapDescriptor icon) {
    }

    public void setAnchor(float u, float v) {
    }

    public void setRotateAngle(float rotateAngle) {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Opens nothing here; AMap shows the marker's info window.
     */
    public void showInfoWindow() {
    }

    /** Draws this marker above the others. */
    public void setToTop() {
        if (layer.remove(this)) {
            layer.add(this);
        }
    }

    public void remove() {
        layer.remove(this);
    }
}
