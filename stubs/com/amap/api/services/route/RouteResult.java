// Stand-in for AMap search SDK's RouteResult: start and end of a planned route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {
    LatLonPoint startPos;
    LatLonPoint targetPos;

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
