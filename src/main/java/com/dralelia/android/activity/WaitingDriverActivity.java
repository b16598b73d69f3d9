/*
 * Every refresh ends in showDriverData: the launch intent, a new intent, a re-fetch after an MQTT
 * event, or an arrival message carrying the order. showDriverData unwraps the order, saves it,
 * fills the driver texts and marker, then branches on the numeric status. States of 5 and above go
 * to onTripOver, 4 shows the on-board bubble, and lower values show the approach. orderId and
 * orderType come from the latest order and drive the re-fetch, the event filter, cancelling and
 * the bill request. payRequested keeps the bill from being requested twice.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.android.fragment.MainHappinessActivity;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.DriverCancleOrderEvent;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.entity.DriverReachEvent;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * A driver has the order: driver, car and plate, the driver on the map, arrival (with the five
 * minute boarding countdown of BaseMapActivity2), the trip, calling the driver and cancelling.
 * Extra "driverData": the order JSON ("date" of the order answers; it may also come wrapped as
 * {..., "date": {order}}); "isDriverReached" marks an arrival already known. The order is kept as
 * prefs orRecord/orderReRecord ({isyy, yytime, date: order}), which BaseMapActivity2 reads to call
 * the driver. MQTT pa 2/3 refresh the order (order/listerorder); at the trip's end the bill
 * (order/orderpayinit) goes to the home screen's pay path (result 8739 "toPayFeeResult").
 */
public class WaitingDriverActivity extends BaseMapActivity2 {
	private TextView driverNameText, carText, ratingText;
	private String orderId;
	private String orderType;
	/**
	 * Created for the first order that has a position and moved afterwards, so refreshes never add
	 * a second car marker.
	 */
	private Marker driverMarker;
	/**
	 * Set while a bill request is out or has succeeded. It is reset on any failure, so a later
	 * status-5 refresh tries again.
	 */
	private boolean payRequested = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_waiting_driver;
	}

	@Override
	protected void initWidgets() {
		((TextView) findViewById(R.id.title_tv)).setText("等待司机");
		statusText = (TextView) findViewById(R.id.waiting_driver_status);
		routeLayout = (RelativeLayout) findViewById(R.id.route_layout);
		orderLayout = (RelativeLayout) findViewById(R.id.waiting_driver_trip_layout);
		driverNameText = (TextView) findViewById(R.id.waiting_driver_name);
		carText = (TextView) findViewById(R.id.waiting_driver_car);
		ratingText = (TextView) findViewById(R.id.waiting_driver_rating);
	}

	@Override
	protected void initListeners() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void loadData() {
		findViewById(R.id.action_bar_back).setOnClickListener(clickListener);
		findViewById(R.id.waiting_driver_call).setOnClickListener(clickListener);
		findViewById(R.id.waiting_driver_cancel).setOnClickListener(clickListener);
		// The click listeners are set here because initListeners only registers for EventBus.
		showDriverData(getIntent().getStringExtra("driverData"), getIntent().getBooleanExtra("isDriverReached", false));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// launchMode singleTop: the home screen opens this screen again on every order refresh
		setIntent(intent);
		showDriverData(intent.getStringExtra("driverData"), intent.getBooleanExtra("isDriverReached", false));
	}

	/** The order itself: driverData when it holds "oid", else its "date". */
	private String orderOf(String driverData) {
		// {"oid":"12",...} comes back whole, while {"date":{"oid":"12"}} gives the inner object.
		String oid = JsonParser.getInstance().getField(driverData, "oid");
		if (oid != null && !oid.equals("")) {
			return driverData;
		}
		return JsonParser.getInstance().getField(driverData, "date");
	}

	void showDriverData(String driverData, boolean reached) {
		String order = orderOf(driverData);
		if (order == null || order.equals("")) {
			return;
		}
		// Saved before any branching, so the record holds the latest order even when the trip is
		// over. onTripOver then clears it for every state except 5.
		saveOrderRecord(order);
		JsonParser parser = JsonParser.getInstance();
		orderId = parser.getField(order, "oid");
		orderType = parser.getField(order, "type");
		String name = parser.getField(order, "name");
		String plate = parser.getField(order, "license_plate");
		String carName = parser.getField(order, "carName");
		driverNameText.setText(name == null ? "" : name);
		carText.setText((plate == null ? "" : plate) + (carName == null || carName.equals("") ? "" : " · " + carName));
		String haopin = parser.getField(order, "haopin");
		String oc = parser.getField(order, "oc");
		// haopin "4.8" and oc "120" show "4.8星  120单". An empty part is left out.
		ratingText.setText((haopin == null || haopin.equals("") ? "" : haopin + "星") + (oc == null || oc.equals("") ? "" : "  " + oc + "单"));
		getLicensePlateInfo();

		String status = parser.getField(order, "status");
		// A missing or non-integer status counts as 3, the approach branch. "abc" gives 3, and
		// "-1" gives -1.
		int state = status != null && status.matches("-?\\d+") ? Integer.parseInt(status) : 3;
		LatLng driverPosition = latLngOf(parser.getField(order, "lat"), parser.getField(order, "lon"));
		if (driverPosition != null) {
			if (driverMarker == null) {
				driverMarker = aMap.addMarker(new MarkerOptions().icon(carIcon).position(driverPosition));
			} else {
				driverMarker.setPosition(driverPosition);
			}
		}
		// States of 5 and above never reach the bubbles below.
		if (state >= 5) {
			onTripOver(state);
			return;
		}
		// An arrival flag from the caller or an "arrived" field of "1" counts. requestOrder always
		// passes false, so then only the field decides.
		boolean arrived = reached || "1".equals(parser.getField(order, "arrived"));
		// With no driver position, states below 4 leave the map bubble and status text untouched;
		// only the texts above change.
		if (state == 4) {
			// on board: the trip bubble (distance to the end, driver and car)
			LatLng end = latLngOf(parser.getField(order, "end_lat"), parser.getField(order, "end_lon"));
			String distance = null, minute = null;
			if (driverPosition != null && end != null) {
				// calculateLineDistance gives metres. 2350 m becomes ceil(23.5) / 10 = 2.4 km, and
				// the minutes are ceil(2.4 / 0.5) = 5, that is 0.5 km per minute rounded up.
				double km = Math.ceil(com.amap.api.maps.AMapUtils.calculateLineDistance(driverPosition, end) / 100) / 10;
				distance = String.valueOf(km);
				minute = String.valueOf((int) Math.ceil(km / 0.5));
			}
			showOrderStatus(driverPosition, carIcon, 2, true, null, name, carName, distance, minute, true, "0");
			// Nothing here makes the cancel button visible again.
			findViewById(R.id.waiting_driver_cancel).setVisibility(View.GONE);
		} else if (driverPosition != null) {
			// driver on the way, or arrived: the arrival starts the boarding countdown
			showOrderStatus(driverPosition, carIcon, 2, false, null, name, carName, null, null, false,
					arrived ? String.valueOf(System.currentTimeMillis() / 1000) : "0");
			if (statusText != null && arrived) {
				statusText.setText("司机已到达上车地点，请尽快上车");
			}
		}
	}

	private LatLng latLngOf(String lat, String lon) {
		try {
			double la = Double.parseDouble(lat);
			double lo = Double.parseDouble(lon);
			// 0,0 counts as no position. A null or non-numeric value throws and also gives null.
			return la == 0 && lo == 0 ? null : new LatLng(la, lo);
		} catch (Exception e) {
			return null;
		}
	}

	/** Keeps the order as orRecord/orderReRecord, the shape BaseMapActivity2 reads. */
	private void saveOrderRecord(String order) {
		// An order that is not a JSON object is not saved at all.
		try {
			JSONObject record = new JSONObject();
			JSONObject date = new JSONObject(order);
			// isyy and yytime default to "0" when the order lacks them. The order object itself is
			// stored under "date".
			record.put("isyy", date.optString("isyy", "0"));
			record.put("yytime", date.optString("yytime", "0"));
			record.put("date", date);
			SharedPreferences.Editor editor = getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
			editor.putString("orderReRecord", record.toString());
			// True only for status "4".
			editor.putBoolean("orderIsGetOn", "4".equals(date.optString("status")));
			editor.commit();
		} catch (Exception e) {
		}
	}

	/** order/listerorder: the order's status and data again, after an MQTT notice. */
	void requestOrder() {
		// Nothing is fetched until an order has supplied an id.
		if (orderId == null) {
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("oid", orderId);
		params.put("way", "0");
		postRequest("https://api.taxi-app.example/xxx/index.php/Sectionpa_v_1/order/listerorder", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Only onSuccess is handled. A failed request or a non-200 answer leaves the
				// screen as it was until the next notice.
				if (JsonParser.getInstance().getRetCode(t) == 200) {
					String data = JsonParser.getInstance().getData(t);
					showDriverData(data, false);
				}
			}
		});
	}

	/** 5 over and unpaid: fetch the bill and pay; 6 cancelled, 7 paid: nothing left to wait for. */
	private void onTripOver(int state) {
		if (state != 5) {
			clearOrderRecord();
			finishAndRemove();
			return;
		}
		if (payRequested) {
			return;
		}
		payRequested = true;
		MqttService.actionDisEnableRequset(getActivityContext());
		AjaxParams params = new AjaxParams();
		params.put("uid", getUid());
		params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
		params.put("or_id", orderId);
		postRequest("https://api.rideapp.example/xxx/index.php/Sectionpa_v_1/order/orderpayinit", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				payRequested = false;
				showToast(getString(R.string.timeout_error));
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (JsonParser.getInstance().getRetCode(t) == 200) {
					// the home screen builds the pay screen from the bill (MainHappinessActivity 8739)
					Intent intent = new Intent(getActivityContext(), MainHappinessActivity.class);
					intent.putExtra("toPayFeeResult", t);
					// CLEAR_TOP with SINGLE_TOP reuses a home screen already on the stack, closes
					// the screens above it, and delivers the bill to it as a new intent.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finishAndRemove();
				} else {
					payRequested = false;
					showToast(JsonParser.getInstance().getField(t, "msg"));
				}
			}
		});
	}

	private void clearOrderRecord() {
		SharedPreferences.Editor editor = getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
		// Putting null removes the key, so later readers find no order.
		editor.putString("orderReRecord", null);
		editor.putBoolean("orderIsGetOn", false);
		editor.commit();
	}

	private boolean isThisOrder(String message) {
		String oid = JsonParser.getInstance().getField(message, "or_id");
		// A message without or_id, or any message that arrives before orderId is known, counts as
		// this order. or_id "12" against orderId "13" is ignored.
		return oid == null || orderId == null || oid.equals(orderId);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDriverInfoEvent(DriverInfoEvent event) {
		if (isThisOrder(event.getDriverInfo())) {
			requestOrder();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDriverReachEvent(DriverReachEvent event) {
		if (isThisOrder(event.getDriverReach())) {
			// An arrival message that carries the order is shown directly with its arrival flag.
			// Otherwise the order is fetched again.
			String order = JsonParser.getInstance().getField(event.getDriverReach(), "date");
			if (order != null) {
				showDriverData(order, event.isReached());
			} else {
				requestOrder();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDriverCancelEvent(DriverCancleOrderEvent event) {
		if (isThisOrder(event.getCancleOrderCause())) {
			// The cancel message's msg is toasted, and the saved order is cleared before closing.
			showToast(JsonParser.getInstance().getField(event.getCancleOrderCause(), "msg"));
			clearOrderRecord();
			finishAndRemove();
		}
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_back:
				finishAndRemove();
				break;
			case R.id.waiting_driver_call:
				requestShowPhone();
				break;
			case R.id.waiting_driver_cancel:
				Intent intent = new Intent(getActivityContext(), CancelOrderActivity.class);
				intent.putExtra("type", orderType);
				intent.putExtra("id", orderId);
				startActivityForResult(intent, 2022);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CancelOrderActivity answers 2022 once the order is cancelled
		if (requestCode == 2022 && resultCode == 2022) {
			clearOrderRecord();
			finishAndRemove();
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		try {
			// The receiver may never have been registered, and unregistering it would then throw,
			// so the failure is ignored.
			unregisterReceiver(locationReceiver);
		} catch (Exception e) {
		}
		// ends the boarding countdown thread
		waitingPickup = false;
		super.onDestroy();
	}
}
