/*
 * One trip in the trip list, built once with all ten values and read through getters only, so an
 * instance never changes after construction. Every value, including the time, reserved time and
 * type number, is kept as a string exactly as given.
 */
package com.dralelia.model.entity;

/**
 * 行程列表项
 */
public class RouteBean {
    private String id;// 行程编号
    private String route_time;
    private String models;// 车型
    private String route_state;// 状态文字
    private String route_start;
    private String route_end;
    private String payment;
    private String coupon;
    private String typeNum;
    private String yyTime;// 预约时间

    /**
     * Takes ten strings by position, so swapping two of them, for example start and end or payment
     * and coupon, still compiles and silently puts values in the wrong fields; keep the order of
     * the arguments in step with the fields.
     */
    public RouteBean(String id, String route_time, String models, String route_state, String route_start,
                     String route_end, String payment, String coupon, String typeNum, String yyTime) {
        this.id = id;
        this.route_time = route_time;
        this.models = models;
        this.route_state = route_state;
        this.route_start = route_start;
        this.route_end = route_end;
        this.payment = payment;
        this.coupon = coupon;
        this.typeNum = typeNum;
        this.yyTime = yyTime;
    }

    public String getId() {
        return id;
    }

    public String getRoute_time() {
        return route_time;
    }

    public String getModels() {
        return models;
    }

    public String getRoute_state() {
        return route_state;
    }

    public String getRoute_start() {
        return route_start;
    }

    public String getRoute_end() {
        return route_end;
    }

    public String getPayment() {
        return payment;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getTypeNum() {
        return typeNum;
    }

    public String getYyTime() {
        return yyTime;
    }

}
