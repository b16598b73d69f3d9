/*
 * Holds one PolylineOptions behind a plain getter and setter; it stays null until set. Also keeps
 * the MapFragment given at construction, which no method here reads.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.PolylineOptions;

public class RoutePolylineHolder {

    /**
     * Returned as the same instance that was stored, with no copy made.
     */
    private PolylineOptions polylineOptions;
    final MapFragment mapFragment;
    public RoutePolylineHolder(MapFragment mapFragment) {
        this.mapFragment=mapFragment;
    }

    public PolylineOptions getPolylineOptions() {
        return polylineOptions;
    }

    public void setPolylineOptions(PolylineOptions polylineOptions) {
        this.polylineOptions = polylineOptions;
    }

}
