/*
 * Collects a ride booking (start and end, car type, tip, car sharing, appointment time, notes and
 * passenger), prices it and posts it as an order. Intent extras fix bookingType, which decides the
 * top fragment and the extra order fields. A route search ends in onRouteReady, which requests a
 * budget; showPriceList and applyCarType then fill the price panel. Tapping the order button runs
 * submitOrder, which either opens an address search or posts the order, and pushCallback then
 * opens backlog payment, a waiting screen or an order dialog. initWidgets reads startAddress,
 * endAddress, remarkBean, bookingType and waitTipMsg, so it depends on initListeners having set
 * them first.
 */
package com.dralelia.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.calsaren.dralelia.service.MqttService;
import com.draratra.happinesscar.wxapi.WXPayEntryActivity;
import com.jzxiang.pickerview.a_2;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.dralelia.android.activity.happiness.HappinessSearchEndAddress;
import com.dralelia.android.activity.happiness.HappinessSearchStartActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.customControls.CarChooseListener;
import com.dralelia.android.customControls.CarTypeDialog;
import com.dralelia.android.fragment.AppointmentTaxiFragment;
import com.dralelia.android.fragment.MapCallback;
import com.dralelia.android.fragment.PickSbUpFragment;
import com.dralelia.android.fragment.SendSbFragment;
import com.dralelia.android.fragment.TopMenuBaseFragment;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.control.util.BitmapLoader;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.util.ServiceUtils;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.MileInfo;
import com.dralelia.model.entity.PassengerInfo;
import com.dralelia.model.entity.PeakAwardBean;
import com.dralelia.model.entity.RemarkBean;
import com.dralelia.model.entity.SpecialCarType;
import com.dralelia.model.entity.StartAddressBean;
import com.dralelia.model.entity.TitleHasBean;
import com.dralelia.model.entity.WaitTipMsgBean;
import com.dralelia.model.json.JsonParser;
import com.dralelia.model.login.SessionManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 预约下单页面
 */
public class ReadyReleaseActivity extends BaseMapActivity implements
		RadioGroup.OnCheckedChangeListener, CarChooseListener {

	/** 送机Fragment **/
	public SendSbFragment sendSbFragment;

	/** 起点地址类 **/
	public StartAddressBean startAddress;

	/** 终点地址类 **/
	public EndAddressBean endAddress;

	/** 乘车人信息 **/
	public PassengerInfo passengerInfo;

	/** 城市名称 **/
	protected String cityName;

	StringBuilder textBuilder;

	/**
	 * Price panel row for the lowmoney value of the applied car; showPriceList and chooseCarInfo
	 * show it only when that value is neither empty nor "0", and initWidgets starts it hidden.
	 */
	private LinearLayout lowMoneyLayout;
	private Button orderButton;
	private LinearLayout carTypeLayout;
	private LinearLayout tipLayout;
	private LinearLayout carSharingLayout;
	private LinearLayout subscribeLayout;
	private LinearLayout remarkLayout;
	/**
	 * Both checkboxes are hidden in initWidgets; the subscribe and remark rows around them stay
	 * only when the remark settings allow them.
	 */
	private CheckBox subscribeCheckBox;
	private CheckBox remarkCheckBox;
	/**
	 * Header of the option row whose group is sent as tip. Its tag toggles between "1" (collapsed,
	 * or no tag) and "2" (expanded); toOptionType turns that tag into the next animation.
	 */
	private TextView timeOptionText;
	/**
	 * Header of the option row whose group is sent as number, with the same "1"/"2" tag scheme as
	 * the tip header.
	 */
	private TextView sharingOptionText;
	/**
	 * showTimePicker stores the chosen epoch milliseconds as a Long in this view's tag;
	 * submitOrder sends that tag as yytime and treats a missing tag as "0".
	 */
	private TextView appointmentTimeText;
	/** 备注 **/
	private TextView notesText;
	/**
	 * Option layouts are scaled in and out by updateOptionState; a collapsed one keeps zero scale
	 * but stays VISIBLE.
	 */
	private LinearLayout timeOptionLayout;
	private LinearLayout sharingOptionLayout;

	/** 车型选择类型 **/
	@SpecialCarType
	private int carType;

	/**
	 * Radio groups for tip and car sharing; every child must be a RadioButton with a tag, since
	 * getCheckedTag casts each child and onCheckedChanged calls toString on the tag.
	 */
	private RadioGroup timeOptionGroup;
	private RadioGroup sharingOptionGroup;

	/**
	 * Top fragment for bookingType 2, 3, 4 and 999, looked up by tag first so a recreated activity
	 * reuses the existing one.
	 */
	TopMenuBaseFragment topMenuFragment;

	/**
	 * Pickup fragment, created only when bookingType is 5; submitOrder reads its start address
	 * text, its two-element coordinate tag and its shift text.
	 */
	private PickSbUpFragment pickSbUpFragment;

	/** 备注类 **/
	RemarkBean remarkBean;

	/** 标题 **/
	private TextView titleText;
	/**
	 * Shows the masked phone number; its tag holds the unmasked number only after a passenger is
	 * chosen, and submitOrder sends that tag as t_phone.
	 */
	private TextView phoneEdit;

	/** 预计价格状态标志 **/
	private TextView estimateTag;

	/** 预估状态提示 **/
	private TextView statusText2;

	/**
	 * Status row shown while a budget is pending or missing and hidden once showPriceList applies
	 * a car; tapping it reruns the route unless it already shows the pending text.
	 */
	private RelativeLayout statusLayout;
	private RelativeLayout priceInfoLayout;
	/**
	 * Shows the applied car's name and icon; its tag holds that CarType, which submitOrder reads
	 * for o_type and number and CarTypeDialog receives as the current choice.
	 */
	private TextView carTypeText;

	/** 预计价格文本 **/
	private TextView predictPriceText;

	/**
	 * Detail line built by applyCarType from distance and minutes; resetPriceInfo puts back the
	 * placeholder string.
	 */
	private TextView predictDetailText;
	/**
	 * Opens ChoosePassengerActivity with request code 241, whose result onActivityResult handles.
	 */
	private TextView choosePassengerText;
	/** 乘车人 **/
	private TextView passengerNameText;
	/**
	 * Voucher line: discount_type "1" shows the denomination as money off, "0" as a discount rate.
	 */
	private TextView voucherText;
	private TextView lowMoneyText;

	String unusedTextA;

	String unusedTextB;

	/**
	 * Full-screen address popup built by initPopupWindow; the click and touch listeners below only
	 * dismiss it.
	 */
	PopupWindow popupWindow;

	View popupView;

	/**
	 * Only one order dialog exists at a time: showOrderDialog dismisses the previous one before
	 * building the next.
	 */
	AlertDialog orderDialog;

	/** Fragment管理器 **/
	private FragmentManager fragmentManager = getSupportFragmentManager();

	/**
	 * Created in initListeners, given the option list in initWidgets and the chosen options in
	 * buildWaitTipMsg, then passed to WaitingOrderActivity.
	 */
	private WaitTipMsgBean waitTipMsg = null;

	/** 家地址 **/
	String homeAddress = "";

	/** 公司地址 **/
	String workAddress = "";

	/** 常用地址 **/
	String commonAddress = "";

	/** 常用地址坐标 **/
	String homeCoordinate = "";
	String workCoordinate = "";
	String commonCoordinate = "";

	/**
	 * Request code of both address search screens; onActivityResult checks the result code 291
	 * before any request code.
	 */
	private final int requestCodeAddress = 0x78;

	/** 默认车型 **/
	int defaultCarType = 2;

	/**
	 * submitOrder takes the pickup fragment's address only when this is 100 and the car type is 1.
	 */
	private int carPoolMode = 0;

	/** 展开选项 **/
	private final int optionSelected = 0x56;

	/** 收起选项 **/
	private final int optionUnselected = 0x57;

	private final int requestCodePassenger = 0xc8;

	/**
	 * AddNotesActivity is started with requestCodeNotes, and only a result of resultCodeNotes
	 * updates the notes text.
	 */
	protected final int requestCodeNotes = 0x32;

	protected final int resultCodeNotes = 0x33;

	/**
	 * Extra key under which the notes screen returns its text.
	 */
	protected final String notesKey = "notesStr";

	/**
	 * Type string of the last car passed to applyCarType; submitOrder refuses to post while it is
	 * null or empty, so an order needs a priced car first.
	 */
	private String carTypeCode = null;

	/** 用车时间标题 **/
	private String titleString = null;

	/** 预约用车类型 **/
	private int bookingType = 0;

	/**
	 * Consumes every touch on the popup's line view and dismisses the popup.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			return true;
		}
	};

	int unusedCode = 0x1234;

	/**
	 * Shared by every clickable row of the popup; each click only dismisses it.
	 */
	private View.OnClickListener clickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	};

	/**
	 * Answer to setStatusBarStyle. A null or "0" data field shows the server msg; otherwise the
	 * three addresses and coordinates are saved and copied to the fields that every address search
	 * receives.
	 */
	private AjaxCallBack<String> userInfoCallback = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			hideLoading();

			String data = JsonParser.getInstance().getData(t);
			if (data == null || data.equals("0")) {
				showToast(JsonParser.getInstance().getField(t, "msg"));
				return;
			}

			String addressHome = JsonParser.getInstance().getField(data, "addressHome");
			String addressWork = JsonParser.getInstance().getField(data, "addressWork");
			String addressComm = JsonParser.getInstance().getField(data, "addressComm");

			String coordinateHome = JsonParser.getInstance().getField(data, "coordinateHome");
			String coordinateWork = JsonParser.getInstance().getField(data, "coordinateWork");
			String coordinateComm = JsonParser.getInstance().getField(data, "coordinateComm");

			// These keys are the ones initPopupWindow reads back; commit writes synchronously, so
			// the preferences hold the new values before the fields change.
			SharedPreferences.Editor putedit = getSharedPreferences(
					"getuserInfoAddr", Context.MODE_PRIVATE).edit();

			putedit.putString("homeAddr", addressHome);
			putedit.putString("workAddr", addressWork);
			putedit.putString("commonAddr", addressComm);

			putedit.putString("coordinateHome", coordinateHome);
			putedit.putString("coordinateWork", coordinateWork);
			putedit.putString("coordinateComm", coordinateComm);

			putedit.commit();

			homeAddress = addressHome;
			workAddress = addressWork;
			commonAddress = addressComm;

			homeCoordinate = coordinateHome;
			workCoordinate = coordinateWork;
			commonCoordinate = coordinateComm;
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			super.onFailure(t, strMsg);
			hideLoading();
			showToast(strMsg);
		}
	};

	/** 路线距离 **/
	private double routeDistance = 0.0;

	/**
	 * String form of the DrivePath distance; submitOrder sends it unchanged as distance.
	 */
	String routeDistanceText = null;

	/** 预算车型 **/
	protected String budgetCarType = null;

	protected boolean hasStartMarker = false;

	/**
	 * DrivePath duration kept for submitOrder, sent as time.
	 */
	private long routeDuration = 0L;

	protected final int firstStep = 1;

	protected final int secondStep = 2;

	/**
	 * Retcode 204 logs the session out; otherwise a data field other than null or "0" is parsed as
	 * the price list for defaultCarType, and an empty answer shows the no-car toast.
	 */
	private AjaxCallBack<String> budgetCallback = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String arg0) {
			super.onSuccess(arg0);
			hideLoading();

			if (JsonParser.getInstance().getRetCode(arg0) == 204) { // TOKEN过期
				SessionManager.getInstance().logout(false);
				return;
			}

			String data = JsonParser.getInstance().getData(arg0);

			if (data != null && !data.equals("0")) {
				showPriceList(data, defaultCarType);
			} else {
				showNoCarTip(defaultCarType);
			}
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			super.onFailure(t, strMsg);
			hideLoading();

			showToast(strMsg);
		}
	};

	/** 积压单支付 **/
	private MapCallback backlogPayCallback = new MapCallback() {
		@Override
		public void onBegin() {
		}

		@Override
		public void onResult(String ldamagesID, String ldamount, String ldbalance, String ldgivemoney) {
			// Backlog payment runs in WXPayEntryActivity with enter "3" and the four values handed
			// to showActionDialog by showBacklogDialog.
			Intent intent = new Intent(getActivityContext(), WXPayEntryActivity.class);
			intent.putExtra("enter", "3");  //积压单支付
			intent.putExtra("ldamagesID", ldamagesID);
			intent.putExtra("ldamount", ldamount);
			intent.putExtra("ldbalance", ldbalance);
			intent.putExtra("ldgivemoney", ldgivemoney);
			startActivity(intent);
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError() {
		}

		@Override
		public void onFinish() {
		}
	};

	/** The backlog order's payment dialog, with the order, its amount, the balance and the gift money of the answer. */
	private void showBacklogDialog(String strData) {
		showActionDialog(5, backlogPayCallback, JsonParser.getInstance().getField(strData, "or_id"),
				JsonParser.getInstance().getField(strData, "money"),
				JsonParser.getInstance().getField(strData, "balance"),
				JsonParser.getInstance().getField(strData, "givemon"));
	}

	/**
	 * Routes on retCode: 200 placed, 202 payment needed, 204 expired token.
	 */
	private AjaxCallBack<String> pushCallback = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String arg0) {
			super.onSuccess(arg0);
			hideLoading();

			// The msg field is toasted whenever it is non-empty, before retCode is read, so every
			// outcome can show server text.
			String msg = JsonParser.getInstance().getField(arg0, "msg");

			if (msg != null && !msg.equals("")) {
				showToast(msg);
			}
			if (arg0 == null) {
				return;
			}
			int retCode = JsonParser.getInstance().getRetCode(arg0);
			// For 200 the data object carries its own data field: "3" opens backlog payment, "2"
			// means a driver answered, any other value means the order is queued for drivers.
			if (retCode == 200) {  // 成功下单
				String strData = JsonParser.getInstance().getData(arg0);
				String data = JsonParser.getInstance().getField(strData, "data");
				if (data != null) {
					// Deducted amounts from any earlier trip are cleared for every placed order;
					// putString with null removes the keys.
					SharedPreferences preferenceszhuan = MyApplication.getInstance().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
					SharedPreferences.Editor editorszhuan = preferenceszhuan.edit();//获取编辑器
					editorszhuan.putString("hasBeenDeducted", null);
					editorszhuan.putString("topUpDeducted", null);
					editorszhuan.commit();
					if (data.equals("3")) { //支付到积压单(弹出积压单Dialog)
						showBacklogDialog(strData);
					} else if (data.equals("2")) { // 有司机响应 跳转等待司机响应界面
						String strdata = JsonParser.getInstance().getField(strData, "date");
						String status = JsonParser.getInstance().getField(strData, "status");
						// Status "5" saves the order record and shows order dialog type 0 with
						// count "1" instead of opening the waiting-driver screen.
						if (status != null && status.equals("5")) {
							saveOrderRecord(strdata);
							showOrderDialog(0, "1", null);
						} else {
							// Any other status sends the driver data to WaitingDriverActivity and
							// closes this screen.
							Intent intent = new Intent(getActivityContext(), WaitingDriverActivity.class);
							intent.putExtra("driverData", strdata);
							startActivity(intent);
							finishAndRemove();
						}
					} else {
						// A parse failure leaves peakAwardBean null, and null is still passed to
						// the waiting screen.
						PeakAwardBean peakAwardBean = null;
						try {
							peakAwardBean = parseAwardInfo(new JSONObject(arg0).getJSONObject("data"));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						//存入一条新的下单记录
						SharedPreferences.Editor editorsssssss = preferenceszhuan.edit();
						// orRecordPar keeps the whole raw answer; processOrderData clears it once
						// a paid order is handled.
						editorsssssss.putString("orRecordPar", arg0);
						editorsssssss.commit();
						// 开启mqtt推送并等待.
						String orderId = JsonParser.getInstance().getField(strData, "or_id");
						// The MQTT service is started only when it is not already running, then
						// its queued requests are enabled so order pushes arrive while waiting.
						if (!ServiceUtils.isServiceRunning(MyApplication.getInstance(),
								MqttService.class.getName())) {
							MqttService.actionStart(MyApplication.getInstance());
						}
						// 启动所有排队推送
						MqttService.actionEnableRequest(getActivityContext());
						// 设置相机位置: start_lonlat is "lat,lng"; only exactly two parts move the camera.
						String startLonLat = JsonParser.getInstance().getField(strData, "start_lonlat");
						if (startLonLat != null && startLonLat.split(",").length == 2) {
							String latlonlats[] = startLonLat.split(",");
							moveCameraTo(new LatLng(Double.parseDouble(latlonlats[0]), Double.parseDouble(latlonlats[1])));
						}
						// 跳转等待应答界面
						Intent intent = new Intent(getActivityContext(), WaitingOrderActivity.class);
						// WaitingOrderActivity gets the order id, the priced car type, the remark
						// data, the award and the option summary from buildWaitTipMsg; remarkBean
						// must be non-null here.
						intent.putExtra("or_id", orderId);
						intent.putExtra("type", defaultCarType);
						intent.putExtra("remarkStr", remarkBean.getData().getRemark_content());
						intent.putExtra("REMARK", remarkBean);
						intent.putExtra("peakAwardBean", peakAwardBean);
						intent.putExtra("waitTipTime", buildWaitTipMsg());
						startActivity(intent);
						finishAndRemove();
					}
				}
			} else if (retCode == 202) {    //需要支付
				// For 202 only data "3" acts, opening backlog payment; any other value leaves just
				// the toast.
				String strData = JsonParser.getInstance().getData(arg0);
				String data = JsonParser.getInstance().getField(strData, "data");
				if (data != null && data.equals("3")) {
					showBacklogDialog(strData);
				}
			} else if (retCode == 204) { // TOKEN过期
				SessionManager.getInstance().logout(false);
			}
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			super.onFailure(t, strMsg);
			hideLoading();

			showToast(strMsg);
		}
	};

	/**
	 * Keys of the bundle sent to PaySucceedActivity under keyPaid; the receiving screen reads the
	 * same strings.
	 */
	protected final String cashDataKey = "paySucceedDataCash";
	protected final String keyPaid = "paySucceed";
	protected final String licensePlateKey = "paySucceedLp";
	protected final String carNameKey = "paySucceedCarName";
	protected final String nameKey = "paySucceedName";
	protected final String phoneKey = "paySucceedPhone";
	protected final String moneyKey = "paySucceedMoney";
	protected final String kimssKey = "paySucceedKimss";
	protected final String evaluationKey = "PaySucceedEvaluation";
	protected final String orderCountKey = "PaySucceedOrderCount";
	protected final String orderIdKey = "PaySucceedOrderId";
	protected final String kimssContentKey = "paySucceedKimssContent";
	protected final String modeKey = "paySucceedMode";
	protected final String carTypeKey = "PaySucceedCarType";

	/**
	 * Answer to updatePassengerStatus; the same raw string is passed as both arguments of
	 * processOrderData.
	 */
	private AjaxCallBack<String> orderStatusCallback = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String arg0) {
			super.onSuccess(arg0);
			hideLoading();
			processOrderData(arg0, arg0);
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			super.onFailure(t, strMsg);
			hideLoading();
			showToast(strMsg);
		}
	};

	/**
	 * Filled and written to file by saveBudgetBill when an unpaid finished order is priced.
	 */
	private MileInfo mileInfo = new MileInfo();

	/**
	 * Builds a PeakAwardBean from the data object of the push answer. An award is filled only when
	 * status is "1" and the award typeid is null or equals defaultCarType; every other case zeroes
	 * all fields. Example: status "1", typeid "2", defaultCarType 2, rule 2, way 1, price 5.0,
	 * ruletime 10 gives rule 2, way 1, price 5.0, ruletime 10, statusAward 1. Any JSON error ends
	 * parsing and returns the bean as filled so far.
	 */
	private PeakAwardBean parseAwardInfo(JSONObject jsonObject) {
		PeakAwardBean award = new PeakAwardBean();
		try {
			String status = jsonObject.getString("status");
			if (status != null && status.equals("1")) {
				JSONObject json = jsonObject.getJSONObject("award");
				String tid = json.getString("typeid");
				// The id value is discarded, but a missing id still throws and ends parsing.
				json.getInt("id");
				if (tid == null || tid.equals(String.valueOf(defaultCarType))) {
					if (json != null) {
						int rule = json.getInt("rule");
						int way = json.getInt("way");
						double price = json.getDouble("price");
						award.setRule(rule);
						award.setWay(way);
						award.setPrice(price);
						// Rule 1 keeps ruletime at 0 for both ways; only rule 2 reads ruletime
						// from the award.
						if (rule == 1 && way == 1) {
							award.setRuletime(0);
						} else if (rule == 1 && way == 2) {
							award.setRuletime(0);
						} else if (rule == 2 && way == 1) {
							int ruletime = json.getInt("ruletime");
							award.setRuletime(ruletime);
						} else if (rule == 2 && way == 2) {
							int ruletime = json.getInt("ruletime");
							award.setRuletime(ruletime);
						}
						// This branch only runs for status "1", so statusAward becomes 1.
						award.setStatusAward(status == null || status.equals("") ? 0
								: Integer.parseInt(status));
					} else {
						award.setRule(0);
						award.setWay(0);
						award.setPrice(0.00);
						award.setRuletime(0);
						award.setStatusAward(0);
						award.setAwardId(0);
					}
				} else {
					award.setRule(0);
					award.setWay(0);
					award.setPrice(0.00);
					award.setRuletime(0);
					award.setStatusAward(0);
					award.setAwardId(0);
				}
			} else {
				award.setRule(0);
				award.setWay(0);
				award.setPrice(0.00);
				award.setRuletime(0);
				award.setStatusAward(0);
				award.setAwardId(0);
			}
		} catch (Exception e) {
		}
		return award;
	}

	/**
	 * 预算费用
	 * 
	 * @param distance
	 * @param time
	 */
	private void requestBudget(final double distance, final long time,
			final int carType, boolean hasStartMarker) {
		// Returns without a request when LoadingManager reports no network, leaving the price
		// panel as it was.
		if (!LoadingManager.getInstance(this).ensureNetwork()) {
			return;
		}

		// Tag "0" marks the price as not ready; the car-type tap refuses to open its dialog until
		// showPriceList stores the answer on this tag.
		estimateTag.setTag("0");

		// Shows the pending status text and blanks the car name, price and detail before the
		// answer arrives.
		resetPriceInfo(1);

		long timeStamp = 0;

		// For types 2, 3, 4 and custom types a timestamp is sent only when the order button has a
		// tag; otherwise timestamp is 0.
		if (carType == 2 || carType == 3 || carType == 4
				|| isValidType(String.valueOf(String.valueOf(carType)))) {
			if (orderButton.getTag() != null
					&& orderButton.getTag().toString() != null) {
				timeStamp = System.currentTimeMillis();
			}
		}

		showLoading();

		String startAddr = startAddress.getName().toString();
		String endAddr = endAddress.getName().toString();

		AjaxParams params = new AjaxParams();

		params.put("p_id", (getUid() == null ? "" : getUid()));
		params.put("strat_addr", startAddr);
		params.put("end_addr", endAddr);
		params.put("time", String.valueOf(time));
		MyApplication.getInstance();
		params.put("cityid", String.valueOf(MyApplication.cityCode));
		params.put("timestamp", String.valueOf(timeStamp));
		params.put("typeCar", String.valueOf(carType));
		// o_type is added only for types outside 2, 3, 4 and the custom set; typeCar is sent for
		// every type.
		if (carType != 2 && carType != 3 && carType != 4
				&& !isValidType(String.valueOf(carType))) {
			params.put("o_type", String.valueOf(carType));
		}

		// A zero distance still posts the request, after showing the no-car toast.
		if (distance != 0) {
			params.put("distance", String.valueOf(distance));
		} else {
			showNoCarTip(defaultCarType);
		}
		postRequest(
				"https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/order/budget",
				params, budgetCallback);
	}

	/**
	 * 展开/收起
	 * */
	private void updateOptionState(int optionState, LinearLayout optionLayout,
			TextView optionText, String str) {
		// optionSelected expands: tag becomes "2", the header shows a fixed string and the layout
		// grows from zero around its bottom centre in 200 ms. optionUnselected collapses: tag "1",
		// the header shows str and the layout shrinks to zero. setFillAfter keeps the end scale.
		if (optionState == optionSelected) {
			optionText.setTag("2");
			optionText.setText(getString(2131230959));
			optionText.setTextColor(getResources().getColor(2131558429));
			optionText.setBackgroundResource(2130837679);

			ScaleAnimation sca = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			sca.setDuration(200);
			sca.setFillAfter(true);

			optionLayout.startAnimation(sca);
		} else if (optionState == optionUnselected) {
			optionText.setTag("1");
			optionText.setText(str);
			ScaleAnimation sca = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			sca.setDuration(200);
			sca.setFillAfter(true);

			optionLayout.startAnimation(sca);
		}

		// A layout that starts GONE becomes visible on the first toggle so the animation is seen;
		// this method never sets it back to GONE.
		if (optionLayout.getVisibility() == View.GONE) {
			optionLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 提交订单
	 * */
	private void submitOrder(int carTypeId, String distance, long duration) {
		// With no network the loading indicator is hidden and nothing is sent.
		if (!LoadingManager.getInstance(getActivityContext()).ensureNetwork()) {
			hideLoading();
			return;
		}

		Object tag = null;
		if (appointmentTimeText != null) {
			tag = appointmentTimeText.getTag();
		}

		final String predictStartTime = tag == null ? "0" : tag.toString();

		// bookingType 3 needs an appointment time: an empty or "0" time shows a confirm dialog
		// with a null callback and stops.
		if (bookingType == 3 && (predictStartTime == null
				|| predictStartTime.equals("") || predictStartTime.equals("0"))) {
			String confirm = getString(2131230990);
			ActionCallback _confirm = null;
			showConfirmDialog(confirm, _confirm);
			return;
		}

		// routing is cleared for the order attempt; processOrderData sets it back to true when it
		// handles a finished order.
		routing = false;

		String confirma = null;
		String press = null;
		// A failed resource lookup leaves confirma null and press at its default text, so the
		// start-name checks still work.
		try {
			confirma = getString(2131230903);
			press = getString(2131230904);
		} catch (Exception e) {

		}

		if (press == null || press.equals("")) {
			press = "正在获取";
		}

		// 获取起终点坐标
		String startName = startAddress.getName();
		// The coordinate pairs are built only when both names are set; otherwise both names are
		// nulled so the start search opens below.
		String endName = endAddress.getName();
		String lat = String.valueOf(startAddress.getLat());
		String lon = String.valueOf(startAddress.getLng());

		// startLat and startLon are read from endAddress and fill end_point.
		String startLat = String.valueOf(endAddress.getLat());
		String startLon = String.valueOf(endAddress.getLng());

		String[] start_point = null;
		String[] end_point = null;

		if (startName == null || startName.equals("") || endName == null
				|| endName.equals("")) {
			startName = null;
			endName = null;
		} else {
			start_point = new String[] { lat, lon };
			end_point = new String[] { startLat, startLon };
		}

		// A start name that is empty, equals the confirma text or starts with the press text opens
		// the start search with every saved address; its result returns through onActivityResult.
		if (startName == null
				|| startName.equals("")
				|| (confirma != null && startName.equals(confirma))
				|| (press != null && startName.startsWith(press))) {

			Intent mIntent = new Intent(getActivityContext(),
					HappinessSearchStartActivity.class);

			mIntent.putExtra("City", cityName);
			mIntent.putExtra("Type", "" + carTypeId);
			mIntent.putExtra("tvHomeAddr", homeAddress);
			mIntent.putExtra("tvWorkAddr", workAddress);
			mIntent.putExtra("tvCommonAddr", commonAddress);
			mIntent.putExtra("coordinateHome", homeCoordinate);
			mIntent.putExtra("coordinateWork", workCoordinate);
			mIntent.putExtra("coordinateComm", commonCoordinate);
			mIntent.putExtra("startAddr", startAddress);
			mIntent.putExtra("endAddr", endAddress);

			this.startActivityForResult(mIntent, requestCodeAddress);
			hideLoading();
		} else if (endName == null || endName.equals("")) {
			Intent intent = new Intent(getActivityContext(),
					HappinessSearchEndAddress.class);

			intent.putExtra("City", cityName);
			intent.putExtra("Type", "" + carTypeId);
			intent.putExtra("tvHomeAddr", homeAddress);
			intent.putExtra("tvWorkAddr", workAddress);
			intent.putExtra("tvCommonAddr", commonAddress);
			intent.putExtra("coordinateHome", homeCoordinate);
			intent.putExtra("coordinateWork", workCoordinate);
			intent.putExtra("coordinateComm", commonCoordinate);
			intent.putExtra("startAddr", startAddress);
			this.startActivityForResult(intent, requestCodeAddress);
			hideLoading();
		} else {
			// carTypeCode is set only by applyCarType, so this stops orders placed before any
			// price answer.
			if (carTypeCode == null || carTypeCode.equals("")) {
				showToast(getString(2131230887));
				hideLoading();
				return;
			}

			// 获取本地保存的信息
			SharedPreferences sp = getSharedPreferences("user_id",
					Context.MODE_PRIVATE);
			String users = getUid();
			String token = sp.getString("token", null);

			String code;
			if (carTypeId != 2 && carTypeId != 3 && carTypeId != 4
					&& !isValidType(String.valueOf(carTypeId))) {
				code = String.valueOf(carTypeId);
			} else {
				code = String.valueOf(carTypeId);
			}

			AjaxParams params = new AjaxParams();
			// Both uid and p_id carry the stored user id.
			params.put("uid", users);
			params.put("p_id", users);

			params.put("o_type", String.valueOf(carTypeId));

			// type is "8" for car type 1, "9" for 7, "7" for 2, 3, 4 and custom types; other types
			// send no type. For the "7" group, o_type is replaced by the type string of the
			// CarType on carTypeText.
			if (carTypeId == 1) {
				params.put("type", "8");
			} else if (carTypeId != 2 && carTypeId != 3 && carTypeId != 4
					&& !isValidType(String.valueOf(carTypeId))) {
				if (carTypeId == 7) {
					params.put("type", "9");
				}
			} else {
				params.put("type", "7");
				if (carTypeText != null) {
					Object carTag = carTypeText.getTag();
					if (carTag != null) {
						CarType carType = (CarType) carTag;

						String number = carType.getNubmer();

						params.put("o_type", carType.getType());

						if (number != null && !number.trim().equals("")) {
							params.put("number", number);
						}
					}
				}

				// Only a chosen passenger's phone, kept in the tag by onActivityResult, goes out
				// as t_phone with spaces removed; the masked text shown in phoneEdit is not sent.
				Object phoneTag = phoneEdit.getTag();

				if (phoneTag != null && !phoneTag.toString().trim().equals("")
						&& !phoneTag.toString().equals("0")) {
					String trim = phoneTag.toString().replaceAll(" ", "").trim();
					params.put("t_phone", trim);
				}
			}

			// This branch is reached only with both names non-empty, so start_point and end_point
			// were built above.
			String start_lat = start_point[0];
			String start_lon = start_point[1];

			String end_lat = end_point[0];
			String end_lon = end_point[1];

			// For car type 1 in carPoolMode 100 the pickup fragment's address text and two-element
			// coordinate tag replace the start; if either is missing, the start search opens with
			// mark 100 and nothing is posted.
			if (carTypeId == 1 && carPoolMode == 100 && pickSbUpFragment != null) {

				// 获取接机地址
				if (pickSbUpFragment.tvStartAddress == null) {
					startName = null;
				} else if (pickSbUpFragment.tvStartAddress.getText() != null
						&& !pickSbUpFragment.tvStartAddress.getText()
								.toString().trim().equals("")) {
					startName = pickSbUpFragment.tvStartAddress.getText()
							.toString().trim();
				} else {
					startName = null;
				}

				// 获取接机坐标
				String[] pickCoordinate;

				if (pickSbUpFragment.tvStartAddress == null) {
					pickCoordinate = null;
				} else if (pickSbUpFragment.tvStartAddress.getTag() == null) {
					pickCoordinate = null;
				} else {
					pickCoordinate = (String[]) pickSbUpFragment.tvStartAddress
							.getTag();
				}

				if (startName == null || pickCoordinate == null
						|| pickCoordinate.length != 2) {
					Intent mIntent = new Intent(getActivityContext(),
							HappinessSearchStartActivity.class);

					mIntent.putExtra("City", cityName);
					mIntent.putExtra("Type", "" + carTypeId);
					mIntent.putExtra("mark", 100);
					mIntent.putExtra("tvHomeAddr", homeAddress);
					mIntent.putExtra("tvWorkAddr", workAddress);
					mIntent.putExtra("tvCommonAddr", commonAddress);
					mIntent.putExtra("coordinateHome", homeCoordinate);
					mIntent.putExtra("coordinateWork", workCoordinate);
					mIntent.putExtra("coordinateComm", commonCoordinate);
					mIntent.putExtra("startAddr", startAddress);
					mIntent.putExtra("endAddr", endAddress);

					startActivityForResult(mIntent, requestCodeAddress);
					hideLoading();
					return;
				}

				start_lat = pickCoordinate[0];
				start_lon = pickCoordinate[1];
			}

			// typeCar carries the type string of the priced car, o_type the value chosen above.
			params.put("typeCar", carTypeCode);

			// The start name is sent under both strat_addr and start_addr; start_lat may come from
			// the pickup fragment.
			params.put("strat_addr", startName);
			params.put("start_addr", startName);
			params.put("distance", distance);
			params.put("time", String.valueOf(duration));
			MyApplication.getInstance();
			params.put("cityid", String.valueOf(MyApplication.cityCode));
			params.put("sys_version", "Android   " + DensityUtil.getSystemVersion());

			if (start_point != null && start_point.length == 2
					&& start_point[0] != null && start_point[1] != null) {
				params.put("start_lat", start_lat);
				params.put("start_lon", start_lon);

				params.put("fPLat", start_lat);
				params.put("fPLon", start_lon);
			}

			if (end_point != null && end_point.length == 2
					&& end_point[0] != null && end_point[1] != null) {
				params.put("end_lat", end_lat);
				params.put("end_lon", end_lon);

				params.put("ePLat", end_lat);
				params.put("ePLon", end_lon);
			}

			// The stored token is encrypted with SecretTextCipher before sending; an empty token
			// is left out at this point.
			if (token != null && !token.equals("")) {
				params.put(
						"token",
						SecretTextCipher.getInstance().encrypt(
								token));
			}

			params.put("end_addr", endName);

			// Tip
			String tag1 = getCheckedTag(timeOptionGroup);
			String sharingTag = getCheckedTag(sharingOptionGroup);
			Object notesTag = notesText.getTag();

			String tag5 = null;

			if (notesTag == null) {
				tag5 = "";
			} else {
				tag5 = notesTag.toString();
			}
			if (tag5 != null) {
				tag5 = tag5.trim();
			}

			if (tag5 != null) {
				tag5 = tag5.trim();
			}

			if (tag5 != null) {
				tag5 = tag5.trim();
			}

			params.put("tip", emptyIfNull(tag1));
			params.put("number", emptyIfNull(sharingTag));
			params.put("yytime", predictStartTime);
			params.put("saymore", emptyIfNull(tag5));
			params.put("watch", String.valueOf(""));
			params.put("waiting", String.valueOf(""));

			// bookingType 5 adds the pickup shift text in upper case as air_id plus chartered_bus
			// 3; bookingType 6 adds chartered_bus 4.
			if (bookingType == 5) {
				String airId = "";
				if (pickSbUpFragment.tvShiftLocation.getText() != null) {
					airId = pickSbUpFragment.tvShiftLocation.getText()
							.toString();
				}
				params.put("air_id", airId.toUpperCase());
				params.put("chartered_bus", "3");
			} else if (bookingType == 6) {
				params.put("chartered_bus", "4");
			}

			// bookingType 4 adds is_girl 1, and initWidgets hides the passenger row for it.
			if (bookingType == 4) {
				params.put("is_girl", "1");
			}

			// p_id and token are put again from getUid and getToken; with no token an empty string
			// is encrypted.
			params.put("p_id",
					(getUid() == null ? "" : getUid()));
			params.put("token",
					SecretTextCipher.getInstance().encrypt(
							getToken() == null ? "" : getToken()));

			showLoading();

			// pushCallback routes the answer by retCode and hides the loading indicator.
			postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/push/push",
					params, pushCallback);
		}
	}

	/**
	 * 解析预计车费信息
	 * 
	 * @param str
	 * @param carType
	 */
	private void showPriceList(String str, int carType) {
		// price is an array of per-car JSON strings; distanceNum and time come from the same
		// answer.
		String[] carTypeList = JsonParser.getInstance().getStringArray(str,
				"price");

		String dis1 = JsonParser.getInstance()
				.getField(str, "distanceNum");

		String time2 = JsonParser.getInstance().getField(str, "time");

		// distanceNum is cut to whole hundreds and divided by 10.0, giving one decimal of the
		// value divided by 1000: 12345 gives 123 / 10.0 = 12.3.
		float distance = (float) (((int) Double.parseDouble(dis1) / 100) / 10.0);
		// time is divided by 60 with integer division, so 1830 gives 30; "0" short-circuits to 0.
		long time = time2.equals("0") ? 0 : (Long.parseLong(time2) / 60);

		// Only types 2, 3, 4 and custom types show a price; for any other type the answer leaves
		// the panel unchanged.
		if (carType == 2 || carType == 3 || carType == 4
				|| isValidType(String.valueOf(carType))) {
			if (carTypeList != null) {
				JsonParser.getInstance().getField(str, "vou");
				for (String string : carTypeList) {
					String type = JsonParser.getInstance().getField(string,
							"cartype");
					String name = JsonParser.getInstance().getField(string,
							"name");
					String startPrice = JsonParser.getInstance().getField(
							string, "start_price");

					String predictMoney = JsonParser.getInstance().getField(
							string, "tmoney");

					String unknown = JsonParser.getInstance().getField(string,
							"nmoney");

					String money = JsonParser.getInstance().getField(string,
							"money");

					String numberLimit = JsonParser.getInstance().getField(
							string, "number");

					String notice = JsonParser.getInstance().getField(string,
							"notice");
					String voucher = JsonParser.getInstance().getField(string,
							"voucher");
					JsonParser.getInstance().getField(string, "topUpPreferential");
					String lowMoney = JsonParser.getInstance().getField(string,
							"lowmoney");

					String discount_type = JsonParser.getInstance().getField(voucher,
							"discount_type");
					String denomination = JsonParser.getInstance().getField(voucher,
							"denomination");

					// For bookingType 999 entries whose cartype differs from the CARTYPE extra are
					// skipped.
					if (bookingType == 999) {
						if (Integer.valueOf(type).intValue() != this.carType) {
							continue;
						}
					}

					// The loop breaks after the first kept entry, so that entry alone is applied
					// and its type becomes defaultCarType and carTypeCode.
					CarType item = new CarType(type, name, startPrice,
							predictMoney, unknown, money, false, numberLimit,
							notice, voucher, lowMoney, denomination);

					// 设置车型信息
					applyCarType(item, distance, time);
					statusLayout.setVisibility(View.GONE);
					priceInfoLayout.setVisibility(View.VISIBLE);
					statusLayout.setVisibility(View.GONE);
					// The whole answer is kept on estimateTag so CarTypeDialog can list every car
					// later.
					estimateTag.setTag(str);

					// Other discount_type values keep the previous voucher text but still show the
					// view.
					if (voucher != null && !voucher.equals("") && !voucher.equals("0")) {
						String voucherInfo = "";
						if (discount_type.equals("1")) {
							voucherInfo = "已抵扣" + denomination + "元优惠券";
							voucherText.setText(voucherInfo);
						} else if (discount_type.equals("0")) {
							voucherInfo = "已抵扣" + denomination + "折优惠券";
							voucherText.setText(voucherInfo);
						}

						voucherText.setVisibility(View.VISIBLE);
					} else {
						voucherText.setVisibility(View.GONE);
					}

					if (lowMoney != null && !lowMoney.equals("") && !lowMoney.equals("0")) {
						lowMoneyLayout.setVisibility(View.VISIBLE);
						lowMoneyText.setText(lowMoney);
					} else {
						lowMoneyLayout.setVisibility(View.GONE);
					}
					break;
				}
			} else {
				// Without a price array the status row returns and estimateTag goes back to "0",
				// blocking the car-type dialog.
				priceInfoLayout.setVisibility(View.GONE);
				statusLayout.setVisibility(View.VISIBLE);
				estimateTag.setTag("0");
			}
		}
	}

	/**
	 * 根据用户ID获取个人信息.
	 */
	private void setStatusBarStyle(boolean writeAddr) {
		// Posts the stored uid and the encrypted token to the user info endpoint; userInfoCallback
		// saves the returned addresses. With no network or no uid nothing is sent.
		if (!LoadingManager.getInstance(this).ensureNetwork()) {
			return;
		}
		SharedPreferences sp = getSharedPreferences("user_id", Context.MODE_PRIVATE);
		final String userId = sp.getString("uid", null);

		if (userId == null || userId.equals("")) {
			return;
		}

		String pushToken = getToken();

		AjaxParams params = new AjaxParams();
		params.put("p_id", userId);

		if (pushToken != null && !pushToken.equals("")) {
			params.put("token", SecretTextCipher.getInstance().encrypt(
					pushToken));
		}

		showLoading();
		postRequest(
				"https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/user/getUserInfo",
				params, userInfoCallback);
	}

	/**
	 * 更新乘客订单状态
	 * 
	 * @param str
	 * @param status
	 */
	private void updatePassengerStatus(String str, String status) {
		// str must hold a date object with an oid; a missing str or oid shows the same error toast
		// and sends nothing.
		if (!LoadingManager.getInstance(this).ensureNetwork()) {
			return;
		}
		if (str == null || str.equals("")) {
			showToast(getActivityContext().getString(2131231249));
			return;
		} else {
			String date = JsonParser.getInstance().getField(str, "date");

			String orderId = JsonParser.getInstance().getField(date, "oid");

			JsonParser.getInstance().getField(date, "type");

			if (orderId == null || orderId.equals("")) {
				showToast(getActivityContext().getString(2131231249));
				return;
			}

			String uid = getUid();

			String pushToken = getToken();

			AjaxParams params = new AjaxParams();
			params.put("or_id", orderId);
			params.put("status", status);
			if (uid != null && !uid.equals("")) {
				params.put("uid", uid);
				params.put("p_id", uid);
			}
			if (pushToken != null && !pushToken.equals("")) {
				params.put("token", SecretTextCipher.getInstance().encrypt(
						pushToken));
			}

			showLoading();

			// p_id and token are put again after the conditional puts, and cityid is added.
			params.put("p_id", (getUid() == null ? "" : getUid()));
			params.put("token",
					(getToken() == null ? "" : SecretTextCipher.getInstance()
							.encrypt(getToken())));

			MyApplication.getInstance();
			params.put("cityid", String.valueOf(MyApplication.cityCode));

			// orderStatusCallback passes the answer to processOrderData.
			postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/order/updatePsgStatus_v3",
					params, orderStatusCallback);
		}
	}

	/**
	 * Every child is cast to RadioButton, so the group must hold only radio buttons.
	 */
	private boolean isAnyChecked(RadioGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((RadioButton) group.getChildAt(i)).isChecked()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Tag "1" maps to optionSelected so the next tap expands; any other tag, such as "2", maps to
	 * optionUnselected and collapses. Callers pass "1" when the tag is null.
	 */
	private int toOptionType(String status) {
		return status.equals("1") ? optionSelected : optionUnselected;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void initPopupWindow() {
		getUid();

		popupView = LayoutInflater.from(this).inflate(2130903211, null);
		RelativeLayout popupBackground = (RelativeLayout) popupView.findViewById(2131690455);
		RelativeLayout addrHome = (RelativeLayout) popupView
				.findViewById(2131690456);
		RelativeLayout addrWork = (RelativeLayout) popupView
				.findViewById(2131690457);
		RelativeLayout addrCommon = (RelativeLayout) popupView
				.findViewById(2131689652);
		View line = popupView.findViewById(2131690460);

		TextView tvNoAndy = (TextView) popupView.findViewById(2131690569);

		TextView tvAndy = (TextView) popupView.findViewById(2131690570);

		// Each row keeps the line view in its tag; tvAndy keeps it under a keyed tag along with
		// the integer 0.
		addrHome.setTag(line);
		addrWork.setTag(line);
		addrCommon.setTag(line);

		tvNoAndy.setTag(line);

		tvAndy.setTag(2131689481, line);
		tvAndy.setTag(2131689482, Integer.valueOf(0));

		// Loads the addresses that userInfoCallback saved; a missing key gives null.
		SharedPreferences getTexts = getSharedPreferences("getuserInfoAddr",
				Context.MODE_PRIVATE);

		String tvHome = getTexts.getString("homeAddr", null);
		String tvWork = getTexts.getString("workAddr", null);
		String tvCommon = getTexts.getString("commonAddr", null);

		homeCoordinate = getTexts.getString("coordinateHome", null);
		workCoordinate = getTexts.getString("coordinateWork", null);
		commonCoordinate = getTexts.getString("coordinateComm", null);

		homeAddress = tvHome;
		workAddress = tvWork;
		commonAddress = tvCommon;

		// A missing, empty, "96166" or "null" address selects the other background of that row's
		// drawable pair.
		if (homeAddress == null || homeAddress.equals("")
				|| homeAddress.equals("96166") || homeAddress.equals("null")) {
			addrHome.setBackgroundDrawable(getResources().getDrawable(2130837910));
		} else {
			addrHome.setBackgroundDrawable(getResources().getDrawable(2130837909));
		}

		if (workAddress == null || workAddress.equals("")
				|| workAddress.equals("96166") || workAddress.equals("null")) {
			addrWork.setBackgroundDrawable(getResources().getDrawable(2130837908));
		} else {
			addrWork.setBackgroundDrawable(getResources().getDrawable(2130837907));
		}

		if (commonAddress == null || commonAddress.equals("")
				|| commonAddress.equals("96166") || commonAddress.equals("null")) {
			addrCommon.setBackgroundDrawable(getResources().getDrawable(2130837906));
		} else {
			addrCommon.setBackgroundDrawable(getResources().getDrawable(2130837905));
		}

		// Alpha 245 of 255 leaves the popup background nearly opaque.
		popupBackground.getBackground().setAlpha(245);

		popupView.setFocusable(true);
		popupView.setFocusableInTouchMode(true);

		// The popup fills the window and is shown at the top left of the decor view.
		popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);

		RelativeLayout loBody1 = (RelativeLayout) popupView
				.findViewById(2131690458);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		loBody1.setOnClickListener(clickListener2);
		addrHome.setOnClickListener(clickListener2);
		addrWork.setOnClickListener(clickListener2);
		addrCommon.setOnClickListener(clickListener2);
		tvNoAndy.setOnClickListener(clickListener2);
		tvAndy.setOnClickListener(clickListener2);
		line.setOnTouchListener(touchListener);

		// 常用地址不完整时重新获取
		if (homeAddress == null || homeAddress.equals("")
				|| homeAddress.equals("null") || workAddress == null
				|| workAddress.equals("null") || commonAddress == null
				|| commonAddress.equals("null") || homeCoordinate == null
				|| workCoordinate == null || commonCoordinate == null) {
			setStatusBarStyle(true);
		}
	}

	/**
	 * 获取Tag数据.
	 * */
	final WaitTipMsgBean buildWaitTipMsg() {
		// Fills the shared waitTipMsg with the current option state; initListeners must have
		// created it.
		String carNot = null;
		String getTagTip = getCheckedTag(timeOptionGroup);
		String getTagCarSharing = getCheckedTag(sharingOptionGroup);
		Object getTagAppointTime;
		CharSequence appointTimeText;

		if (appointmentTimeText != null) {
			getTagAppointTime = appointmentTimeText.getTag();
			appointTimeText = appointmentTimeText.getText();
		} else {
			appointTimeText = null;
			getTagAppointTime = null;
		}

		Object getCarNot = notesText.getTag();
		// carPoolNumber is the number of buttons in the sharing group, not the checked choice.
		int carPoolNumber = sharingOptionGroup.getChildCount();

		waitTipMsg.setTagTip(getTagTip);
		waitTipMsg.setTagCarPool(getTagCarSharing);
		// No tag means no appointment time was chosen, which submitOrder sends as "0".
		waitTipMsg.setCarSubScribe(getTagAppointTime == null ? "0" : getTagAppointTime.toString());
		waitTipMsg.setCarSubScribeText(appointTimeText == null ? "" : appointTimeText.toString());
		// With no notes tag carNot stays null.
		waitTipMsg.setCarNot(getCarNot != null ? getCarNot.toString() : carNot);
		waitTipMsg.setCarPoolNumber(carPoolNumber);

		return waitTipMsg;
	}

	/** 选择起点 **/
	public void openStartAddressSearch(int type, int mark) {
		// Opens the start search without the login check that openEndAddressSearch makes.
		Intent selectIntent = new Intent(getActivityContext(),
				HappinessSearchStartActivity.class);

		selectIntent.putExtra("0", 1);
		selectIntent.putExtra("City", cityName);
		selectIntent.putExtra("Type", "" + type);
		selectIntent.putExtra("mark", mark);
		selectIntent.putExtra("tvHomeAddr", homeAddress);
		selectIntent.putExtra("tvWorkAddr", workAddress);
		selectIntent.putExtra("tvCommonAddr", commonAddress);
		selectIntent.putExtra("coordinateHome", homeCoordinate);
		selectIntent.putExtra("coordinateWork", workCoordinate);
		selectIntent.putExtra("coordinateComm", commonCoordinate);
		selectIntent.putExtra("startAddr", startAddress);
		selectIntent.putExtra("endAddr", endAddress);

		this.startActivityForResult(selectIntent, requestCodeAddress);
	}

	/**
	 * 弹出订单提示Dialog.
	 * 
	 * @param type
	 */
	public void showOrderDialog(final int type, final String str, String msg) {

		if (orderDialog != null) {
			orderDialog.dismiss();
		}

		orderDialog = new AlertDialog.Builder(getActivityContext(),
				2131362012).create();

		View orderDialogView = null;

		// Types 0 and 1 share one layout and type 2 uses another.
		switch (type) {
		case 0:
		case 1:
			orderDialogView = LayoutInflater.from(getActivityContext()).inflate(
					2130903152, null);
			break;

		case 2:
			orderDialogView = LayoutInflater.from(getActivityContext()).inflate(
					2130903153, null);
			break;

		}

		TextView mtextView = (TextView) orderDialogView.findViewById(2131690132);

		TextView positiveButton = (TextView) orderDialogView
				.findViewById(2131690134);

		TextView nagetiveButton = (TextView) orderDialogView
				.findViewById(2131690133);

		// str is the count shown in types 0 and 1; type 2 shows msg parsed as HTML and only sets
		// the positive text.
		if (type == 0) {
			mtextView.setText("您有" + str + "笔未支付的订单，是否进入行程支付？");
			positiveButton.setText("确认");
			nagetiveButton.setText("取消");
		} else if (type == 1) {
			mtextView.setText("您有" + str + "笔未完成的预约订单，是否进入行程？");
			positiveButton.setText("查看行程");
			nagetiveButton.setText("知道了");
		} else if (type == 2) {
			mtextView.setText(Html.fromHtml(msg));
			positiveButton.setText("知道了");
		}

		// Only type 1's positive button opens TriprecorderActivity; every other type just closes.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderDialog.dismiss();
				if (type == 1) {     //行程记录界面
					startActivity(new Intent(getActivityContext(), TriprecorderActivity.class));
				}
			}
		});

		nagetiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderDialog.dismiss();
			}
		});

		orderDialog.setCanceledOnTouchOutside(false);
		orderDialog.show();

		// Setting the content on the dialog's window after show replaces the default alert layout
		// with the inflated view.
		orderDialog.getWindow().setContentView(orderDialogView);
	}

	@Override
	protected void onViewClick(View view) {

		int id = view.getId();

		switch (id) {
		case 2131689761:
			finishAndRemove();
			break;
		// Order button: submitOrder uses the last priced car type and the distance and duration
		// stored by onRouteReady.
		case 2131689906:
			submitOrder(defaultCarType, routeDistanceText, routeDuration);
			break;
		// Car-type row: opens CarTypeDialog only when a price answer is stored, with the current
		// CarType; this activity, which implements chooseCarInfo, is passed twice.
		case 2131690257: {
			if (estimateTag.getTag() == null) {
				showToast(getString(2131231140));
				return;
			}

			String estimate = estimateTag.getTag().toString();

			if (estimate == null || estimate.toString().equals("0")) {
				showToast(getString(2131231140));

				return;
			}

			Object tag2 = carTypeText.getTag();

			CarType car = tag2 == null ? null : (CarType) tag2;

			new CarTypeDialog(getActivityContext(), 2131362012)
					.showFor(estimate, car, this, this);
			break;
		}
		// Status row: reruns the route unless the pending text is already shown, so a pending
		// request is not repeated.
		case 2131690259:
			if (!statusText2.getText().toString()
					.equals(getString(2131231139))) {
				refreshRoute();
			}
			break;
		// 241 is the request code that onActivityResult checks for the chosen passenger.
		case 2131690270: {
			Intent passengerIntent = new Intent(this,
					ChoosePassengerActivity.class);
			startActivityForResult(passengerIntent, 241);
			break;
		}
		// Tip header tap: collapses the sharing row first if it is expanded, then toggles the tip
		// row.
		case 2131690333: {
			// 先收起拼车选项
			String stStr = "1";
			if (sharingOptionText.getTag() == null) {
				stStr = "1";
			} else {
				stStr = sharingOptionText.getTag().toString().trim();
			}

			if (toOptionType(stStr) == optionUnselected) {
				String stText = "";

				// With nothing checked the id is -1, so the loop runs and its last-child branch
				// sets the default text and colours.
				if (sharingOptionGroup.getCheckedRadioButtonId() != 0) {
					for (int j = 0; j < sharingOptionGroup.getChildCount(); j++) {

						if (sharingOptionGroup.getChildAt(j).getId() == sharingOptionGroup
								.getCheckedRadioButtonId()) {
							stText = ((RadioButton) (sharingOptionGroup
									.getChildAt(j))).getText().toString().trim();
							sharingOptionText.setTextColor(getResources().getColor(
									2131558558));
							sharingOptionText
									.setBackgroundResource(2130837684);
							break;
						} else if (j == (sharingOptionGroup.getChildCount() - 1)) {
							stText = getString(2131231074);
							sharingOptionText.setTextColor(getResources().getColor(
									2131558429));
							sharingOptionText
									.setBackgroundResource(2130837679);
						}
					}
				} else {
					stText = getString(2131231074);
				}

				updateOptionState(toOptionType(stStr), sharingOptionLayout,
						sharingOptionText, stText);
			}

			String ttStr = "1";
			if (timeOptionText.getTag() == null) {
				ttStr = "1";
			} else {
				ttStr = timeOptionText.getTag().toString().trim();
			}

			String ctText = "";
			if (timeOptionText.getText() == null) {
				ctText = "";
			} else {
				ctText = timeOptionText.getText().toString().trim();
			}

			// When the tip header shows the expanded-state text, the tip choices are cleared
			// before the row collapses.
			if (!ctText.equals("")) {
				if (ctText.equals(getString(2131230959))) {
					clearRadioGroup(timeOptionGroup);
				}
			}

			if (isAnyChecked(timeOptionGroup)) {
				timeOptionText.setTextColor(getResources().getColor(
						2131558558));
				timeOptionText.setBackgroundResource(2130837684);
			} else {
				timeOptionText.setTextColor(getResources().getColor(
						2131558429));
				timeOptionText.setBackgroundResource(2130837679);
			}

			// Tag "1" expands the tip row, "2" collapses it back to the default tip text.
			updateOptionState(toOptionType(ttStr), timeOptionLayout,
					timeOptionText, getString(2131231091));

			break;
		}
		// Sharing header tap: the same steps as the tip header with the two rows swapped.
		case 2131690337: {
			// 先收起小费选项
			String ttStr2 = "1";
			if (timeOptionText.getTag() == null) {
				ttStr2 = "1";
			} else {
				ttStr2 = timeOptionText.getTag().toString().trim();
			}

			if (toOptionType(ttStr2) == optionUnselected) {
				String ttText2 = "";

				if (timeOptionGroup.getCheckedRadioButtonId() != 0) {
					for (int j = 0; j < timeOptionGroup.getChildCount(); j++) {

						if (timeOptionGroup.getChildAt(j).getId() == timeOptionGroup
								.getCheckedRadioButtonId()) {
							ttText2 = ((RadioButton) (timeOptionGroup
									.getChildAt(j))).getText().toString().trim();
							timeOptionText.setTextColor(getResources().getColor(
									2131558558));
							timeOptionText
									.setBackgroundResource(2130837684);
							break;
						} else if (j == (timeOptionGroup.getChildCount() - 1)) {
							ttText2 = getString(2131231091);
							timeOptionText.setTextColor(getResources().getColor(
									2131558429));
							timeOptionText
									.setBackgroundResource(2130837679);
						}
					}
				} else {
					ttText2 = getString(2131231091);
				}

				updateOptionState(toOptionType(ttStr2), timeOptionLayout,
						timeOptionText, ttText2);
			}

			String stStr2 = "1";
			if (sharingOptionText.getTag() == null) {
				stStr2 = "1";
			} else {
				stStr2 = sharingOptionText.getTag().toString().trim();
			}

			String ctText2 = "";
			if (sharingOptionText.getText() == null) {
				ctText2 = "";
			} else {
				ctText2 = sharingOptionText.getText().toString().trim();
			}

			if (!ctText2.equals("")) {
				if (ctText2.equals(getString(2131230959))) {
					clearRadioGroup(sharingOptionGroup);
				}
			}

			if (isAnyChecked(sharingOptionGroup)) {
				sharingOptionText.setTextColor(getResources().getColor(
						2131558558));
				sharingOptionText.setBackgroundResource(2130837684);
			} else {
				sharingOptionText.setTextColor(getResources().getColor(
						2131558429));
				sharingOptionText.setBackgroundResource(2130837679);
			}

			updateOptionState(toOptionType(stStr2), sharingOptionLayout,
					sharingOptionText, getString(2131231074));

			break;
		}
		case 2131690340:

			if (appointmentTimeText != null) {
				showTimePicker(appointmentTimeText, 0);
			}
			break;

		// remarkBean must be set, since its remark content is passed to the notes screen.
		case 2131690343: {
			Intent in = new Intent(getActivityContext(), AddNotesActivity.class);
			in.putExtra("noteType", 0);
			in.putExtra("remarkStr", remarkBean.getData().getRemark_content());
			startActivityForResult(in, requestCodeNotes);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * clearCheck makes the group report no checked id to onCheckedChanged, which greys the header.
	 */
	protected void clearRadioGroup(RadioGroup group) {
		group.clearCheck();
	}

	protected void showTimePicker(final TextView textView, final int status) {
		// The earliest time is now plus 30 minutes, moved 2 more minutes when that lands on minute
		// 59.
		long currentTime = System.currentTimeMillis() + (1000 * 60 * 30);

		Date date = new Date(currentTime);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int minute = calendar.get(Calendar.MINUTE);
		if (minute == 59) {
			currentTime += (1000 * 60 * 2);
		}

		// endMillis adds the minutes and hours left until 23:59 of the earliest time's day, then
		// extra days. Example: earliest 14:20 gives HOUR_OF_DAY2 10 and MINUTE 39, so 9 h 39 min
		// reach 23:59, plus 172800000 ms (two days).
		int HOUR_OF_DAY = calendar.get(Calendar.HOUR_OF_DAY);
		int HOUR_OF_DAY2 = 24 - HOUR_OF_DAY;
		int MINUTE = 59 - calendar.get(Calendar.MINUTE);

		long endMillis = 0;
		// An earliest time between 00:00 and 00:29 gets one extra day instead of two.
		if (HOUR_OF_DAY == 0 && minute < 30) {
			endMillis = MINUTE * 60 * 1000
					+ ((HOUR_OF_DAY2 - 1) * 60 * 60 * 1000 + currentTime)
					+ 86400000L;
		} else {
			endMillis = MINUTE * 60 * 1000
					+ ((HOUR_OF_DAY2 - 1) * 60 * 60 * 1000 + currentTime)
					+ 172800000L;
		}

		// The picker receives currentTime and endMillis among its settings; the listener body
		// writes the chosen time as MM月dd日 HH:mm text and keeps the raw millis in the tag.
		new a_2()
				.a(Type.DAY_HOUR_MIN)
				.a(new OnDateSetListener() {
					@Override
					public void a(a_2 timePickerView, long millSeconds) {
						String text = new SimpleDateFormat("MM月dd日 HH:mm",
								Locale.getDefault()).format(new Date(millSeconds));
						textView.setText(text);
						// The tag is a Long, which submitOrder and buildWaitTipMsg turn into its
						// millisecond string.
						textView.setTag(millSeconds);
					}
				}).a(currentTime).c("选择时间").a("取消")
				.b("确定").b(endMillis).a(false)
				.a(getResources().getColor(2131558510))
				.b(getResources().getColor(2131558428))
				.c(getResources().getColor(2131558510)).d(16)
				.c(System.currentTimeMillis()).a()
				.show(getSupportFragmentManager(), "month_day_hour_minute");
	}

	@Override
	protected void onRouteReady(DrivePath path, LatLonPoint startPoint,
			LatLonPoint endPoint) {
		// Stores distance and duration for submitOrder, then asks for a budget only when both
		// points exist, the distance is non-zero and budgetCarType is set; initListeners sets it
		// from defaultCarType.
		routeDistance = path.getDistance();
		long duration = path.getDuration();
		routeDistanceText = String.valueOf(routeDistance);
		routeDuration = duration;
		if (startPoint != null && endPoint != null && routeDistance != 0.0
				&& budgetCarType != null && !budgetCarType.equals("")
				&& !budgetCarType.equals(1)) {
			requestBudget(routeDistance, duration,
					Integer.parseInt(budgetCarType), hasStartMarker);
		}
	}

	/**
	 * 设置车型信息
	 */
	protected void applyCarType(CarType carType, float distance, long time) {
		String predictMoney = carType.getPredict_money();
		String name = carType.getName();
		String type = carType.getType();
		// The applied car becomes the current one: carTypeCode and defaultCarType follow its type,
		// and parseInt throws on a non-numeric type.
		carTypeCode = type;
		defaultCarType = Integer.parseInt(type);
		predictPriceText.setText(predictMoney);
		// Joins four string resources around distance and time, such as 12.3 and 30 from
		// showPriceList.
		String detail = getString(2131230966) + distance + getString(2131231104)
				+ getString(2131231181) + time + getString(2131231176);
		predictDetailText.setText(detail);
		carTypeText.setText(name);
		BitmapLoader loader = new BitmapLoader();
		Drawable drawable;
		Bitmap bitmap;
		// The icon is loaded from the server path listed in the cached car type data, and only
		// when the network is available.
		if (loader.isNetworkAvailable(getActivityContext())) {
			String iconPath = loader.getCarIconPath(
					loader.getCarTypeData(getActivityContext()), type);
			if (iconPath != null && !iconPath.equals("")) {
				bitmap = loader.loadBitmap(
						"https://api.ridehail.example/xxx/Public/" + iconPath,
						"tag100", null);
				if (bitmap != null) {
					drawable = new BitmapDrawable(bitmap);
				} else {
					drawable = null;
				}
			} else {
				bitmap = null;
				drawable = null;
			}
		} else {
			bitmap = null;
			drawable = null;
		}
		// If the network icon cannot be loaded, falls back to the bundled icon for types 2, 3, 4
		// and custom. Any other type keeps a null drawable and shows no icon.
		if (bitmap == null || drawable == null) {
			if (type.equals(String.valueOf(2))) {
				drawable = getResources().getDrawable(2130837712);
			} else if (type.equals(String.valueOf(3))) {
				drawable = getResources().getDrawable(2130837710);
			} else if (type.equals(String.valueOf(4))) {
				drawable = getResources().getDrawable(2130837714);
			} else if (isValidType(type)) {
				drawable = getResources().getDrawable(2130837712);
			}
		}
		// Every icon is sized to the minimum size of the bundled type-2 drawable, so all cars show
		// at the same size.
		Drawable boundsDrawable = getResources().getDrawable(2130837712);
		if (drawable != null) {
			drawable.setBounds(0, 0, boundsDrawable.getMinimumWidth(),
					boundsDrawable.getMinimumHeight());
		}
		carTypeText.setCompoundDrawables(null, drawable, null, null);
		carTypeText.setCompoundDrawablePadding(DensityUtil.dip2px(
				getApplicationContext(), 5.0F));
		// Kept for submitOrder and as the current choice passed to CarTypeDialog.
		carTypeText.setTag(carType);
	}

	/**
	 * A null txt changes nothing; an empty string restores the default text and grey style with
	 * tag "", and any other text shows another fixed string in the highlight style and keeps txt
	 * in the tag, which submitOrder sends as saymore.
	 */
	protected void setOptionText(String txt, TextView optionText) {
		if (txt != null) {
			if (txt.equals("")) {
				optionText.setText(getString(2131231072));
				optionText.setTextColor(getResources().getColor(
						2131558429));
				optionText.setBackgroundResource(2130837679);
				optionText.setTag("");
			} else {
				optionText.setText(getString(2131231073));
				optionText.setTextColor(getResources().getColor(
						2131558558));
				optionText.setBackgroundResource(2130837684);
				optionText.setTag(txt);
			}
		}
	}

	/**
	 * 处理订单数据
	 * 
	 * @param str
	 * @param title
	 */
	public void processOrderData(String str, String title) {
		// The data field is read from title and msg from str; orderStatusCallback passes the same
		// answer for both.
		String data = JsonParser.getInstance().getData(title);
		if (data == null || data.equals("0")) {
			showToast(JsonParser.getInstance().getField(str, "msg"));
			return;
		}

		String status = JsonParser.getInstance().getField(data, "status");

		// Only statuses 1 and 2 move on to payment screens.
		if (status.equals("1") || status.equals("2")) {
			SharedPreferences sp2 = getSharedPreferences("orRecord",
					Context.MODE_PRIVATE);
			String orderReRecord = sp2.getString("orderReRecord", null);

			SharedPreferences.Editor putedit = sp2.edit();

			String couPonsNumber = JsonParser.getInstance().getField(
					data, "coupons");

			String details = JsonParser.getInstance().getField(data,
					"coupons_description");
			String simple = JsonParser.getInstance().getField(data,
					"coupons_simple");
			String Standard = JsonParser.getInstance().getField(data,
					"coupons_standard");
			String versions = JsonParser.getInstance().getField(data,
					"coupons_version");

			String budget = JsonParser.getInstance().getField(data, "budget_price");
			String kimss = JsonParser.getInstance().getField(data, "likemoney");
			String balance = JsonParser.getInstance().getField(data, "balance");
			String givemoney = JsonParser.getInstance().getField(data, "givemoney");
			String usetime = JsonParser.getInstance().getField(data, "usetime");
			String tipD = JsonParser.getInstance().getField(data, "tip");
			String driverInfo = JsonParser.getInstance().getField(data, "driver_info");
			String amount = JsonParser.getInstance().getField(data, "amount");
			String payment = JsonParser.getInstance().getField(data, "payment");
			String date = JsonParser.getInstance().getField(driverInfo, "date");

			String pingjia = JsonParser.getInstance().getField(date, "haopin");
			String orderCounttt = JsonParser.getInstance().getField(date, "oc");

			// hasBeenDeducted repeats likemoney, which is also stored as kimss.
			String hasBeenDeducted = JsonParser.getInstance().getField(data, "likemoney");

			String topUpDeducted = JsonParser.getInstance().getField(data, "lowmoney");

			routing = true;
			// payment "1" means paid: the bundle goes to startIfNotPaySucceed only when an order
			// record is saved, then the record keys are cleared and MQTT requests are disabled.
			if (payment != null && !payment.equals("") && payment.equals("1")) {
				String taxiCard = JsonParser.getInstance().getField(date,
						"license_plate");

				String name = JsonParser.getInstance().getField(date, "name");

				String phone = JsonParser.getInstance().getField(date,
						"phone");

				String oid = JsonParser.getInstance().getField(date, "oid");

				Intent intent = new Intent(getActivityContext(),
						PaySucceedActivity.class);

				Bundle bundle = new Bundle();

				bundle.putString(licensePlateKey, taxiCard);
				bundle.putString(nameKey, name);
				bundle.putString(phoneKey, phone);
				bundle.putString(evaluationKey, pingjia);
				bundle.putString(orderCountKey, orderCounttt);
				bundle.putString(orderIdKey, oid);
				bundle.putBoolean(cashDataKey, true);
				if (date != null) {
					String type = JsonParser.getInstance().getField(data,
							"type");
					String main = JsonParser.getInstance().getField(date,
							"carName");
					bundle.putString(carNameKey, main);
					bundle.putString(carTypeKey, type);
				}
				intent.putExtra(keyPaid, bundle);

				SharedPreferences sp2_c = getSharedPreferences("orRecord",
						Context.MODE_PRIVATE);
				String record = sp2_c.getString("orderReRecord", null);

				if (record != null && !record.equals("")) {
					startIfNotPaySucceed(intent);
				}

				// 删除保存的订单记录
				SharedPreferences.Editor putedit2 = sp2_c.edit();

				putedit2.putString("orderReRecord", null);
				putedit2.putBoolean("orderIsGetOn", false);
				putedit2.putString("orRecordPar", null);
				putedit2.putString("couponsDes", null);
				putedit2.putString("couponsSimple", null);
				putedit2.putString("couponsVersion", null);
				putedit2.commit();

				MqttService.actionDisEnableRequset(getActivityContext());
				return;
			} else {

				// Unpaid: nothing happens without a saved orderReRecord. Otherwise fare,
				// high-price and coupon fields go both into the orRecord preferences and into the
				// onCarCall bundle for WXPayEntryActivity.
				String highPrice = JsonParser.getInstance().getField(data,
						"highprice");

				if (orderReRecord != null) {
					Intent intent = new Intent(getActivityContext(),
							WXPayEntryActivity.class);
					Bundle bundle = new Bundle();

					// The fare breakdown is added for types 2, 3, 4, 7 and custom types, and also
					// written to file through saveBudgetBill.
					if (defaultCarType == 2 || defaultCarType == 3
							|| defaultCarType == 4
							|| isValidType(String.valueOf(defaultCarType))
							|| defaultCarType == 7) {

						String money = JsonParser.getInstance().getField(data, "money");

						String length = JsonParser.getInstance().getField(data, "length");

						String nMoney = JsonParser.getInstance().getField(data, "nmoney");

						String otime = JsonParser.getInstance().getField(data, "otime");

						String tMoney = JsonParser.getInstance().getField(data, "tmoney");

						String et = JsonParser.getInstance().getField(data, "et");

						putedit.putString("endThePrici", et);
						putedit.putString("speMoneyBill", money);
						putedit.putString("speDistanceBill", length);
						putedit.putString("speDistanceBillMoney", nMoney);
						putedit.putString("speOtimeBill", otime);
						putedit.putString("speOtimeBillMoney", tMoney);

						bundle.putString("endThePrici", et);
						bundle.putString("speMoneyBill", money);
						bundle.putString("speDistanceBill", length);
						bundle.putString("speDistanceBillMoney", nMoney);
						bundle.putString("speOtimeBill", otime);
						bundle.putString("speOtimeBillMoney", tMoney);

						String feeRule = JsonParser.getInstance().getField(data, "fee_rule");

						String start_price = JsonParser.getInstance().getField(feeRule, "start_price");

						String rate = JsonParser.getInstance().getField(feeRule, "rate");

						String time_rate = JsonParser.getInstance().getField(feeRule, "time_rate");

						String long_fee = JsonParser.getInstance().getField(feeRule, "long_fee");

						String long_fee_rate = JsonParser.getInstance().getField(feeRule, "long_fee_rate");

						String start_minute = JsonParser.getInstance().getField(feeRule, "start_minute");

						String start_mileage = JsonParser.getInstance().getField(feeRule, "start_mileage");

						saveBudgetBill(money, nMoney, tMoney, length, otime, start_price, rate, time_rate, long_fee, long_fee_rate, tipD, start_minute, start_mileage);
					}

					// way and price default to 0 when missing; without highprice only the
					// preferences get 0, and the bundle gets no way or price.
					if (highPrice != null && !highPrice.equals("")) {
						String way = JsonParser.getInstance().getField(
								highPrice, "way");
						String prices = JsonParser.getInstance().getField(
								highPrice, "price");

						putedit.putInt(
								"way",
								way == null || way.equals("") ? 0 : Integer
										.parseInt(way));
						putedit.putFloat("price", prices == null
								|| prices.equals("") ? 0 : Float
								.parseFloat(prices));

						bundle.putInt(
								"way",
								way == null || way.equals("") ? 0 : Integer
										.parseInt(way));
						bundle.putFloat("price", prices == null
								|| prices.equals("") ? 0 : Float
								.parseFloat(prices));
					} else {

						putedit.putInt("way", 0);
						putedit.putFloat("price", 0);
					}

					putedit.putBoolean("orderIsGetOn", true);

					putedit.putString("couponsNum", couPonsNumber);
					putedit.putString("couponsDes", details);
					putedit.putString("couponsSimple", simple);
					putedit.putString("couponsStandard", Standard);
					putedit.putString("couponsVersion", versions);
					putedit.putString("budgetPrice", budget);
					putedit.putString("balance", balance);
					putedit.putString("kimsSecurities", kimss);
					putedit.putString("giveMoney", givemoney);
					putedit.putString("usetime", usetime);
					putedit.putString("tipD", tipD);
					putedit.putString("starLevel", pingjia);
					putedit.putString("orderNumber", orderCounttt);
					putedit.putString("amountMoney", amount);
					putedit.putString("hasBeenDeducted", hasBeenDeducted);
					putedit.putString("topUpDeducted", topUpDeducted);

					// Committed before the payment screen starts, so that screen can read the
					// saved values.
					putedit.commit();

					bundle.putString("orderReRecord", orderReRecord);
					bundle.putString("couponsNum", couPonsNumber);
					bundle.putString("couponsDes", details);
					bundle.putString("couponsSimple", simple);
					bundle.putString("couponsStandard", Standard);
					bundle.putString("couponsVersion", versions);
					bundle.putString("budgetPrice", budget);
					bundle.putString("balance", balance);
					bundle.putString("kimsSecurities", kimss);
					bundle.putString("giveMoney", givemoney);
					bundle.putString("usetime", usetime);
					bundle.putString("tipD", tipD);
					bundle.putString("starLevel", pingjia);
					bundle.putString("orderNumber", orderCounttt);
					bundle.putString("amountMoney", amount);
					bundle.putString("hasBeenDeducted", hasBeenDeducted);
					bundle.putString("topUpDeducted", topUpDeducted);

					intent.putExtra("onCarCall", bundle);
					Calendar calendar = Calendar.getInstance();

					calendar.getTimeInMillis();

					calendar.add(Calendar.YEAR, -1);
					calendar.getTimeInMillis();

					// MQTT requests are disabled before the payment screen is opened.
					MqttService.actionDisEnableRequset(getActivityContext());
					startIfNotWxPay(intent);
				}
			}
		}

	}

	/**
	 * 保存计费信息
	 */
	public void saveBudgetBill(String money, String nMoney, String tMoney, String distance, String time, String start_price,
			String rate, String time_rate, String long_fee, String long_fee_rate, String tipMoney, String start_minute, String start_mileage) {
		// Copies the thirteen fare values into the shared mileInfo and writes it to file; each
		// call overwrites the same object.
		mileInfo.setMoney(money);
		mileInfo.setnMoney(nMoney);
		mileInfo.settMoney(tMoney);
		mileInfo.setDistance(distance);
		mileInfo.setTime(time);
		mileInfo.setStart_price(start_price);
		mileInfo.setRate(rate);
		mileInfo.setTime_rate(time_rate);
		mileInfo.setLong_fee(long_fee);
		mileInfo.setLong_fee_rate(long_fee_rate);
		mileInfo.setTipMoney(tipMoney);
		mileInfo.setStart_minute(start_minute);
		mileInfo.setStart_mileage(start_mileage);

		mileInfo.writeToFile();
	}

	/**
	 * latlng must hold at least two values, latitude first. Only bookingType 5 searches the route
	 * at once, using the current endAddress.
	 */
	public void setStartAddress(String name, Double[] latlng) {

		startAddress = new StartAddressBean();

		startAddress.setName(name);
		startAddress.setLat(latlng[0]);
		startAddress.setLng(latlng[1]);

		if (bookingType == 5) {
			searchRoute(new LatLonPoint(startAddress.getLat(), startAddress
					.getLng()), new LatLonPoint(endAddress.getLat(), endAddress
					.getLng()));
		}
	}

	/**
	 * Returns the tag of the first checked button, or "" when it has no tag or nothing is checked.
	 */
	protected String getCheckedTag(RadioGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((RadioButton) group.getChildAt(i)).isChecked()) {
				Object tag = ((RadioButton) group.getChildAt(i)).getTag();
				return tag == null ? "" : tag.toString();
			}
		}

		return "";
	}

	/**
	 * 重置价格信息
	 */
	protected void resetPriceInfo(int state) {
		// State 1 shows the pending text, state 2 the no-price text; every state then resets the
		// icon, name, price "0" and detail.
		if (state == 1) {
			statusText2.setText(getString(2131231139));
			statusLayout.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			statusText2.setText(getString(2131231140));
			statusLayout.setVisibility(View.VISIBLE);
		}
		Drawable drawable = getResources().getDrawable(2130837713);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		carTypeText.setCompoundDrawables(null, drawable, null, null);
		carTypeText.setText(getString(2131231105));
		predictPriceText.setText("0");
		predictDetailText.setText(getString(2131231105));
	}

	/** 选择终点 **/
	public void openEndAddressSearch(int type, int mark) {
		// Without a stored uid the login screen opens instead of the end search.
		String userId = getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
		if (userId != null && !userId.equals("")) {
			Intent selectIntent = new Intent(getActivityContext(),
					HappinessSearchEndAddress.class);

			selectIntent.putExtra("0", 1);
			selectIntent.putExtra("City", cityName);
			selectIntent.putExtra("Type", "" + type);
			selectIntent.putExtra("mark", mark);
			selectIntent.putExtra("tvHomeAddr", homeAddress);
			selectIntent.putExtra("tvWorkAddr", workAddress);
			selectIntent.putExtra("tvCommonAddr", commonAddress);
			selectIntent.putExtra("coordinateHome", homeCoordinate);
			selectIntent.putExtra("coordinateWork", workCoordinate);
			selectIntent.putExtra("coordinateComm", commonCoordinate);
			selectIntent.putExtra("startAddr", startAddress);

			this.startActivityForResult(selectIntent, requestCodeAddress);
		} else {
			startActivity(new Intent(getActivityContext(), LoginActivity.class));
		}
	}

	protected String emptyIfNull(String str) {
		if (str == null || str.equals("")) {
			return "";
		}

		return str;
	}

	public void showToast(String msg) {
		ToastUtils.show(this, msg, Toast.LENGTH_LONG);
	}

	/**
	 * Only types 2, 3, 4, 7 and custom types show the toast; it uses the same string as
	 * resetPriceInfo(2).
	 */
	protected void showNoCarTip(int carType) {
		if (carType == 2 || carType == 3 || carType == 4 || carType == 7
				|| isValidType(String.valueOf(carType))) {
			showToast(getString(2131231140));
		}
	}

	@Override
	public void chooseCarInfo(CarType carType, float distance, long time) {
		if (carType != null) {

			String voucher = carType.getVoucher();
			String lowMoney = carType.getLowMoney();
			if (voucher != null && !voucher.equals("") && !voucher.equals("0")) {
				String discount_type = JsonParser.getInstance().getField(voucher, "discount_type");
				String denomination = JsonParser.getInstance().getField(voucher, "denomination");
				String voucherInfo = "";
				if (discount_type != null && discount_type.equals("1")) {
					voucherInfo = "已抵扣" + denomination + "元优惠券";
					voucherText.setText(voucherInfo);
				} else if (discount_type != null && discount_type.equals("0")) {
					voucherInfo = "已抵扣" + denomination + "折优惠券";
					voucherText.setText(voucherInfo);
				}

				voucherText.setVisibility(View.VISIBLE);
			} else {
				voucherText.setVisibility(View.GONE);
			}

			if (lowMoney != null && !lowMoney.equals("") && !lowMoney.equals("0")) {
				lowMoneyLayout.setVisibility(View.VISIBLE);
				lowMoneyText.setText(lowMoney);
			} else {
				lowMoneyLayout.setVisibility(View.GONE);
			}

			applyCarType(carType, distance, time);
		}
	}

	public int getBookingType() {
		return bookingType;
	}

	@Override
	protected int getLayoutId() {
		return 2130903106;
	}

	@Override
	protected void initListeners() {
		// waitTipMsg must exist before initWidgets and buildWaitTipMsg use it.
		waitTipMsg = new WaitTipMsgBean();

		// The launching intent must supply startAddr, endAddr and REMARK: initWidgets reads them
		// without null checks.
		startAddress = (StartAddressBean) getIntent().getSerializableExtra(
				"startAddr");
		endAddress = (EndAddressBean) getIntent().getSerializableExtra(
				"endAddr");

		// 获取备注类
		remarkBean = (RemarkBean) getIntent().getSerializableExtra("REMARK");

		// 乘车人
		passengerInfo = (PassengerInfo) getIntent().getSerializableExtra(
				"SINGLE_PASSENGER");

		carType = getIntent().getIntExtra("CARTYPE", 2);

		cityName = getIntent().getStringExtra("City");

		// The title extra sets the title text only when isHas is true, and bookingType only when
		// its car type is non-zero; otherwise bookingType stays 0.
		Serializable serializableExtra = getIntent().getSerializableExtra("title");

		if (serializableExtra == null) {
			titleString = null;
		} else {
			TitleHasBean ha = (TitleHasBean) serializableExtra;

			if (ha.isHas()) {
				titleString = ha.getTitle();
			}

			if (ha.getCarType() != 0) {
				bookingType = ha.getCarType();
			}
		}

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// 快车预约管理
		if (bookingType == 2 || bookingType == 3
				|| bookingType == 4 || bookingType == 999) {
			if (fragmentManager.findFragmentByTag("appointmentFragmenttag") != null) {
				topMenuFragment = (TopMenuBaseFragment) fragmentManager
						.findFragmentByTag("appointmentFragmenttag");
			} else {
				topMenuFragment = new AppointmentTaxiFragment();
				fragmentTransaction.add(2131689904, topMenuFragment, "appointmentFragmenttag");
			}
			Bundle bundle = new Bundle();
			bundle.putInt("homeCarType", bookingType);
			topMenuFragment.setArguments(bundle);
		}

		// 接机Fragment管理
		if (bookingType == 5) {
			if (fragmentManager.findFragmentByTag("pickSbUpFragmenttag") != null) {
				pickSbUpFragment = (PickSbUpFragment) fragmentManager
						.findFragmentByTag("pickSbUpFragmenttag");
			} else {
				pickSbUpFragment = new PickSbUpFragment();
				fragmentTransaction.add(2131689904, pickSbUpFragment, "pickSbUpFragmenttag");
				fragmentTransaction.hide(pickSbUpFragment);
			}
			Bundle bundle = new Bundle();
			bundle.putInt("homeCarType", bookingType);
			pickSbUpFragment.setArguments(bundle);
		}

		// 送机Fragment管理
		if (bookingType == 6) {
			if (fragmentManager.findFragmentByTag("sendSbFragmenttag") != null) {
				sendSbFragment = (SendSbFragment) fragmentManager
						.findFragmentByTag("sendSbFragmenttag");
			} else {
				sendSbFragment = new SendSbFragment();
				fragmentTransaction.add(2131689904, sendSbFragment, "sendSbFragmenttag");
				fragmentTransaction.hide(sendSbFragment);
			}
			Bundle bundle = new Bundle();
			bundle.putInt("homeCarType", bookingType);
			sendSbFragment.setArguments(bundle);
		}

		if (bookingType == 2 || bookingType == 3 || bookingType == 4) {
			fragmentTransaction.show(topMenuFragment);
		} else if (bookingType == 5)// 接机
		{
			fragmentTransaction.show(pickSbUpFragment);
		} else if (bookingType == 6)// 送机
		{
			fragmentTransaction.show(sendSbFragment);
		} else if (bookingType == 0)// 默认
		{
			fragmentTransaction.show(topMenuFragment);
		}

		// One commit applies the add, hide and show steps together.
		fragmentTransaction.commit();

		findViewById(2131689904).setVisibility(View.VISIBLE);

		// The first budget is priced for defaultCarType, which starts at 2.
		budgetCarType = String.valueOf(defaultCarType);
	}

	@Override
	protected void initWidgets() {
		titleText = (TextView) findViewById(2131690148);
		ImageButton backButton = (ImageButton) findViewById(2131689761);
		phoneEdit = (EditText) findViewById(2131690269);
		estimateTag = (TextView) findViewById(2131690255);
		statusLayout = (RelativeLayout) findViewById(2131690259);
		statusText2 = (TextView) findViewById(2131690260);
		priceInfoLayout = (RelativeLayout) findViewById(2131690261);
		carTypeLayout = (LinearLayout) findViewById(2131690257);
		choosePassengerText = (TextView) findViewById(2131690270);
		passengerNameText = (TextView) findViewById(2131690268);
		// Without a passenger extra the user's own phone is shown masked; with one, the
		// passenger's phone and name. phoneEdit's tag stays unset either way, so no t_phone is
		// sent yet.
		if (passengerInfo == null) {
			phoneEdit.setText(maskPhoneNumber(getUserPhone() != null ? getUserPhone() : ""));
		} else {
			phoneEdit.setText(maskPhoneNumber(passengerInfo.getTelNum()));
			passengerNameText.setText(passengerInfo.getName());
		}
		timeOptionLayout = (LinearLayout) findViewById(2131690331);
		sharingOptionLayout = (LinearLayout) findViewById(2131690335);
		tipLayout = (LinearLayout) findViewById(2131690330);
		carSharingLayout = (LinearLayout) findViewById(2131690334);
		subscribeLayout = (LinearLayout) findViewById(2131690338);
		remarkLayout = (LinearLayout) findViewById(2131690341);
		subscribeCheckBox = (CheckBox) findViewById(2131690339);
		remarkCheckBox = (CheckBox) findViewById(2131690342);
		timeOptionText = (TextView) findViewById(2131690333);
		sharingOptionText = (TextView) findViewById(2131690337);
		appointmentTimeText = (TextView) findViewById(2131690340);
		notesText = (TextView) findViewById(2131690343);
		subscribeCheckBox.setVisibility(View.GONE);
		remarkCheckBox.setVisibility(View.GONE);
		timeOptionGroup = (RadioGroup) findViewById(2131690332);
		sharingOptionGroup = (RadioGroup) findViewById(2131690336);
		carTypeText = (TextView) findViewById(2131690258);
		predictPriceText = (TextView) findViewById(2131690262);
		predictDetailText = (TextView) findViewById(2131690264);
		orderButton = (Button) findViewById(2131689906);
		voucherText = (TextView) findViewById(2131690263);
		lowMoneyText = (TextView) findViewById(2131690266);
		lowMoneyLayout = (LinearLayout) findViewById(2131690265);
		voucherText.setText("");
		lowMoneyLayout.setVisibility(View.GONE);
		RelativeLayout passengerLayout = (RelativeLayout) findViewById(2131690267);
		// bookingType 5 waits for the pickup fragment to supply a start; every other type searches
		// the route now, which leads to onRouteReady and the budget request.
		if (bookingType != 5) {
			searchRoute(new LatLonPoint(startAddress.getLat(), startAddress.getLng()),
					new LatLonPoint(endAddress.getLat(), endAddress.getLng()));
		}
		if (titleString != null) {
			titleText.setText(titleString);
		}
		LinearLayout optionsLayout = (LinearLayout) findViewById(2131690329);
		// A row stays only when its remark setting is "1"; kept rows add 1 tip, 2 sharing, 3
		// appointment and 4 notes to the list, so tip and notes alone give [1, 4].
		RemarkBean.DataBean remarkData = remarkBean.getData();
		List<Integer> list = new ArrayList<>();
		if (!remarkData.getTip().equals("1")) {
			optionsLayout.removeView(tipLayout);
		} else {
			list.add(Integer.valueOf(1));
		}
		if (!remarkData.getCar_sharing().equals("1")) {
			optionsLayout.removeView(carSharingLayout);
		} else {
			list.add(Integer.valueOf(2));
		}
		if (!remarkData.getSubscribe().equals("1")) {
			optionsLayout.removeView(subscribeLayout);
		} else {
			list.add(Integer.valueOf(3));
		}
		if (!remarkData.getRemark().equals("1")) {
			optionsLayout.removeView(remarkLayout);
		} else {
			list.add(Integer.valueOf(4));
		}
		optionsLayout.requestLayout();
		waitTipMsg.setListTagMsg(list);
		// bookingType 4 hides the passenger row.
		if (bookingType == 4) {
			passengerLayout.setVisibility(View.GONE);
		} else {
			passengerLayout.setVisibility(View.VISIBLE);
		}
		orderButton.requestLayout();
		backButton.setOnClickListener(clickListener);
	}

	@Override
	protected void loadData() {
		// Both radio groups report to onCheckedChanged, which updates the two headers.
		carTypeLayout.setOnClickListener(clickListener);
		timeOptionText.setOnClickListener(clickListener);
		sharingOptionText.setOnClickListener(clickListener);
		if (appointmentTimeText != null) {
			appointmentTimeText.setOnClickListener(clickListener);
		}
		notesText.setOnClickListener(clickListener);
		orderButton.setOnClickListener(clickListener);
		choosePassengerText.setOnClickListener(clickListener);
		statusLayout.setOnClickListener(clickListener);
		timeOptionGroup.setOnCheckedChangeListener(this);
		sharingOptionGroup.setOnCheckedChangeListener(this);
	}

	public void showPopupWindow() {
		initPopupWindow();
	}

	/**
	 * 刷新行程
	 */
	protected void refreshRoute() {
		// Resets the panel to pending, then searches the route again, or for bookingType 5 asks
		// the pickup fragment to search its position.
		resetPriceInfo(1);
		if (bookingType != 5) {
			searchRoute(new LatLonPoint(startAddress.getLat(), startAddress
					.getLng()), new LatLonPoint(endAddress.getLat(), endAddress
					.getLng()));
		} else if (bookingType == 5
				&& pickSbUpFragment != null) {
			pickSbUpFragment.searchPoiPosition();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 291 from either address screen carries the saved addresses and the new start and
		// end; they replace the fields, the active fragment shows both names and the route is
		// searched again.
		if (resultCode == 291) {
			String tvHome = data.getStringExtra("tvHomeAddr");
			String tvWork = data.getStringExtra("tvWorkAddr");
			String tvCommon = data.getStringExtra("tvCommonAddr");

			String homeCoOrdinate = data.getStringExtra("coordinateHome");
			String workCoOrdinate = data.getStringExtra("coordinateWork");
			String commonCoOrdinate = data.getStringExtra("coordinateComm");

			// 保存起点终点
			StartAddressBean sAddr = (StartAddressBean) data
					.getSerializableExtra("startAddr");
			EndAddressBean eAddr = (EndAddressBean) data
					.getSerializableExtra("endAddr");
			startAddress = sAddr;
			endAddress = eAddr;

			homeAddress = tvHome;
			workAddress = tvWork;
			commonAddress = tvCommon;

			homeCoordinate = homeCoOrdinate;
			workCoordinate = workCoOrdinate;
			commonCoordinate = commonCoOrdinate;

			if (bookingType == 2 || bookingType == 3
					|| bookingType == 4 || bookingType == 999) {
				if (topMenuFragment != null && startAddress != null
						&& startAddress.getName() != null && endAddress != null
						&& endAddress.getName() != null) {
					topMenuFragment.setTvStartAddress(startAddress.getName());
					topMenuFragment
							.setTvDestinationAddress(endAddress.getName());
				}
			} else if (bookingType == 5) {
				// These branches check the pickup or send fragment for null before calling it.
				if (pickSbUpFragment != null && startAddress != null
						&& startAddress.getName() != null && endAddress != null
						&& endAddress.getName() != null) {
					pickSbUpFragment.setTvStartAddress(startAddress.getName());
					pickSbUpFragment.setTvDestinationAddress(endAddress
							.getName());
				}
			} else if (bookingType == 6) {
				if (sendSbFragment != null && startAddress != null
						&& startAddress.getName() != null && endAddress != null
						&& endAddress.getName() != null) {
					sendSbFragment.setTvStartAddress(startAddress.getName());
					sendSbFragment.setTvDestinationAddress(endAddress.getName());

				}
			}

			// Runs for every bookingType, so both returned addresses must be non-null.
			searchRoute(
					new LatLonPoint(startAddress.getLat(), startAddress
							.getLng()),
					new LatLonPoint(endAddress.getLat(), endAddress.getLng()));
		} else if (requestCode == requestCodeNotes) {
			// noteType 0 updates notesText through setOptionText; the return skips the super call.
			if (resultCode == resultCodeNotes) {
				String mark = data.getStringExtra(notesKey);

				int nType = data.getIntExtra("noteType", 0);

				if (nType == 0) {
					setOptionText(mark, notesText);
				}
				return;
			}
		} else if (requestCode == 241) {
			// The full number goes into the tag for submitOrder, the masked one into the text.
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					PassengerInfo passenger = (PassengerInfo) data
							.getSerializableExtra("SINGLE_PASSENGER");
					passengerNameText.setText(passenger.getName());
					phoneEdit.setText(maskPhoneNumber(passenger.getTelNum()));
					phoneEdit.setTag(passenger.getTelNum());
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Finds the tag of the newly checked button; with no match, as after clearCheck,
		// checkedTag stays null and the header turns grey.
		String checkedTag = null;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				checkedTag = group.getChildAt(i).getTag().toString();
				break;
			}
		}

		// Tip group: only while the row is expanded (tag "2") does a check collapse it and show
		// the checked tag as header text in the highlight style.
		if (group.getId() == 2131690332) {
			if (checkedTag == null) {
				timeOptionText.setTextColor(getResources().getColor(2131558429));
				timeOptionText.setBackgroundResource(2130837679);
			} else {
				String ttStr;
				if (timeOptionText.getTag() == null) {
					ttStr = "1";
				} else {
					ttStr = timeOptionText.getTag().toString().trim();
				}
				if (toOptionType(ttStr) == optionUnselected) {
					updateOptionState(toOptionType(ttStr), timeOptionLayout,
							timeOptionText, checkedTag);
					timeOptionText.setText(checkedTag);
					timeOptionText.setTextColor(getResources().getColor(2131558558));
					timeOptionText.setBackgroundResource(2130837684);
				}
			}
		} else if (group.getId() == 2131690336) {
			if (checkedTag == null) {
				sharingOptionText.setTextColor(getResources().getColor(2131558429));
				sharingOptionText.setBackgroundResource(2130837679);
			} else {
				String stStr;
				if (sharingOptionText.getTag() == null) {
					stStr = "1";
				} else {
					stStr = sharingOptionText.getTag().toString().trim();
				}
				// Sharing group: tags "1", "2" and "3" map to three strings, and any other tag
				// uses the first.
				if (toOptionType(stStr) == optionUnselected) {
					String sharingText = getString(2131231075);
					if (checkedTag.equals("1")) {
						sharingText = getString(2131231075);
					} else if (checkedTag.equals("2")) {
						sharingText = getString(2131231076);
					} else if (checkedTag.equals("3")) {
						sharingText = getString(2131231078);
					}
					updateOptionState(toOptionType(stStr), sharingOptionLayout,
							sharingOptionText, sharingText);
					sharingOptionText.setText(sharingText);
					sharingOptionText.setTextColor(getResources().getColor(2131558558));
					sharingOptionText.setBackgroundResource(2130837684);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// locationReceiver belongs to the base class; unregistering one that was never registered
		// throws, so the exception is ignored.
		try {
			unregisterReceiver(locationReceiver);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false lets the map run its default marker click behaviour.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page start and end are paired by the package name.
		MobclickAgent.onPageEnd(this.getPackageName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getPackageName());
		MobclickAgent.onResume(this);
	}
}
