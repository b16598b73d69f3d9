/*
 * Receives the fragment's asynchronous route search results and acts only on driving results; the
 * bus, ride and walk callbacks do nothing. A driving result takes its first path and removes the
 * previous overlay. It then reports the path to onRouteDrawn and stores a new MapFragment$2$1 in
 * routeOverlay. That overlay is put on the map only while the title bar is not VISIBLE.
 */
package com.dralelia.android.fragment;

import android.util.Log;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

class MapFragment$2 implements RouteSearch.OnRouteSearchListener {
    final MapFragment fragment;

    MapFragment$2(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    /**
     * Synchronized so that two results arriving together cannot interleave the replacement of
     * routeOverlay.
     */
    @Override
    public synchronized void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        // A null result or an empty path list is ignored, and the previous overlay stays on the
        // map.
        if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
            final DrivePath drivePath = driveRouteResult.getPaths().get(0);

            // Failures while removing the old overlay are swallowed, so they cannot stop the new
            // route from being built.
            try {
                if(this.fragment.routeOverlay != null) {
                    this.fragment.routeOverlay.removeFromMap();
                }
            } catch (Exception e) {
            }

            LatLonPoint mLatLonPointStart = driveRouteResult.getStartPos();
            LatLonPoint mLatLonPointEnd = driveRouteResult.getTargetPos();
            this.fragment.onRouteDrawn(drivePath, mLatLonPointStart, mLatLonPointEnd);
            Log.e("---是否画了线路----", "---是否画了线路---");
            this.fragment.routeOverlay = new MapFragment$2$1(this, this.fragment.getActivity(), this.fragment.aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(), null);
            // The fresh overlay is cleared before the visibility check. With the title bar VISIBLE
            // it stays off the map. Otherwise it is added with node icons hidden, and the camera
            // is fitted to the route.
            this.fragment.routeOverlay.removeFromMap();
            Log.e("----z_biaoti_rl-----", "----z_biaoti_rl--------" + (this.fragment.titleBar.getVisibility() == View.VISIBLE));
            if(this.fragment.titleBar.getVisibility() == View.VISIBLE) {
                this.fragment.routeOverlay.removeFromMap();
            } else {
                Log.e("----z_biaoti_rl-----", "----z_biaoti_rl--------aaaa");
                this.fragment.routeOverlay.addToMap();
                this.fragment.routeOverlay.setNodeIconVisibility(false);
                this.fragment.routeOverlay.zoomToSpan();
            }
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
    }
}
