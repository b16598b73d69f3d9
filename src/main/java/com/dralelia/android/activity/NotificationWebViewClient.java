/*
 * Loads each clicked URL in the notification WebView itself, and returns true so the page never
 * leaves for another app.
 */
package com.dralelia.android.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class NotificationWebViewClient extends WebViewClient {

	final Notification_CenterActivity activity;

	NotificationWebViewClient(Notification_CenterActivity notificationActivity) {
		this.activity = notificationActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
