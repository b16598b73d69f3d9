package com.dralelia.android.fragment;

import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Drive-route listener that shows the fare marker for one order; the coordinate, id and money
 * values are captured when the search is started.
 */
class HomeFragment$29 implements RouteSearch.OnRouteSearchListener {
    final HomeFragment this$0;
    final double val$coordinate[];
    final String val$id;
    final String val$money;
    final String val$nMoney;
    final String val$speDistanceBillMoney;

    HomeFragment$29(final HomeFragment this$0, final double val$coordinate[], final String val$id,
                    final String val$money, final String val$nMoney, final String val$speDistanceBillMoney) {
        this.this$0 = this$0;
        this.val$coordinate = val$coordinate;
        this.val$id = val$id;
        this.val$money = val$money;
        this.val$nMoney = val$nMoney;
        this.val$speDistanceBillMoney = val$speDistanceBillMoney;
    }

    @Override
    public void onBusRouteSearched(final BusRouteResult busRouteResult, final int n) {
    }

    @Override
    public void onDriveRouteSearched(final DriveRouteResult driveRouteResult, final int n) {
        // Only code 1000 with at least one path is handled; any other result leaves the marker and
        // route fields unchanged.
        if (n == 1000 && driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
            final DrivePath drivePath = driveRouteResult.getPaths().get(0);
            // routeReset makes the overlay redraw happen once per request; it is cleared before
            // drawing so later results only refresh distance and duration.
            if (this$0.routeReset) {
                Log.d("tedu", "onDriveRouteSearched: ---------------------");
                this$0.routeReset = false;
                if (this$0.routeOverlay != null) {
                    this$0.routeOverlay.removeFromMap();
                }
                // The overlay is only built while an order record is stored; it is added hidden,
                // but zoomToSpan still fits the camera to the route.
                if (this$0.getActivity().getSharedPreferences("orRecord", 0).getString("orderReRecord", null) != null) {
                    this$0.routeOverlay = new HomeFragment$29$1(this, this$0.getActivity(), this$0.aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(), null);
                    this$0.routeOverlay.addToMap();
                    this$0.routeOverlay.setVisible(false);
                    this$0.routeOverlay.zoomToSpan();
                    // Keeps the car marker drawn above the new route lines.
                    this$0.carMarker.setToTop();
                }
            }
            // Metres are truncated to an int before dividing, for example 12345.7 m gives 12.345
            // km, and ".##" rounds it to 12.35.
            final double distanceKm = (int) drivePath.getDistance() / 1000.0;
            final double parseDouble = Double.parseDouble(new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)).format(distanceKm));
            this$0.routeDistance = "" + parseDouble;
            // Seconds become whole minutes by truncation, for example 179 s gives 2.
            final int n3 = (int)drivePath.getDuration() / 60;
            this$0.routeDuration = "" + n3;
            // A missing, empty or "0" id falls back to car type 1.
            this$0.showMarker(new LatLng(val$coordinate[0], val$coordinate[1]), this$0.endIcon, (val$id != null && !val$id.equals("") && !val$id.equals("0")) ? Integer.parseInt(val$id) : 1, true, val$money, val$nMoney, val$speDistanceBillMoney, this$0.routeDistance, this$0.routeDuration, false);
        }
    }

    @Override
    public void onRideRouteSearched(final RideRouteResult rideRouteResult, final int n) {
    }

    @Override
    public void onWalkRouteSearched(final WalkRouteResult walkRouteResult, final int n) {
    }
}
