/*
 * Runnable that steps the bar upward from the given value past 100, sleeping 2 ms per step and 60
 * ms per step from 95 on, then sends message 5 to hide it. The sleeps block whichever thread runs
 * it.
 */
package com.draratra.happinesscar.wxapi;

import android.os.SystemClock;
import android.widget.ProgressBar;

/**
 * 完成100%
 * 
 */
class WXPayEntryActivity$18 implements Runnable {

	final WXPayEntryActivity activity;
	final int progress;
	final ProgressBar progressBar;

	WXPayEntryActivity$18(WXPayEntryActivity wxpayentryactivity, int i, ProgressBar progressbar) {
		activity = wxpayentryactivity;
		progress = i;
		progressBar = progressbar;
	}

	@Override
	public void run() {
		int current = progress;
		int delay = 2;
		while (current <= 100 && progressBar != null) {
			current++;
			progressBar.setProgress(current);
			// 进度达到95后放慢
			if (current >= 95) {
				delay = 60;
			}
			SystemClock.sleep(delay);
		}
		activity.mainHandler2.obtainMessage(5).sendToTarget();
	}
}
