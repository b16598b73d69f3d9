/*
 * Holds one award record as five int fields and a double price, each set independently, and can be
 * serialized as a whole.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the derived id and makes copies
 * serialized earlier unreadable.
 */
public class PeakAwardBean implements Serializable{
    private int awardId;
    private int statusAward;
    private int way;
    private int rule;
    private int ruletime;
    /**
     * A double, so sums of prices can carry binary rounding; unset numeric fields read as 0 rather
     * than null.
     */
    private double price;

    public int getAwardId() {
        return awardId;
    }

    public double getPrice() {
        return price;
    }

    public int getRule() {
        return rule;
    }

    public int getRuletime() {
        return ruletime;
    }

    public int getStatusAward() {
        return statusAward;
    }

    public int getWay() {
        return way;
    }

    public void setAwardId(int awardId) {
        this.awardId = awardId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRule(int rule) {
        this.rule = rule;
    }

    public void setRuletime(int ruletime) {
        this.ruletime = ruletime;
    }

    public void setStatusAward(int statusAward) {
        this.statusAward = statusAward;
    }

    public void setWay(int way) {
        this.way = way;
    }
}
