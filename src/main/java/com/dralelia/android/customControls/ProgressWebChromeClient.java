/*
 * Chrome client that relays load progress and page titles from the WebView to the ProgressWebView
 * it was built with, then runs the default WebChromeClient handling. JavaScript alerts get the
 * default handling unchanged.
 */
package com.dralelia.android.customControls;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressWebChromeClient extends WebChromeClient {

    final ProgressWebView webView;

    public ProgressWebChromeClient(ProgressWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int percentage) {
        // WebView reports percentage from 0 to 100; the owner's callback must be set before
        // loading starts.
        webView.callback.onIndexSelected(percentage);
        super.onProgressChanged(view, percentage);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        webView.titleView.setText(title);
        super.onReceivedTitle(view, title);
    }
}
