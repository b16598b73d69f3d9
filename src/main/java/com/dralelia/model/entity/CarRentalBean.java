/*
 * Holds the rental order values passed in from a web page, namely a rental id, an order number and
 * an amount; only the order number has a getter.
 */
package com.dralelia.model.entity;

/**
 * 租车下单参数（网页传入）
 */
public class CarRentalBean {
    private String carrentId;
    private String ddhNumber;// 订单号
    /**
     * The amount is kept as text as received, with no numeric check.
     */
    private String moneys;

    public void setCarrentId(String carrentId) {
        this.carrentId = carrentId;
    }

    public String getDdhNumber() {
        return ddhNumber;
    }

    public void setDdhNumber(String ddhNumber) {
        this.ddhNumber = ddhNumber;
    }

    public void setMoneys(String moneys) {
        this.moneys = moneys;
    }
}
