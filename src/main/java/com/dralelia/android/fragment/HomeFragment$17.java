/*
 * Handles the server reply to an order submission by branching on its "ret" code. A 500 shows the
 * message and, when data is "3", opens an order dialog with the or_id, money, balance and givemon
 * fields. A 200 either passes the "date" field to getResult or commits the new order: it stores
 * the raw reply, records the order id, schedules orderTimeoutRunnable, resets the option views and
 * centers the map on the start point. A -1 logs the user out and resets the views, and 11 sends
 * the whole reply to getResult; a network failure only shows a message and hides loading.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class HomeFragment$17 extends AjaxCallBack<String> {
    final HomeFragment fragment;

    HomeFragment$17(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onOrderResponse(String response) {
        super.onSuccess(response);
        Log.e("???????????!", "-----????????????---" + response);
        // Loading is hidden before any parsing, so it is cleared even when the JSON is malformed
        // and the catch below swallows the error.
        fragment.hideLoading();

        try {
            if (response != null) {
                JSONObject json = new JSONObject(response);
                // getString throws when "ret" is missing, and that exception lands in the catch,
                // so no branch runs. Codes other than 500, 200, -1 and 11 are ignored.
                String value = json.getString("ret");
                String text;
                if (value.equals("500")) {
                    // 返回错误信息
                    text = json.getString("msg");
                    this.fragment.showMessage(text);
                    this.fragment.resetNumberOption(0);

                    value = json.optString("data");
                    // Only a data value of exactly "3" opens the dialog. The dialog's fields are
                    // read from the raw reply through JsonParser, not from json.
                    if (value != null && !value.equals("") && value.equals("3")) {
                        text = JsonParser.getInstance().getField(response, "or_id");
                        String money = JsonParser.getInstance().getField(response, "money");
                        String balance = JsonParser.getInstance().getField(response, "balance");
                        String giveMoney = JsonParser.getInstance().getField(response, "givemon");
                        this.fragment.showOrderDialog(5, new HomeFragment$17$1(this), text, money, balance, giveMoney);
                    }
                } else {
                    if (value.equals("200")) {
                        String data = json.getString("data");
                        if (data == null) {
                            return;
                        }
                        if (data.equals("2")) {
                            value = JsonParser.getInstance().getField(response, "date");
                            this.fragment.getResult(value, true, false);
                        } else {
                            HomeFragment.onOrderSubmitted(this.fragment, json);
                            // A visibility of 0 is View.VISIBLE. When the waiting layout, info
                            // view and buttons view are all visible, the method returns right
                            // after onOrderSubmitted, so the stored record, order id and timer
                            // below are skipped.
                            if (HomeFragment.waitingLayout.getVisibility() == 0 && this.fragment.waitingInfoView.getVisibility() == 0) {
                                if (HomeFragment.waitingButtonsView.getVisibility() == 0) {
                                    return;
                                }
                            }
                            this.fragment.uiHandler4.obtainMessage(2, this.fragment.carType, 0).sendToTarget();
                            // The raw reply is kept under orRecordPar in the orRecord preferences,
                            // and apply writes it asynchronously.
                            SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
                            editor.putString("orRecordPar", response);
                            editor.apply();
                            this.fragment.orderId = json.getString("or_id");
                            this.fragment.uiHandler4.postDelayed(this.fragment.orderTimeoutRunnable, 1000L);

                            this.fragment.updateCarTypeViews(this.fragment.carType);

                            this.fragment.setRadioOptionText(this.fragment.serviceTypeGroup, this.fragment.serviceTypeView, this.fragment.getStringRes(2131231091));
                            this.fragment.setRadioOptionText(this.fragment.passengerTypeGroup, this.fragment.passengerTypeView, this.fragment.getStringRes(2131231074));
                            this.fragment.resetOptionViews(this.fragment.timeOptionView, this.fragment.pickupOptionView);
                            this.fragment.setMapModeNormal();
                            MqttService.actionEnableRequest(this.fragment.getActivity());
                            // 获取到开始经纬度,设置地图中心
                            value = JsonParser.getInstance().getField(response, "start_lonlat");
                            if (value != null) {
                                String[] coordinates = value.split(",");
                                Log.e("HomeFragment", "onSuccess: ?????\u03b3??:" + coordinates[0] + "lng:" + coordinates[1]);
                                if (coordinates != null && coordinates.length == 2) {
                                    // start_lonlat is split on commas, and LatLng takes the first
                                    // number as latitude and the second as longitude. For example,
                                    // "30.5,114.3" moves the camera to latitude 30.5. A
                                    // non-numeric part throws into the catch, and the camera stays
                                    // where it was.
                                    this.fragment.moveCamera(new LatLng(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1])));
                                }
                            }
                        }
                    } else {
                        if (value.equals("-1")) {
                            value = json.getString("error");
                            this.fragment.showMessage(value);
                            // A -1 reply resets the session and the reservation and number views,
                            // then returns.
                            this.fragment.logout();
                            this.fragment.clearLoadingState();
                            this.fragment.resetReservationView();
                            this.fragment.resetNumberOption(0);
                            return;
                        }
                        if (value.equals("11")) {
                            value = JsonParser.getInstance().getMessage(response);
                            // For code 11 the whole reply, not its date field, goes to getResult,
                            // and the shown text comes from JsonParser.getMessage.
                            this.fragment.getResult(response, true, false);
                            this.fragment.showMessage(value);
                            return;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any parse or UI error is printed and dropped, and anything already changed before
            // the failure stays changed.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error, int errorNo, String message) {
        super.onFailure(error, errorNo, message);
        // A failed request shows a fixed string resource and clears loading, but the order views
        // are not reset.
        fragment.showMessage(fragment.getStringRes(2131230897));
        this.fragment.hideLoading();
    }

    @Override
    public void onSuccess(String o) {
        // All success handling happens in onOrderResponse.
        this.onOrderResponse(o);
    }
}
