/*
 * Handles the reply to placing an order, parsing it with org.json and branching on "flag". Flag
 * "1" queues handler messages 2, 3 and 7, saves the raw reply under "orRecordPar" (erased again by
 * HomeFragment$12), stores the order id, starts the one-second order timer, fills the status rows
 * and recentres the map. Flags "0" and "-1" show the error and set order mode 0, and "-1" also
 * logs out. Flag "11" is passed to getResult. A JSON error is printed and otherwise ignored.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.maps.model.LatLng;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

class HomeFragment$16 extends AjaxCallBack<String> {
    final HomeFragment homeFragment;

    HomeFragment$16(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // On failure the loading state is updated and a fixed error string resource is shown.
        this.homeFragment.showLoading();
        this.homeFragment.showToast(this.homeFragment.getStringRes(2131230897));
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        this.homeFragment.showLoading();
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                // getString throws a JSONException when "flag" is absent, and the catch below
                // absorbs it.
                String flag = json.getString("flag");
                if (flag.equals("0")) {
                    String error = json.getString("error");
                    this.homeFragment.showToast(error);
                    this.homeFragment.setOrderMode(0);
                } else if (flag.equals("1")) {
                    // The order state is applied unless all three calling views are already
                    // VISIBLE (0); when all of them are shown, a flag-"1" reply changes nothing.
                    if (HomeFragment.callingLayout.getVisibility() != 0 || this.homeFragment.callingPanel.getVisibility() != 0 || HomeFragment.callingTipLayout.getVisibility() != 0) {
                        // Message 2 carries carType as arg1 for the handler.
                        this.homeFragment.uiHandler4.obtainMessage(2, this.homeFragment.carType, 0).sendToTarget();
                        SharedPreferences.Editor orRecord = this.homeFragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
                        // The whole reply is saved so the order can later be restored from
                        // preferences.
                        orRecord.putString("orRecordPar", result);
                        orRecord.commit();
                        // A missing "or_id" throws here, after message 2 has been sent and the
                        // record saved, but before the timer starts.
                        this.homeFragment.orderId = json.getString("or_id");
                        this.homeFragment.parseAwardInfo(json);
                        // The first tick comes after 1000 ms; HomeFragment$12 removes this
                        // runnable when the order ends.
                        this.homeFragment.uiHandler4.postDelayed(this.homeFragment.orderTimerRunnable, 1000);
                        String message = json.getString("message");
                        this.homeFragment.uiHandler4.obtainMessage(3, message).sendToTarget();
                        AjaxParams params = new AjaxParams();
                        params.put("oid", this.homeFragment.orderId);
                        params.put("way", "0");
                        // Message 7 carries the order id and way "0"; HomeFragment$12 removes any
                        // queued message 7 when the order ends.
                        this.homeFragment.uiHandler4.obtainMessage(7, params).sendToTarget();
                        this.homeFragment.refreshCarType(this.homeFragment.carType);
                        this.homeFragment.fillInfoRow(this.homeFragment.serviceTitleView, this.homeFragment.serviceValueView, this.homeFragment.getStringRes(2131231091));
                        this.homeFragment.fillInfoRow(this.homeFragment.passengerTitleView, this.homeFragment.passengerValueView, this.homeFragment.getStringRes(2131231074));
                        this.homeFragment.fillTimeRow(this.homeFragment.timeTitleView, this.homeFragment.timeValueView);
                        this.homeFragment.setMapModeNormal();
                        // Recentres on the application's stored position only when neither
                        // coordinate is exactly 0.0.
                        if (!(MyApplication.getInstance().latitude == 0.0d || MyApplication.getInstance().longitude == 0.0d)) {
                            this.homeFragment.moveCamera(new LatLng(MyApplication.getInstance().latitude, MyApplication.getInstance().longitude));
                        }
                    }
                } else if (flag.equals("-1")) {
                    String err = json.getString("error");
                    this.homeFragment.showToast(err);
                    this.homeFragment.logout();
                    this.homeFragment.resetReservationView();
                    this.homeFragment.setOrderMode(0);
                } else if (flag.equals("11")) {
                    String errMsg = JsonParser.getInstance().getMessage(result);
                    // As in HomeFragment$12, flag "11" hands the body to getResult with true and
                    // false.
                    this.homeFragment.getResult(result, true, false);
                    this.homeFragment.showToast(errMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
