// Stand-in for AMap map SDK's MyLocationStyle: how the own position is drawn (the plain renderer
// draws no location dot, so nothing is kept).
package com.amap.api.maps.model;

public class MyLocationStyle {

    public MyLocationStyle() {
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }
}
