// Stand-in for AMap search SDK's RideRouteResult: the result type of a cycling route search, which the
// app's route listeners receive but never ask for.
package com.amap.api.services.route;

public class RideRouteResult extends RouteResult {
}
