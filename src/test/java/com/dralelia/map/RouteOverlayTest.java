/*
 * Runs a drive-route search with AMap's RouteSearch, lets the main looper deliver the result, and
 * builds a RouteOverlay from the first path plus the start, end and one extra through point.
 * getRouteBounds must span every coordinate, and its corners come from three sources: the through
 * point, the end and a point that only the searched path carries. getRoutePoints must begin at the
 * start and finish at the end. The first two constructor arguments are null, so only the bounds
 * and the point list are exercised.
 */
package com.dralelia.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The span a drawn route zooms to: the searched path (start, every step point, end) and the through points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouteOverlayTest {

    @Test
    public void boundsCoverTheSearchedPathAndThroughPoints() {
        LatLonPoint start = new LatLonPoint(38.47, 106.25);
        LatLonPoint end = new LatLonPoint(38.56, 106.10);
        // One-slot array so the anonymous listener can hand the result back to the test.
        final DriveRouteResult[] found = new DriveRouteResult[1];
        RouteSearch search = new RouteSearch(RuntimeEnvironment.getApplication());
        search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int code) {
                found[0] = result;
            }

            @Override
            public void onBusRouteSearched(BusRouteResult result, int code) {
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int code) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int code) {
            }
        });
        // the route runs east to 106.30 first, by way of a passed point
        search.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(start, end), 2,
                Collections.singletonList(new LatLonPoint(38.50, 106.30)), null, ""));
        // The callback runs on the main looper; idling it sets found[0] before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // found[0] is still null if the listener never ran, and then this line throws.
        DrivePath path = found[0].getPaths().get(0);

        // The through point at 38.40, 106.20 lies south of every other coordinate, so it alone
        // sets the southwest latitude.
        RouteOverlay overlay = new RouteOverlay(null, null, path, start, end,
                Arrays.asList(new LatLonPoint(38.40, 106.20)));
        // Latitudes are 38.40 (through), 38.47 (start), 38.50 (passed) and 38.56 (end), giving
        // 38.40 to 38.56. Longitudes run from 106.10 (end) to 106.30, which is reached only
        // through the searched path.
        LatLngBounds bounds = overlay.getRouteBounds();
        assertEquals(38.40, bounds.southwest.latitude, 1e-9);   // the through point
        assertEquals(106.10, bounds.southwest.longitude, 1e-9); // the end
        assertEquals(38.56, bounds.northeast.latitude, 1e-9);   // the end
        assertEquals(106.30, bounds.northeast.longitude, 1e-9); // the passed point on the path

        // the line starts at the start and ends at the end
        List<LatLng> line = overlay.getRoutePoints();
        assertEquals(38.47, line.get(0).latitude, 1e-9);
        // Among all the coordinates only the end has longitude 106.10, so matching it shows that
        // the last point is the end.
        assertEquals(106.10, line.get(line.size() - 1).longitude, 1e-9);
    }
}
