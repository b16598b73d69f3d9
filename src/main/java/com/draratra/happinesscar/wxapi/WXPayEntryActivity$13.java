/*
 * Click listener that only dismisses the AlertDialog handed to its constructor, so each dialog
 * needs its own instance.
 */
package com.draratra.happinesscar.wxapi;

import android.app.AlertDialog;
import android.view.View;

/**
 * 关闭弹窗
 * 
 */
class WXPayEntryActivity$13 implements View.OnClickListener {

	final WXPayEntryActivity activity;
	final AlertDialog dialog;

	WXPayEntryActivity$13(WXPayEntryActivity wxpayentryactivity, AlertDialog alertdialog) {
		activity = wxpayentryactivity;
		dialog = alertdialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
