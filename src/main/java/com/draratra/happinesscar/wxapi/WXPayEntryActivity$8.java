/*
 * Broadcast receiver for payment-status hints. For the MessageHint action it reads the payStatus
 * extra and toasts donot_install_weixin for "-1" or donot_support_api for "-2". A null status, "0"
 * or any other value adds nothing beyond the toast that every broadcast shows on arrival.
 */
package com.draratra.happinesscar.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draratra.happinesscar.R;

class WXPayEntryActivity$8 extends BroadcastReceiver
{
    final WXPayEntryActivity activity;

    WXPayEntryActivity$8(WXPayEntryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.showToast("BroadCaset");
        
        if("android.intent.category.MessageHint".equals(intent.getAction()))
        {
            String payStatus = intent.getStringExtra("payStatus");
            if(payStatus != null && !payStatus.equals("0"))
            {
                if(payStatus.equals("-1"))
                {
                    activity.showToast(activity.getString(R.string.donot_install_weixin));
                }
                else if(payStatus.equals("-2"))
                {
                    activity.showToast(activity.getString(R.string.donot_support_api));
                }
            }
        }
    }
}
