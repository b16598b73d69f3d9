/*
 * Signs a user in with a phone number and a one-time code: the user asks for an SMS or voice code,
 * types it, and login posts the phone, code, city and a device id. Two text watchers keep the
 * login button enabled only while both fields have the right lengths, and a 60-second countdown
 * locks the get-code link after each SMS request. A successful login stores the user's fields in
 * the "user_id" preferences, then a second request fetches the city's car services, which are
 * cached and broadcast before the screen moves to name registration or closes. The "is_exit"
 * preference carries that close signal into onResume.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.network.ResponseHandler;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.AllServiceBean;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.PassengerInfo;
import com.dralelia.model.entity.StartAddressBean;
import com.dralelia.model.json.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * The nested helper classes below are static and keep an explicit LoginActivity reference, through
 * which they reach its package-private views and methods.
 */
public class LoginActivity extends BaseActivity
{

	/**
	 * Read by both watchers and by onViewClick; the get-code paths accept only exactly 11 trimmed
	 * characters.
	 */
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

	/**
	 * Built in initExtras with a 60 s span and 1 s ticks; started only for SMS code requests,
	 * never for voice ones.
	 */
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
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);//tm为TelephonyManager对象
		// Stays null if reading the device id throws SecurityException.
		String imei = null;
		try {
			imei = tm.getDeviceId(); //获取IMEI1（International mobile station equipment identification， 国际移动设备身份码）
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// Prefixed with "p"; login later sends it as "/ride/" + deviceId, so an id of 123 becomes
		// "/ride/p123".
		deviceId = "p" + imei;
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void loadData() {
		// Looks up every view the rest of the screen uses; initExtras attaches listeners to these,
		// so it depends on this lookup having run first.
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

	/**
	 * Wires the five clickable views, the countdown and the two text watchers, all of which need
	 * the views found in loadData.
	 */
	@Override
	protected void initExtras() {
		backButton.setOnClickListener(clickHandler);
		loginButton.setOnClickListener(clickHandler);
		getCodeView.setOnClickListener(clickHandler);
		voiceCodeView.setOnClickListener(clickHandler);
		agreementView.setOnClickListener(clickHandler);
		// 60 * 1000 ms in total with 1000 ms ticks, so the link label updates about once a second
		// for a minute.
		countDownTimer = new CodeCountDown(this, 60 * 1000, 1000);

		//手机号码输入框监听
		phoneEdit.addTextChangedListener(new PhoneWatcher(this));

		//验证码输入框监听
		codeEdit.addTextChangedListener(new CodeWatcher(this));
	}

	/**
	 * Runs after a successful login; AllowCarCallback uses the reply to pick the next screen from
	 * nickname and userId.
	 */
	void checkAllowCar(final String nickname, final String userId){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("p_id", getUid());
		ajaxParams.put("cityid", MyApplication.cityCode + "");
		postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/Index/allowCar", ajaxParams, new AllowCarCallback(this, nickname, userId));
	}

	/*点击事件*/
	@Override
	protected void onViewClick(View view) {
		// Handles clicks on the five views registered in initExtras; other ids fall through and do
		// nothing.
		switch (view.getId()) {

			case R.id.btn_back: // 返回按钮
				finishAndRemove();
				break;
			case R.id.tv_get_code: // 获取验证码
				String phone = phoneEdit.getText().toString().trim();
				// Only the ends are trimmed, so " 13800000000 " passes with 11 characters, while a
				// number with inner spaces is rejected by length.
				if (phone == null || phone.equals("") || phone.length() != 11) {
					showToast(getString(R.string.please_enter_valid_phone_number));
				} else {
					// The countdown starts before the request, so the link stays locked for the
					// minute even when requestCaptcha returns early because there is no network.
					countDownTimer.start();
					requestCaptcha(1);
				}
				break;
			case R.id.tv_get_voice_code: // 还未收到验证码
				String phones = phoneEdit.getText().toString().trim();
				if (phones == null || phones.equals("") || phones.length() != 11) {
					showToast(getString(R.string.please_enter_valid_phone_number));
				} else {
					// Voice requests do not start the countdown, so the SMS link keeps its current
					// state.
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
	 * Returns silently when isNetworkConnected reports no network; otherwise posts the field texts
	 * as typed, without trimming, and LoginCallback handles the reply.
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

			// Stays up until LoginCallback hides it on either outcome.
			showLoading("正在验证,请稍候");

			postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/user/login", ajaxParams, loginCallback);
		}
	}

	/**
	 * Each callback is created once with this activity and reused for every request of its kind.
	 */
	private AjaxCallBack<String> captchaCallback = new SmsCodeCallback(this);

	/** 请求验证码,1为短信,2为语音 */
	private void requestCaptcha(final int captchaType) {
		if (!isNetworkConnected()) {
			return;
		}
		String phone = phoneEdit.getText().toString();
		codeEdit.getText().toString();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("phone", phone);
		// The token is produced by SecretTextCipher from a fixed string, so it is the same on
		// every request.
		ajaxParams.put("token", SecretTextCipher.getInstance().encrypt("YOUR_CAPTCHA_SECRET"));
		// Any captchaType other than 1 or 2 sends nothing.
		if (captchaType == 1) {
			ajaxParams.put("type", "1");
			postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/user/sendCaptcha", ajaxParams, captchaCallback);
		} else if (captchaType == 2) {
			ajaxParams.put("type", "2");
			postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/user/sendCaptcha", ajaxParams, voiceCaptchaCallback);
		}
	}

	private AjaxCallBack<String> voiceCaptchaCallback = new VoiceCodeCallback(this);

	private AjaxCallBack<String> loginCallback = new LoginCallback(this);

	@Override
	public void onPause()
	{
		super.onPause();
		// Uses the package name as the page name, paired with onPageStart in onResume.
		MobclickAgent.onPageEnd(getPackageName()); // 获取包名
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(getPackageName()); //获取包名
		MobclickAgent.onResume(this);

		// AllowCarCallback sets "is_exit" after a login that has a nickname; here the flag is read
		// and cleared together, so it closes this screen only once.
		SharedPreferences sharedPreferences = getSharedPreferences("is_exit", 0);
		boolean is_exit = sharedPreferences.getBoolean("is_exit", false);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("is_exit", false);
		editor.commit();
		if(is_exit){
			applyTransitionAnim();
			finishAndRemove();
		}
	}

	/**
	 * Drives the get-code link during the lockout: each tick disables it and shows the seconds
	 * left, and onFinish re-enables it with its original text.
	 */
	static class CodeCountDown extends CountDownTimer {

		final LoginActivity activity;


		CodeCountDown(LoginActivity loginactivity, long l, long l1) {
	        super(l, l1);
	        activity = loginactivity;
	    }

		@Override
		public void onFinish() {

	        activity.getCodeView.setClickable(true);
	        activity.getCodeView.setText("获取验证码");
	        // The colour resource ids are used as raw numbers; this one restores the idle look and
	        // onTick sets the other.
	        activity.getCodeView.setTextColor(activity.getResources().getColor(2131558429));

	    }

		@Override
		public void onTick(long l) {

	        activity.getCodeView.setClickable(false);
	        // Whole seconds left, rounded down by integer division: l = 45300 shows "45秒后点击".
	        activity.getCodeView.setText(l / 1000L + "秒后点击");
	        activity.getCodeView.setTextColor(activity.getResources().getColor(2131558471));
	    }
	}

	static class PhoneWatcher implements TextWatcher {

		final LoginActivity activity;


		PhoneWatcher(LoginActivity loginactivity) {
	        activity = loginactivity;
	    }

		@Override
		public void afterTextChanged(Editable editable) {

	    }

		@Override
		public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

	    }

		/**
		 * Login is enabled only when the trimmed phone has 11 characters and the trimmed code has 4;
		 * CodeWatcher checks the same pair from the code field's side.
		 */
		@Override
		public void onTextChanged(CharSequence charsequence, int i, int j, int k) {

	        if(charsequence != null && charsequence.toString().trim().length() == 11 &&
	        	activity.codeEdit.getText() != null &&
	        		activity.codeEdit.getText().toString().trim().length() == 4) {
	        	// One background resource marks the enabled state and the other the disabled
	        	// state; CodeWatcher uses the same pair.
	        	activity.loginButton.setBackgroundResource(2130837717);
	        	activity.loginButton.setClickable(true);
	        } else {
	        	activity.loginButton.setBackgroundResource(2130837657);
	        	activity.loginButton.setClickable(false);
	        }
	    }
	}

	static class CodeWatcher implements TextWatcher {

		final LoginActivity activity;


		CodeWatcher(LoginActivity loginactivity) {
	        activity = loginactivity;
	    }

		@Override
		public void afterTextChanged(Editable editable) {

	    }

		@Override
		public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

	    }

		@Override
		public void onTextChanged(CharSequence charsequence, int i, int j, int k) {

	        // Mirror of PhoneWatcher: the code must be 4 trimmed characters and the phone 11.
	        if(charsequence != null && charsequence.toString().trim().length() == 4 &&
	            activity.phoneEdit.getText() != null &&
	        	activity.phoneEdit.getText().toString().trim().length() == 11) {
	        	activity.loginButton.setBackgroundResource(2130837717);
	        	activity.loginButton.setClickable(true);
	        } else {
	        	activity.loginButton.setBackgroundResource(2130837657);
	        	activity.loginButton.setClickable(false);
	        }
	    }
	}

	/**
	 * Handles the login reply: on ret "200" it saves the user fields and hands on to
	 * checkAllowCar, otherwise it shows the server's msg.
	 */
	static class LoginCallback extends AjaxCallBack<String> {

		final LoginActivity activity;


		LoginCallback(LoginActivity loginactivity) {
	        super();
	        activity = loginactivity;
	    }

		@Override
		public void onFailure(Throwable throwable, int i, String s) {

	        super.onFailure(throwable, i, s);
	        activity.hideProgress();
	    }

		@Override
		public void onSuccess(String s) {

	        super.onSuccess(s);
	        // The progress dialog is hidden first, but the AllowCarCallback reply hides it again.
	        activity.hideProgress();

	        try {
	            JSONObject jsonobject = new JSONObject(s);
	            String s1 = jsonobject.getString("ret");
	            // ret is compared as text here, while AllowCarCallback compares its own ret as a
	            // number.
	            if(s1 != null && s1.equals("200")) {
	                // getString throws if any data key is missing; the catch below then only
	                // prints the trace, so nothing is stored or shown.
	                String s2 = jsonobject.getJSONObject("data").getString("nickname");
	                String s3 = jsonobject.getJSONObject("data").getString("id");
	                String s4 = jsonobject.getJSONObject("data").getString("phone");
	                String s5 = jsonobject.getJSONObject("data").getString("valcode");
	                String s6 = jsonobject.getJSONObject("data").getString("sex");
	                String s7 = jsonobject.getJSONObject("data").getString("auth");
	                String s8 = jsonobject.getJSONObject("data").getString("head_img");
	                String s9 = jsonobject.getJSONObject("data").getString("cityid");
	                String s10 = jsonobject.getJSONObject("data").getString("token");
	                SharedPreferences.Editor editor = activity.getSharedPreferences("user_id", 0).edit();
	                editor.putString("uid", s3);
	                editor.putString("us_phone", s4);
	                // The verification code echoed in the reply is kept under us_pwdCK.
	                editor.putString("us_pwdCK", s5);
	                editor.putString("token", s10);
	                editor.putString("us_sex", s6);
	                editor.putString("us_Auth", s7);
	                editor.putString("us_Head", s8);
	                editor.putString("us_cityid", s9);
	                // An empty nickname leaves any earlier nickName entry untouched;
	                // AllowCarCallback then routes to name registration.
	                if(!s2.equals("")) {
					    editor.putString("nickName", s2);
	                }
	                editor.commit();
					// Called after commit, so the stored values are already written when the
					// follow-up request is built.
					activity.checkAllowCar(s2, s3);
	            } else {
	            	String s11 = jsonobject.getString("msg");
	                activity.showToast(s11);
	            }
	        } catch(Exception exception) {
	            exception.printStackTrace();
	        }
	    }
	}

	/**
	 * Turns the allowCar reply into a list of CityService entries, publishes and caches it, then
	 * leaves the screen one of two ways depending on the nickname.
	 */
	static class AllowCarCallback extends AjaxCallBack<String> {

		final LoginActivity activity;
		final String nickname;
		final String userId;
		AllowCarCallback(LoginActivity loginactivity, String nickname, String userId) {
			super();
			this.activity = loginactivity;
			this.nickname = nickname;
			this.userId = userId;
		}

		@Override
		public void onFailure(Throwable throwable, int i, String s) {
			super.onFailure(throwable, i, s);
			// A failure is only logged; the screen stays open.
			Log.d("tedu", "onFailure: " + s);
		}

		@Override
		public void onSuccess(String s) {
			super.onSuccess(s);
			activity.hideProgress();
			Log.d("tedu", "onSuccess: " + s);
			com.orhanobut.logger.Logger.json(s);
			Gson gson = new Gson();
			AllServiceBean allServiceBean = (AllServiceBean)gson.fromJson(s, AllServiceBean.class);
			// Any ret other than 200 only shows a toast; nothing is cached and the screen stays.
			if(allServiceBean.getRet() != 200)
				Toast.makeText(activity, R.string.sever_error, Toast.LENGTH_SHORT).show();
			else {
				CityService.ServiceBuilder builder = new CityService.ServiceBuilder();
				List<CityService> list = new ArrayList<>();

				// Null entries are skipped; every other entry becomes one CityService.
				for(AllServiceBean.DataBean.SortBean ab : allServiceBean.getData().getSort()) {

					if(ab == null)
						continue;
					StartAddressBean startAddressBean = new StartAddressBean();
					startAddressBean.setName(ab.getStart());
					startAddressBean.setAddr(ab.getStart_address());
					startAddressBean.setStartLocateType(ab.getGps());
					if(ab.getStart_latlon() != null && !ab.getStart_latlon().equals("")) {

						String start_latlon = ab.getStart_latlon();
						// "30.5,114.3" splits into lat 30.5 and lng 114.3; a null or empty value
						// leaves the bean's coordinates unset.
						String as[] = start_latlon.split(",");
						startAddressBean.setLat(Double.parseDouble(as[0]));
						startAddressBean.setLng(Double.parseDouble(as[1]));

					}
					EndAddressBean endAddressBean = new EndAddressBean();

					endAddressBean.setName(ab.getEnd());
					endAddressBean.setAddr(ab.getEnd_address());

					if(ab.getEnd_latlon() != null && !ab.getEnd_latlon().equals("")) {
						String end_latlon = ab.getEnd_latlon();
						String as1[] = end_latlon.split(",");
						endAddressBean.setLat(Double.parseDouble(as1[0]));
						endAddressBean.setLng(Double.parseDouble(as1[1]));
					}
					PassengerInfo passengerInfo = new PassengerInfo();
					passengerInfo.setTelNum(ab.getT_phone());

					// One builder is reused for all entries, with every setter called again before
					// create(); an empty pic or gray path becomes null and a non-empty one is
					// prefixed with the server's Public directory.
					list.add(builder.setId(ab.getId())
							.setServiceName(ab.getCarname())
							.setPic_url(!ab.getPic_url().equals("")  ? ("https://api.ridehail.example/xxx/Public/" + ab.getPic_url()) : null)
							.setGray_url(!ab.getGray_url().equals("") ? ("https://api.ridehail.example/xxx/Public/" + ab.getGray_url()) : null)
							.setServiceType(ab.getServiceType())
							.setCarType(ab.getO_type())
							.setEditType(ab.getEditType())
							.setNumber(ab.getNumber())
							.setmStartAddressBean(startAddressBean)
							.setmEndAddressBean(endAddressBean)
							.setmPassengerInfo(passengerInfo)
							.create());
				}


				// The list is posted on the default EventBus and cached under "cityservice" before
				// either navigation branch runs.
				org.greenrobot.eventbus.EventBus.getDefault().post(list);
				CacheUtil.put("cityservice", list);
				// An empty nickname opens RegistNameActivity with the user id and isLogin set to
				// true, then closes this screen.
				if(nickname.equals("")) {
					Intent intent = new Intent(activity, RegistNameActivity.class);
					intent.putExtra("Uid", userId);
					intent.putExtra("isLogin", true);
					activity.startActivity(intent);
					activity.finishAndRemove();
				}else {
					// Sets the flag that onResume reads and clears.
					SharedPreferences.Editor editor = activity.getSharedPreferences("is_exit", 0).edit();
					editor.putBoolean("is_exit", true);
					editor.commit();
					activity.applyTransitionAnim();
					activity.finishAndRemove();
				}
			}
		}
	}

	/**
	 * A failure passes the status code and message to ResponseHandler; a success has JsonParser
	 * show the reply's message.
	 */
	static class SmsCodeCallback extends AjaxCallBack<String> {

		final LoginActivity activity;


		SmsCodeCallback(LoginActivity loginactivity) {
	        super();
	        activity = loginactivity;
	    }

		@Override
		public void onFailure(Throwable throwable, int i, String s) {

	        super.onFailure(throwable, i, s);
	        ResponseHandler responsehandler = new ResponseHandler();
	        responsehandler.handleResponse(activity.getActivityContext(), i, s);
	    }

		@Override
		public void onSuccess(String s) {

	        super.onSuccess(s);
	        JsonParser.getInstance().isSuccess(s);
	        JsonParser.getInstance().showMsg(s);
	    }
	}

	/**
	 * Same success path as SmsCodeCallback, but a failure runs only the base handler and shows
	 * nothing.
	 */
	static class VoiceCodeCallback extends AjaxCallBack<String> {

		final LoginActivity activity;


		VoiceCodeCallback(LoginActivity loginactivity) {
	        super();
	        activity = loginactivity;
	    }

		@Override
		public void onFailure(Throwable throwable, int i, String s) {

	        super.onFailure(throwable, i, s);
	    }

		@Override
		public void onSuccess(String s) {

	        super.onSuccess(s);
	        JsonParser.getInstance().isSuccess(s);
	        JsonParser.getInstance().showMsg(s);
	    }
	}
}
