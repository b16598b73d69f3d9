/*
 * Gives every screen a shared setup path plus helpers for HTTP requests, loading dialogs, runtime
 * permissions, status-bar colouring and contacting a driver by phone. onCreate sets the content
 * view, registers the activity with MyApplication and runs initComponents. initComponents creates
 * the request managers and dialogs and then calls the subclass hooks in a fixed order. The phone
 * flow is a chain: requestShowPhone posts to the server and showPhoneCallback opens the options
 * dialog. Choosing the middle number opens showCallConfirmDialog, whose confirm button calls
 * requestMidPhone; midPhoneCallback then dials.
 */
package com.dralelia.android.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsaren.dralelia.service.MqttService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.android.customControls.LoadingDialog2;
import com.dralelia.android.http.AuthHttpManager;
import com.dralelia.android.http.HttpRequestManager;
import com.dralelia.android.http.PlainHttpManager;
import com.dralelia.android.http.UnsupportedHttpManager;
import com.dralelia.control.callback.ThrottledClickListener;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.control.util.BitmapCallback;
import com.dralelia.control.util.BitmapLoader;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.CallPhoneBean;
import com.dralelia.model.json.JsonParser;
import com.dralelia.model.json.JsonParserBase;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Abstract base that subclasses fill in through getLayoutId, initContent, initViews,
 * initListeners, loadData, initExtras and onViewClick, all driven from onCreate.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class BaseActivity extends Activity {
	/**
	 * The three managers below are built in initComponents, so they are null until onCreate has
	 * run with shouldInit returning true.
	 */
	public HttpRequestManager apiRequester;
	public JsonParserBase dataParser;
	protected int timeoutMillis = 2000;
	/**
	 * Read only at the end of initComponents, so a subclass must set it to false before then, for
	 * example in a field initializer or onPreCreate, to skip applyStatusBarStyle.
	 */
	protected boolean useStatusBarTint = true;
	/**
	 * Null until initComponents runs; showProgress, showLoading and hideProgress check for null,
	 * so calling them earlier, or when shouldInit is false, does nothing.
	 */
	private LoadingDialog2 progressDialog;
	private LoadingDialog loadingOverlay;
	private Handler handler4 = new Handler();
	public HttpRequestManager postRequester;
	public HttpRequestManager getRequester;
	private SharedPreferences sp;
	private SharedPreferences userPrefs;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * there; loadImageInto relies on this to touch views from the loader callback.
	 */
	Handler uiHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}
	};
	protected String cachedText = "";
	protected int retryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When a subclass returns false from shouldInit, nothing below runs: no layout, no
		// registration with the application and no dialogs or request managers.
		if(shouldInit()){
			Log.e("WaitingDriver", "BaseActivity: BaseActivity");
			// Must come before setContentView, because Android rejects window feature requests
			// once content has been added.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A layout id of 0 means the subclass builds its content itself in initContent.
			if (getLayoutId() != 0) {
				setContentView(getLayoutId());
			} else {
				initContent(savedInstanceState);
			}
			MyApplication.getInstance().addActivity(this);
			initComponents(savedInstanceState);
		}
	}

	protected void applyStatusBarStyle() {
		// API 22 and up colour the status bar directly through the window, while API 19 to 21 make
		// it translucent and paint it with SystemBarTintManager. Anything lower goes through
		// StatusBarUtil plus the same tint.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.theme_yinhui));
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			BaseActivity.this.setTranslucentStatus(BaseActivity.this, true);
			com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(BaseActivity.this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.theme_yinhui);
		} else {
			StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_yinhui));
			BaseActivity.this.setTranslucentStatus(BaseActivity.this, true);

			com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(BaseActivity.this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.theme_yinhui);
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	protected abstract void initContent(Bundle savedInstanceState);

	protected boolean shouldInit() {
		return true;
	}

	public void showProgress() {
		if (progressDialog != null) progressDialog.show();
	}

	/**
	 * 加载图片并显示
	 * @param view
	 * @param url
	 */
	public void loadImageInto(final ImageView view, String url) {
		// The loader may hand back a bitmap at once and may also deliver one later through the
		// callback. Both paths post to uiHandler2, so the ImageView is set on the main thread
		// whichever arrives.
		final Bitmap bitmap = new BitmapLoader().load(url, "tag2", new BitmapCallback() {
			@Override
			public void onBitmapLoaded(final Bitmap bitmap, String tag) {
				uiHandler2.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null)
							view.setImageBitmap(bitmap);
					}
				});
			}
		});
		if (bitmap != null) {
			uiHandler2.post(new Runnable() {
				@Override
				public void run() {
					if (bitmap != null)
						view.setImageBitmap(bitmap);
				}
			});
		}
	}

	abstract protected void initExtras();

	/**
	 * Goes through getRequester, the PlainHttpManager, calling its post method.
	 */
	protected void getRequest(String methodUrl, AjaxParams params, AjaxCallBack callback) {
		getRequester.post(methodUrl, params, callback);
	}

	/**
	 * Goes through postRequester, the AuthHttpManager; the phone lookups below use this path.
	 */
	protected void postRequest(String methodUrl, AjaxParams params, AjaxCallBack callback) {
		postRequester.post(methodUrl, params, callback);
	}

	protected abstract void initListeners();

	protected void applyTransitionAnim() {
		// Build.VERSION.SDK is the API level as a string, so it is parsed before the comparison.
		if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	protected String maskPhoneNumber(String phone) {
		// Keeps the first three and last four of an eleven-digit run and masks the middle four,
		// for example 12345678901 becomes 123****8901. Shorter runs don't match and stay
		// unchanged.
		return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Hands the activity to the application object rather than calling finish directly, so the
	 * application's own activity list is updated too.
	 */
	public void finishAndRemove() {
		Log.e("finish:","finish----222222:160");
		MyApplication.getInstance().finishActivity(this);
	}

	public void exitApp() {
		MyApplication.getInstance().finishActivity(this);
		// Called after this activity is handed over, so the current screen is covered even if it
		// is not in the set finishAllExceptMain closes.
		MyApplication.getInstance().finishAllExceptMain();
	}

	/**
	 * Both uid and token come from the private "user_id" preferences. The uid defaults to null
	 * when never stored, so callers must handle a missing user.
	 */
	protected String getUid() {
		userPrefs = getSharedPreferences("user_id", Context.MODE_PRIVATE);
		String u_id = userPrefs.getString("uid", null);
		return u_id;
	}

	public void showToast(String msg) {
		ToastUtils.show(this, msg, Toast.LENGTH_LONG);
	}

	/**
	 * The argument is both the branch selector and the request code handed to ActivityCompat, so
	 * onRequestPermissionsResult sees the same value. Only the 136 and 122 branches return false
	 * when something is missing; the other branches return true whatever they find.
	 */
	public synchronized boolean requestPermissionsFor(int what) {
		boolean isAllow = true;
		if (what == 136) {
			List<String> permissions = new ArrayList<>();
			int isAllow1 = ContextCompat.checkSelfPermission(this.getActivityContext(), Manifest.permission.RECORD_AUDIO);
			int isAllow2 = ContextCompat.checkSelfPermission(this.getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (isAllow1 != 0) permissions.add(Manifest.permission.RECORD_AUDIO);
			if (isAllow2 != 0) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			// For 136 only the missing permissions are requested, in one call; if audio is granted
			// and storage is not, the array holds just WRITE_EXTERNAL_STORAGE.
			if (permissions.size() > 0) {
				isAllow = false;
				String[] permissions2 = new String[permissions.size()];
				ActivityCompat.requestPermissions(this, permissions.toArray(permissions2), what);
			}
		} else if (what == 122) {
			int allowContact = ContextCompat.checkSelfPermission(this.getActivityContext(), Manifest.permission.READ_CONTACTS);
			if (allowContact != PackageManager.PERMISSION_GRANTED) {
				isAllow = false;
				ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 122);
			}
		} else if (what == 123) {
			int allowSDCard = ContextCompat.checkSelfPermission(this.getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (allowSDCard != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
			}
		} else if (what == 125) {
			int isAllow1 = ContextCompat.checkSelfPermission(this.getActivityContext(), Manifest.permission.READ_PHONE_STATE);
			if (isAllow1 != 0) {
				ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 125);
			} else {
				// When phone-state access is already granted, MqttService is started right away;
				// otherwise only the permission request is made here.
				MqttService.actionStart(this);
			}
		} else if (what == 126) {
			// Writing system settings is not a runtime permission from API 23 on, so the user is
			// sent to the system settings screen for this package instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this.getActivityContext())) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
				startActivity(intent);
			}
		} else if (what == 127) {
			int isAllow1 = ContextCompat.checkSelfPermission(this.getActivityContext(), Manifest.permission.CALL_PHONE);
			if (isAllow1 != 0) {
				ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 127);
			}
		}
		return isAllow;
	}

	protected abstract int getLayoutId();

	/**
	 * Reads one serialized object from the app-private file "contactlist". Failures are only
	 * logged and give null, so callers must check for null and cast the result themselves.
	 */
	public static Object loadContactList() {
		Object obj = null;
		try {
			FileInputStream in = MyApplication.getInstance().openFileInput("contactlist");
			ObjectInputStream objIn = new ObjectInputStream(in);
			obj = objIn.readObject();
			objIn.close();
			System.out.println("read object success!");
		} catch (IOException e) {
			System.out.println("read object failed");
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Subclasses attach this as their views' click listener; each click that
	 * ThrottledClickListener passes on reaches onViewClick.
	 */
	protected ThrottledClickListener clickHandler = new ThrottledClickListener() {
		@Override
		protected void onThrottledClick(View v) {
			onViewClick(v);
		}
	};

	protected abstract void onViewClick(View v);

	protected abstract void initViews();


	protected abstract void loadData();

	protected void showLoading(String msg) {
		if (progressDialog != null) progressDialog.showWithMessage(msg);
	}

	/**
	 * Empty hook that runs first in initComponents, before any manager, dialog or view hook
	 * exists.
	 */
	protected void onPreCreate(Bundle savedInstanceState) {
	}

	/**
	 * Handles the showphone reply. The progress dialog is hidden on both success and failure. Only
	 * code 200 acts, parsing the data object into a CallPhoneBean and opening the options dialog;
	 * an empty body or any other code leaves the screen as it is.
	 */
	private AjaxCallBack<String> showPhoneCallback = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			hideProgress();
		}

		@Override
		public void onSuccess(String string) {
			super.onSuccess(string);
			hideProgress();
			if (string == null || string.equals("")) {
			} else {
				int t_code = JsonParser.getInstance().getRetCode(string);
				if (t_code == 200) {
					String data = JsonParser.getInstance().getData(string);
					Gson gson = new Gson();
					CallPhoneBean bean = gson.fromJson(data, new TypeToken<CallPhoneBean>() {
					}.getType());
					showCallOptionsDialog(1, bean);
				}
			}
		}
	};
	/**
	 * Handles the getmidphone reply. Code 200 dials the returned number, 204 shows the server
	 * message, clears the stored order record and closes the screen, 500 only shows the message,
	 * and 205 does nothing.
	 */
	private AjaxCallBack<String> midPhoneCallback = new AjaxCallBack<String>() {
		@Override
		public boolean isProgress() {
			return super.isProgress();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			hideProgress();
		}

		@Override
		public void onSuccess(String string) {
			super.onSuccess(string);
			hideProgress();
			if (string == null || string.equals("")) {
			} else {
				int t_code = JsonParser.getInstance().getRetCode(string);
				if (t_code == 200) {
					String data = JsonParser.getInstance().getData(string);
					String midphone = JsonParser.getInstance().getField(data, "midphone");
					if (midphone != null && !midphone.equals("")) {
						// The && short-circuits: if call permission is missing, only that is
						// requested and the phone-state check is skipped. No call is placed in
						// that round either way, and the user has to trigger the lookup again
						// after granting.
						if (requestCallPermission() && requestPhoneStatePermission()) {
							// From API 23, with two or more call-capable accounts, callNumber
							// chooses the account; otherwise the number is called directly. Below
							// API 23 the dialer is opened with the number filled in instead.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								if (hasMultipleSimAccounts(BaseActivity.this)) {
									callNumber(BaseActivity.this, midphone);
								} else {
									Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + midphone));
									startActivity(phone);
								}
							} else {
								Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + midphone));
								startActivity(phone);
							}
						}
					}
				} else if (t_code == 204) {
					String msg = JsonParser.getInstance().getField(string, "msg");
					showToast(msg);
					SharedPreferences preferences = getSharedPreferences("orRecord", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// Clearing both keys means a later requestShowPhone(0, ...) finds no order id
					// and returns early.
					editor.putString("orderReRecord", null);
					editor.putBoolean("orderIsGetOn", false);
					editor.commit();
					finishAndRemove();
				} else if (t_code == 205) {
				} else if (t_code == 500) {
					String msg = JsonParser.getInstance().getField(string, "msg");
					showToast(msg);
				}
			}
		}
	};

	/**
	 * 获取中间号
	 *
	 * @param orderid
	 */
	private void requestMidPhone(String orderid) {
		// Unlike requestShowPhone, the uid is sent as read, so an absent uid is passed on as null.
		String p_id = getUid();
		AjaxParams params = new AjaxParams();
		params.put("or_id", orderid);
		params.put("p_id", p_id);
		// The stored token is encrypted with SecretTextCipher before sending; both phone requests
		// do this.
		params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
		showProgress();
		postRequest("https://api.service.example/xxx/index.php/sectionpa_v_1/common/getmidphone", params, midPhoneCallback);
	}

	/**
	 * 通过中间号/本地号/热线电话 联系司机
	 *
	 * @param orderid
	 * @param where   为 0 时从本地订单记录中读取订单号
	 */
	protected void requestShowPhone(int where, String orderid) {
		// With where 0 the caller's orderid is ignored and replaced by the "oid" inside the "date"
		// object of the stored order record JSON.
		if (where == 0) {
			SharedPreferences preferences = getSharedPreferences("orRecord", Activity.MODE_PRIVATE);
			String orderRecord = preferences.getString("orderReRecord", null);
			String date = JsonParser.getInstance().getField(orderRecord, "date");
			orderid = JsonParser.getInstance().getField(date, "oid");
		}
		// No request is sent and no progress dialog shown when no order id can be found.
		if (orderid == null || orderid.equals("")) return;
		String p_id = getUid();
		AjaxParams params = new AjaxParams();
		params.put("or_id", orderid);
		params.put("p_id", p_id == null ? "" : p_id);
		params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
		showProgress();
		postRequest("https://api.service.example/xxx/index.php/sectionpa_v_1/common/showphone", params, showPhoneCallback);
	}

	public void hideProgress() {
		if (progressDialog != null) progressDialog.dismiss();
	}

	protected boolean isNetworkConnected() {
		LoadingManager loadingManager = LoadingManager.getInstance(BaseActivity.this);
		boolean res = loadingManager.ensureNetwork();
		return res;
	}

	/**
	 * The order matters: managers and dialogs are created before initViews, so subclass hooks can
	 * already show progress and send requests. loadData runs before initExtras, and the status bar
	 * is styled last.
	 */
	private void initComponents(Bundle savedInstanceState) {
		onPreCreate(savedInstanceState);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.edit();
		apiRequester = new UnsupportedHttpManager(this);
		postRequester = new AuthHttpManager(this);
		getRequester = new PlainHttpManager(this);
		dataParser = new JsonParser();
		progressDialog = new LoadingDialog2(this, getString(R.string.loading_msg));
		loadingOverlay = new LoadingDialog(this, R.style.custom_dialog2);
		initViews();
		initListeners();
		loadData();
		initExtras();
		if (useStatusBarTint) applyStatusBarStyle();
	}

	/**
	 * Applies one TextAppearanceSpan with the given colour and pixel size to the range from
	 * firstStart to end. For "¥25.00" with 1 and 6, only "25.00" is restyled.
	 * SPAN_EXCLUSIVE_INCLUSIVE lets text typed right after end take the same style.
	 */
	protected SpannableStringBuilder makeColoredSpan(String number, int color, int size, int firstStart, int end) {
		SpannableStringBuilder style = new SpannableStringBuilder(number);
		ColorStateList cs = ColorStateList.valueOf(color);
		TextAppearanceSpan textSpan = new TextAppearanceSpan(null, Typeface.NORMAL, size, cs, null);
		style.setSpan(textSpan, firstStart, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

	/**
	 * Several helpers call this instead of using this directly, so subclasses can supply a
	 * different context for permission checks, dialogs and preferences.
	 */
	public Context getActivityContext() {
		return this;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	// 是否有打电话权限，没有则申请
	public boolean requestCallPermission() {
		boolean ret;
		int k = ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.CALL_PHONE);
		if (k != PackageManager.PERMISSION_GRANTED) {
			// The request is asynchronous, so false means the dialog was just shown and the result
			// arrives later in onRequestPermissionsResult with code 10010.
			ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 10010);
			ret = false;
		} else {
			ret = true;
		}
		return ret;
	}

	//获取手机状态权限，没有则申请
	public boolean requestPhoneStatePermission() {
		boolean ret;
		int k = ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.READ_PHONE_STATE);
		if (k != PackageManager.PERMISSION_GRANTED) {
			// Same pattern as requestCallPermission, with result code 10011.
			ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 10011);
			ret = false;
		} else {
			ret = true;
		}
		return ret;
	}

	protected String getUserPhone() {
		SharedPreferences sp2 = getSharedPreferences("user_id", Activity.MODE_PRIVATE);
		// Defaults to an empty string, unlike getUid and getToken, which default to null.
		String us_phone = sp2.getString("us_phone", "");
		return us_phone;
	}

	protected String getToken() {
		SharedPreferences sp = getActivityContext().getSharedPreferences("user_id", MODE_PRIVATE);
		String token = sp.getString("token", null);
		return token;
	}

	AlertDialog dialog;

	/**
	 * 选择拨打电话
	 *
	 * @param type 0 或 1 时显示拨打选项
	 */
	private void showCallOptionsDialog(final int type, final CallPhoneBean bean) {
		// Only one options dialog is kept; a previous one is dismissed before the field is
		// replaced.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(getActivityContext(), R.style.ActionSheetDialogStyle).create();
		View v = null;
		if (type == 0 || type == 1) {
			v = LayoutInflater.from(getActivityContext()).inflate(R.layout.call_options_dialog, null);
		}
		ImageView btn_close = (ImageView) v.findViewById(R.id.iv_close);
		LinearLayout ll_midphone = (LinearLayout) v.findViewById(R.id.ll_call_midphone);
		LinearLayout ll_hotline = (LinearLayout) v.findViewById(R.id.ll_call_hotline_phone);
		LinearLayout ll_localphone = (LinearLayout) v.findViewById(R.id.ll_call_local_phone);
		TextView tv_midphone_msg = (TextView) v.findViewById(R.id.tv_midphone_msg);
		TextView tv_hotline_msg = (TextView) v.findViewById(R.id.tv_hotline_phone_msg);
		TextView tv_localphone_msg = (TextView) v.findViewById(R.id.tv_local_phone_msg);
		if (bean.getIsmidphone() != null && bean.getIsmidphone().equals("1")) {
			ll_midphone.setVisibility(View.VISIBLE);
			tv_midphone_msg.setText(bean.getIsmidmsg());
			ll_midphone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The bean's or_id goes into the third parameter, which the confirm button
					// passes to requestMidPhone as the order id.
					showCallConfirmDialog(1, bean.getIsmidmsg(), bean.getOr_id());
				}
			});
		} else {
			ll_midphone.setVisibility(View.GONE);
			ll_midphone.setOnClickListener(null);
			tv_midphone_msg.setText("");
		}
		if (bean.getIslocalphone() != null && bean.getIslocalphone().equals("1")) {
			ll_localphone.setVisibility(View.VISIBLE);
			tv_localphone_msg.setText(bean.getIslocalmsg());
			ll_localphone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					String localphone = bean.getLocal_phone();
					if (localphone != null && !localphone.equals("")) {
						if (requestCallPermission()) {
							Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + localphone));
							startActivity(phone);
						}
					}
				}
			});
		} else {
			ll_localphone.setVisibility(View.GONE);
			ll_localphone.setOnClickListener(null);
			tv_localphone_msg.setText("");
		}
		if (bean.getIscenterphone() != null && bean.getIscenterphone().equals("1")) {
			ll_hotline.setVisibility(View.VISIBLE);
			tv_hotline_msg.setText(bean.getIscentermsg());
			ll_hotline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (requestCallPermission()) {
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivityContext());
						String servicePhoneStr = sp.getString("SERVICE_PHONE", null);
						// A stored SERVICE_PHONE is turned into a tel: URI, while the fallback
						// resource string is parsed as given, so that resource must already be a
						// complete URI.
						final String uri = TextUtils.isEmpty(servicePhoneStr) ? getString(R.string.cs_contact_phone) : ("tel:" + servicePhoneStr);
						Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
						startActivity(phone);
					}
				}
			});
		} else {
			ll_hotline.setVisibility(View.GONE);
			ll_hotline.setOnClickListener(null);
			tv_hotline_msg.setText("");
		}
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Touching outside does not close it; only the close button or picking a row dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The view is set after show(), because the AlertDialog builds its own content when first
		// shown and would replace a view set earlier.
		dialog.getWindow().setContentView(v);
	}

	AlertDialog dialog2;

	/**
	 * The phone argument is what requestMidPhone receives as the order id when the user confirms;
	 * the title only fills the question text.
	 */
	public void showCallConfirmDialog(final int type, final String title, final String phone) {
		if (dialog2 != null) {
			dialog2.dismiss();
		}
		dialog2 = new AlertDialog.Builder(getActivityContext(), R.style.ActionSheetDialogStyle).create();
		View v = null;
		if (type == 0 || type == 1) {
			v = LayoutInflater.from(getActivityContext()).inflate(R.layout.ensure_or_dialog, null);
		}
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_ensure = (TextView) v.findViewById(R.id.tv_ensure);
		TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		tv_title.setText("确认使用" + title + "拨打?");
		tv_ensure.setText("确认");
		tv_cancel.setText("取消");
		tv_ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				requestMidPhone(phone);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.setCanceledOnTouchOutside(false);
		dialog2.show();
		Window dialogWindow = dialog2.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();//获取对话框当前的参数值
		// The dialog width is 90 percent of the screen width, for example 972 pixels on a
		// 1080-pixel-wide display.
		lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9); //宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setContentView(v);
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	public static boolean hasMultipleSimAccounts(Context context) {
		TelecomManager telecomManager = (TelecomManager) context.getSystemService(TELECOM_SERVICE);
		if (telecomManager != null) {
			List<PhoneAccountHandle> phoneAccountHandles = telecomManager.getCallCapablePhoneAccounts();
			return phoneAccountHandles.size() >= 2;
		}
		return false;
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	public void callNumber(Context context, String phoneNumber) {
		TelecomManager telecomManager = (TelecomManager) context.getSystemService(TELECOM_SERVICE);
		if (telecomManager != null) {
			List<PhoneAccountHandle> phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();
			if (phoneAccountHandleList != null) {
				// 选用本机号码与目标号码相同的账户，没有则用第一个账户
				PhoneAccountHandle defaultPhoneAccount = null;
				// The loop does not stop at a match, so if several accounts report the target
				// number the last one wins. With accounts A and B where only B matches, B is used;
				// with no match, A is used.
				for (int i = 0; i < phoneAccountHandleList.size(); i++) {
					PhoneAccountHandle phoneAccountHandle = phoneAccountHandleList.get(i);
					String line1Number = telecomManager.getLine1Number(phoneAccountHandle);
					if (line1Number != null && line1Number.equals(phoneNumber)) {
						defaultPhoneAccount = phoneAccountHandle;
					}
				}

				if (defaultPhoneAccount == null) {
					defaultPhoneAccount = phoneAccountHandleList.get(0);
				}
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + phoneNumber));
				// Passing the chosen account in the call intent lets the system place the call on
				// that account.
				intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", defaultPhoneAccount);
				context.startActivity(intent);
			}
		}
	}
}
