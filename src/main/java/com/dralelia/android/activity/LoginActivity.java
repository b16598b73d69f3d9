package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.crypto.SecretTextCipher;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LoginActivity extends BaseActivity
{

	EditText phoneEdit;//手机号
	EditText codeEdit;//验证码
	private ImageButton backButton; // 返回按钮
	private TextView titleView;  // 标题
	TextView getCodeView;  // 获取验证码
	private TextView voiceCodeView;  // 还未收到验证码
	private TextView hintView;  // 提示信息
	Button loginButton; // 登录按钮
	private TextView agreementView; //服务协议
	private boolean isRequesting = false; // 是否正在请求
	private RequestQueue requestQueue; // 请求队列
	private CheckBox agreeCheckBox; //是否同意协议

	private CountDownTimer countDownTimer;

	@Override
	protected int getLayoutId() {
		return R.layout.login_layout;
	}

	@Override
	protected void initContent(Bundle bundle) {

	}

	@Override
	protected void initViews() {
		requestQueue = Volley.newRequestQueue(this);  // 实例化请求队列
		// Reads the device ID as soon as views are set up; login later sends it as "/ride/p"
		// followed by that ID in the "decode" field.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);//tm为TelephonyManager对象
		String imei = null;
		try {
			imei = tm.getDeviceId(); //获取IMEI1（International mobile station equipment identification， 国际移动设备身份码）
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		deviceId = "p" + imei;
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void loadData() {
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		codeEdit = (EditText) findViewById(R.id.et_code);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		getCodeView = (TextView) findViewById(R.id.tv_get_code);
		voiceCodeView = (TextView) findViewById(R.id.tv_get_voice_code);
		hintView = (TextView) findViewById(R.id.tv_hint);
		loginButton = (Button) findViewById(R.id.btn_login);
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree);
		titleView = (TextView) findViewById(R.id.tv_tab_title);
		titleView.setText(getText(R.string.login));
		agreementView = (TextView) findViewById(R.id.tv_agreement);
		loginButton.setClickable(false);//暂时不可点击登录按钮
	}

	@Override
	protected void initExtras() {
		backButton.setOnClickListener(clickHandler);
		loginButton.setOnClickListener(clickHandler);
		getCodeView.setOnClickListener(clickHandler);
		voiceCodeView.setOnClickListener(clickHandler);
		agreementView.setOnClickListener(clickHandler);
		countDownTimer = new LoginActivity$1(this, 60 * 1000, 1000);

		//手机号码输入框监听
		phoneEdit.addTextChangedListener(new LoginActivity$2(this));

		//验证码输入框监听
		codeEdit.addTextChangedListener(new LoginActivity$3(this));
	}

	/**
	 * Runs after a successful login; LoginActivity$5 uses the reply to pick the next screen from
	 * nickname and userId.
	 */
	void checkAllowCar(final String nickname, final String userId){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("p_id", getUid());
		ajaxParams.put("cityid", MyApplication.cityCode + "");
		postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/Index/allowCar", ajaxParams, new LoginActivity$5(this, nickname, userId));
	}

	/*点击事件*/
	@Override
	protected void onViewClick(View view) {
		switch (view.getId()) {

			case R.id.btn_back: // 返回按钮
				finishAndRemove();
				break;
			case R.id.tv_get_code: // 获取验证码
				String phone = phoneEdit.getText().toString().trim();
				// The trim already ran, so phone is never null here; only a trimmed length of
				// exactly 11 is accepted.
				if (phone == null || phone.equals("") || phone.length() != 11) {
					showToast(getString(R.string.please_enter_valid_phone_number));
				} else {
					// The countdown starts before the SMS request goes out, so the button locks
					// for 60 seconds even when that request fails or there is no network.
					countDownTimer.start();
					requestCaptcha(1);
				}
				break;
			case R.id.tv_get_voice_code: // 还未收到验证码
				String phones = phoneEdit.getText().toString().trim();
				// The voice request runs the same 11-character check but starts no countdown, so
				// it can be tapped again at once.
				if (phones == null || phones.equals("") || phones.length() != 11) {
					showToast(getString(R.string.please_enter_valid_phone_number));
				} else {
					requestCaptcha(2);
				}
				break;
			case R.id.btn_login: // 登录
				login();
				break;
			case R.id.tv_agreement: // 服务协议
				Intent it = new Intent(getActivityContext(), WebActivity.class);
				it.putExtra("webUrl", "https://api.ridehail.example/xxx/about/ride_static/serviceagreement/service.html");
				startActivity(it);
				break;
		}
	}

	private String deviceId;

	/**
	 * With no network this returns with no loading dialog; otherwise the dialog stays up until
	 * loginCallback hides it.
	 */
	private void login() {
		if (!isNetworkConnected()) {
			return;
		} else {
			String phone = phoneEdit.getText().toString();
			String captcha = codeEdit.getText().toString();//验证码
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("phone", phone);//手机号码
			ajaxParams.put("valcode", captcha);//验证码
			ajaxParams.put("cityid", String.valueOf(MyApplication.cityCode));
			//添加设备id
			ajaxParams.put("decode", "/ride/" + deviceId);

			showLoading("正在验证,请稍候");

			postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/user/login", ajaxParams, loginCallback);
		}
	}

	private AjaxCallBack<String> captchaCallback = new LoginActivity$6(this);

	/** 请求验证码,1为短信,2为语音 */
	private void requestCaptcha(final int captchaType) {
		if (!isNetworkConnected()) {
			return;
		}
		String phone = phoneEdit.getText().toString();
		codeEdit.getText().toString();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("phone", phone);
		// The token is built from the encrypted constant on every call, not from user input.
		ajaxParams.put("token", SecretTextCipher.getInstance().encrypt("YOUR_CAPTCHA_SECRET"));
		if (captchaType == 1) {
			ajaxParams.put("type", "1");
			postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/user/sendCaptcha", ajaxParams, captchaCallback);
		} else if (captchaType == 2) {
			ajaxParams.put("type", "2");
			postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/user/sendCaptcha", ajaxParams, voiceCaptchaCallback);
		}
	}

	private AjaxCallBack<String> voiceCaptchaCallback = new LoginActivity$7(this);

	private AjaxCallBack<String> loginCallback = new LoginActivity$4(this);

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getPackageName()); // 获取包名
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(getPackageName()); //获取包名
		MobclickAgent.onResume(this);

		// LoginActivity$5 sets "is_exit" after a login that has a nickname; here the flag is read
		// and cleared together, so it closes this screen only once.
		SharedPreferences sharedPreferences = getSharedPreferences("is_exit", 0);
		boolean is_exit = sharedPreferences.getBoolean("is_exit", false);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("is_exit", false);
		editor.commit();
		// The flag is committed as false before finishing, so the next resume does not close the
		// screen again.
		if(is_exit){
			applyTransitionAnim();
			finishAndRemove();
		}
	}

}
