/*
 * Click listener for the cash payment prompt: it closes the activity's cashDialog, shows progress,
 * then calls confirmPayment, in that order.
 */
package com.draratra.happinesscar.wxapi;

import android.view.View;

/**
 * 现金支付提示按钮
 * 
 */
class WXPayEntryActivity$12 implements View.OnClickListener {

	final WXPayEntryActivity activity;

	WXPayEntryActivity$12(WXPayEntryActivity wxpayentryactivity) {
		activity = wxpayentryactivity;
	}

	@Override
	public void onClick(View v) {
		activity.cashDialog.dismiss();
		activity.showProgress();
		activity.confirmPayment();
	}
}
