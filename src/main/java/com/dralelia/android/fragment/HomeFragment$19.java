/*
 * Handles the price-estimate reply by its "flag" field and updates the fragment's pricing state.
 * Flag 0 shows the server message and the no-price panel. Flag 1 shows the budget and records the
 * order value and timestamps, and in budget mode 1 it submits the order right away. Flag 2 shows
 * the no-price state with the reply. A failed request falls back to the same no-price panel as
 * flag 0, but without a message.
 */
package com.dralelia.android.fragment;

import android.util.Log;
import android.view.View;

import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class HomeFragment$19 extends AjaxCallBack<String> {
    final HomeFragment fragment;

    HomeFragment$19(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The method is synchronized on this callback object, so two replies delivered to the same
     * instance are handled one at a time.
     */
    public synchronized void onBudgetResponse(String response) {
        super.onSuccess(response);
        Log.e("---???????11:", "???????" + response);
        try {
            JSONObject json = new JSONObject(response);
            String flag = json.getString("flag");
            String value;
            if (flag.equals("0")) {
                this.fragment.noPriceText.setVisibility(View.GONE);
                value = JsonParser.getInstance().getMessage(response);
                this.fragment.showMessage(value);
                this.fragment.setLoadingState(2);
                HomeFragment.showNoPrice(this.fragment, null);
                this.fragment.setPanelState(this.fragment.carType);
            } else if (flag.equals("1")) {
                value = JsonParser.getInstance().getField(response, "distanceNum");
                // Long.parseLong and Integer.parseInt throw on a missing or non-numeric field. The
                // catch then prints the error, and showBudget and every later update are skipped.
                long timestamp = Long.parseLong(JsonParser.getInstance().getField(response, "timestamp"));
                int typeCar = Integer.parseInt(JsonParser.getInstance().getField(response, "typeCar"));
                long time = Long.parseLong(JsonParser.getInstance().getField(response, "time"));
                HomeFragment.showBudget(this.fragment, response, typeCar);
                // currentTimestamp only moves forward. With 100 stored, a reply stamped 90 leaves
                // 100, and one stamped 120 sets 120.
                if (timestamp >= this.fragment.currentTimestamp) {
                    this.fragment.currentTimestamp = timestamp;
                }

                // The distanceNum field is kept in currentOrderId, and the same value is passed to
                // submitOrder below.
                this.fragment.currentOrderId = value;
                this.fragment.selectedTimestamp = time;
                Log.e("wang", "requestBudget" + this.fragment.carType);
                HomeFragment.showPriceState(this.fragment, this.fragment.carType, false);
                // Only budgetMode 1 turns an estimate straight into an order, and selectedMode is
                // reset to 0 first.
                if (this.fragment.budgetMode == 1) {
                    this.fragment.selectedMode = 0;
                    this.fragment.submitOrder(-1, null, null, null, null, null, null, value, time);
                }
            } else if (flag.equals("2")) {
                HomeFragment.showNoPrice(this.fragment, response);
                this.fragment.setLoadingState(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Throwable error, int errorNo, String message) {
        super.onFailure(error, errorNo, message);
        HomeFragment.showNoPrice(this.fragment, null);
        this.fragment.setPanelState(this.fragment.carType);
        this.fragment.setLoadingState(2);
    }

    @Override
    public void onSuccess(String s) {
        this.onBudgetResponse(s);
    }
}
