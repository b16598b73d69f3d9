/*
 * Describes one selectable car type. Its pricing parts are kept as strings: start, time, distance,
 * low and predicted money. It also holds a selected flag, a number, notice, voucher, denomination
 * and discount type. Being Serializable, it can be passed whole between components. The
 * all-arguments constructor fills most fields, and setters change them afterwards. No arithmetic
 * happens here, so every price stays exactly as given.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

public class CarType implements Serializable {

    /**
     * vou has no accessor and is not assigned anywhere in this class.
     */
    private String vou;
    private String type;    //车型    编号
    private String name;    //车型名字
    private String start_money;    //起始价格
    private String time_money;    //时间段价格
    private String distance_money;    //距离段价格


    private String lowMoney;    //最低消费

    /**
     * Takes twelve arguments in a fixed positional order, most of them strings, so swapping two
     * string arguments still compiles and silently stores values in the wrong fields.
     */
    public CarType(String type, String name, String start_money, String time_money, String distance_money, String predict_money, boolean isChoose, String number, String notice, String voucher, String lowMoney, String denomination) {
        this.type = type;
        this.name = name;
        this.start_money = start_money;
        this.time_money = time_money;
        this.distance_money = distance_money;
        this.predict_money = predict_money;
        this.isChoose = isChoose;
        // The parameter number is stored in the field spelled nubmer, which getNubmer and
        // setNubmer read and write.
        this.nubmer = number;
        this.notice = notice;

        this.voucher = voucher;
        this.lowMoney = lowMoney;
        this.discount_type = discount_type;
        this.denomination = denomination;
    }

    private String predict_money;    //预估价格
    /**
     * Read through isChoose() and written through setChoose, so the accessor names drop the "is"
     * prefix differently from the field.
     */
    private boolean isChoose;    //是否被选中
    private String nubmer;
    private String notice;

    private String voucher;

    private String discount_type;

    public String getDenomination() {
        return denomination;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    private String denomination;


    public String getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }


    public String getDistance_money() {
        return distance_money;
    }

    public String getLowMoney() {
        return lowMoney;
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public String getNubmer() {
        return nubmer;
    }

    public String getPredict_money() {
        return predict_money;
    }

    public String getStart_money() {
        return start_money;
    }

    public String getTime_money() {
        return time_money;
    }

    public String getType() {
        return type;
    }

    public String getVoucher() {
        return voucher;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public void setDistance_money(String distance_money) {
        this.distance_money = distance_money;
    }



    public void setLowMoney(String lowMoney) {
        this.lowMoney = lowMoney;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setNubmer(String nubmer) {
        this.nubmer = nubmer;
    }

    public void setPredict_money(String predict_money) {
        this.predict_money = predict_money;
    }

    public void setStart_money(String start_money) {
        this.start_money = start_money;
    }

    public void setTime_money(String time_money) {
        this.time_money = time_money;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    @Override
    public String toString() {
        // Labels the output SpecialCarType and leaves out voucher, lowMoney, denomination and
        // discount_type; number and notice are printed without an equals sign.
        return "SpecialCarType [type=" + type + ", name=" + name + ", start_money=" + start_money + ", time_money=" + time_money + ", distance_money=" + distance_money + ", predict_money="
                + predict_money + ", isChoose=" + isChoose + ",number" + nubmer + ",notice" + notice + "]";
    }


}
