/*
 * Carries one order number to publish; the number is fixed at construction.
 */
package com.dralelia.model.entity;

/**
 * 待发布的消息任务（订单号）
 */
public class PublishTask {
    private String oid;

    public PublishTask(String oid) {
        this.oid = oid;
    }

    public String getOid() {
        return oid;
    }
}
