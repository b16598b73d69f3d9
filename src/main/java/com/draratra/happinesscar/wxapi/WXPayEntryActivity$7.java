/*
 * Broadcast receiver for the MessageReceiver action. It stores the message extra in the activity's
 * pendingPayTag and, when that value is non-empty, passes it to launchWxPay; other actions are
 * ignored.
 */
package com.draratra.happinesscar.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WXPayEntryActivity$7 extends BroadcastReceiver
{
    final WXPayEntryActivity activity;

    WXPayEntryActivity$7(WXPayEntryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if("android.intent.category.MessageReceiver".equals(intent.getAction()))
        {
            activity.pendingPayTag = intent.getStringExtra("android.intent.message.me");
            
            if(activity.pendingPayTag != null && !activity.pendingPayTag.equals(""))
            {
                activity.launchWxPay(activity.pendingPayTag);
            }
        }
    }
}
