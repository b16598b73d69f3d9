/*
 * Abstract base for the app's activities: onCreate drops the title bar, inflates the layout from
 * getLayoutId, calls initContent and registers the activity with MyApplication, then
 * initComponents builds the shared helpers and calls the subclass hooks. Subclasses get HTTP
 * managers, a JSON parser, two loading dialogs, a throttled click listener that routes to
 * onViewClick, image loading onto the main thread, status-bar tinting, runtime permission requests
 * and guarded activity starts. Helper fields are null until initComponents creates them.
 * onPreCreate and initContent therefore run before any helper exists, while initData and the later
 * hooks can use them all.
 */
package com.dralelia.android.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.calsaren.dralelia.R;
import com.calsaren.dralelia.service.MqttService;
import com.draratra.happinesscar.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog;
import com.dralelia.android.customControls.LoadingDialog2;
import com.dralelia.android.customControls.ViewPagerScroller;
import com.dralelia.android.http.AuthHttpManager;
import com.dralelia.android.http.HttpRequestManager;
import com.dralelia.android.http.PlainHttpManager;
import com.dralelia.android.http.UnsupportedHttpManager;
import com.dralelia.control.callback.ThrottledClickListener;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.control.util.BitmapCallback;
import com.dralelia.control.util.BitmapLoader;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.json.JsonParser;
import com.dralelia.model.json.JsonParserBase;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("InlinedApi")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class BaseActivity extends FragmentActivity {

	protected int delayMillis = 2000;

	private SharedPreferences.Editor prefsEditor;
	/**
	 * Bound to this activity in initComponents and null before that; get and postRequest use
	 * requestClient, the AuthHttpManager instance.
	 */
	public HttpRequestManager requestSender;
	public HttpRequestManager requestClient;
	public HttpRequestManager uploadClient;

	/**
	 * A new JsonParser for each activity, made in initComponents.
	 */
	public JsonParserBase dataStore;
	/**
	 * Style-based dialog with its own show/hide pair, separate from loadingDialog, so either can
	 * be shown without the other.
	 */
	private LoadingDialog waitDialog;

	protected void onPreCreate(Bundle savedInstanceState) {
	}

	protected abstract void initWidgets();

	protected abstract void initContent(Bundle savedInstanceState);

	protected abstract void initListeners();

	protected abstract void loadData();

	protected abstract void onViewClick(View v);

	/**
	 * Does nothing until initComponents creates loadingDialog, so a call from onPreCreate or
	 * initContent has no effect.
	 */
	public void showLoading() {
		if (loadingDialog != null)
			loadingDialog.show();
	}

	protected LoadingDialog2 loadingDialog;

	/**
	 * Returns ensureNetwork's result from the LoadingManager singleton for this context.
	 */
	protected boolean isNetworkConnected() {
		boolean retVal = LoadingManager.getInstance(this).ensureNetwork();
		return retVal;
	}

	/**
	 * Read only at the end of initComponents by the private setStatusBarStyle, so it must be set
	 * in a field initializer or an earlier hook; changes made later are not applied.
	 */
	protected boolean useDarkStatusBar = true;
	private SharedPreferences sharedPreferences;

	public Context getActivityContext() {

		return this;
	}

	/**
	 * Edits the FLAG_TRANSLUCENT_STATUS bit in the window's layout params, setting it for on and
	 * clearing it for off; setAttributes is what applies the change to the window.
	 */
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

	/**
	 * On API 22 and up the window paints the chosen color itself, with content laid out under the
	 * bar. On API 19 to 21 the bar is made translucent and SystemBarTintManager paints a tint
	 * behind it. Below 19 nothing changes.
	 */
	private void setStatusBarStyle(boolean dark) {
		int statusBarColor = dark ? R.color.statusBarPrimaryDark
				: R.color.statusBarWhite;
		if (Build.VERSION.SDK_INT >= 22) {
			Window window = getWindow();
			// setStatusBarColor only takes effect when translucent status is cleared and
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, hence both flag calls around it.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(statusBarColor));

		} else if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
				|| (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH)
				|| (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)) {
			setTranslucentStatus(this, true);

			// 使用颜色管理
			com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(statusBarColor);
		}
	}

	protected abstract void initData();

	/**
	 * The order matters: onPreCreate sees no helpers, and the preferences, managers, parser and
	 * dialogs are built before initData, initListeners, initWidgets and loadData. The status bar
	 * is styled last, so a useDarkStatusBar value set by any earlier hook is honoured.
	 */
	private void initComponents(Bundle savedInstanceState) {
		onPreCreate(savedInstanceState);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		prefsEditor = sharedPreferences.edit();
		requestSender = new UnsupportedHttpManager(this);
		requestClient = new AuthHttpManager(this);
		uploadClient = new PlainHttpManager(this);
		dataStore = new JsonParser();
		loadingDialog = new LoadingDialog2(this, getString(R.string.loading));
		waitDialog = new LoadingDialog(this, R.style.loading_dialog);
		initData();
		initListeners();
		initWidgets();
		loadData();
		setStatusBarStyle(useDarkStatusBar);
	}

	/**
	 * A single listener that subclasses attach to their views; clicks that pass
	 * ThrottledClickListener's filtering reach onViewClick.
	 */
	protected ThrottledClickListener clickListener = new ThrottledClickListener() {
		@Override
		protected void onThrottledClick(View v) {
			onViewClick(v);
		}
	};
	private Handler uiHandler = new Handler();
	/**
	 * A Handler built with no Looper binds to the thread that constructs the activity, the main
	 * thread, so posts to it run on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}

	};

	/**
	 * Both paths post to handler, so setImageBitmap runs on the main thread even if the callback
	 * fires on a loader thread. A bitmap that loadBitmap returns directly is posted at once, the
	 * callback posts its own bitmap as well, so the view may be set twice, and a null from either
	 * path leaves it unchanged.
	 */
	public void loadImageInto(final ImageView imageView, String url) {
		BitmapLoader bl = new BitmapLoader();
		final Bitmap bitmap = bl.loadBitmap(url, "tag2", new BitmapCallback() {
			@Override
			public void onBitmapLoaded(final Bitmap bm, String url) {
				Runnable runnable = new Runnable() {

					@Override
					public void run() {
						if (bm != null) {
							imageView.setImageBitmap(bm);
						}
					}
				};
				handler.post(runnable);
			}
		});
		if (bitmap != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (bitmap != null)
						imageView.setImageBitmap(bitmap);

				}
			});
		}
	}

	protected abstract int getLayoutId();

	// Replaces the ViewPager's private scroller to slow down page transitions
	protected void setScrollSpeed(ViewPager viewPager) {
		// getDeclaredField looks only at the runtime class, so a ViewPager subclass has no such
		// field there. That and any other reflection error is swallowed and the default scroller
		// stays. The replacement is given a duration of 1500 ms.
		try {
			Field mScroller = viewPager.getClass()
					.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(
					getActivityContext());

			scroller.setDuration(1500);
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
		}
	}

	/**
	 * Starts the intent only when MyApplication reports that PaySucceedActivity is not on top. It
	 * is synchronized on the activity, so concurrent callers check and start one at a time.
	 */
	public synchronized void startIfNotPaySucceed(Intent i) {
		if (!MyApplication.getInstance().isTopActivity(
				PaySucceedActivity.class)) {
			startActivity(i);
		}
	}

	/**
	 * Same guard, checking WXPayEntryActivity.
	 */
	public synchronized void startIfNotWxPay(Intent i) {
		if (!MyApplication.getInstance().isTopActivity(
				WXPayEntryActivity.class)) {
			startActivity(i);
		}
	}

	public void hideWaitDialog() {
		if (waitDialog != null)
			waitDialog.dismiss();
	}

	protected void showWaitDialog() {
		if (waitDialog != null)
			waitDialog.show();
	}

	protected void get(String url, AjaxCallBack ac) {
		requestClient.get(url, ac);
	}

	public void postRequest(String url, AjaxParams ajaxParams,
			AjaxCallBack ajaxCallBack) {
		requestClient.post(url, ajaxParams, ajaxCallBack);
	}

	public void getRequest(String url, AjaxParams ajaxParams,
			AjaxCallBack ajaxCallBack) {
		uploadClient.post(url, ajaxParams, ajaxCallBack);
	}

	protected void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * requestWindowFeature has to come before setContentView, or the framework throws. A layout id
	 * of 0 skips setContentView entirely. MyApplication registers the activity before
	 * initComponents runs the hooks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (0 != getLayoutId()) {
			setContentView(getLayoutId());
		}
		initContent(savedInstanceState);
		// 加入Activity
		MyApplication.getInstance().addActivity(this);
		initComponents(savedInstanceState);
		MobclickAgent.setScenarioType(this, EScenarioType.E_UM_NORMAL);
	}

	@Override
	public void startActivity(Intent intent) {

		super.startActivity(intent);

	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Any run of 11 digits keeps its first 3 and last 4 digits and has the middle 4 replaced by
	 * asterisks, so 12345678901 becomes 123****8901. A string without 11 consecutive digits comes
	 * back unchanged, and null throws NullPointerException.
	 */
	protected String maskPhoneNumber(String phoneNumber) {
		String phone_number = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})",
				"$1****$2");
		return phone_number;
	}

	/**
	 * 结束当前Activity
	 */
	public void finishAndRemove() {
		MyApplication.getInstance().finishActivity(this);
	}

	/**
	 * Returns true only if CALL_PHONE is already granted. Otherwise it starts the system request
	 * with code 10010 and returns false at once. The user's answer arrives later in
	 * onRequestPermissionsResult, so callers must act from there.
	 */
	public boolean requestCallPermission() {
		boolean hasPermission = false;
		if (ContextCompat.checkSelfPermission(getActivityContext(),
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(BaseActivity.this,
					new String[] { Manifest.permission.CALL_PHONE }, 10010);
		} else {
			hasPermission = true;
		}

		return hasPermission;
	}

	public void exitApp() {
		MyApplication.getInstance().finishActivity(this);
		MyApplication.getInstance().finishAllExceptMain();
	}

	public void showToast(String strErrorType) {
		ToastUtils.show(BaseActivity.this, strErrorType, Toast.LENGTH_LONG);

	}

	/**
	 * Same pattern for READ_PHONE_STATE, with request code 10011.
	 */
	public boolean requestPhonePermission() {
		boolean hasPermission = false;
		if (ContextCompat.checkSelfPermission(getActivityContext(),
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat
					.requestPermissions(this,
							new String[] { Manifest.permission.READ_PHONE_STATE },
							10011);
		} else {
			hasPermission = true;
		}

		return hasPermission;
	}

	/**
	 * Each recognised code checks a fixed permission set and asks only for what is missing, and
	 * any other code does nothing. The answers arrive asynchronously, so nothing here reports
	 * whether a permission was granted.
	 */
	public synchronized void requestPermissionsByCode(int requestCode) {
		if(requestCode == 123){
			int hasReadPermission=ContextCompat.checkSelfPermission(
                    getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
			}

		}else if (requestCode == 129) {
			// Collects every missing permission into one batch. If READ_PHONE_STATE is already
			// granted, MqttService starts right away and the batch goes out under 33. If it is
			// missing, the batch goes out under 125, the code the branch below handles.
			List<String> mPermissionList = new ArrayList<>();
			int readPhonePremission = ContextCompat.checkSelfPermission(
					getActivityContext(), Manifest.permission.READ_PHONE_STATE);
			int accessCoarsePermission = ContextCompat.checkSelfPermission(
					getActivityContext(),
					Manifest.permission.ACCESS_FINE_LOCATION);
			int writeSDPermission = ContextCompat
					.checkSelfPermission(getActivityContext(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int callPhonePermission = ContextCompat.checkSelfPermission(
					getActivityContext(), Manifest.permission.CALL_PHONE);
			if (readPhonePremission != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
			} else {
				MqttService.actionStart(this);
			}
			if (accessCoarsePermission != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (writeSDPermission != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			}
			if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(Manifest.permission.CALL_PHONE);

			}
			if (mPermissionList.size() > 0) {
				if (readPhonePremission != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							mPermissionList.toArray(new String[0]),
							125);
				} else {
					ActivityCompat
							.requestPermissions(
									this,
									mPermissionList.toArray(new String[0]),
									33);
				}

			}
		} else if (requestCode == 125) {
			// Requests READ_PHONE_STATE again, together with ACCESS_FINE_LOCATION if that is also
			// missing, under code 125. Once READ_PHONE_STATE is granted, it starts MqttService
			// instead.
			int hasReadPermission = ContextCompat.checkSelfPermission(
					getActivityContext(), Manifest.permission.READ_PHONE_STATE);
			if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
				int hasAccessCoarseLocationPermission = ContextCompat
						.checkSelfPermission(getActivityContext(),
								Manifest.permission.ACCESS_FINE_LOCATION);
				if (hasAccessCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat
							.requestPermissions(
									this,
									new String[] {
											Manifest.permission.ACCESS_FINE_LOCATION,
											Manifest.permission.READ_PHONE_STATE },
									125);
				} else {
					ActivityCompat.requestPermissions(this,
							new String[] { Manifest.permission.READ_PHONE_STATE },
							125);
				}

			} else {
				MqttService.actionStart(this);
			}

		} else if (requestCode == 126) {
			int permissionCode = ContextCompat.checkSelfPermission(
					getActivityContext(), Manifest.permission.WRITE_SETTINGS);
			if (permissionCode != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_SETTINGS}, requestCode);
			}

		} else if (requestCode == 127) {
			int permissionCode = ContextCompat.checkSelfPermission(
					getActivityContext(), Manifest.permission.CALL_PHONE);
			if (permissionCode != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.CALL_PHONE }, requestCode);
			}

		}
	}
}
