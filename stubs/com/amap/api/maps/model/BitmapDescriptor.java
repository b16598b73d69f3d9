// Stand-in for AMap map SDK's BitmapDescriptor: a marker icon (the plain renderer draws none, so
// nothing of what it was made from is kept).
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor(Object source) {
    }

    /**
     * Does nothing here; AMap's frees the held bitmap.
     */
    public void recycle() {
    }
}
