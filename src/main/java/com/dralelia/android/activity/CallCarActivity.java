/*
 * Shows the chosen route's ends, price and notice, works out start and end coordinates from three
 * sources, and posts the order. A 200 answer hands the new or_id to the waiting screen.
 * Coordinates come first from the matching circuit entry; the boarding point then overrides the
 * start, and the device location fills a start that is still empty. A missing route extra closes
 * the screen before anything is shown.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.AreaPositionBean;
import com.dralelia.model.entity.RouteDataBean;
import com.dralelia.model.json.JsonParser;
import com.dralelia.model.login.SessionManager;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calls an area car on a fixed route chosen in AreaCarFragment / ChoosePlaceActivity. Extras:
 * "bean" (RouteDataBean: start and end area, price, discount, notice), "result" (the user/circuit
 * answer, whose route entries may carry the coordinates) and "areaPosition" (the chosen boarding
 * point). The order goes out with push/push like every other order (o_type 5, the area car); on
 * success WaitingOrderActivity waits for a driver, as after ReadyReleaseActivity.
 */
public class CallCarActivity extends BaseActivity {
	/**
	 * Sent as both o_type and type, and passed on to WaitingOrderActivity as its "type".
	 */
	static final int AREA_CAR_TYPE = 5;
	private RouteDataBean route;
	private AreaPositionBean areaPosition;
	/**
	 * An empty string means unknown. End coordinates that no route entry supplies are sent empty.
	 */
	private String startLat = "", startLon = "", endLat = "", endLon = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_call_car;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.title_tv)).setText("区域用车");
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.action_bar_back).setOnClickListener(clickHandler);
		findViewById(R.id.call_car_btn).setOnClickListener(clickHandler);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void initExtras() {
		route = (RouteDataBean) getIntent().getSerializableExtra("bean");
		areaPosition = (AreaPositionBean) getIntent().getSerializableExtra("areaPosition");
		if (route == null) {
			finishAndRemove();
			return;
		}
		((TextView) findViewById(R.id.call_car_route)).setText(route.getStartAddr() + " → " + route.getEndAddr());
		String price = route.getPrice() == null ? "" : route.getPrice() + "元";
		// Only a discount strictly between 0 and 1 is shown. 0.85 becomes Math.round(85) / 10.0 =
		// 8.5, giving "（8.5折）". A value of 0, 1 or more adds nothing.
		if (route.getDiscount() > 0 && route.getDiscount() < 1) {
			price += "（" + Math.round(route.getDiscount() * 100) / 10.0 + "折）";
		}
		((TextView) findViewById(R.id.call_car_price)).setText(price);
		((TextView) findViewById(R.id.call_car_hint)).setText(route.getHint());
		readRoutePoints(getIntent().getStringExtra("result"));
		if (areaPosition != null && areaPosition.getLat() != null) {
			startLat = areaPosition.getLat();
			startLon = areaPosition.getLng();
		}
		// This also covers a route entry whose start_lat was missing, since optString then
		// returned an empty string.
		if (startLat.equals("")) {
			startLat = String.valueOf(MyApplication.getInstance().latitude);
			startLon = String.valueOf(MyApplication.getInstance().longitude);
		}
	}

	/** The chosen route's coordinates, when the circuit answer has them. */
	private void readRoutePoints(String result) {
		// A parse failure, a null result or an absent start area leaves all four coordinates as
		// they were.
		try {
			JSONObject root = new JSONObject(result);
			// The areas may sit under "data" or at the root. Each area key is a start address name
			// that maps to an array of routes.
			JSONObject areas = root.optJSONObject("data") != null ? root.optJSONObject("data") : root;
			JSONArray routes = areas.getJSONArray(route.getStartAddr());
			for (int i = 0; i < routes.length(); i++) {
				JSONObject item = routes.getJSONObject(i);
				// A missing id reads as -2, and the last entry with the route's id wins.
				if (item.optInt("id", -2) == route.getId()) {
					startLat = item.optString("start_lat");
					startLon = item.optString("start_lon");
					endLat = item.optString("end_lat");
					endLon = item.optString("end_lon");
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.action_bar_back:
				finishAndRemove();
				break;
			case R.id.call_car_btn:
				submitOrder();
				break;
		}
	}

	void submitOrder() {
		AjaxParams params = new AjaxParams();
		// The user id is sent as both uid and p_id. The passenger count is fixed at 1, with tip 0
		// and yytime 0.
		params.put("uid", getUid() == null ? "" : getUid());
		params.put("p_id", getUid() == null ? "" : getUid());
		params.put("o_type", String.valueOf(AREA_CAR_TYPE));
		params.put("type", String.valueOf(AREA_CAR_TYPE));
		params.put("number", "1");
		params.put("t_phone", getUserPhone());
		params.put("start_addr", route.getStartAddr());
		params.put("end_addr", route.getEndAddr());
		params.put("start_lat", startLat);
		params.put("start_lon", startLon);
		params.put("end_lat", endLat);
		params.put("end_lon", endLon);
		params.put("circuit", String.valueOf(route.getId()));
		params.put("cityid", String.valueOf(MyApplication.cityCode));
		params.put("tip", "0");
		params.put("yytime", "0");
		params.put("token", getToken() == null ? "" : SecretTextCipher.getInstance().encrypt(getToken()));
		showProgress();
		postRequest("https://api.carpool.example/xxx/index.php/Sectionpa_v_1/push/push", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				hideProgress();
				showToast(getString(R.string.timeout_error));
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				hideProgress();
				int retCode = JsonParser.getInstance().getRetCode(t);
				if (retCode == 200) {
					String data = JsonParser.getInstance().getData(t);
					Intent intent = new Intent(getActivityContext(), WaitingOrderActivity.class);
					// or_id is read from the answer's data object, not its root.
					intent.putExtra("or_id", JsonParser.getInstance().getField(data, "or_id"));
					intent.putExtra("type", AREA_CAR_TYPE);
					startActivity(intent);
					finishAndRemove();
				} else if (retCode == 204) {
					showToast(JsonParser.getInstance().getField(t, "msg"));
					// A 204 logs out but, unlike the success path, leaves this screen open.
					SessionManager.getInstance().logout(false);
				} else {
					showToast(JsonParser.getInstance().getField(t, "msg"));
				}
			}
		});
	}
}
