/*
 * Shows a fixed service page in a full-screen WebView with JavaScript enabled. A progress bar
 * tracks loading and the nav title follows the page title. Both the on-screen back button and the
 * hardware back key step back through the page history first and close the activity only when
 * there is none. Resume and pause report the page to analytics.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralelia.android.R;
import com.umeng.analytics.MobclickAgent;

public class Notification_CenterActivity extends Activity implements
		OnClickListener {
	ProgressBar progressBar;
	private ImageButton backButton;
	private WebView webView;
	TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help_center);
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_menu);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// Sets the maximum to 100 to match the 0–100 progress scale that WebChromeClient reports.
		progressBar.setMax(100);
		webView = (WebView) findViewById(R.id.webView);
		titleText = (TextView) findViewById(R.id.navtxtContext);

		backButton.setOnClickListener(this);
		initWebView();
	}

	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				// Below 100 the bar shows the value, so a progress of 40 shows 40 of 100. At 100
				// the bar is removed from the layout entirely.
				if (progress < 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				} else {
					progressBar.setVisibility(View.GONE);
				}
			}

			public void onReceivedTitle(WebView view, String title) {
				// Null-checked because the view is looked up by id and the reused help-center
				// layout may not contain it.
				if (titleText != null) {
					titleText.setText(title);
				}
			}
		});
		webView.loadUrl("https://api.cabservice.example/xxx/index.php/service/Index/custom_service/id/");
		webView.setWebViewClient(new NotificationWebViewClient(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_menu:
			// Pressing the menu button goes back one page while history exists, and finishes the
			// activity otherwise.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when the WebView can go back. Every other key, including back
		// with no history, goes to the default handling.
		if (webView != null && keyCode == KeyEvent.KEYCODE_BACK
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// ----------友盟统计页面调用---------
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getPackageName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getPackageName());
		MobclickAgent.onPause(this);
	}

}
