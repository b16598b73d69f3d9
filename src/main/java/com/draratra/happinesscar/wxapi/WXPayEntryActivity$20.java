/*
 * Click listener that only dismisses the activity's cashDialog, without the progress and
 * confirmPayment steps of WXPayEntryActivity$12.
 */
package com.draratra.happinesscar.wxapi;

import android.view.View;

/**
 * 关闭现金支付提示弹窗
 * 
 */
class WXPayEntryActivity$20 implements View.OnClickListener {

	final WXPayEntryActivity activity;

	WXPayEntryActivity$20(WXPayEntryActivity wxpayentryactivity) {
		activity = wxpayentryactivity;
	}

	@Override
	public void onClick(View v) {
		activity.cashDialog.dismiss();
	}
}
