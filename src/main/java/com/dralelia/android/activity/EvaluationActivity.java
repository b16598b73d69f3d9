/*
 * Shows a fixed service-evaluation screen whose only control is the back button, which closes it.
 * onCreate removes the window title and sets the layout before initViews looks up the back button
 * and title, since findViewById needs the content view in place. The activity itself is the click
 * listener.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dralelia.android.R;
import com.umeng.analytics.MobclickAgent;

public class EvaluationActivity extends Activity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private void initViews() {
        backButton=(ImageButton) findViewById(R.id.back_img);
        titleView=(TextView) findViewById(R.id.tv_toptitle);
        titleView.setText("专车服务评价");
        backButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; the platform throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_evaluation);
        initViews();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends analytics page tracking under the package name; onResume starts it again.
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
