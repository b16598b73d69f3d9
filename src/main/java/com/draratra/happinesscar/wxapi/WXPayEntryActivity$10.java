/*
 * Click listener that only dismisses the AlertDialog passed to its constructor, so each instance
 * is bound to a single dialog.
 */
package com.draratra.happinesscar.wxapi;

import android.app.AlertDialog;
import android.view.View;

/**
 * 关闭弹窗
 * 
 */
class WXPayEntryActivity$10 implements View.OnClickListener {

	final WXPayEntryActivity activity;
	final AlertDialog dialog;

	WXPayEntryActivity$10(WXPayEntryActivity wxpayentryactivity, AlertDialog alertdialog) {
		activity = wxpayentryactivity;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
