/*
 * Collects a recharge card's number, secret, amount and a text message through setters only;
 * nothing in this class reads them back.
 */
package com.dralelia.model.entity;

/**
 * 充值卡充值结果
 */
public class CardRechargeBean {
    private String car_number;// 卡号
    private String camilo;// 卡密
    /**
     * Amount is text as given, not parsed.
     */
    private String amount;
    private String txt;

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public void setCamilo(String camilo) {
        this.camilo = camilo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
