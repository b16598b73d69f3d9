/*
 * Provides the shared base for the booking screens that pick a start or end point from the user's
 * saved home (1), work (2) or common (3) address. In onCreate, initComponents sets up preferences,
 * the loading dialog, the HTTP requester and the status bar, then the subclass hooks initLayout
 * and initData run. returnSelectedAddress either returns a cached address to the calling screen as
 * result 291 and finishes, or calls fetchUserInfo to load the saved addresses from the server. The
 * server reply is handled by userInfoCallback, which reads the addrType and currentType fields
 * that returnSelectedAddress set just before the fetch. A history of picked places is kept in a
 * FinalDb table, with the newest entries returned first.
 */
package com.dralelia.android.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.LoadingDialog2;
import com.dralelia.android.http.AuthHttpManager;
import com.dralelia.android.http.HttpRequestManager;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.entity.StartAddressBean;
import com.dralelia.model.json.JsonParser;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/*
 * 用于 预订界面 选择起点和终点
 */
public abstract class BaseAddressActivity extends Activity
{
	/**
	 * Created in initComponents; showLoading and hideLoading check it for null, so they can be
	 * called before it exists.
	 */
	protected LoadingDialog2 loadingDialog;
	/**
	 * Every request in this class goes through postRequest to this AuthHttpManager.
	 */
	protected HttpRequestManager httpRequester;

	/**
	 * Default preferences only; the user id and token are read from the separate "user_id" file
	 * instead.
	 */
	protected SharedPreferences preferences;

	protected LinearLayout homeRowLayout;
	protected LinearLayout workRowLayout;
	protected LinearLayout contentLayout;

	/**
	 * 公司地址
	 */
	protected String workAddress;

	/**
	 * 公司地址坐标
	 */
	protected String workCoordinate;

	/**
	 * 家地址
	 */
	protected String homeAddress;

	/**
	 * 家地址坐标
	 */
	protected String homeCoordinate;

	/**
	 * Slot 3 ("common"), filled from the server reply like home and work; its coordinate below
	 * uses the same "lat_lng" form, split on "_" when returned.
	 */
	protected String commonAddress;

	protected String commonCoordinate;

	/**
	 * Rebuilt on each successful returnSelectedAddress call when isEnd is false; whether start or
	 * end is rebuilt, both are put into the result intent, so the other one keeps its earlier
	 * value or null.
	 */
	protected StartAddressBean startAddress;

	protected EndAddressBean endAddress;

	protected final int requestCodeStart = 150;
	protected final int requestCodeEnd = 155;

	/**
	 * Sent as the "City" extra when the user is sent to CommonAddressActivity to set a missing
	 * address; it is not assigned in this class.
	 */
	protected String city;

	/**
	 * 0 until returnSelectedAddress sets it to 1, 2 or 3; after a fetch it picks which address
	 * goes to onAddressUpdated, and 0 matches no case, so the hook is not called.
	 */
	protected int currentType = 0;


	/**
	 * Must run before initLayout and initData so the dialog and requester exist when subclass
	 * setup uses them.
	 */
	private void initComponents() {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this);//**得到默认的参数*/


		loadingDialog = new LoadingDialog2(this, getString(R.string.loading));
		httpRequester = new AuthHttpManager(this);
		setupStatusBar();
	}

	/**
	 * Sets or clears the translucent-status bit with OR or AND-NOT on the current window
	 * attributes, then applies them again; the flag needs API 19, hence the annotation.
	 */
	@TargetApi(19)
	private void setWindowTranslucent(Activity activity, boolean check) {
		Window window = activity.getWindow();
		android.view.WindowManager.LayoutParams winParams = window.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (check) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		window.setAttributes(winParams);
	}

	/**
	 * API 22 and up colours the system status bar directly and lets the layout draw behind it; API
	 * 19 to 21 makes the bar translucent and paints a tint view under it; lower levels also use
	 * StatusBarUtil before the same tint setup.
	 */
	protected void setupStatusBar() {
		if (Build.VERSION.SDK_INT >= 22) {//android版本兼容
			Window window = getWindow();
			// 透明状态栏
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.background));
		} else if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 20 || Build.VERSION.SDK_INT == 19) {
			setWindowTranslucent(BaseAddressActivity.this, true);
			com.readystatesoftware.systembartint.SystemBarTintManager config = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
			config.setStatusBarTintEnabled(true);
			config.setStatusBarTintResource(R.color.background);
		} else {
			StatusBarUtil.setColor(this, getResources().getColor(R.color.background));
			setWindowTranslucent(BaseAddressActivity.this, true);
			com.readystatesoftware.systembartint.SystemBarTintManager config = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
			config.setStatusBarTintEnabled(true);
			config.setStatusBarTintResource(R.color.background);
		}
	}

	/**
	 * 获取用户设置的收藏地址
	 */
	private void fetchUserInfo() {
		// With no network the method returns before showing the dialog, so no hideLoading is
		// needed.
		if (!LoadingManager.getInstance(this).ensureNetwork())
			return;

		// No stored uid, or an empty one, means no user is logged in, and the fetch is skipped
		// without telling the user.
		SharedPreferences preferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
		String userId = preferences.getString("uid", null);
		if (userId == null || userId.equals(""))
			return;

		String token = getToken();
		AjaxParams params = new AjaxParams();
		params.put("uid", userId);
		params.put("p_id", userId);
		// The token is optional; when present it is sent encrypted by SecretTextCipher, not in
		// plain text.
		if (token != null && !token.equals("")) {
			String encryptedToken = SecretTextCipher.getInstance().encrypt(token);
			params.put("token", encryptedToken);
		}
		// Both callback paths call hideLoading, so the dialog closes whether the post succeeds or
		// fails.
		showLoading();
		postRequest("https://api.ride-platform.example/xxx/index.php/Sectionpa_v_1/user/getUserInfo", params, userInfoCallback);
	}

	protected void showLoading() {
		if (loadingDialog != null)
			loadingDialog.show();
	}

	protected void hideLoading() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	protected abstract void initLayout();

	/**
	 * Only code 200 updates state and 201 shows the server's message; any other code only closes
	 * the dialog.
	 */
	private AjaxCallBack<String> userInfoCallback = new AjaxCallBack<String>() {

		@Override
		public void onSuccess(String json) {
			super.onSuccess(json);
			hideLoading();
			int code = JsonParser.getInstance().getRetCode(json);
			if (code == 200) {
				String userData = JsonParser.getInstance().getField(json, "data");
				String home_addr = JsonParser.getInstance().getField(userData, "home_addr");
				String com_addr = JsonParser.getInstance().getField(userData, "com_addr");
				String common_addr = JsonParser.getInstance().getField(userData, "common_addr");

				String home_lat = JsonParser.getInstance().getField(userData, "home_lat");
				String home_lon = JsonParser.getInstance().getField(userData, "home_lon");
				String com_lat = JsonParser.getInstance().getField(userData, "com_lat");
				String com_lon = JsonParser.getInstance().getField(userData, "com_lon");
				String common_lat = JsonParser.getInstance().getField(userData, "common_lat");
				String common_lon = JsonParser.getInstance().getField(userData, "common_lon");

				// When the slot just asked for is empty or the literal text "null", the user is
				// sent to CommonAddressActivity to set it, with Type as a string and addrType as
				// an int, and nothing is cached.
				if (addrType.equals("1") && (TextUtils.isEmpty(home_addr) || home_addr.equals("null"))) {
					Intent myAddressActivity = new Intent(getActivity(), com.dralelia.android.activity.CommonAddressActivity.class);
					myAddressActivity.putExtra("Type", addrType);
					myAddressActivity.putExtra("City", city);
					myAddressActivity.putExtra("addrType", Integer.parseInt(addrType));
					startActivity(myAddressActivity);
				} else if (addrType.equals("2") && (TextUtils.isEmpty(com_addr) || com_addr.equals("null"))) {
					Intent myAddressActivity = new Intent(getActivity(), com.dralelia.android.activity.CommonAddressActivity.class);
					myAddressActivity.putExtra("Type", addrType);
					myAddressActivity.putExtra("City", city);
					myAddressActivity.putExtra("addrType", Integer.parseInt(addrType));
					startActivity(myAddressActivity);
				} else if (addrType.equals("3") && (TextUtils.isEmpty(common_addr) || common_addr.equals("null"))) {
					Intent myAddressActivity = new Intent(getActivity(), com.dralelia.android.activity.CommonAddressActivity.class);
					myAddressActivity.putExtra("Type", addrType);
					myAddressActivity.putExtra("City", city);
					myAddressActivity.putExtra("addrType", Integer.parseInt(addrType));
					startActivity(myAddressActivity);
				} else {
					// Otherwise all three slots are cached in the fields and in the
					// "getuserInfoAddr" file. Any non-empty value is stored, including "90000",
					// which the else-if stores the same way; a null or empty value leaves the old
					// one. For example, home_lat "39.9" and home_lon "116.4" give "39.9_116.4".
					SharedPreferences preferences = getSharedPreferences("getuserInfoAddr", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					if (home_addr != null && !home_addr.equals("") && !home_addr.equals("90000")) {
						homeAddress = home_addr;
						homeCoordinate = home_lat + "_" + home_lon;
						editor.putString("homeAddr", home_addr);
						editor.putString("coordinateHome", home_lat + "_" + home_lon);
					} else if (home_addr != null && home_addr.equals("90000")) {
						homeAddress = home_addr;
						homeCoordinate = home_lat + "_" + home_lon;
						editor.putString("homeAddr", home_addr);
						editor.putString("coordinateHome", home_lat + "_" + home_lon);
					}
					if (com_addr != null && !com_addr.equals("") && !com_addr.equals("90000")) {
						workAddress = com_addr;
						workCoordinate = com_lat + "_" + com_lon;

						editor.putString("workAddr", com_addr);
						editor.putString("coordinateWork", com_lat + "_" + com_lon);
					} else if (com_addr != null && com_addr.equals("90000")) {
						workAddress = com_addr;
						workCoordinate = com_lat + "_" + com_lon;

						editor.putString("workAddr", com_addr);
						editor.putString("coordinateWork", com_lat + "_" + com_lon);
					}
					if (common_addr != null && !common_addr.equals("") && !common_addr.equals("90000")) {
						commonAddress = common_addr;
						commonCoordinate = common_lat + "_" + common_lon;

						editor.putString("commonAddr", common_addr);
						editor.putString("coordinateComm", common_lat + "_" + common_lon);
					} else if (common_addr != null && common_addr.equals("90000")) {
						commonAddress = common_addr;
						commonCoordinate = common_lat + "_" + common_lon;

						editor.putString("commonAddr", common_addr);
						editor.putString("coordinateComm", common_lat + "_" + common_lon);
					}
					// commit writes synchronously, so the saved values are on disk before
					// onAddressUpdated runs.
					editor.commit();//提交修改

					// Only the subclass hook is told about the fetched address; no result is
					// returned here, but a later returnSelectedAddress call finds the fields
					// filled.
					switch (currentType) {
						case 1:
							// 家
							onAddressUpdated(home_addr, home_lat, home_lon);
							break;
						case 2:
							// 公司
							onAddressUpdated(com_addr, com_lat, com_lon);
							break;
						case 3:
							// 常用
							onAddressUpdated(common_addr, common_lat, common_lon);
							break;
					}
				}
			}
			if (code == 201) {
				String msg = JsonParser.getInstance().showMsg(json);
				showToast(msg);
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			hideLoading();
		}
	};

	/**
	 * Empty by default; subclasses override it to react to an address loaded from the server.
	 */
	protected void onAddressUpdated(String address, String strLat, String strLon) {
	}

	protected abstract void initData(Bundle savedInstanceState);

	protected void showToast(String msg) {
		ToastUtils.show(this, msg, Toast.LENGTH_LONG);
	}


	/**
	 * String form of currentType ("1", "2", "3"); userInfoCallback reads it to decide which slot
	 * must be non-empty.
	 */
	String addrType;

	/**
	 * 根据常用地址的类型返回指定地址给前一个界面
	 *
	 * @param addrType 地址类型 1 家 2 公司 3 常用
	 * @param isEnd    返回起点或终点地址 false 起点    true 终点
	 */
	@SuppressLint("InflateParams")
	protected void returnSelectedAddress(int addrType, boolean isEnd) {
		// When no user is logged in, LoginActivity opens and currentType and addrType stay as they
		// were.
		String uuid = getUid();
		if (uuid == null || uuid.equals("")) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			return;
		}
		currentType = addrType;
		switch (addrType) {
			case 1:
				//家
				this.addrType = "1";
				// Both the address and its coordinate must be non-empty to return at once;
				// otherwise the server is asked for them.
				if (homeAddress != null && homeCoordinate != null && !homeAddress.equals("") && !homeCoordinate.equals("")) {

					Intent careForHome = new Intent();
					careForHome.putExtra("tvHomeAddr", homeAddress);
					careForHome.putExtra("tvWorkAddr", workAddress);
					careForHome.putExtra("tvCommonAddr", commonAddress);
					careForHome.putExtra("coordinateHome", homeCoordinate);

					if (isEnd) {
						endAddress = new EndAddressBean();
						endAddress.setName(homeAddress);
						endAddress.setAddr(homeAddress);
						// Splitting "39.9_116.4" gives lat 39.9 and lng 116.4; a coordinate
						// without "_" would throw here.
						String[] split = homeCoordinate.split("_");
						endAddress.setLat(Double.parseDouble(split[0]));
						endAddress.setLng(Double.parseDouble(split[1]));
					} else {
						startAddress = new StartAddressBean();
						startAddress.setName(homeAddress);
						startAddress.setAddr(homeAddress);
						String[] split = homeCoordinate.split("_");
						startAddress.setLat(Double.parseDouble(split[0]));
						startAddress.setLng(Double.parseDouble(split[1]));
					}
					// isEndAddr tells the receiver which of the two address extras was just set.
					careForHome.putExtra("endAddr", endAddress);
					careForHome.putExtra("startAddr", startAddress);
					careForHome.putExtra("coordinateWork", workCoordinate);
					careForHome.putExtra("coordinateComm", commonCoordinate);
					careForHome.putExtra("isEndAddr", isEnd);
					careForHome.putExtra("addrType", 1);
					// Result code 291 with every cached slot, then the activity is finished
					// through MyApplication, where onCreate registered it.
					setResult(291, careForHome);
					MyApplication.getInstance().finishActivity(getActivity());
				} else {
					//地址为空  获取用户信息
					fetchUserInfo();

				}

				break;
			case 2:
				//公司
				this.addrType = "2";
				// Same flow as case 1, using the work slot.
				if (workAddress != null && workCoordinate != null && !workAddress.equals("") && !workCoordinate.equals("")) {

					Intent careForWork = new Intent();
					careForWork.putExtra("tvHomeAddr", homeAddress);
					careForWork.putExtra("tvWorkAddr", workAddress);
					careForWork.putExtra("tvCommonAddr", commonAddress);
					careForWork.putExtra("coordinateHome", homeCoordinate);
					careForWork.putExtra("coordinateWork", workCoordinate);
					careForWork.putExtra("coordinateComm", commonCoordinate);
					if (isEnd) {
						endAddress = new EndAddressBean();
						endAddress.setName(workAddress);
						endAddress.setAddr(workAddress);
						String[] split = workCoordinate.split("_");
						endAddress.setLat(Double.parseDouble(split[0]));
						endAddress.setLng(Double.parseDouble(split[1]));
					} else {
						startAddress = new StartAddressBean();
						startAddress.setName(workAddress);
						startAddress.setAddr(workAddress);
						String[] split = workCoordinate.split("_");
						startAddress.setLat(Double.parseDouble(split[0]));
						startAddress.setLng(Double.parseDouble(split[1]));
					}
					careForWork.putExtra("endAddr", endAddress);
					careForWork.putExtra("startAddr", startAddress);
					careForWork.putExtra("isEndAddr", isEnd);
					careForWork.putExtra("addrType", 2);
					setResult(291, careForWork);
					MyApplication.getInstance().finishActivity(getActivity());
				} else {
					//地址为空  获取用户信息
					fetchUserInfo();

				}
				break;
			case 3:
				//常用
				this.addrType = "3";
				// Same flow as case 1, using the common slot.
				if (commonAddress != null && commonCoordinate != null && !commonAddress.equals("") && !commonCoordinate.equals("")) {

					Intent careForCommon = new Intent();
					careForCommon.putExtra("tvHomeAddr", homeAddress);
					careForCommon.putExtra("tvWorkAddr", workAddress);
					careForCommon.putExtra("tvCommonAddr", commonAddress);
					careForCommon.putExtra("coordinateHome", homeCoordinate);
					careForCommon.putExtra("coordinateWork", workCoordinate);
					careForCommon.putExtra("coordinateComm", commonCoordinate);
					if (isEnd) {
						endAddress = new EndAddressBean();
						endAddress.setName(commonAddress);
						endAddress.setAddr(commonAddress);
						String[] split = commonCoordinate.split("_");
						endAddress.setLat(Double.parseDouble(split[0]));
						endAddress.setLng(Double.parseDouble(split[1]));
					} else {
						startAddress = new StartAddressBean();
						startAddress.setName(commonAddress);
						startAddress.setAddr(commonAddress);
						String[] split = commonCoordinate.split("_");
						startAddress.setLat(Double.parseDouble(split[0]));
						startAddress.setLng(Double.parseDouble(split[1]));
					}
					careForCommon.putExtra("endAddr", endAddress);
					careForCommon.putExtra("startAddr", startAddress);
					careForCommon.putExtra("isEndAddr", isEnd);
					careForCommon.putExtra("addrType", 3);
					setResult(291, careForCommon);
					MyApplication.getInstance().finishActivity(getActivity());

				} else {
					//地址为空  获取用户信息
					fetchUserInfo();


				}
				break;

		}
	}

	/**
	 * Deletes any rows with the same name and detail address before saving, so each pair appears
	 * once and gets the newest id.
	 */
	protected void saveHistoryRecord(String name, double lat, double lng, String addr) {
		HisRecordBean record = new HisRecordBean();
		record.setAddress(name);
		record.setLat(lat);
		record.setLng(lng);
		record.setDetAddress(addr);
		FinalDb dbInstance = FinalDb.create(this);
		dbInstance.deleteByWhere(HisRecordBean.class, "address ='" + escapeSql(name) + "' and detAddress ='" + escapeSql(addr) + "'");
		dbInstance.save(record);
	}

	// 转义单引号，避免地址文本破坏SQL条件
	private static String escapeSql(String value) {
		// For example, O'Hare becomes O''Hare, which the SQL condition reads as one literal quote.
		return value == null ? null : value.replace("'", "''");
	}

	protected void postRequest(String url, AjaxParams params, AjaxCallBack callback) {
		httpRequester.post(url, params, callback);
	}

	/**
	 * Sorted by id descending, so the most recently saved record comes first.
	 */
	public List<HisRecordBean> getHistoryRecords() {
		return FinalDb.create(this).findAll(HisRecordBean.class, "id desc");
	}

	/**
	 * Used as the Context for intents so the shared code does not repeat "this".
	 */
	protected Activity getActivity() {
		return this;
	}

	/**
	 * Returns null when no uid has been stored.
	 */
	protected String getUid() {
		SharedPreferences prefs = this.getSharedPreferences("user_id", MODE_PRIVATE);
		String uuid = prefs.getString("uid", null);
		return uuid;
	}

	protected String getToken() {
		SharedPreferences prefs = this.getSharedPreferences("user_id", MODE_PRIVATE);
		String token = prefs.getString("token", null);
		return token;
	}

	/**
	 * The no-title feature is requested before the init steps run; the activity is registered so
	 * MyApplication can finish it later. super.onCreate is called last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题

		MyApplication.getInstance().addActivity(this);

		initComponents();
		initLayout();
		initData(savedInstanceState);

		super.onCreate(savedInstanceState);
	}
}
