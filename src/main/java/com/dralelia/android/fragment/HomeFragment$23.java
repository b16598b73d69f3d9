package com.dralelia.android.fragment;

import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$23 extends AjaxCallBack<String> {
    final HomeFragment fragment;

    HomeFragment$23(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onStatusChecked(String response) {
        super.onSuccess(response);
        if (response != null) {
            String status = JsonParser.getInstance().getField(response, "status");
            String date = JsonParser.getInstance().getField(response, "date");
            // A status of 3 or more stops the code 7 polling loop and passes the "date" field on;
            // a missing or empty status leaves the polling loop running.
            if (status != null && status.length() > 0 && Integer.parseInt(status) >= 3) {
                try {
                    this.fragment.uiHandler4.removeMessages(7);
                } catch (Exception e) {
                }
                this.fragment.getResult(date, true, false);
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(String s) {
        this.onStatusChecked(s);
    }
}
