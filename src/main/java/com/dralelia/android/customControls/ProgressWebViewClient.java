/*
 * View client that tracks whether a page load is in progress and keeps a counter on the owning
 * ProgressWebView. History updates during a load raise webView.progress, and a navigation after a
 * finished load resets it to 0; each change is reported through callback.onCountChanged.
 * pageFinished is the state these callbacks share: onPageStarted clears it and onPageFinished sets
 * it. Every finished page also calls the page's isNeedRightButton script.
 */
package com.dralelia.android.customControls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ProgressWebViewClient extends WebViewClient {

    final ProgressWebView webView;
    /**
     * Starts true, so the first shouldOverrideUrlLoading resets the counter.
     */
    boolean pageFinished = true;

    public ProgressWebViewClient(ProgressWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

        super.doUpdateVisitedHistory(view, url, isReload);
        //页面在倒退的同时，刷新进度
        if (!pageFinished) {
            // Example: with progress at 0, two history updates before onPageFinished raise it to 1
            // and then 2, reporting each value.
            webView.progress++;
            webView.callback.onCountChanged(webView.progress);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie(url);
        //处理html页面的一些菜单问题
        super.onPageFinished(view, url);
        pageFinished = true;

        try {
            // The page must define isNeedRightButton; any exception from loadUrl is swallowed.
            view.loadUrl("javascript:isNeedRightButton()");
        } catch (Exception e) {
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageFinished = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // errors are ignored
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // The cast assumes the owner's context is an Activity; the button is hidden and untagged
        // on the UI thread.
        if (null != webView.context) {
            ((Activity) webView.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //初始化隐藏右上角菜单
                    if (null != webView.rightButtonText) {
                        webView.rightButtonText.setVisibility(View.GONE);
                        webView.rightButtonText.setTag(null);
                    }
                }
            });
        }

        //页面加载完毕后重置进度条
        if (pageFinished) {
            webView.progress = 0;
            webView.callback.onCountChanged(webView.progress);
        }
        // Returning false lets the WebView load the URL itself.
        return false;
    }
}
