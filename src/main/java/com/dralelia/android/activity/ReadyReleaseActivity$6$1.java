/*
 * Callback for the payment dialog opened after a successful order reply. Its result opens
 * WXPayEntryActivity with enter "3" and the four values from the reply, while the begin, cancel,
 * error and finish events do nothing.
 */
package com.dralelia.android.activity;

import android.content.Intent;

import com.draratra.happinesscar.wxapi.WXPayEntryActivity;
import com.dralelia.android.fragment.MapCallback;

class ReadyReleaseActivity$6$1 implements MapCallback {
    final ReadyReleaseActivity$6 orderCallback;

    ReadyReleaseActivity$6$1(ReadyReleaseActivity$6 orderCallback) {
        this.orderCallback = orderCallback;
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onResult(String enter, String ldamagesID, String ldamount, String ldbalance) {
        // The caller passes or_id, money, balance and givemon in that order, so they land under
        // ldamagesID, ldamount, ldbalance and ldgivemoney.
        Intent intent = new Intent(orderCallback.activity.getActivityContext(), WXPayEntryActivity.class);
        intent.putExtra("enter", "3");  //积压单支付
        intent.putExtra("ldamagesID", enter);
        intent.putExtra("ldamount", ldamagesID);
        intent.putExtra("ldbalance", ldamount);
        intent.putExtra("ldgivemoney", ldbalance);
        orderCallback.activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onFinish() {
    }
}
