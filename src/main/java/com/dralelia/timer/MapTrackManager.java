/*
 * Tracks named entities on an AMap map with one SmoothMoveMarker per entity, kept in pointMap.
 * syncTrackedEntities decides which names are tracked. startPolling runs queryAllEntities on a
 * timer, and that method asks the Baidu trace client about each name. Each reply is moved to the
 * UI thread and parsed into that entity's EagleDiverPoint. Its marker then moves from the last
 * known spot to the new one. attachInfoView supplies the info window view and starts polling.
 */
package com.dralelia.timer;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.TraceLocation;
import com.jzxiang.pickerview.d.b;
import com.orhanobut.logger.Logger;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.entity.EagleDiverPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MapTrackManager {
	private AMap map;
	

	/**
	 * Keyed by entity name. It is both the set queried on each tick and the lookup for replies, so
	 * replies for names that are not in it are dropped.
	 */
	HashMap<String, EagleDiverPoint> pointMap = new HashMap<String, EagleDiverPoint>();
	/**
	 * Milliseconds between polls. It also sets the move time in seconds for an entity's first fix,
	 * so 6000 gives 6 s.
	 */
	public int refreshInterval = 3000 * 2;

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	private SmoothMoveMarker smoothMarker;

	private View infoView;
	AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return MapTrackManager.this.buildInfoWindow(marker);
		}
	};

	public MapTrackManager(AMap map, Context cont) {
		this.map = map;
		this.context = cont;


	}

	public View buildInfoWindow(Marker marker) {
		return infoView;
	}



	Context context;



	/*
	 * 设置服务Id
	 */
	long serviceId = 205236;

	int unusedFlagOne = 1;
	int unusedFlagTwo = 1;
	String queryOptions = "need_denoise=1,need_vacuate=1,need_mapmatch=1";
	int requestTime = (int) (System.currentTimeMillis() / 1000);

	// ----------- 上面的都不需要修改了
	/*
	 * 被监控实体的名称
	 */
	private String[] plateNumbers = new String[]{"宁AT2911",
			"宁AT3778",
			"宁AT4846",
			"晋AT5128",
			"宁AT0577",
			"宁AT0663",
			"宁AT1758",
			"宁AT4923",
			"晋AT4743",
			"宁AT0247"};

	/**
	 * 属性筛选条件，格式：key=value。<br>
	 * 如果筛选多个属性，属性条件之间是“与”的关系，多个属性之间用“,”符号分隔。<br>
	 * 例如：color=red,brand=benz。<br>
	 * 如果没有属性筛选条件，请赋值为空字符串。
	 */

	String entityFilter = "";
	int pageIndex = 0;
	int pageSize = 10;
	int sortType = 1;

	final void queryAllEntities() {
		// Stops doing anything once the subscription is cancelled. The subscription must not be
		// null here, so polling has to be started first.
		if (subscription.isUnsubscribed())
			return;
		int startTime = (int) (System.currentTimeMillis() / 1000);
		// Sends one list query per tracked name, filtered by that name, and every query reports to
		// queryListener.
		for (String plate : pointMap.keySet()) {
			MyApplication.getInstance().getTraceClient()
					.queryEntityList(serviceId, plate, entityFilter, pageIndex,

							0, pageSize, sortType, queryListener);
		}
	}

	/*
	 * Entity监听器(用于接收实体状态更新回调信息)
	 */
	private OnEntityListener queryListener = new OnEntityListener() {
		@Override
		public void onRequestFailedCallback(String message) {
			Logger.d(message);
		}

		@Override
		public void onReceiveLocation(TraceLocation location) {
		}

		@Override
		public void onAddEntityCallback(String message) {
			Logger.d(message);

		}

		@Override
		public synchronized void onQueryEntityListCallback(final String result) {
			long id = Thread.currentThread().getId();
			String threadName = isOnMainThread() ? "主线程" : "子线程";
			String msgStr = "回调运行在" + threadName + "中";
			// Replies are dropped unless the context is an Activity, because its runOnUiThread is
			// used before touching markers.
			if (context == null || !(context instanceof Activity))
				return;

			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					long id = Thread.currentThread().getId();
					String threadName = isOnMainThread() ? "主线程" : "子线程";
					String msgStr = "回调运行在" + threadName + "中";
					try {


						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject != null && jsonObject.has("status")) {
							int status = jsonObject.getInt("status");
							if (status == 0 && jsonObject.has("size")) {
								int size = jsonObject.getInt("size");
								if (size > 0) {
									JSONArray array = jsonObject.getJSONArray("entities");
									// Only the first entity returned is used, and its name picks
									// the EagleDiverPoint.
									JSONObject jsonObject2 = array.getJSONObject(0);
									String name = jsonObject2.getString("entity_name");

									EagleDiverPoint point = pointMap.get(name);
									if (point == null)
										return;

									jsonObject2 = jsonObject2
											.getJSONObject("realtime_point");
									int loc_time = jsonObject2.getInt("loc_time");

									JSONArray loacationArray = jsonObject2
											.getJSONArray("location");

									point.getPoints().clear();
									// The location array holds longitude first, so indexes 1 and 0
									// are swapped to build the LatLng.
									LatLng newPoint = b.a(new LatLng(loacationArray.getDouble(1), loacationArray.getDouble(0)));
									point.getPoints().add(newPoint);

									// For an entity's first fix, the move time is refreshInterval
									// in seconds. After that it is the gap between report times,
									// so a loc_time of 1000 after 994 gives 6 s.
									if (point.getStartTime() == 0) {
										point.setLocTime(refreshInterval / 1000);
									} else
										point.setLocTime(loc_time - point.getStartTime());

									point.setStartTime(loc_time);
									// 平滑移动
									moveMarkerAlongPath(point);
								}
							}

						}
					} catch (JSONException e) {
					}

				}
			});

		}
	};

	public boolean isOnMainThread() {
		return Looper.getMainLooper().getThread().getId() == Thread
				.currentThread().getId();
	}

	/**
	 * Puts the previous end point at the head of the path so the marker moves from where it last
	 * stopped, then saves the new end point for the next reply.
	 */
	private synchronized void moveMarkerAlongPath(EagleDiverPoint point) {
		List<LatLng> points = point.getPoints();
		if (points.size() == 0)
			return;

		if (point.getLastLatLng() == null) {

		} else {
			points.add(0, point.getLastLatLng());
		}
		point.setLastLatLng(points.get(points.size() - 1));
		SmoothMoveMarker smoothMarker = point.getSmoothMarker();
		this.smoothMarker = smoothMarker;
		LatLng startPoint = points.get(0);
		// Finds the path index nearest to startPoint, puts startPoint at that index and cuts the
		// path to begin there.
		Pair<Integer, LatLng> pair = SpatialRelationUtil
				.calShortestDistancePoint(points, startPoint);

		points.set(pair.first, startPoint);
		points = points.subList(pair.first, points.size());
		// 设置轨迹点
		smoothMarker.setPoints(points);
		// 设置平滑移动的总时间 单位 s
		smoothMarker.setTotalDuration((int) point.getLocTime());
		// 开始移动
		smoothMarker.startSmoothMove();

		// The info window opens only when the marker exists and an info view has been attached.
		if (smoothMarker.getMarker() == null || infoView == null)
			return;


		map.setInfoWindowAdapter(infoWindowAdapter);
		Marker marker = smoothMarker.getMarker();
		// 显示信息window
		marker.showInfoWindow();

	}

	/**
	 * Also starts polling. A timer started here uses the interval in effect before this call, and
	 * the 2000 ms value applies only to later timers and first-fix times.
	 */
	public void attachInfoView(View infoView) {
		if (this.infoView != infoView)
			this.infoView = infoView;
		startPolling();
		refreshInterval = 2000;
	}

	private Subscription subscription;// 可用于取消订阅

	/**
	 * Names already tracked are matched ignoring case and removed from the caller's list, so that
	 * list is changed by this call. Tracked names that are missing lose their marker and entry.
	 * Every name left in the list gets a new marker.
	 */
	public void syncTrackedEntities(List<String> entityNames) {
		Iterator<String> iter = pointMap.keySet().iterator();
		while (iter.hasNext()) {
			String oldName = iter.next();
			boolean isInNamesList = false;
			for (String s : entityNames) {
				String newName = s;
				if (newName.equalsIgnoreCase(oldName)) {
					entityNames.remove(newName);
					isInNamesList = true;
					break;
				}
			}
			if (!isInNamesList) {
				if (pointMap.get(oldName).getSmoothMarker().getMarker() != null)
					pointMap.get(oldName).getSmoothMarker().getMarker().remove();
				iter.remove();
			}
		}
		if (entityNames.size() == 0)
			return;
		for (String newName : entityNames) {


			SmoothMoveMarker smoothMarker = new SmoothMoveMarker(map);

			BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(LayoutInflater.from(context).inflate(R.layout.item_pop_window, null));
			smoothMarker.setDescriptor(descriptor);
			pointMap.put(newName, new EagleDiverPoint(smoothMarker));


		}
	}

	/**
	 * Removes every marker and empties pointMap. A running timer keeps going but sends no queries
	 * until names are synced again.
	 */
	public synchronized void clearMarkers() {
		Iterator<String> iter = pointMap.keySet().iterator();
		while (iter.hasNext()) {
			String oldName = iter.next();
			if (pointMap.get(oldName).getSmoothMarker().getMarker() != null)
				pointMap.get(oldName).getSmoothMarker().getMarker().remove();
			iter.remove();
		}


	}
public void startPolling(){
	// Starts a timer only when none is active. It fires at once and then every refreshInterval ms
	// on the main thread. When a timer is already active, one query round runs right away instead.
	if (subscription==null||subscription.isUnsubscribed())
		subscription = Observable.interval(0L,
				refreshInterval, TimeUnit.MILLISECONDS).observeOn(
				AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
			@Override
			public void call(Long tick) {
				queryAllEntities();
			}
		});
	else queryAllEntities();
}
	public boolean isPolling() {
		return subscription != null;
	}

	public void stopPolling() {
		if (subscription != null)
			subscription.unsubscribe();
	}

}
