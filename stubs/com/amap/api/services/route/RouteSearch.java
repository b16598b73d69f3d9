// Stand-in for AMap search SDK's RouteSearch (driving routes). AMap's route service can't be had:
// this computes the route from the points themselves, as a street grid would take it (along the
// parallel, then along the meridian, through each waypoint), at an urban driving speed, and
// answers on the main looper with the SDK's result codes (1000 success).
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    /** Start and end, driving mode, waypoints, areas and road to avoid (the stand-in avoids nothing). */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        /**
         * mode, avoidPolygons and avoidRoad are not kept, so every mode gives the same single
         * path, whereas the SDK plans by them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    /** Average urban driving speed, metres per second (30 km/h). */
    private static final double DRIVE_SPEED = 30 / 3.6;

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        final OnRouteSearchListener l = listener;
        DriveRouteResult result = null;
        int code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        FromAndTo ft = query == null ? null : query.fromAndTo;
        if (ft != null && ft.from != null && ft.to != null) {
            List<LatLonPoint> stops = new ArrayList<>();
            stops.add(ft.from);
            if (query.passedByPoints != null) {
                stops.addAll(query.passedByPoints);
            }
            stops.add(ft.to);
            List<DriveStep> steps = new ArrayList<>();
            double distance = 0;
            for (int i = 0; i + 1 < stops.size(); i++) {
                LatLonPoint a = stops.get(i), b = stops.get(i + 1);
                // From (30.00, 120.00) to (30.01, 120.01) the legs run east to (30.00, 120.01),
                // then north; a zero-length leg adds no step.
                LatLonPoint corner = new LatLonPoint(a.getLatitude(), b.getLongitude());
                for (LatLonPoint[] leg : new LatLonPoint[][] {{a, corner}, {corner, b}}) {
                    double d = LocalPlaces.distance(leg[0].getLatitude(), leg[0].getLongitude(),
                            leg[1].getLatitude(), leg[1].getLongitude());
                    if (d > 0) {
                        steps.add(new DriveStep(Arrays.asList(leg[0], leg[1])));
                        distance += d;
                    }
                }
            }
            float metres = Math.round(distance);
            // 3000 m gives 3000 / 8.33 = 360 s.
            DrivePath path = new DrivePath(metres, Math.round(metres / DRIVE_SPEED), steps);
            List<DrivePath> paths = new ArrayList<>();
            paths.add(path);
            result = new DriveRouteResult(ft.from, ft.to, paths);
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        final DriveRouteResult r = result;
        final int rCode = code;
        LocalPlaces.post(() -> {
            if (l != null) {
                l.onDriveRouteSearched(r, rCode);
            }
        });
    }
}
