/*
 * Carries a taxi fare push: the fee as text and the order number as an int, both fixed at
 * construction.
 */
package com.dralelia.model.entity;

/**
 * 出租车车费推送（pa=5）：车费与订单号
 */
public class PushTaxiInfo {
    private String fee;
    /**
     * An int, so callers holding a string order id must convert it before building one.
     */
    private int oid;

    public PushTaxiInfo(String fee, int oid) {
        this.fee = fee;
        this.oid = oid;
    }

    public String getFee() {
        return fee;
    }

    public int getOid() {
        return oid;
    }
}
