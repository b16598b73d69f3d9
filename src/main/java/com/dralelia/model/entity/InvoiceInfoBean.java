/*
 * Holds the values for paying for an invoice: id, message text, amount, balance and bonus amount.
 * All are strings with plain accessors, and the class is Serializable so it can be passed on
 * whole.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * 发票支付信息
 */
public class InvoiceInfoBean implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String message;
    /**
     * Money values are strings as received; parse them before any arithmetic and allow for null.
     */
    private String money;
    private String balance;// 余额
    private String givemon;// 赠送金额

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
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
}
