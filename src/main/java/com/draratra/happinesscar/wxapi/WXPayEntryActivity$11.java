/*
 * Click listener that dismisses its dialog and then calls submitAmountPay on the activity, so the
 * dialog is closed before payment submission starts.
 */
package com.draratra.happinesscar.wxapi;

import android.app.AlertDialog;
import android.view.View;

/**
 * 关闭弹窗并提交金额支付
 * 
 */
class WXPayEntryActivity$11 implements View.OnClickListener {

	final WXPayEntryActivity activity;
	final AlertDialog dialog;

	WXPayEntryActivity$11(WXPayEntryActivity wxpayentryactivity, AlertDialog alertdialog) {
		activity = wxpayentryactivity;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.submitAmountPay();
	}
}
