/*
 * Runs a region-based carpool screen. It fetches circuit data from the server, caches the raw
 * response, and pre-fills the start field with the data key whose first start coordinate is
 * closest to the device's stored location. Three callbacks parse the same response shape in the
 * same way, and all three write the shared fields circuitJson and route. Tapping an address field
 * sends a logged-out user to login; otherwise a cached circuitJson opens ChoosePlaceActivity at
 * once, and an empty cache sends a fresh request instead. The pick comes back through
 * onActivityResult: a start pick updates the start field, and a destination pick launches
 * CallCarActivity.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.dralelia.android.activity.CallCarActivity;
import com.dralelia.android.activity.ChoosePlaceActivity;
import com.dralelia.android.activity.LoginActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.AreaPositionBean;
import com.dralelia.model.entity.RouteBeanDistance;
import com.dralelia.model.entity.RouteDataBean;
import com.dralelia.model.json.JsonParser;

import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaCarFragment extends TopMenuBaseFragment {

	static String TAG = "AreaCarFragment";

	/**
	 * Request code passed to startActivityForResult for ChoosePlaceActivity. onActivityResult acts
	 * only when this code comes back together with RESPONSE_START_AREA as the result code.
	 */
	public final static int REQUEST_START_AREA = 0x99;
	public final static int RESPONSE_START_AREA = 256;

	/**
	 * The currently selected route. Each callback replaces it with its nearest-start pick or with
	 * null, and onActivityResult replaces it with the bean returned from ChoosePlaceActivity.
	 */
	RouteDataBean route;

	/**
	 * Handles the response of requestIntervalCircuits, which is sent on view creation and from
	 * exeGetAreaInfo. It only caches the data and pre-fills the start field; it never opens the
	 * chooser.
	 */
	private AjaxCallBack<String> intervalCallback = new AjaxCallBack<String>() {

		public void handleIntervalResponse(String t) {
			Log.e(TAG, "区间拼车数据 " + t);
			super.onSuccess(t);
			// A response without a "data" field is ignored entirely, so circuitJson keeps whatever
			// value it had before.
			if (t != null && JsonParser.getInstance().getField(t, "data") != null) {
				// --- success
				String retCode = JsonParser.getInstance().getField(t, "ret");

				// Only a ret of "200" caches the response. Any other ret clears the cache, so the
				// next tap on an address field sends a new request instead of opening the chooser.
				if (retCode != null && !retCode.equals("") && retCode.equals("200")) {
					circuitJson = t;
				} else {
					circuitJson = null;
				}
				// 线路选中
				String addrEnd = null;// 终点
				double currLat = 0;
				double currLng = 0;

				double lineStartLat = 0;
				double lineStartLng = 0;
				// -1 means no start point has been measured yet. Real distances are never
				// negative, so the comparison below can use -1 as "no best so far".
				double distance = -1;
				String city = null;
				String address = null;
				if (MyApplication.getInstance() != null) {
					city = MyApplication.getInstance().city;
					address = MyApplication.getInstance().address;

					// A latitude or longitude of exactly 0 counts as no fix. The fix is also used
					// only when an address string is present; otherwise currLat and currLng stay 0
					// and no distance is computed in the loop.
					if (MyApplication.getInstance().latitude != 0 && MyApplication.getInstance().longitude != 0) {
						String coord = MyApplication.getInstance().latitude + "_" + MyApplication.getInstance().longitude;
						if (address != null && !address.equals("")) {
							// The coordinates are joined with "_" and split back apart. For
							// example, 31.2 and 121.5 become "31.2_121.5", which parses back to
							// 31.2 and 121.5.
							String[] tar = coord.toString().trim().split("_");
							currLat = Double.parseDouble(tar[0]);
							currLng = Double.parseDouble(tar[1]);
						}
					}

					try {
						JSONObject jObject = new JSONObject(t);
						// A ret of 500 stops here and leaves the start field untouched. If ret is
						// missing or is not an int, the exception is printed and parsing carries
						// on.
						int requestCode = jObject.getInt("ret");
						if (requestCode == 500) {
							// 没有请求的数据
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String datastr = JsonParser.getInstance().getField(t, "data");

					// 选出离当前位置最近的线路起点
					RouteDataBean temproute = null;
					RouteBeanDistance routedistant = null;
					int i = 0;

					JSONObject jsonObject;
					JSONArray jsonArray;
					JSONObject jobjectonstarts;
					try {
						// Each key of the data object names a start area and maps to an array of
						// lines. A malformed data string or an empty array throws, which abandons
						// the rest of the loop and leaves the start field as it was.
						jsonObject = new JSONObject(datastr);
						Iterator<String> keyIterator = jsonObject.keys();
						while (keyIterator.hasNext()) {
							String start_name = keyIterator.next();
							jsonArray = jsonObject.getJSONArray(start_name);
							// Only the first line in each array supplies the start coordinates for
							// that key.
							jobjectonstarts = jsonArray.getJSONObject(0);
							lineStartLat = jobjectonstarts.getDouble("start_lat");
							lineStartLng = jobjectonstarts.getDouble("start_lon");
							String phonelineStartLat = "首次外层";
							Log.e(phonelineStartLat, "lineStartLat:" + lineStartLat);
							Log.e(phonelineStartLat, "lineStartLng:" + lineStartLng);
							Log.e(phonelineStartLat, "currLat:" + currLat);
							Log.e(phonelineStartLat, "currLng:" + currLng);
							// 判定经纬度 0 表示未获取到位置信息
							if (currLat != 0 && currLng != 0 && lineStartLat != 0 && lineStartLng != 0) {

								Log.e("首次加载", "首次加载是否计算距离");
								// 当前位置与线路起点取距离
								float temp = (float) AMapUtils.calculateLineDistance(new LatLng(currLat, currLng),
										new LatLng(lineStartLat, lineStartLng));

								// Keeps a running minimum. For example, keys at 300 m, 120 m and
								// 500 m: 300 becomes the first best, 120 replaces it because 120 <
								// 300, and 500 is rejected, so the 120 m key wins.
								distance = routedistant == null ? -1 : routedistant.getDistance();
								Log.e("首次加载", "distance:" + temp);
								Log.e("首次加载", "tempdistant:" + temp);

								// 起点距离比较
								if (distance == -1 || temp < distance) {
									// 当前距离离起点更近
									temproute = new RouteDataBean();

									// This bean exists only to carry the key name as the start
									// address. It always gets id -1, a null price, an empty hint,
									// a null end address and discount 1.
									temproute.setId(-1);
									temproute.setPrice(null);
									temproute.setHint("");

									temproute.setStartAddr(start_name);
									temproute.setEndAddr(addrEnd);
									temproute.setDiscount(1);

									// 重新配置最小距离对应bean
									routedistant = new RouteBeanDistance();
									routedistant.setDistance(temp);
									routedistant.setRouteBean(temproute);
								}
							} else {
								routedistant = null;
							}

							i++;
						}// end while
						if (route == null) {
							route = new RouteDataBean();
						}
						// The start field shows the winning key's name, or is cleared when no key
						// could be measured; its tag is cleared in both cases.
						route = routedistant == null ? null : routedistant.getRouteBean();
						if (route == null) {
							tvStartAddress.setText("");
							tvStartAddress.setTag(null);
						} else {
							tvStartAddress.setText(route.getStartAddr());
							tvStartAddress.setTag(null);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

		@Override
		public void onSuccess(String t) {
			handleIntervalResponse(t);
		}
	};

	/**
	 * Handles the response of requestStartCircuits, which is sent when the start field is tapped
	 * while no circuit data is cached.
	 */
	private AjaxCallBack<String> startPointCallback = new AjaxCallBack<String>() {
		public void handleStartPointResponse(String t) {
			super.onSuccess(t);
			Log.e(TAG, "起始点 :" + t);
			if (t != null && JsonParser.getInstance().getField(t, "data") != null) {
				// --- success !
				String retCode = JsonParser.getInstance().getField(t, "ret");

				if (retCode != null && !retCode.equals("") && retCode.equals("200")) {
					circuitJson = t;
				} else {
					circuitJson = null;
				}

				// 线路选中
				String recive = null;// 起点
				String addrEnd = null;// 终点
				double currLat = 0;
				double currLng = 0;

				double lineStartLat = 0;
				double lineStartLng = 0;
				double distance = -1;
				String city = null;
				String address = null;

				// The current start text is read before parsing. Empty text, "-- --" and "请选择" all
				// count as no start chosen and become null.
				recive = tvStartAddress.getText().toString();
				if (recive == null || recive.trim().equals("")) {
					recive = null;
				} else if (recive.trim().equals("-- --")) {
					recive = null;
				} else if (recive.equals("请选择")) {
					recive = null;
				}

				if (MyApplication.getInstance() != null) {
					city = MyApplication.getInstance().city;
					address = MyApplication.getInstance().address;

					if (MyApplication.getInstance().latitude != 0 && MyApplication.getInstance().longitude != 0) {
						String coord = MyApplication.getInstance().latitude + "_" + MyApplication.getInstance().longitude;
						if (address != null && !address.equals("")) {
							String[] tar = coord.toString().trim().split("_");
							currLat = Double.parseDouble(tar[0]);
							currLng = Double.parseDouble(tar[1]);
						}
					}

					// The nearest-start selection below works the same way as in intervalCallback.
					String datastr = JsonParser.getInstance().getField(t, "data");

					// 选出离当前位置最近的线路起点
					RouteDataBean temproute = null;
					RouteBeanDistance routedistant = null;

					JSONObject jsonObject;
					JSONArray jsonArray;
					JSONObject jobjectonstarts;
					try {
						jsonObject = new JSONObject(datastr);
						Iterator<String> keyIterator = jsonObject.keys();
						while (keyIterator.hasNext()) {
							String start_name = keyIterator.next();
							jsonArray = jsonObject.getJSONArray(start_name);
							jobjectonstarts = jsonArray.getJSONObject(0);
							lineStartLat = jobjectonstarts.getDouble("start_lat");
							lineStartLng = jobjectonstarts.getDouble("start_lon");
							String phonelineStartLat = "首次外层";
							Log.e(phonelineStartLat, "lineStartLat:" + lineStartLat);
							Log.e(phonelineStartLat, "lineStartLng:" + lineStartLng);
							Log.e(phonelineStartLat, "currLat:" + currLat);
							Log.e(phonelineStartLat, "currLng:" + currLng);
							// 判定经纬度 0 表示未获取到位置信息
							if (currLat != 0 && currLng != 0 && lineStartLat != 0 && lineStartLng != 0) {

								Log.e("首次加载", "首次加载是否计算距离");
								// 当前位置与线路起点取距离
								float temp = (float) AMapUtils.calculateLineDistance(new LatLng(currLat, currLng),
										new LatLng(lineStartLat, lineStartLng));

								distance = routedistant == null ? -1 : routedistant.getDistance();
								Log.e("首次加载", "distance:" + temp);
								Log.e("首次加载", "tempdistant:" + temp);

								// 起点距离比较
								if (distance == -1 || temp < distance) {
									// 当前距离离起点更近
									temproute = new RouteDataBean();

									temproute.setId(-1);
									temproute.setPrice(null);
									temproute.setHint("");

									temproute.setStartAddr(start_name);
									temproute.setEndAddr(addrEnd);
									temproute.setDiscount(1);

									// 重新配置最小距离对应bean
									routedistant = new RouteBeanDistance();
									routedistant.setDistance(temp);
									routedistant.setRouteBean(temproute);
								}
							} else {
								routedistant = null;
							}

						}// end while
						if (route == null) {
							route = new RouteDataBean();
						}
						route = routedistant == null ? null : routedistant.getRouteBean();
						if (route == null) {
							tvStartAddress.setText("");
							tvStartAddress.setTag(null);
						} else {
							tvStartAddress.setText(route.getStartAddr());
							tvStartAddress.setTag(null);
						}
						// Returning here means a successfully parsed response only fills the start
						// field. The chooser opens on the next tap, which then finds circuitJson
						// cached if ret was "200".
						return;

					} catch (JSONException e) {
						// A parse failure falls through to openRouteChooser with addrType 0. That
						// is the only way to reach the chooser from here, apart from a null
						// MyApplication instance; a missing location fix still ends at the return
						// above.
						e.printStackTrace();
					}
				}

				// 无定位信息或解析失败时直接打开线路选择
				openRouteChooser(0, recive, addrEnd);
			}

		};

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			Log.e(TAG, "起始点failure :" + strMsg);
		}

		@Override
		public void onSuccess(String t) {
			handleStartPointResponse(t);
		}
	};

	String circuitJson;

	/**
	 * Checks the cached response in order. An empty cache, then ret "500", then a destination pick
	 * (addrType 1) with no start chosen, then empty data each show a toast and stop. Only ret
	 * "200" with non-empty data opens ChoosePlaceActivity.
	 */
	private void openRouteChooser(int addrType, String recive, String addrEnd) {

		Log.e(TAG, "intervalResult=" + circuitJson);
		if (circuitJson == null || circuitJson.equals("")) {
			Toast.makeText(getContext(), "暂无数据！！！！", Toast.LENGTH_SHORT).show();
			return;
		}

		String jsonStr = JsonParser.getInstance().getField(circuitJson, "ret");
		Log.e(TAG, "retCode=" + jsonStr);
		if (jsonStr != null && jsonStr.equals("500")) {

			ToastUtils.show(getContext(), "暂无可选线路", Toast.LENGTH_LONG);
			return;
		}
		if (jsonStr != null && !jsonStr.equals("")) {

			if (jsonStr.equals("200")) {
				Log.e(TAG, "addrType=" + addrType + "recive=" + recive);
				// A destination pick needs a start area first; a start pick (addrType 0) passes
				// whatever recive holds, including null.
				if (addrType == 1 && recive == null) {
					Toast.makeText(getContext(), "请选择起始区域！", Toast.LENGTH_SHORT).show();
				} else {
					// 有达到页面条件的情况

					String intervalResult = JsonParser.getInstance().getField(circuitJson, "data");
					Log.e(TAG, "data=" + intervalResult);
					// The toast is shown here, but the null check below is what actually stops the
					// activity from starting.
					if (intervalResult == null || intervalResult.equals("")) {
						Toast.makeText(getContext(), "暂无线路！", Toast.LENGTH_SHORT).show();
					}
					Log.e(TAG, "\u5b9e\u73b0\u8df3\u8f6c\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002" + intervalResult);
					if (intervalResult != null && !intervalResult.equals("")) {

						Intent intent = new Intent(getContext(), ChoosePlaceActivity.class);

						// All shown callers pass a null addrEnd. onActivityResult reads "addrType"
						// back from the result to tell a start pick from a destination pick.
						intent.putExtra("data", intervalResult);// 线路数据
						intent.putExtra("addrStart", recive);// 起点
						intent.putExtra("addrEnd", addrEnd);// 终点
						intent.putExtra("addrType", addrType);

						startActivityForResult(intent, REQUEST_START_AREA);
					}

				}
			}
		}
	}

	/**
	 * Refreshes the circuit data only when the user id is non-empty, then hands over to the base
	 * class.
	 */
	@Override
	public void exeGetAreaInfo() {
		Log.e(TAG, "exeGetAreaInfo: 执行了AreaCar区域");
		String userId = getUserId();
		if (userId != null && !userId.equals("")) {
			requestIntervalCircuits();
		}

		super.exeGetAreaInfo();
	}

	/**
	 * Sends the user id as p_id, the token encrypted through SecretTextCipher, and msg
	 * "chooseLine". requestStartCircuits and allCircuitSingleEnd send the same parameters to the
	 * same endpoint and differ only in the callback they use.
	 */
	private void requestIntervalCircuits() {
		AjaxParams para = new AjaxParams();
		String userName = getUserId();
		para.put("p_id", userName);

		String uString = getToken();
		String tempString = SecretTextCipher.getInstance().encrypt(uString);
		para.put("token", tempString);

		para.put("msg", "chooseLine");
		sendRequest("https://api.carpool.example/xxx/index.php/Sectionpa_v_1/user/circuit", para, intervalCallback);
	}

	/**
	 * Used by requestStartAreaData when nothing is cached; its response goes to
	 * startPointCallback.
	 */
	private void requestStartCircuits() {
		AjaxParams para = new AjaxParams();
		String userName = getUserId();
		Log.e(TAG, "allCircuitSingleStart: " + userName);
		para.put("p_id", userName);

		String uString = getToken();
		String tempString = SecretTextCipher.getInstance().encrypt(uString);
		para.put("token", tempString);

		para.put("msg", "chooseLine");
		sendRequest("https://api.carpool.example/xxx/index.php/Sectionpa_v_1/user/circuit", para, startPointCallback);
	}

	/**
	 * Fetches circuit data for a destination pick with endPointCallback, then calls the base
	 * implementation.
	 */
	@Override
	public void allCircuitSingleEnd() {
		AjaxParams para = new AjaxParams();
		String userName = getUserId();
		para.put("p_id", userName);

		String uString = getToken();
		String tempString = SecretTextCipher.getInstance().encrypt(uString);
		para.put("token", tempString);

		para.put("msg", "chooseLine");
		sendRequest("https://api.carpool.example/xxx/index.php/Sectionpa_v_1/user/circuit", para, endPointCallback);

		super.allCircuitSingleEnd();
	}

	/**
	 * Handles the response of allCircuitSingleEnd. It matches startPointCallback except for the
	 * empty-text check, the hint it sets when nothing matches, and its fallback addrType of 1.
	 */
	private AjaxCallBack<String> endPointCallback = new AjaxCallBack<String>() {
		public void handleEndPointResponse(String t) {
			super.onSuccess(t);
			if (t != null && JsonParser.getInstance().getField(t, "data") != null) {
				// --- success !
				String retCode = JsonParser.getInstance().getField(t, "ret");

				if (retCode != null && !retCode.equals("") && retCode.equals("200")) {
					circuitJson = t;
				} else {
					circuitJson = null;
				}

				String recive = null;
				String addrEnd = null;// 终点

				recive = tvStartAddress.getText().toString();
				// Unlike startPointCallback, "-- --" is not treated as empty here.
				if (recive == null || recive.equals("") || recive.equals("请选择")) {
					recive = null;
				}

				// 线路选中
				double currLat = 0;
				double currLng = 0;

				double lineStartLat = 0;
				double lineStartLng = 0;
				double distance = -1;
				String city = null;
				String address = null;
				if (MyApplication.getInstance() != null) {
					city = MyApplication.getInstance().city;
					address = MyApplication.getInstance().address;

					if (MyApplication.getInstance().latitude != 0 && MyApplication.getInstance().longitude != 0) {
						String coord = MyApplication.getInstance().latitude + "_" + MyApplication.getInstance().longitude;
						if (address != null && !address.equals("")) {
							String[] tar = coord.toString().trim().split("_");
							currLat = Double.parseDouble(tar[0]);
							currLng = Double.parseDouble(tar[1]);
						}
					}

					String datastr = JsonParser.getInstance().getField(t, "data");

					// 选出离当前位置最近的线路起点
					RouteDataBean temproute = null;
					RouteBeanDistance routedistant = null;
					int i = 0;

					JSONObject jsonObject;
					JSONArray jsonArray;
					JSONObject jobjectonstarts;
					try {
						jsonObject = new JSONObject(datastr);
						Iterator<String> keyIterator = jsonObject.keys();
						while (keyIterator.hasNext()) {
							String start_name = keyIterator.next();
							jsonArray = jsonObject.getJSONArray(start_name);
							jobjectonstarts = jsonArray.getJSONObject(0);
							lineStartLat = jobjectonstarts.getDouble("start_lat");
							lineStartLng = jobjectonstarts.getDouble("start_lon");
							String phonelineStartLat = "首次外层";
							Log.e(phonelineStartLat, "lineStartLat:" + lineStartLat);
							Log.e(phonelineStartLat, "lineStartLng:" + lineStartLng);
							Log.e(phonelineStartLat, "currLat:" + currLat);
							Log.e(phonelineStartLat, "currLng:" + currLng);
							// 判定经纬度 0 表示未获取到位置信息
							if (currLat != 0 && currLng != 0 && lineStartLat != 0 && lineStartLng != 0) {

								Log.e("首次加载", "首次加载是否计算距离");
								// 当前位置与线路起点取距离
								float temp = (float) AMapUtils.calculateLineDistance(new LatLng(currLat, currLng),
										new LatLng(lineStartLat, lineStartLng));

								distance = routedistant == null ? -1 : routedistant.getDistance();
								Log.e("首次加载", "distance:" + temp);
								Log.e("首次加载", "tempdistant:" + temp);

								// 起点距离比较
								if (distance == -1 || temp < distance) {
									// 当前距离离起点更近
									temproute = new RouteDataBean();

									temproute.setId(-1);
									temproute.setPrice(null);
									temproute.setHint("");

									temproute.setStartAddr(start_name);
									temproute.setEndAddr(addrEnd);
									temproute.setDiscount(1);

									// 重新配置最小距离对应bean
									routedistant = new RouteBeanDistance();
									routedistant.setDistance(temp);
									routedistant.setRouteBean(temproute);
								}
							} else {
								routedistant = null;
							}

							i++;
						}// end while
						if (route == null) {
							route = new RouteDataBean();
						}
						route = routedistant == null ? null : routedistant.getRouteBean();
						if (route == null) {
							tvStartAddress.setText("");
							// When no key could be measured, the start field is cleared and also
							// given a hint.
							tvStartAddress.setHint("请选择出发地");
							tvStartAddress.setTag(null);
						} else {
							tvStartAddress.setText(route.getStartAddr());
							tvStartAddress.setTag(null);
						}
						return;

					} catch (JSONException e) {
						// A parse failure falls through to openRouteChooser with addrType 1, which
						// also refuses to open unless a start has been chosen.
						e.printStackTrace();
					}
				}

				// 无定位信息或解析失败时直接打开线路选择
				openRouteChooser(1, recive, addrEnd);
			}
		};

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);

		}

		@Override
		public void onSuccess(String t) {
			handleEndPointResponse(t);
		}
	};

	/**
	 * Sends the interval request immediately, without the user-id check that exeGetAreaInfo makes.
	 * It then sets the placeholder hints and wires both address fields.
	 */
	@Override
	public View initView(View parentView) {

		requestIntervalCircuits();

		tvStartAddress.setText("");
		tvStartAddress.setHint("请选择起点区域");
		tvDestinationAddress.setHint("请选择终点区域");

		tvStartAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String id = getUserId();
				// A null or empty user id means not logged in, so login opens instead of any
				// circuit request.
				if (id == null || id.equals("")) {

					Intent intent = new Intent(getContext(), LoginActivity.class);
					startActivity(intent);
					return;
				}

				requestStartAreaData();

			}

		});

		tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same login check as the start field, leading to the destination flow.
				String id = getUserId();

				if (id == null || id.equals("")) {

					Intent intent = new Intent(getContext(), LoginActivity.class);
					startActivity(intent);
					return;

				}
				requestEndAreaData();
			}

		});
		return parentView;
	}

	/**
	 * Uses the cached circuitJson when it is present. Otherwise it only sends a request and
	 * returns, and endPointCallback decides what happens next. addrEnd is always null here.
	 */
	public void requestEndAreaData() {
		String recive = tvStartAddress.getText().toString();// 起点
		if (recive == null || recive.equals("") || recive.equals("请选择")) {
			recive = null;
		}

		String addrEnd = null;// 终点

		if (circuitJson == null || circuitJson.trim().equals("")) {
			// 请求路线网络接口
			allCircuitSingleEnd();
			return;
		}
		// 数据可用
		Log.e(TAG, "requestEndAreaData: 起点:" + recive);
		openRouteChooser(1, recive, addrEnd);
	}

	/**
	 * Start-side counterpart of requestEndAreaData. An empty cache sends requestStartCircuits; a
	 * cached response opens the chooser with addrType 0.
	 */
	public void requestStartAreaData() {
		String recive = tvStartAddress.getText().toString(); // 起点
		if (recive == null || recive.equals("") || recive.equals("请选择")) {
			recive = null;
		}
		String addrEnd = null;// 终点
		Log.e(TAG, "requestStartAreaData: " + circuitJson);
		if (circuitJson == null || circuitJson.trim().equals("")) {
			// 请求路线网络接口
			requestStartCircuits();
			return;
		}
		// 数据可用
		openRouteChooser(0, recive, addrEnd);
		Log.e(TAG, "是否执行openRouteDialogSingle(0, recive, addrEnd)");
	}

	/**
	 * Acts only on a ChoosePlaceActivity result that carries RESPONSE_START_AREA and a non-null
	 * intent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_START_AREA && resultCode == RESPONSE_START_AREA) {
			if (data == null) {

				return;
			}
			// addrType defaults to 0, so a result without it is handled as a start pick.
			int addrType = data.getIntExtra("addrType", 0);
			RouteDataBean bean = (RouteDataBean) data.getSerializableExtra("bean");
			String allDataStr = data.getStringExtra("data");
			Log.e(TAG, "onActivityResult: " + addrType);

			// A start pick replaces route and shows the returned bean's start address.
			if (addrType == 0) {
				// 更新起点数据
				route = bean;
				Log.e(TAG, "onActivityResult:起 " + route);
				tvStartAddress.setText(route.getStartAddr());
			} else if (addrType == 1) {
				// 更新终点数据
				route = bean;
				Log.e(TAG, "onActivityResult: 终" + route);

				// 实现跳转呼叫小车
				Intent intent = new Intent(getContext(), CallCarActivity.class);
				// CallCarActivity receives the chosen bean and the cached raw response, which can
				// be null if the last response's ret was not "200".
				intent.putExtra("bean", route);
				intent.putExtra("result", circuitJson);

				// tag is cast to HomeFragment, so setObj must be given a HomeFragment or null. The
				// selected area is attached only when that fragment returns one.
				if (tag != null) {
					HomeFragment fragment = (HomeFragment) tag;
					AreaPositionBean areaPosition = fragment.getSelectedArea();
					if (areaPosition != null) {
						intent.putExtra("areaPosition", areaPosition);
					}
				}
				startActivity(intent);
			}
		}
	}

	@Override
	public void setObj(Object obj) {
		// Stores the object that onActivityResult later casts to HomeFragment.
		tag = obj;
	}

	@Override
	public int setContentId() {
		return 2130903158;
	}
}
