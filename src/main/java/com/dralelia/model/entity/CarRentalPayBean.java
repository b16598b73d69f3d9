/*
 * Holds the values needed to pay for a rental order: the order number, the amount due, the account
 * balance and the bonus amount, plus cid, denomination and discount_type. Each field is a string
 * with a plain getter and setter, and it is Serializable so the whole object can be handed on in
 * one piece.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * 租车支付信息
 */
public class CarRentalPayBean implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String ddh_number;// 订单号
    /**
     * All money values here are strings as received; nothing converts or validates them, so code
     * that compares or adds amount, balance and givemon must parse them first and deal with null
     * or non-numeric text.
     */
    private String amount;
    private String balance;// 余额
    private String givemon;// 赠送金额
    private String cid;
    private String denomination;
    private String discount_type;

    public String getDdh_number() {
        return ddh_number;
    }

    public void setDdh_number(String ddh_number) {
        this.ddh_number = ddh_number;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getGivemon() {
        return givemon;
    }

    public void setGivemon(String givemon) {
        this.givemon = givemon;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDenomination() {
        return denomination;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }
}
