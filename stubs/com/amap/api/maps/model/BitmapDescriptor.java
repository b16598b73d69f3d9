// Stand-in for AMap map SDK's BitmapDescriptor: a marker icon (the plain renderer keeps what it
// was made from and draws nothing).
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }

    public void recycle() {
        source = null;
    }
}
