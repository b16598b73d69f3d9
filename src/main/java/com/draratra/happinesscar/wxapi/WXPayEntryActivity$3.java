/*
 * Confirm handler for a dialog: on a click passed on by the ThrottledClickListener base it
 * dismisses the dialog first, then calls payOrderMoney on the activity.
 */
package com.draratra.happinesscar.wxapi;

import android.app.AlertDialog;
import android.view.View;

import com.dralelia.control.callback.ThrottledClickListener;

class WXPayEntryActivity$3 extends ThrottledClickListener
{
    final WXPayEntryActivity activity;
    final AlertDialog dialog;

    WXPayEntryActivity$3(WXPayEntryActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected void onThrottledClick(View v)
    {
        dialog.dismiss();
        activity.payOrderMoney();
    }
    

}
