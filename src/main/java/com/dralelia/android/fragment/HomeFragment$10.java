/*
 * Runnable that recentres the map on a coordinate pair held as strings, with index 0 as latitude
 * and index 1 as longitude; parseDouble throws on a non-numeric entry.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.LatLng;

class HomeFragment$10 implements Runnable {
    final HomeFragment homeFragment;
    final String[] lagts;

    HomeFragment$10(HomeFragment homeFragment, String[] strArr) {
        this.homeFragment = homeFragment;
        this.lagts = strArr;
    }

    @Override
    public void run() {
        this.homeFragment.moveCamera(new LatLng(Double.parseDouble(this.lagts[0]), Double.parseDouble(this.lagts[1])));
    }
}
