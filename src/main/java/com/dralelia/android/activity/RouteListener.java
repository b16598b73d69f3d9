/*
 * Receives the asynchronous drive-route results started by BaseMapActivity.searchRoute and turns
 * the first path into a new RouteOverlay on the activity's map. Before drawing, it clears the
 * previous overlay and hands the path and endpoints to the subclass through onRouteReady. Walk,
 * bus and ride results are ignored, as searchRoute only issues drive queries.
 */
package com.dralelia.android.activity;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dralelia.map.RouteOverlay;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

class RouteListener implements RouteSearch.OnRouteSearchListener {

    final BaseMapActivity activity;

    RouteListener(final BaseMapActivity activity) {
        this.activity = activity;
    }

    /**
     * Synchronized on this listener, which each activity creates once, so two results for the same
     * activity are drawn one after another.
     */
    @Override
    public synchronized void onDriveRouteSearched(DriveRouteResult result, int errorCode) {// 驾车路径规划结果回调

        // errorCode is not read; a null result or one without paths leaves the map as searchRoute
        // left it. Only the first path is used.
        if (result != null && result.getPaths() != null) {
            if (result.getPaths().size() > 0) {
                final DrivePath drivePath = result.getPaths().get(0);
                try {
                    if (activity.routeOverlay != null) {
                        activity.routeOverlay.clear();
                    }
                } catch (Exception e) {
                }

                LatLonPoint startPoint = result.getStartPos();
                LatLonPoint endPoint = result.getTargetPos();

                // Called after the old overlay is cleared but before routeOverlay is replaced, so
                // the subclass still sees the previous overlay object there.
                activity.onRouteReady(drivePath, startPoint, endPoint);

                // The overlay's start, end and car icons are built from fixed numeric resource ids
                // rather than the icons loaded in initData.
                activity.routeOverlay = new RouteOverlay(activity.getActivityContext(), activity.aMap, drivePath,
                        result.getStartPos(), result.getTargetPos(), null) {

                    @Override
                    protected BitmapDescriptor getStartIcon() {
                        return BitmapDescriptorFactory.fromView(activity.getLayoutInflater().inflate(2130903271, null));
                    }

                    @Override
                    protected BitmapDescriptor getEndIcon() {
                        return BitmapDescriptorFactory.fromView(activity.getLayoutInflater().inflate(2130903255, null));
                    }

                    @Override
                    protected BitmapDescriptor getCarIcon() {
                        return BitmapDescriptorFactory.fromResource(2130838091);
                    }
                };



                activity.routeOverlay.setStartVisible(false);
                activity.routeOverlay.setCarVisible(false);
                activity.routeOverlay.setEndVisible(false);

                activity.routeOverlay.clear();


                activity.routeOverlay.setStartVisible(false);
                activity.routeOverlay.setEndVisible(false);
                activity.routeOverlay.setCarVisible(false);
                // show draws the route with its start, end and car markers switched off, and
                // zoomToRoute then fits the camera to it.
                activity.routeOverlay.show();


                activity.routeOverlay.zoomToRoute();
            }
        }

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

    }
}
