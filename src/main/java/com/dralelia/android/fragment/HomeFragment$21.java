/*
 * Receives broadcasts with the MessageReceiver action, stores their message extra in the static
 * lastOrderTag, and dismisses the waiting dialog when that extra is non-empty.
 */
package com.dralelia.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeFragment$21 extends BroadcastReceiver {
    final HomeFragment fragment;

    HomeFragment$21(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.category.MessageReceiver".equals(intent.getAction())) {
            // lastOrderTag is overwritten on every matching broadcast, even with null, and as a
            // static field it is shared by every HomeFragment instance.
            HomeFragment.lastOrderTag = intent.getStringExtra("android.intent.message.me");
            if (HomeFragment.lastOrderTag != null && !HomeFragment.lastOrderTag.equals("") && this.fragment.waitingDialog != null) {
                this.fragment.waitingDialog.dismiss();
            }
        }

    }
}
