// Stand-in for AMap search SDK's DriveRouteResult: the driving paths found between two points.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveRouteResult extends RouteResult {
    private final List<DrivePath> paths;

    DriveRouteResult(LatLonPoint start, LatLonPoint target, List<DrivePath> paths) {
        this.startPos = start;
        this.targetPos = target;
        this.paths = paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
