/*
 * Handles a server reply whose success path ends the in-progress order, branching on the "ret"
 * field of the JSON body. On "200" it stops the MQTT request, erases the saved order record,
 * cancels the order timer and queued message 7, and rebuilds the idle home layout and map around
 * the current position. On "11" it passes the body to getResult, shows the message and returns to
 * order mode 0. On "-1" it shows the message, restores the order layout, reloads cars and
 * recentres the map. Any other code only shows the server's "msg" as a toast.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.calsaren.dralelia.service.MqttService;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

import java.util.Iterator;

class HomeFragment$12 extends AjaxCallBack<String> {
    final HomeFragment homeFragment;

    HomeFragment$12(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * A failure is only passed to the base class, so the screen is left as it was.
     */
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(String result) {
        boolean exist;
        super.onSuccess(result);
        // A null body is ignored entirely.
        if (result != null) {
            Log.e("-????????????--", "--result-------:" + result);
            String ret = JsonParser.getInstance().getField(result, "ret");
            // Testing ret for null first keeps the equals calls from throwing; a missing "ret"
            // ends in the generic toast branch.
            if (ret == null || !ret.equals("200")) {
                String artFailure;
                if (ret == null || !ret.equals("11")) {
                    if (ret == null || !ret.equals("-1")) {
                        String msg = JsonParser.getInstance().getField(result, "msg");
                        ToastUtils.show(this.homeFragment.getActivity(), msg, 1);
                        return;
                    }
                    this.homeFragment.showToast(JsonParser.getInstance().getField(result, "msg"));
                    this.homeFragment.restoreOrderLayout();
                    this.homeFragment.setMapModeAlternate();
                    this.homeFragment.setOrderMode(0);
                    this.homeFragment.startLoadingAnimation();
                    this.homeFragment.clickLocationBtn();
                    this.homeFragment.getCarInfo(0);
                    this.homeFragment.moveCamera(new LatLng(this.homeFragment.currentLatitude, this.homeFragment.currentLongitude));
                    return;
                }
                String msg = JsonParser.getInstance().getField(result, "msg");
                // getResult receives the raw body with true and false, the same call
                // HomeFragment$16 makes for flag "11".
                this.homeFragment.getResult(result, true, false);
                this.homeFragment.showToast(msg);
                this.homeFragment.clearOrderRecord(null);
                // removeMessages is wrapped so that any exception from the handler is swallowed
                // and the reset continues.
                try {
                    this.homeFragment.uiHandler4.removeMessages(7);
                } catch (Exception e) {
                }
                this.homeFragment.setMapModeAlternate();
                this.homeFragment.setOrderMode(0);
                this.homeFragment.clickLocationBtn();
                return;
            }
            // Success path: MQTT request handling is switched off before the local order state is
            // torn down.
            MqttService.actionDisEnableRequset(this.homeFragment.getActivity());
            // Writing null under "orRecordPar" erases the reply that HomeFragment$16 saved when
            // the order was placed.
            SharedPreferences.Editor orRecord = this.homeFragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
            orRecord.putString("orRecordPar", null);
            orRecord.commit();
            // Cancels the orderTimerRunnable that HomeFragment$16 posts with a one-second delay.
            this.homeFragment.uiHandler4.removeCallbacks(this.homeFragment.orderTimerRunnable);
            // waitingLayout and waitingTipLayout are static on HomeFragment, so they are reached
            // through the class.
            HomeFragment.waitingLayout.setVisibility(View.GONE);
            HomeFragment.waitingTipLayout.setVisibility(View.GONE);
            this.homeFragment.orderInputLayout.setVisibility(View.VISIBLE);
            String str = "???????";
            StringBuilder append = new StringBuilder("-----").append(this.homeFragment.orderInputLayout.getVisibility() == 0).append("---");
            Log.e(str, append.toString());
            this.homeFragment.locateButton.setTranslationY(0);
            this.homeFragment.orderStatusLayout.setVisibility(View.GONE);
            this.homeFragment.topMenuBar.setVisibility(View.VISIBLE);
            // Every top menu fragment resets its destination text.
            Iterator it = this.homeFragment.topMenuFragments.iterator();
            while (it.hasNext()) {
                ((TopMenuBaseFragment) it.next()).restTvDestination();
            }
            this.homeFragment.addressBar.setVisibility(View.VISIBLE);
            this.homeFragment.bottomBar.setVisibility(View.VISIBLE);
            this.homeFragment.resetMapState();
            this.homeFragment.setOrderStatus(1);
            this.homeFragment.hideOrderViews();
            // When the reply carries art_failure "true", data is reloaded with null arguments
            // before the record is cleared.
            String artFailure = JsonParser.getInstance().getField(result, "art_failure");
            if (artFailure != null && artFailure.equals("true")) {
                this.homeFragment.reloadData(null, null);
            }
            this.homeFragment.clearOrderRecord(null);
            try {
                // Drops the queued message 7, which HomeFragment$16 sends with the order id
                // parameters.
                this.homeFragment.uiHandler4.removeMessages(7);
            } catch (Exception e2) {
            }
            this.homeFragment.setMapModeAlternate();
            this.homeFragment.setOrderMode(0);
            this.homeFragment.clearRoute();
            this.homeFragment.getCarInfo(0);
            this.homeFragment.moveCamera(new LatLng(this.homeFragment.currentLatitude, this.homeFragment.currentLongitude));
            str = "???????";
            append = new StringBuilder("-----");
            // A visibility of 0 is View.VISIBLE, so the log shows whether the input layout is
            // visible again.
            if (this.homeFragment.orderInputLayout.getVisibility() == 0) {
                exist = true;
            } else {
                exist = false;
            }
            Log.e(str, append.append(exist).append("---").toString());
            return;
        }
    }
}
