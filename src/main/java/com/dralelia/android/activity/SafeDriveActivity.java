/*
 * A static trip-safety screen with two sections. loadData sets the header title, wires the header
 * back button to finish the screen, and makes rl_1 and rl_2 switch between tv_1 and tv_2. After
 * either tap, one text is visible and the other is gone. onResume and onPause report the page
 * start and end to Umeng analytics, keyed by the package name.
 */
package com.dralelia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralelia.android.R;
import com.umeng.analytics.MobclickAgent;

public class SafeDriveActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_drive;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void loadData() {
        ((TextView) findViewById(R.id.name_headerview)).setText("行程安全");
        // The listeners only swap visibility. Which text shows before the first tap comes from the
        // layout.
        findViewById(R.id.rl_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.tv_1).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_2).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.rl_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.tv_1).setVisibility(View.GONE);
                findViewById(R.id.tv_2).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.id_headerback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void onPause() {
        // This onPageEnd pairs with the onPageStart in onResume. Both use the package name, so the
        // whole screen counts as a single page.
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
