/*
 * Dialog button handler that dismisses its dialog, then calls UnionPay's
 * UPPayAssistEx.installUPPayPlugin with the activity's context to start the plugin install.
 */
package com.draratra.happinesscar.wxapi;

import android.app.AlertDialog;
import android.view.View;

import com.unionpay.UPPayAssistEx;

class WXPayEntryActivity$9
    implements android.view.View.OnClickListener
{
    final WXPayEntryActivity activity;
    final AlertDialog dialog;

    WXPayEntryActivity$9(WXPayEntryActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        UPPayAssistEx.installUPPayPlugin(activity.getActivityContext());
    }
}
