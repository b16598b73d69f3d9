package com.dralelia.map;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The span a drawn route zooms to: start, every point of every step, end and through points. */
public class RouteOverlayTest {

    @Test
    public void boundsCoverStartStepsEndAndThroughPoints() {
        DriveStep first = new DriveStep();
        first.setPolyline(Arrays.asList(new LatLonPoint(38.48, 106.23), new LatLonPoint(38.52, 106.10)));
        DriveStep second = new DriveStep();
        second.setPolyline(Arrays.asList(new LatLonPoint(38.55, 106.20)));
        DrivePath path = new DrivePath();
        path.setSteps(Arrays.asList(first, second));

        RouteOverlay overlay = new RouteOverlay(null, null, path, new LatLonPoint(38.47, 106.25),
                new LatLonPoint(38.56, 106.21), Collections.singletonList(new LatLonPoint(38.50, 106.30)));
        LatLngBounds bounds = overlay.getRouteBounds();

        assertEquals(38.47, bounds.southwest.latitude, 1e-9);
        assertEquals(106.10, bounds.southwest.longitude, 1e-9);
        assertEquals(38.56, bounds.northeast.latitude, 1e-9);
        assertEquals(106.30, bounds.northeast.longitude, 1e-9);
        // the line runs start, step points in order, end
        assertEquals(5, overlay.getRoutePoints().size());
        assertEquals(106.10, overlay.getRoutePoints().get(2).longitude, 1e-9);
    }
}
