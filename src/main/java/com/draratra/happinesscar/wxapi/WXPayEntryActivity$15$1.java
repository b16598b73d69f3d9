/*
 * Runnable posted one second after the success page starts. It clears the order and coupon keys in
 * the orRecord preferences (a null string removes the key) and sets orderIsGetOn to false. It then
 * commits synchronously so the values are written before finishAndRemove closes the activity.
 */
package com.draratra.happinesscar.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 延时清理数据，退出
 * 
 */
class WXPayEntryActivity$15$1 implements Runnable {

	final WXPayEntryActivity$15 parentTask;

	WXPayEntryActivity$15$1(WXPayEntryActivity$15 wxpayentryactivity_15) {
		parentTask = wxpayentryactivity_15;
	}

	@Override
	public void run() {
		SharedPreferences preference = parentTask.activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("orderReRecord", null);
		editor.putBoolean("orderIsGetOn", false);
		editor.putString("orRecordPar", null);
		editor.putString("couponsDes", null);
		editor.putString("couponsSimple", null);
		editor.putString("couponsVersion", null);
		editor.putString("hasBeenDeducted", null);
		editor.putString("topUpDeducted", null);
		editor.commit();
		parentTask.activity.finishAndRemove();
	}
}
