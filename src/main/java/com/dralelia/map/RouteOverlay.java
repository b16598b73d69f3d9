/*
 * Owns the map objects it adds for one route. addToMap first removes whatever it added before, so
 * calling it again redraws instead of duplicating, and removeFromMap takes every object off the
 * map. Visibility is a master flag plus one flag per marker kind, and an object shows only when
 * both are true. The flags are kept even while nothing is drawn, so objects added later start in
 * the right state. Route points and bounds are recomputed from the path on each call.
 */
package com.dralelia.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A driving route drawn on the map: a line through the path of a route search (start, every point
 * of every step, end), a marker at the start, at the end, at the first point of each step (the
 * car/node icon) and at each through point. Subclasses choose the icons; a null icon gives the
 * map's default marker. Two sets of names work alike: show/clear/zoomToRoute and
 * addToMap/removeFromMap/zoomToSpan.
 */
public class RouteOverlay {
    private static final int ROUTE_COLOR = Color.rgb(0x00, 0xaf, 0xea);
    /**
     * Space in pixels kept around the route bounds when the camera is fitted.
     */
    private static final int ZOOM_PADDING = 100;

    protected final AMap aMap;
    private final DrivePath path;
    private final LatLonPoint start;
    private final LatLonPoint end;
    /**
     * Points that get markers and widen the zoom bounds but are not part of the drawn line.
     */
    private final List<LatLonPoint> throughPoints;

    private Polyline polyline;
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Filled by addToMap and emptied by removeFromMap.
     */
    private final List<Marker> nodeMarkers = new ArrayList<Marker>();
    private final List<Marker> throughMarkers = new ArrayList<Marker>();

    private boolean visible = true;
    private boolean startVisible = true;
    private boolean endVisible = true;
    private boolean nodeVisible = true;
    private boolean throughVisible = true;

    /**
     * Nothing is drawn until addToMap or show. The throughPoints list is kept as given, so later
     * changes to it appear on the next addToMap.
     */
    public RouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                        List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.path = path;
        this.start = start;
        this.end = end;
        this.throughPoints = throughPoints;
    }

    /**
     * Called once for each marker of its kind during addToMap.
     */
    protected BitmapDescriptor getStartIcon() {
        return null;
    }

    protected BitmapDescriptor getEndIcon() {
        return null;
    }

    /**
     * Icon of the step nodes; by default the waypoint icon.
     */
    protected BitmapDescriptor getCarIcon() {
        return getWaypointIcon();
    }

    protected BitmapDescriptor getWaypointIcon() {
        return null;
    }

    /**
     * The route's points in order: start, the points of each step, end.
     */
    List<LatLng> getRoutePoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        // Start and end are optional. A missing one is left out of both the line and the bounds.
        if (start != null) {
            points.add(toLatLng(start));
        }
        if (path != null && path.getSteps() != null) {
            for (DriveStep step : path.getSteps()) {
                if (step.getPolyline() != null) {
                    // Every point of every step is included, so the step start points that get
                    // node markers lie on the line.
                    for (LatLonPoint point : step.getPolyline()) {
                        points.add(toLatLng(point));
                    }
                }
            }
        }
        if (end != null) {
            points.add(toLatLng(end));
        }
        return points;
    }

    /**
     * The smallest box holding the whole route and its through points.
     */
    LatLngBounds getRouteBounds() {
        // zoomToSpan calls this only after checking that the route has points.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : getRoutePoints()) {
            builder.include(point);
        }
        // Through points widen the box even though the line does not pass through them.
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                builder.include(toLatLng(point));
            }
        }
        return builder.build();
    }

    public void addToMap() {
        // Removing first means repeated calls redraw rather than stack copies on the map.
        removeFromMap();
        polyline = aMap.addPolyline(new PolylineOptions().addAll(getRoutePoints())
                .width(18).color(ROUTE_COLOR));
        // A line hidden by setVisible(false) before this call stays hidden when it is added.
        polyline.setVisible(visible);
        if (start != null) {
            startMarker = addMarker(start, getStartIcon(), startVisible);
        }
        if (end != null) {
            endMarker = addMarker(end, getEndIcon(), endVisible);
        }
        if (path != null && path.getSteps() != null) {
            for (DriveStep step : path.getSteps()) {
                if (step.getPolyline() != null && !step.getPolyline().isEmpty()) {
                    // Steps without points get no node marker, so nodeMarkers can be shorter than
                    // the step list.
                    nodeMarkers.add(addMarker(step.getPolyline().get(0), getCarIcon(), nodeVisible));
                }
            }
        }
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                throughMarkers.add(addMarker(point, getWaypointIcon(), throughVisible));
            }
        }
    }

    public void show() {
        addToMap();
    }

    public void removeFromMap() {
        // Each reference is set to null after removal, so a second call does nothing and later
        // visibility changes touch no removed object.
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Marker marker : nodeMarkers) {
            marker.remove();
        }
        nodeMarkers.clear();
        for (Marker marker : throughMarkers) {
            marker.remove();
        }
        throughMarkers.clear();
    }

    public void clear() {
        removeFromMap();
    }

    /**
     * Moves the camera so the whole route fits on screen.
     */
    public void zoomToSpan() {
        // Only start, end and step points are checked, so a route with through points alone is not
        // zoomed.
        if (aMap == null || getRoutePoints().isEmpty()) {
            return;
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(getRouteBounds(), ZOOM_PADDING));
    }

    public void zoomToRoute() {
        zoomToSpan();
    }

    /**
     * Shows or hides everything drawn; the route still counts for zoomToSpan.
     */
    public void setVisible(boolean visible) {
        // The per-kind flags keep their values, so showing again brings back only the kinds whose
        // flags are true.
        this.visible = visible;
        if (polyline != null) {
            polyline.setVisible(visible);
        }
        setMarkerVisible(startMarker, startVisible);
        setMarkerVisible(endMarker, endVisible);
        for (Marker marker : nodeMarkers) {
            setMarkerVisible(marker, nodeVisible);
        }
        for (Marker marker : throughMarkers) {
            setMarkerVisible(marker, throughVisible);
        }
    }

    public void setStartVisible(boolean startVisible) {
        this.startVisible = startVisible;
        // The flag is saved even when no marker exists yet, so the next addToMap uses it.
        setMarkerVisible(startMarker, startVisible);
    }

    public void setEndVisible(boolean endVisible) {
        this.endVisible = endVisible;
        setMarkerVisible(endMarker, endVisible);
    }

    public void setNodeIconVisibility(boolean nodeVisible) {
        this.nodeVisible = nodeVisible;
        for (Marker marker : nodeMarkers) {
            setMarkerVisible(marker, nodeVisible);
        }
    }

    /**
     * Step node markers carry the car icon, so this sets the same flag as setNodeIconVisibility.
     */
    public void setCarVisible(boolean carVisible) {
        setNodeIconVisibility(carVisible);
    }

    public void setThroughPointIconVisibility(boolean throughVisible) {
        this.throughVisible = throughVisible;
        for (Marker marker : throughMarkers) {
            setMarkerVisible(marker, throughVisible);
        }
    }

    private Marker addMarker(LatLonPoint point, BitmapDescriptor icon, boolean shown) {
        MarkerOptions options = new MarkerOptions().position(toLatLng(point));
        if (icon != null) {
            options.icon(icon);
        }
        Marker marker = aMap.addMarker(options);
        // For example, with visible false and shown true the marker is hidden, and a later
        // setVisible(true) shows it.
        marker.setVisible(visible && shown);
        return marker;
    }

    private void setMarkerVisible(Marker marker, boolean shown) {
        if (marker != null) {
            marker.setVisible(visible && shown);
        }
    }

    /**
     * Converts a route search point into the LatLng the map uses. A null point throws here.
     */
    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
