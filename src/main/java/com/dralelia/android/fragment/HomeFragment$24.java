/*
 * Handles a polled order-status reply. Once the numeric "status" field reaches 3 or more, it stops
 * the code 33 messages and orderTimeoutRunnable on uiHandler4 and passes the "date" field to
 * getResult.
 */
package com.dralelia.android.fragment;

import android.util.Log;

import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$24 extends AjaxCallBack<String> {
    final HomeFragment fragment;

    HomeFragment$24(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onStatusPolled(String response) {
        super.onSuccess(response);
        if (response != null) {
            String status = JsonParser.getInstance().getField(response, "status");
            String date = JsonParser.getInstance().getField(response, "date");
            // A missing, empty or literal "null" status leaves everything running. A status below
            // 3, such as "2", also changes nothing.
            if (status != null && !status.equals("") && !status.equals("null")) {
                if (Integer.parseInt(status) >= 3) {
                    try {
                        this.fragment.uiHandler4.removeMessages(33);
                    } catch (Exception e) {
                    }

                    try {
                        // Removing orderTimeoutRunnable drops its pending post, so it does not run
                        // again from here.
                        this.fragment.uiHandler4.removeCallbacks(this.fragment.orderTimeoutRunnable);
                    } catch (Exception e) {
                    }

                    Log.e("-------------", "------???????-----" + date);
                    this.fragment.getResult(date, true, false);
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable error, int errorNo, String message) {
        // A failure runs only the base handler and stops nothing.
        super.onFailure(error, errorNo, message);
    }

    @Override
    public void onSuccess(String s) {
        this.onStatusPolled(s);
    }
}
