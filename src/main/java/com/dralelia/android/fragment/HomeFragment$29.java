/*
 * Receives AMap route-search callbacks and acts only on driving results; the bus, ride and walk
 * callbacks do nothing. After a successful search with at least one path, it takes the first path
 * and, when the fragment has requested it, redraws the route overlay once. It then stores the
 * distance in kilometres and the duration in minutes on the fragment and shows the end marker with
 * the fare strings captured at construction.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class HomeFragment$29 implements RouteSearch.OnRouteSearchListener {
    final HomeFragment fragment;
    /**
     * Read as coordinate[0] latitude and coordinate[1] longitude when placing the end marker.
     */
    final double coordinate[];
    /**
     * Type passed to showMarker. A null, empty or "0" value falls back to 1.
     */
    final String id;
    final String money;
    final String nMoney;
    final String speDistanceBillMoney;

    HomeFragment$29(final HomeFragment fragment, final double coordinate[], final String id,
                    final String money, final String nMoney, final String speDistanceBillMoney) {
        this.fragment = fragment;
        this.coordinate = coordinate;
        this.id = id;
        this.money = money;
        this.nMoney = nMoney;
        this.speDistanceBillMoney = speDistanceBillMoney;
    }

    @Override
    public void onBusRouteSearched(final BusRouteResult busRouteResult, final int n) {
    }

    @Override
    public void onDriveRouteSearched(final DriveRouteResult driveRouteResult, final int n) {
        if (n == AMapException.CODE_AMAP_SUCCESS && driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
            final DrivePath drivePath = driveRouteResult.getPaths().get(0);
            // routeReset is a one-shot request, and clearing it here makes later results skip the
            // redraw until it is set again.
            if (fragment.routeReset) {
                Log.d("tedu", "onDriveRouteSearched: ---------------------");
                fragment.routeReset = false;
                if (fragment.routeOverlay != null) {
                    fragment.routeOverlay.removeFromMap();
                }
                // The overlay is rebuilt only while an order record is stored. It is added hidden,
                // but zoomToSpan still fits the camera to the route, and the car marker is raised
                // above it.
                if (fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("orderReRecord", null) != null) {
                    fragment.routeOverlay = new HomeFragment$29$1(this, fragment.getActivity(), fragment.aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(), null);
                    fragment.routeOverlay.addToMap();
                    fragment.routeOverlay.setVisible(false);
                    fragment.routeOverlay.zoomToSpan();
                    fragment.carMarker.setToTop();
                }
            }
            // Metres are truncated to int before dividing. The ".##" format with US symbols keeps
            // a '.' separator that parseDouble accepts, so 5432 m becomes 5.432, then ".43"-style
            // text "5.43", then 5.43.
            final double distanceKm = (int) drivePath.getDistance() / 1000.0;
            final double parseDouble = Double.parseDouble(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(distanceKm));
            fragment.routeDistance = "" + parseDouble;
            // Seconds become whole minutes by truncation, so 754 s gives 12.
            final int n3 = (int)drivePath.getDuration() / 60;
            fragment.routeDuration = "" + n3;
            fragment.showMarker(new LatLng(coordinate[0], coordinate[1]), fragment.endIcon, (id != null && !id.equals("") && !id.equals("0")) ? Integer.parseInt(id) : 1, true, money, nMoney, speDistanceBillMoney, fragment.routeDistance, fragment.routeDuration, false);
        }
    }

    @Override
    public void onRideRouteSearched(final RideRouteResult rideRouteResult, final int n) {
    }

    @Override
    public void onWalkRouteSearched(final WalkRouteResult walkRouteResult, final int n) {
    }
}
