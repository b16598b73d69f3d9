/*
 * Pairs a route with the distance from the current position to the route's start, so routes can be
 * ranked by how close they start.
 */
package com.dralelia.model.entity;

/**
 * 线路与当前位置到其起点的距离
 */
public class RouteBeanDistance {
    /**
     * A float in metres, 0 until set.
     */
    private float distance;// 米
    private RouteDataBean routeBean;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public RouteDataBean getRouteBean() {
        return routeBean;
    }

    public void setRouteBean(RouteDataBean routeBean) {
        this.routeBean = routeBean;
    }
}
