/*
 * Click listener that opens MeterInfoActivity from the held activity. It puts no extras on the
 * intent, so the meter screen gets no data from this listener.
 */
package com.draratra.happinesscar.wxapi;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.MeterInfoActivity;

/**
 * 打开计价详情页面
 * 
 */
class WXPayEntryActivity$1 implements View.OnClickListener {

	final WXPayEntryActivity activity;

	WXPayEntryActivity$1(WXPayEntryActivity wxpayentryactivity) {
		activity = wxpayentryactivity;
	}

	@Override
	public void onClick(View v) {
		Intent meterIntent = new Intent(activity, MeterInfoActivity.class);
		activity.startActivity(meterIntent);
	}
}
