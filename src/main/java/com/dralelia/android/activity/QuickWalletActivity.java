/*
 * Shows a static account screen whose title bar has a fixed caption and a back button that closes
 * it; the page is also reported to analytics on pause and resume.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralelia.android.R;
import com.umeng.analytics.MobclickAgent;

public class QuickWalletActivity extends Activity implements OnClickListener{
	private ImageButton backButton;
	private TextView titleView;
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		// Only the back button has this listener, so any other id is ignored.
		case R.id.title_left_imgbtn: {
			finish();
			break;
		}
		}
	}
	
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.title_left_imgbtn);
		titleView = (TextView) findViewById(R.id.title_txt);
		titleView.setText("账户信息");
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_s_activity_quickwallet);
		// Runs after setContentView so that the findViewById lookups find the title views.
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPackageName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getPackageName());
		MobclickAgent.onResume(this);
	}

}
