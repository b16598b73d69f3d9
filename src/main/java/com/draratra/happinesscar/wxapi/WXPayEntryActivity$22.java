/*
 * Checkbox listener that hides moreText while checked and shows it when unchecked, so each change
 * sets moreText to the opposite of the switch state.
 */
package com.draratra.happinesscar.wxapi;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 更多详情开关状态监听器
 * 
 */
class WXPayEntryActivity$22 implements android.widget.CompoundButton.OnCheckedChangeListener {

	final WXPayEntryActivity activity;

	WXPayEntryActivity$22(WXPayEntryActivity wxpayentryactivity) {
		activity = wxpayentryactivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		if (flag) {
			activity.moreText.setVisibility(View.GONE);
		} else {
			activity.moreText.setVisibility(View.VISIBLE);
		}
	}
}
