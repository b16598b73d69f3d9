/*
 * Click handler that only dismisses the dialog it was built with; the stored activity reference is
 * never used.
 */
package com.draratra.happinesscar.wxapi;

import android.app.AlertDialog;
import android.view.View;

class WXPayEntryActivity$4
    implements android.view.View.OnClickListener
{
    final WXPayEntryActivity activity;
    final AlertDialog dialog;

    WXPayEntryActivity$4(WXPayEntryActivity activity, AlertDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
