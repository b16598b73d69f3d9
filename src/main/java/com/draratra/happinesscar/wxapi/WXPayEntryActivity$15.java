/*
 * Runnable that opens PaySucceedActivity with driver, order and payment-mode data in a bundle
 * under the paySucceed extra, sets result 160, and posts WXPayEntryActivity$15$1 to clear the
 * order data and close one second later. It acts only when getPayMode returns 0, isLoading is
 * false, checkAndSetPaying returns false and retryCount2 is non-zero.
 */
package com.draratra.happinesscar.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.dralelia.android.activity.PaySucceedActivity;

/**
 * 切换页面为支付成功页面
 * 
 */
class WXPayEntryActivity$15 implements Runnable {
	 
	final WXPayEntryActivity activity;

	WXPayEntryActivity$15(WXPayEntryActivity wxpayentryactivity) {
		activity = wxpayentryactivity;
	}

	@Override
	public void run() {
		if (activity.getPayMode() == 0 && !activity.isLoading) {
			if (activity.checkAndSetPaying()) {
				return;
			}
			if (activity.retryCount2 != 0) {
				Intent successIntent = new Intent(activity.getActivityContext(), PaySucceedActivity.class);
				// 支付成功页面所需数据
				Bundle bundle = new Bundle();
				bundle.putString("paySucceedCarName", activity.carName);
				bundle.putString("paySucceedLp", activity.getLicensePlate());
				bundle.putString("paySucceedName", activity.getName());
				bundle.putString("paySucceedPhone", activity.getPhone());
				bundle.putString("PaySucceedEvaluation", activity.getStarLevel());
				bundle.putString("PaySucceedOrderCount", activity.getOrderNumber());
				bundle.putString("PaySucceedOrderId", activity.getOrderId());
				// retryCount2 of 1 adds the cash flag and 2 adds the QR-code flag; any other
				// non-zero value adds neither, but the page still opens.
				if (activity.retryCount2 == 1) {
					bundle.putBoolean("paySucceedDataCash", true);
				} else if (activity.retryCount2 == 2) {
					bundle.putBoolean("paySucceedDataQRCode", true);
				}
				bundle.putString("PaySucceedCarType", activity.getOrderType());
				bundle.putString("paySucceedDriverHead", activity.getDriverHead());
				successIntent.putExtra("paySucceed", bundle);
				activity.startActivity(successIntent);
				activity.setResult(160);
				activity.mainHandler2.postDelayed(new WXPayEntryActivity$15$1(this), 1000L);
				if (null != activity.cashConfirmText) {
					activity.cashConfirmText.setEnabled(false);
				}
				// Setting isLoading makes any later run of this task fail the first check, so the
				// success page is opened once.
				activity.isLoading = true;
			}
		}
	}
}
