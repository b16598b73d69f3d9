/*
 * Holds one top-up choice: the amount, the bonus and a text line, all as strings with plain
 * accessors. It is Serializable so it can be passed on whole.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * 充值信息
 */
public class TopUpBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String money;
    /**
     * Text, as received; parse it before adding it to the amount.
     */
    private String gift;// 赠送金额
    private String txt;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
