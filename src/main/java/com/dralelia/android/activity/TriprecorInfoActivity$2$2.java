package com.dralelia.android.activity;

import org.json.JSONException;
import org.json.JSONObject;

class TriprecorInfoActivity$2$2 implements Runnable {
    final TriprecorInfoActivity$2 outerCallback;
    final JSONObject orderJson;
    final String licensePlate;
    final String carType;
    final String driverType;
    final String extraInfo;
    final String score;
    final String driverName;

    TriprecorInfoActivity$2$2(TriprecorInfoActivity$2 callback, String name, String plate, String type, String haopin, String extra, String driverKind, JSONObject order) {
        this.outerCallback = callback;
        this.driverName = name;
        this.licensePlate = plate;
        this.carType = type;
        this.score = haopin;
        this.extraInfo = extra;
        this.driverType = driverKind;
        this.orderJson = order;
    }

    @Override
    public void run() {
        this.outerCallback.outerActivity.showDriverInfo(this.driverName, this.licensePlate, this.licensePlate + "" + this.carType, this.score, this.extraInfo);
        if (this.driverType.equals("1") || this.driverType.equals("3")) {
            this.outerCallback.outerActivity.finishedLayout.setVisibility(8);
            this.outerCallback.outerActivity.payLayout.setVisibility(0);
            try {
                JSONObject orderInfo = this.orderJson.getJSONObject("orderInfo");
                String mainFee = orderInfo.getString("amount");
                String extraFee = orderInfo.getString("thank_tip");
                String totalFee = orderInfo.getString("amount");
                String couponUsed = orderInfo.getString("coumoney");
                String paymentType = orderInfo.getString("payment");
                String freeAmount = orderInfo.getString("coumoney");
                if (paymentType.equals("1")) {
                    this.outerCallback.outerActivity.onlinePayLayout.setVisibility(0);
                    this.outerCallback.outerActivity.payLayout.setVisibility(8);
                } else {
                    this.outerCallback.outerActivity.onlinePayLayout.setVisibility(8);
                    this.outerCallback.outerActivity.payLayout.setVisibility(0);
                }
                if (freeAmount.equals("0")) {
                    this.outerCallback.outerActivity.couponLayout.setVisibility(8);
                } else {
                    this.outerCallback.outerActivity.discountView.setText(freeAmount + "");
                    this.outerCallback.outerActivity.couponLayout.setVisibility(0);
                }
                this.outerCallback.outerActivity.showFeeInfo(mainFee, extraFee, totalFee, couponUsed);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (this.driverType.equals("2")) {
            this.outerCallback.outerActivity.finishedLayout.setVisibility(0);
            this.outerCallback.outerActivity.payLayout.setVisibility(8);
            try {
                String freeAmount = this.orderJson.getJSONObject("orderInfo").getString("coumoney");
                if (freeAmount.equals("0")) {
                    this.outerCallback.outerActivity.discountLayout.setVisibility(8);
                } else {
                    this.outerCallback.outerActivity.couponAmountView.setText(freeAmount + "");
                    this.outerCallback.outerActivity.couponLayout.setVisibility(0);
                }
                JSONObject finishedOrderJson = this.orderJson.getJSONObject("");
                String totalFee = finishedOrderJson.getString("money");
                String mileage = finishedOrderJson.getString("length");
                String duration = finishedOrderJson.getString("time");
                String nightFee = finishedOrderJson.getString("nmoney");
                String surchargeValue = finishedOrderJson.getString("tmoney");
                this.outerCallback.outerActivity.showPriceDetail(totalFee, mileage, duration, nightFee, surchargeValue);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }
}
