/*
 * Draws a driving route with its own start, end and waypoint marker images, each loaded from a
 * fixed drawable resource id through BitmapDescriptorFactory. HomeFragment$29 builds it from the
 * first path of a successful drive search and keeps a reference back to that listener.
 */
package com.dralelia.android.fragment;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.dralelia.map.RouteOverlay;

import java.util.List;

class HomeFragment$29$1 extends RouteOverlay {
    final com.dralelia.android.fragment.HomeFragment$29 listener;

    HomeFragment$29$1(final com.dralelia.android.fragment.HomeFragment$29 listener, final Context context, final AMap aMap, final DrivePath drivePath, final LatLonPoint latLonPoint, final LatLonPoint latLonPoint2, final List list) {
        // The route, endpoints and final list go to RouteOverlay unchanged, and HomeFragment$29
        // passes null for the list.
        super(context, aMap, drivePath, latLonPoint, latLonPoint2, list);
        this.listener = listener;
    }

    @Override
    protected BitmapDescriptor getEndIcon() {
        return BitmapDescriptorFactory.fromResource(2130837924);
    }

    @Override
    protected BitmapDescriptor getStartIcon() {
        return BitmapDescriptorFactory.fromResource(2130837978);
    }

    @Override
    protected BitmapDescriptor getWaypointIcon() {
        return BitmapDescriptorFactory.fromResource(2130838091);
    }
}
