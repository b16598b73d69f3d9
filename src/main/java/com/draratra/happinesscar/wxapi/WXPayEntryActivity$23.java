/*
 * Dialog button listener that only dismisses the dialog it is called for, whichever button was
 * pressed.
 */
package com.draratra.happinesscar.wxapi;

import android.content.DialogInterface;

class WXPayEntryActivity$23 implements android.content.DialogInterface.OnClickListener {

	final WXPayEntryActivity activity;

	WXPayEntryActivity$23(WXPayEntryActivity wxpayentryactivity) {
		activity = wxpayentryactivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
