/*
 * A WebView that keeps references to a screen's title and subtitle views, back button, right-hand
 * text button and a PoiCallback. It installs a ProgressWebViewClient and a
 * ProgressWebChromeClient, each given this view. The clients are installed only when initClients
 * is called, and the setters only store what they receive.
 */
package com.dralelia.android.customControls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralelia.android.fragment.PoiCallback;

public class ProgressWebView extends WebView {

    Context context;
    private boolean flag = false;
    private TextView subtitleView;
    TextView titleView;
    int progress = 0;
    TextView rightButtonText;
    private ImageButton backButton;
    PoiCallback callback;
    private String titleKey = "title";

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void initClients() {
        setWebViewClient(new ProgressWebViewClient(this));
        setWebChromeClient(new ProgressWebChromeClient(this));
    }

    public void setTitleViews(TextView titleView,TextView subTitleView){
        this.titleView = titleView;
        this.subtitleView = subTitleView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setBackVisibility(ImageButton backButton) {
        this.backButton = backButton;
    }

    public void setProgressBar(ProgressBar progressBar) {
    }

    public void setTvBtnRight(TextView txt_cancel_bus) {
        this.rightButtonText = txt_cancel_bus;
    }

    /**
     * The activity must implement PoiCallback; otherwise the cast throws ClassCastException.
     */
    public void setCallBack(Activity activity){
        this.callback = (PoiCallback) activity;
    }
}
