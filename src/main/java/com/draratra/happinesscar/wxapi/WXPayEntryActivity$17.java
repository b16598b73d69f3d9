/*
 * Handler on the given looper that drives the payment progress bar and the pay-detail poll.
 * Message 1 sets progress from arg1, and message 5 hides the bar and resets pollCount. Message 32
 * queries pay details and re-sends itself every five seconds until it is removed.
 */
package com.draratra.happinesscar.wxapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 处理进度条及轮询消息的Handler
 * 
 */
class WXPayEntryActivity$17 extends Handler {

	final WXPayEntryActivity activity;

	WXPayEntryActivity$17(WXPayEntryActivity wxpayentryactivity, Looper looper) {
		super(looper);
		activity = wxpayentryactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			int progress = msg.arg1;
			// 如果进度条为空或者进度已经为100 退出
			if (activity.progressBar == null || activity.pollCount == 100) {
				return;
			}
			// A jump to 100 of more than 20 points is animated from the last value, as from 60;
			// from 90 only pollCount becomes 100.
			if (progress == 100) {
				if (progress - activity.pollCount > 20) {
					activity.animateProgressBar(activity.progressBar, activity.pollCount);
				}
			} else {
				// 进度条未显示时显示进度条
				if (activity.progressBar.getVisibility() == View.GONE) {
					activity.progressBar.setVisibility(View.VISIBLE);
				}
				activity.progressBar.setProgress(progress);
			}
			// 更新pollCount
			activity.pollCount = progress;
			break;
		case 5:
			// 隐藏进度条，进度置0
			if (activity.progressBar != null) {
				activity.progressBar.setVisibility(View.GONE);
				activity.progressBar.setAlpha(1.0f);
			}
			// Resetting is required because case 1 returns early once pollCount reaches 100.
			activity.pollCount = 0;
			break;
		case 32:
			// 每5秒查询一次
			activity.queryPayDetail(0);
			activity.mainHandler2.sendEmptyMessageDelayed(32, 5000);
			break;
		}
	}
}
