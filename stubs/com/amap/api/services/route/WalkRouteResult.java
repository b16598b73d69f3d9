// Stand-in for AMap search SDK's WalkRouteResult: the result type of a walking route search, which the
// app's route listeners receive but never ask for.
package com.amap.api.services.route;

public class WalkRouteResult extends RouteResult {
}
