// Stand-in for AMap search SDK's BusRouteResult: the result type of a bus route search, which the
// app's route listeners receive but never ask for.
package com.amap.api.services.route;

public class BusRouteResult extends RouteResult {
}
