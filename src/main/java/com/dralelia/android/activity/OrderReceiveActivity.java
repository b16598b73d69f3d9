/*
 * An order dispatch screen whose BaseActivity hooks are all empty, so its only behaviour is
 * reporting page start and end to analytics on resume and pause.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * 订单调度界面
 * 
 */
public class OrderReceiveActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		// Returns 0 instead of a layout resource id. The base class decides what that means.
		return 0;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
	}

	@Override
	protected void onViewClick(View v) {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void initExtras() {
	}


	// ----------友盟统计页面调用---------
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getPackageName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getPackageName());
		MobclickAgent.onPause(this);
	}

}
