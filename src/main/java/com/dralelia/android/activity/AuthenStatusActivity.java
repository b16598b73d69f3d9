/*
 * Shows the real-name verification state carried in the "AuthStatus" serializable extra. loadData
 * sets the icon, the texts and whether the retry button is visible from the bean's auth code. The
 * retry button reopens AuthenticationAutonymActivity with the same bean and closes this screen.
 * Clicks are handled by this class's own onClick, not by onViewClick.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.activity.happiness.AuthenticationAutonymActivity;
import com.dralelia.model.entity.AuthenStatusBean;

public class AuthenStatusActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageButton backButton;
	
	private ImageView statusIcon;//认证状态的icon
	
	private TextView statusText;//显示认证状态
	
	private TextView dateText;//显示认证日期
	
	private TextView nameText;//显示认证名字和证件号码
	
	private Button actionButton;//提交按钮（重新认证）
	
	/**
	 * Read from the launching intent in loadData and passed on unchanged when the user retries.
	 */
	private AuthenStatusBean bean;

	@Override
	protected int getLayoutId() {
		return R.layout.act_authen_autonym_status;
	}

	@Override
	protected void initContent(Bundle data) {
		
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
		// The extra must be present and getAuth must be non-null; if either is missing, a
		// NullPointerException is thrown here or at the first equals.
		bean = (AuthenStatusBean) this.getIntent().getSerializableExtra("AuthStatus");
		String authType = bean.getAuth();
		backButton = (ImageButton) findViewById(R.id.backButton);
		TextView titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText("实名认证");
		statusIcon = (ImageView) findViewById(R.id.statusIcon);
		statusText = (TextView) findViewById(R.id.statusText);
		dateText = (TextView) findViewById(R.id.dateText);
		nameText = (TextView) findViewById(R.id.nameText);
		actionButton = (Button) findViewById(R.id.actionButton);
		
		// Codes "1" and "2" hide the retry button, while "3" and "4" show it and render
		// identically. Any other code leaves every view as the layout defines it. For "2" the date
		// line shows getAuth_status rather than getAud_time, and for "3"/"4" that value appears
		// without the date label.
		if (authType.equals("1")) {
			//认证成功
			actionButton.setVisibility(View.GONE);
			statusIcon.setImageResource(R.drawable.renzheng_01);
			statusText.setText("恭喜您实名认证成功");
			dateText.setText("认证日期:" + bean.getAud_time());
			nameText.setText(bean.getName() + "    " + bean.getCertificate());
		}else if (authType.equals("2")) {
			//信息审核中
			actionButton.setVisibility(View.GONE);
			statusIcon.setImageResource(R.drawable.renzheng_02);
			statusText.setText("信息审核中");
			dateText.setText("认证日期:" + bean.getAuth_status());
			nameText.setText(bean.getName() + "    " + bean.getCertificate());
		}else if (authType.equals("3")) {
			//认证失败
			actionButton.setVisibility(View.VISIBLE);//重新认证
			statusIcon.setImageResource(R.drawable.renzheng_03);
			statusText.setText("身份信息匹配失败");
			dateText.setText(bean.getAuth_status());
			nameText.setText(bean.getName() + "    " + bean.getCertificate());
		}else if (authType.equals("4")) {
			//认证失败
			actionButton.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.renzheng_03);
			statusText.setText("身份信息匹配失败");
			dateText.setText(bean.getAuth_status());
			nameText.setText(bean.getName() + "    " + bean.getCertificate());
		}
	}

	@Override
	protected void initExtras() {
		// Both views are assigned in loadData, so this must run after it.
		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			finishAndRemove();
			break;
			
		case R.id.actionButton://重新认证
			Intent intent = new Intent(getActivityContext(), AuthenticationAutonymActivity.class);
			intent.putExtra("AuthStatus", bean);
			startActivity(intent);
			// Finishing right after the launch takes this status screen off the back stack.
			finishAndRemove();
			break;
		}
	}
	

}
