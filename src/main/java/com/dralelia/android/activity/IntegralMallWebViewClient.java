/*
 * Keeps every link click inside the same WebView by loading the URL there and returning true.
 */
package com.dralelia.android.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class IntegralMallWebViewClient extends WebViewClient {

	final IntegralMallActivity activity;

	IntegralMallWebViewClient(IntegralMallActivity iMallActivity) {
		this.activity = iMallActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
