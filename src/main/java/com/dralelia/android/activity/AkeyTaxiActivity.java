/*
 * Shows the user's home, work and general saved addresses and lets each one be changed. loadData
 * binds the views and calls loadUserInfo, which posts the user id and an encrypted token, then
 * fills the three texts from the JSON reply. Tapping a row opens CommonAddressActivity with Type
 * "1", "2" or "3" under request code 150. onActivityResult writes the returned address to the
 * matching text and to the "getuserInfoAddr" preferences. A 204 reply or a 166 result ends the
 * screen with result 601; the 204 reply also first clears the stored login data.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.json.JsonParser;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AkeyTaxiActivity extends BaseActivity {

	/**
	 * Request code for every CommonAddressActivity launch; onActivityResult matches it as the
	 * literal 150, so both must change together.
	 */
	private final int requestCode = 150;

	private RelativeLayout homeLayout, workLayout, commonLayout;

	private ImageButton backButton;

	private TextView titleView;

	TextView homeAddrText , workAddrText , commonAddrText;

	@Override
	protected int getLayoutId() {
		return R.layout.act_akey_taxi;
	}

	@Override
	protected void initContent(Bundle data) {

	}

	@Override
	protected void onViewClick(View v) {
		// Each address row opens the picker only when ensureNetwork returns true. The Type extra
		// tells the picker which slot it edits, and onActivityResult reads it back as the "type"
		// extra.
		switch (v.getId()) {
		case R.id.backButton:
			finishAndRemove();
			break;

		case R.id.homeLayout:
			if (LoadingManager.getInstance(getActivityContext())
					.ensureNetwork()) {
				Intent homeIntent = new Intent(this, CommonAddressActivity.class);
				homeIntent.putExtra("Type", "1");
				startActivityForResult(homeIntent, requestCode);
			}
			break;

		case R.id.workLayout:
			if (LoadingManager.getInstance(getActivityContext())
					.ensureNetwork()) {
				Intent workIntent = new Intent(this, CommonAddressActivity.class);
				workIntent.putExtra("Type", "2");
				startActivityForResult(workIntent, requestCode);
			}
			break;

		case R.id.commonLayout:
			if (LoadingManager.getInstance(getActivityContext())
					.ensureNetwork()) {
				Intent commonIntent = new Intent(this, CommonAddressActivity.class);
				commonIntent.putExtra("Type", "3");
				startActivityForResult(commonIntent, requestCode);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void loadData() {
		// Views are looked up here rather than in initViews. initExtras attaches listeners to
		// these fields, so it must run after loadData or it dereferences null.
		homeLayout = (RelativeLayout) findViewById(R.id.homeLayout);
		workLayout = (RelativeLayout) findViewById(R.id.workLayout);
		commonLayout = (RelativeLayout) findViewById(R.id.commonLayout);

		backButton = (ImageButton) findViewById(R.id.backButton);
		titleView = (TextView) findViewById(R.id.titleView);

		homeAddrText = (TextView) findViewById(R.id.homeAddrText);
		workAddrText = (TextView) findViewById(R.id.workAddrText);
		commonAddrText = (TextView) findViewById(R.id.commonAddrText);

		titleView.setText("常用地址");

		// The request goes out only after the three address texts are bound, so the callback can
		// write to them.
		loadUserInfo();
	}

	@Override
	protected void initExtras() {
		backButton.setOnClickListener(clickHandler);
		homeLayout.setOnClickListener(clickHandler);
		workLayout.setOnClickListener(clickHandler);
		commonLayout.setOnClickListener(clickHandler);
	}
	
	// 获取用户信息中的常用地址
		private void loadUserInfo(){
			// Without a network the request is skipped and the texts keep their layout values. uid
			// is null when no user id is stored, and it is still sent as p_id.
			if (LoadingManager.getInstance(getActivityContext())
					.ensureNetwork()) {
				String token = getToken() ;
				String uid = getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
				
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("p_id", uid);
				// The token is sent only when it is stored and non-empty, and then only in
				// encrypted form; otherwise the request carries p_id alone.
				if (null != token && !token.equals("")) {
					// 不为空
					token = SecretTextCipher.getInstance().encrypt(token);
					ajaxParams.put("token", token);
				}
				// The spinner is hidden again in both onFailure and onSuccess.
				showProgress();
				postRequest("https://api.service.example/xxx/index.php/Sectionpa_v_1/user/getUserInfo", ajaxParams, userInfoCallback);
			}
		}
		
		private AjaxCallBack<String> userInfoCallback = new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {
				super.onFailure(arg0, arg1, arg2);
				hideProgress();
			}

			public void onSuccess(String s) {
				super.onSuccess(s);
				hideProgress();
				// Code 200 fills the addresses from the data part of the reply. Code 201 shows the
				// server message as a toast. Code 204 clears the local login state and closes the
				// screen. Any other code does nothing beyond hiding the spinner.
				int retCode = JsonParser.getInstance().getRetCode(s);
				if (retCode == 200) {
					String response = JsonParser.getInstance().getData(s);
					String commonValue = JsonParser.getInstance().getField(response, "common_addr");
					String homeValue = JsonParser.getInstance().getField(response, "home_addr");
					String workValue = JsonParser.getInstance().getField(response, "com_addr");
					// A slot is overwritten only when its field is non-null and non-empty, and is
					// neither the text "null" nor the literal "96166"; otherwise the layout text
					// stays. The com_addr field fills the work slot.
					if (homeValue != null && !homeValue.equals("") && !homeValue.equals("null") && !homeValue.equals("96166")) {
						homeAddrText.setText(homeValue);
					}
					if (workValue != null && !workValue.equals("") && !workValue.equals("null") && !workValue.equals("96166")) {
						workAddrText.setText(workValue);
					}
					if (commonValue != null && !commonValue.equals("") && !commonValue.equals("null") && !commonValue.equals("96166")) {
						commonAddrText.setText(commonValue);
					}
				} else if (retCode == 201) {
					String warnInfo = JsonParser.getInstance().showMsg(s);
					showToast(warnInfo);
				} else if (retCode == 204) {
					clearLoginData();
				}

			}
		};
		
	/**
	 * Signs the user out locally across three preference files. putString with null removes the
	 * key, so later reads fall back to their defaults; getToken, for example, then returns null.
	 * commit writes synchronously before the screen closes with result 601.
	 */
	final void clearLoginData() {// 清除用户登录相关信息
		SharedPreferences preferences = getSharedPreferences("user_id",
				MODE_PRIVATE);// 本地要记录一个用户ID，电话号码，密码
		Editor editor = preferences.edit();
		editor.putString("uid", null);
		editor.putString("us_phone", null);
		editor.putString("us_pwdCK", null);
		editor.putString("nickName", null);
		editor.putString("token", null);
		editor.putString("us_sex", null);
		editor.putString("us_Auth", null);
		editor.commit();
		
		SharedPreferences preferences8 = getSharedPreferences("getuserInfoAddr",
				Context.MODE_PRIVATE);// 保存常用地址信息
		Editor editor8 = preferences8.edit();
		editor8.putString("homeAddr", null);
		editor8.putString("workAddr", null);
		editor8.putString("commonAddr", null);
		editor8.commit();
		
		// 清除缓存的订单信息
		SharedPreferences preferences12 = getSharedPreferences("orRecord",
				Context.MODE_PRIVATE);
		Editor editor12 = preferences12.edit();
		editor12.putString("orderReRecord", null);
		editor12.putString("orRecordPar", null);
		editor12.putBoolean("orderIsGetOn", false);
		editor12.commit();
		setResult(601);
		this.finishAndRemove();
	}
	

	@Override
	protected String getToken() {
		SharedPreferences preferences = getSharedPreferences("user_id",
				MODE_PRIVATE);// 本地要记录一个用户ID，电话号码，密码
		String token = preferences.getString("token", null);
		if (token != null) {
			return token;
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch(requestCode){
		case 150:
			if (resultCode == 155) {
				SharedPreferences preferences8 = getSharedPreferences("getuserInfoAddr",
						Context.MODE_PRIVATE);// 保存常用地址信息
				Editor editor8 = preferences8.edit();
				// This break leaves the whole switch, so a 155 result without a usable type skips
				// the super call below.
				if (intent == null || intent.getStringExtra("type") == null || intent.getStringExtra("type").equals("")) {
					break;
				}
				String Typea = intent.getStringExtra("type");
				// Only types 1 to 3 update a slot and its preference key. Any other type changes
				// nothing here but still reaches super through fall-through.
				if (Typea.equals("1")) {
					homeAddrText.setText(intent.getStringExtra("addr"));
					editor8.putString("homeAddr", intent.getStringExtra("addr"));
					editor8.commit();
				} else if (Typea.equals("2")) {
					workAddrText.setText(intent.getStringExtra("addr"));
					editor8.putString("workAddr", intent.getStringExtra("addr"));
					editor8.commit();
				}else if (Typea.equals("3")) {
					commonAddrText.setText(intent.getStringExtra("addr"));
					editor8.putString("commonAddr", intent.getStringExtra("addr"));
					editor8.commit();
				}
			}
			// No break follows, so case 150 always falls into default and super also receives the
			// result.
			if(resultCode == 166){//退出登录
				setResult(601);
				this.finishAndRemove();
			}
		default:
			super.onActivityResult(requestCode, resultCode, intent);
			break;
		}
	}
	
	@Override
	public void onPause() {
		// Analytics page tracking uses the package name as the page key; onPageEnd here pairs with
		// onPageStart in onResume.
		MobclickAgent.onPageEnd(getPackageName()); // 统计页面
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart(getPackageName()); // 统计页面
		MobclickAgent.onResume(this); 
		super.onResume();
	}
}
