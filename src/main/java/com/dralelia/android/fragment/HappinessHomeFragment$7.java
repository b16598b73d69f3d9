/*
 * Driver status callback. From a 200 response, handleDriverStatus reads the status, the "date"
 * object and its order id. It returns early for statuses below 3, for 4 and 6, and for the order
 * already pending. Otherwise it removes message 7 from handler6 and opens WaitingDriverActivity,
 * unless the order has isyy "1" with noticed "0". Failures get only the parent's handling.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.dralelia.android.activity.WaitingDriverActivity;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class HappinessHomeFragment$7 extends AjaxCallBack {
    final HappinessHomeFragment fragment;

    HappinessHomeFragment$7(HappinessHomeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleDriverStatus(String response) {
        super.onSuccess(response);
        if (response != null) {
            int retCode = JsonParser.getInstance().getRetCode(response);
            if (retCode == 200) {
                response = JsonParser.getInstance().getData(response);
                String field = JsonParser.getInstance().getField(response, "status");
                String driverData = JsonParser.getInstance().getField(response, "date");
                String orderId = JsonParser.getInstance().getField(driverData, "oid");
                // The text "null" counts as a missing status. For example, status 5 for order 77
                // with pendingState "12" passes; status 4, or pendingState "77", returns.
                if ((field != null) && (!field.equals("")) && (!field.equals("null"))) {
                    int status = Integer.parseInt(field);
                    if ((status < 3) || (status == 4) || (status == 6) || ((fragment.pendingState != null) && (fragment.pendingState.equals(orderId))))
                        return;
                    try {
                        // Any exception from removing the message is swallowed, so the activity
                        // can still open.
                        fragment.handler6.removeMessages(7);
                    } catch (Exception e) {
                    }
                    field = JsonParser.getInstance().getField(driverData, "isyy");
                    response = JsonParser.getInstance().getField(driverData, "date");
                    // noticed is read from the "date" field nested inside driverData, one level
                    // deeper than isyy.
                    String noticed = JsonParser.getInstance().getField(response, "noticed");
                    // With isyy "1" and noticed "0", nothing opens. With isyy empty or "0", or
                    // with noticed "1", the activity opens with the driver data and
                    // isDriverReached false.
                    if ((TextUtils.isEmpty(field)) || (!field.equals("1")) || (!noticed.equals("0"))) {
                        Intent intent = new Intent(fragment.getActivity(), WaitingDriverActivity.class);
                        intent.putExtra("driverData", driverData);
                        intent.putExtra("isDriverReached", false);
                        fragment.startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(Object result) {
        handleDriverStatus((String) result);
    }
}
