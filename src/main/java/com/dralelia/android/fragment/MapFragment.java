/*
 * Base map screen built on AMap. It sets up the MapView, the location marker, address lookups and
 * driving route searches, and shows the assigned car moving toward the latest reported target.
 * showMarker stores fromPoint and toPoint and chooses the pending (341) or on-trip (342) display,
 * which is rendered to a bitmap. initRoadData turns the point pair into an interpolated segment
 * queued in routeSegments, and the MapFragment$6 thread consumes that queue to move carMarker.
 * Subclasses supply the abstract hooks for touches, camera moves, marker taps, routes and geocode
 * results. initCreate must run before markers or routeSegments are used.
 */
package com.dralelia.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.RouteSearch;
import com.dralelia.android.R;
import com.dralelia.android.activity.MeterInfoActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.geo.callback.AddressResultCallback;
import com.dralelia.control.util.ArithmeticUtils;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.model.entity.MileInfo;
import com.dralelia.model.json.JsonParser;
import com.dralelia.map.RouteOverlay;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public abstract class MapFragment extends BaseFragment implements AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener,
        AddressResultCallback {
    /**
     * Static, so every instance shares one list. initCreate replaces it, and addMarkers needs it
     * to be set.
     */
    private static List<Marker> markers;
    /**
     * Current car bitmap. initRoadData recycles the previous descriptor before storing the new
     * one, so a descriptor handed in there should not be used elsewhere afterwards.
     */
    protected BitmapDescriptor carIcon;
    private GeocodeSearch geocodeSearch;

    private RouteSearch routeSearch;
    /**
     * 定位点的marker
     */
    protected Marker myMarker;
    protected TextView statusText;
    protected BitmapDescriptor myLocationIcon;   // own location icon
    protected BitmapDescriptor destinationIcon;
    protected AMap aMap; // 地图对象
    protected MapView mapView;  // 关联地图
    protected RouteOverlay routeOverlay;// 方便画驾车路线
    protected RelativeLayout titleBar;
    protected Marker carMarker;// 地图上汽车的Maker;
    /**
     * Started in initCreate and stopped in onDestroy; queryTaxis passes it taxi positions through
     * refreshMarkers.
     */
    protected RouteAnimator taxiOverlay;
    private RelativeLayout infoLayout; // waiting info window
    private RelativeLayout routeInfoLayout; // route info window
    protected BitmapDescriptor pickupIcon;
    protected BitmapDescriptor carIconSmall;
    /**
     * Package-private so the countdown and trip runnables can write the hint line.
     */
    TextView hintText; // hint text
    private String cityCode = null;
    protected boolean locationEnabled = true;
    protected boolean cameraFollow = true;
    /**
     * Target of the previous showMarker call. The next segment starts here, so the car moves from
     * the last reported position to the new one.
     */
    protected LatLng lastTarget = null;// last target position
    private LatLng currentLocation = null; // current position of user
    protected LatLng targetLatLng = null;
    /**
     * The panel currently serving as the info window. showMarker switches it between infoLayout
     * and routeInfoLayout, and MapFragment$1 returns it for every marker.
     */
    View infoWindowView = null;
    protected double originLat;
    protected double originLon;
    protected int orderState = 1;
    /**
     * When either flag is set, showMarker switches from the approach display to the boarding
     * countdown. arrivalNotified also records that the countdown was started, so it starts only
     * once. Both flags are reset when status 342 is reached.
     */
    protected boolean arrivedNotified;
    protected boolean arrivalNotified;
    /**
     * Codes held in currentStatus. showMarker sets 341 or 342 from isReach. The value 342 also
     * ends the MapFragment$3 countdown and gates the meter screen in onMarkerClick.
     */
    protected final int statusPending = 341;
    protected final int statusOnTrip = 342;
    protected final int statusCanceled = 343;
    protected final int statusFinished = 344;
    protected int currentStatus = 0;
    protected android.app.Dialog gpsDialog;
    protected boolean needsTaxiRefresh = false; // clears queued routes in the animation loop
    /**
     * Queue of car segments. initRoadData appends, the animation thread reads index 0, and
     * updateRoute(1) removes it; every add and removal goes through updateRoute.
     */
    protected List<RoutePolylineHolder> routeSegments;// route polylines
    protected Map<Integer, List<LatLng>> cachedRoutes = new HashMap<Integer, List<LatLng>>();
    List<MarkerCluster> taxiItems; // current taxi clusters
    private String distanceKm = null;
    protected final int modeTaxi = 1;
    protected final int modeDriving = 2;
    protected final int modeIdle = 0;
    /**
     * applyLocation recenters the camera only while mode is not modeDriving.
     */
    protected int mode = modeTaxi; // 当前状态
    /**
     * Passed to requestTaxis by the polling handler. queryTaxis builds markers only for 1, and
     * onMarkerClick opens the meter screen only when it is not 1.
     */
    protected int meterMode = modeTaxi;
    protected int orderType = 1;
    protected String taxiType = String.valueOf(2);
    protected String pendingTag = null;
    protected boolean hasPrompt = false;
    /**
     * One player is reused for every prompt. playPromptSound resets it each time, and onDestroy
     * releases it only when it is not playing.
     */
    private MediaPlayer promptPlayer = new MediaPlayer();
    private AMap.InfoWindowAdapter infoAdapter = new MapFragment$1(this);
    /**
     * fromPoint and toPoint are the pair showMarker last set up. lastFromPoint and lastToPoint are
     * the pair the countdown last drew; they are compared by reference to avoid redrawing the
     * approach each second.
     */
    LatLng fromPoint;
    LatLng toPoint;
    LatLng lastFromPoint;
    LatLng lastToPoint;
    protected RouteSearch.OnRouteSearchListener routeListener = new MapFragment$2(this);// route search and draw

    protected MyApplication getApp() {
        return MyApplication.getInstance();
    }

    /**
     * Registers this fragment with the application for location callbacks, turns on the map's
     * location layer, then marks a location request as pending and resets mode to modeTaxi.
     */
    protected void startLocating() {
        // set up location call back here
        getApp().setCurrentActivity(getActivity(), this);
        setupMyLocation();
        getApp().setLocationPending(true);
        mode = modeTaxi; // set default state

    }

    /**
     * The application object serves as the map's LocationSource. This needs aMap, so it must run
     * after initMapViews.
     */
    protected void setupMyLocation() {
        // 设置定位监听
        aMap.setLocationSource(getApp());
        // 设置定位按钮触发事件类型，目前有定位、定位和根据地图面向方向旋转两种状态
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(1);
    }

    /**
     * 清除司机位置信息
     */
    protected synchronized void clearMarkers() {
        if (aMap != null) {
            if (markers != null && markers.size() > 0) {
                for (final Marker m : markers) {
                    //去除地图中自己的位置的Marker
                    if (m != null && (myMarker == null || !m.getId().equals(myMarker.getId()))) {
                        m.remove();
                    }
                }
            }
        }
    }

    /**
     * 清除地图上所有数据
     */
    protected synchronized void clearAllMarkers() {
        if (aMap != null) {
            if (markers != null && markers.size() > 0) {
                for (final Marker m : markers) {
                    //去除地图中自己的位置的Marker
                    if (m != null && (myMarker == null || !m.getId().equals(myMarker.getId()))) {
                        m.remove();
                    }
                }
                List<Marker> list = aMap.getMapScreenMarkers();
                for (int i = 0; i < list.size(); i++) {
                    Marker marker = list.get(i);
                    if (myMarker == null || !marker.getId().equals(myMarker.getId())) {
                        marker.remove();
                    }
                }
                markers.clear();
            }
        }
    }

    /**
     * 清除路线
     */
    protected void stopRouteOverlay() {
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
    }

    protected abstract void onMapTouched(MotionEvent event);

    protected void zoomTo(float zoomLevel) {
        CameraUpdate mLocationUpdate = CameraUpdateFactory.zoomTo(zoomLevel);
        aMap.animateCamera(mLocationUpdate);
    }

    protected abstract void onViewReady(View view);

    protected abstract void onCameraMoving(CameraPosition cameraPosition);

    /**
     * Saves the city code for addrForwardConversion, creates myMarker on the first fix and moves
     * it afterwards, and recenters at zoom 16 unless the mode is driving. A null location changes
     * nothing.
     */
    protected void applyLocation(AMapLocation location) {
        if (location != null) {
            //需要保存返回id，后续地址查询时候使用
            cityCode = location.getCityCode();
            //设置我自己的图标
            location.setBearing(0.0F);
            LatLng mLocation = new LatLng(location.getLatitude(), location.getLongitude());
            if (myMarker == null) {
                MarkerOptions options = new MarkerOptions();
                options.icon(myLocationIcon);
                options.position(mLocation);
                myMarker = aMap.addMarker(options);
                myMarker.setAnchor(0.5F, 0.5F);
            } else {
                myMarker.setPosition(mLocation);
            }
            currentLocation = mLocation;
            if (mode != modeDriving) {
                CameraUpdate mLocationUpdate = CameraUpdateFactory.newLatLngZoom(mLocation, 16.0F);
                //移动地图中心点
                aMap.animateCamera(mLocationUpdate);
            }
        }
    }

    protected void moveCamera(LatLng latStart) {
        CameraUpdate mLocationUpdate = CameraUpdateFactory.newLatLngZoom(latStart, 16.0F);
        if (aMap != null) {
            aMap.animateCamera(mLocationUpdate);
        }
    }

    protected abstract void onViewAttached(View view);

    /**
     * Entry point for each driver position update; isReach chooses the pending (341) or on-trip
     * (342) display. The segment runs from lastTarget, or from latLNG itself on the first call, to
     * latLNG. lastTarget advances only when a bitmap was handed off. Every early return leaves it
     * unchanged, so the next call starts from the same point.
     */
    protected synchronized void showMarker(LatLng latLNG, BitmapDescriptor bitmap, int rotate, boolean isReach, String taxiErrorCode, String startTime, String endTime, String money, String distance, boolean isCancle) {
        if (aMap != null) {
            if (!isReach) {
                currentStatus = statusPending;
            } else {
                currentStatus = statusOnTrip;
            }
            targetLatLng = latLNG;
            // On the first call lastTarget is null, so start equals target and initRoadData builds
            // a two-point segment at a single spot.
            LatLng startPoint = lastTarget == null ? targetLatLng : lastTarget;
            fromPoint = startPoint;
            toPoint = targetLatLng;
            Log.d("wang", "addMaker:" + (currentStatus == statusPending));
            switch (currentStatus) {
                case statusPending:
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.addmaker_taxi, null);
                    LinearLayout lLayout = (LinearLayout) view.findViewById(R.id.addMaker_taxi_ll);
                    TextView taxiPrice = (TextView) view.findViewById(R.id.addMaker_taxi_price);
                    TextView taxiStartTime = (TextView) view.findViewById(2131690596);
                    TextView taxiDiff = (TextView) view.findViewById(2131690595);
                    ImageView distanceImg = (ImageView) view.findViewById(2131690597);
                    // Switches the panel to the waiting layout unless it already is that layout.
                    if (infoWindowView == null || infoWindowView.getId() != R.id.wait_taxi_calling_ll) {
                        infoWindowView = infoLayout;
                    }
                    if (isCancle) {
                        lLayout.setVisibility(View.GONE);
                    } else {
                        lLayout.setVisibility(View.VISIBLE);
                    }
                    // Without a current location or target, the distance and arrival-time texts
                    // are skipped, but the marker bitmap is still built.
                    if (currentLocation != null && targetLatLng != null) {
                        distanceKm = formatDistance(currentLocation, this.targetLatLng);
                        if (distanceKm == null || distanceKm.equals("")) {
                            return;
                        }
                        // The estimate is divideDefaultScale(distanceKm, .5) rounded up, raised to
                        // 1 when it comes out as 0.
                        int taxiSpeed = (int) Math.ceil(ArithmeticUtils.divideDefaultScale(Double.parseDouble(distanceKm), .5));
                        if (taxiSpeed == 0) {
                            taxiSpeed = 1;
                        }
                        Log.d("wang", "addMaker--" + arrivedNotified + "---" + arrivalNotified);
                        // Once either arrival flag is set, the approach display stops updating.
                        // The first such call plays the sound and starts the MapFragment$3
                        // countdown, and setting arrivalNotified keeps later calls from starting
                        // another. All these calls return before building a bitmap.
                        if (arrivedNotified || arrivalNotified) {
                            if (!arrivalNotified) {
                                waitingActive = true;
                                playPromptSound(R.raw.car);
                                // 等待上车倒计时
                                new Thread(new MapFragment$3(this)).start();
                                arrivalNotified = true;
                            }
                            return;
                        }
                        Log.d("tedu", "显示时间以及距离");
                        String distanceAfter = ",司机预计<font color='#F97437'>" + taxiSpeed + "</font>分钟后到达";
                        String distanceBefore = "距离您<font color='#F97437'>" + Double.parseDouble(distanceKm) + "</font>公里";
                        taxiDiff.setText(Html.fromHtml(distanceBefore + distanceAfter));
                        long timeCurrentMillis = System.currentTimeMillis();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                        simpleDateFormat.format(timeCurrentMillis + taxiSpeed * 60 * 1000);

                        // arrivalTime is fixed once per trip, as HH:mm ten minutes from now;
                        // firstTimeHint is set again when status 342 is reached.
                        if (this.firstTimeHint) {
                            arrivalTime = simpleDateFormat.format(timeCurrentMillis + 10 * 60 * 1000);
                            this.firstTimeHint = false;
                        }
                        hintText.setText(Html.fromHtml("等待司机接驾，司机正在火速赶往您的位置。"));
                        Log.d("wang", "addMaker-1111-" + arrivedNotified + "---" + arrivalNotified);
                    }

                    // Hidden because the trip details are carried by the marker bitmap built
                    // below.
                    infoWindowView.setVisibility(View.GONE);

                    // Without an activity the method returns here, before lastTarget changes.
                    if (getActivity() != null) {
                        Log.d("wang", "4444:" + view);
                        view.requestLayout();
                        Log.d("wang", "viewBitMap:" + view);
                        BitmapDescriptor viewBitMap = BitmapDescriptorFactory.fromView(view);
                        initRoadData(startPoint, latLNG, aMap, viewBitMap, 0);
                        break;
                    }
                    return;
                case statusOnTrip:
                    // Resets the arrival flags so the next pickup shows the approach display
                    // again.
                    arrivedNotified = false;
                    arrivalNotified = false;
                    firstTimeHint = true;
                    //开始计费
                    if (infoWindowView == null || infoWindowView.getId() != R.id.wait_taxi_route_ll) {
                        if (infoWindowView != null) {
                            infoWindowView.setVisibility(View.GONE);
                        }
                        infoWindowView = routeInfoLayout;
                    }
                    if (getActivity() != null) {
                        // Arguments are matched by position to MapFragment$4's fields: rotate goes
                        // to variant, money to distance, distance to minutes and taxiErrorCode to
                        // fare. startTime goes to startAddress and endTime to endAddress.
                        getActivity().runOnUiThread(new MapFragment$4(this, rotate, money, distance, taxiErrorCode, startTime, endTime, startPoint, latLNG));
                        break;
                    }
                    return;

            }
            lastTarget = latLNG;
            pointSeq++;
        }
        System.gc();
    }

    protected abstract void onMarkerTapped(Marker marker);

    /**
     * Creates the RouteSearch on first use, clears the drawn route and starts an asynchronous
     * driving search whose result goes to routeListener. Does nothing without an activity.
     */
    protected void searchRoute(LatLonPoint mLatLonPointStart, LatLonPoint mLatLonPointEnd) {
        if (getActivity() != null) {
            if (routeSearch == null) {
                routeSearch = new RouteSearch(getActivity());
            }
            try {
                if (routeOverlay != null) {
                    routeOverlay.removeFromMap();
                }
            } catch (Exception e) {

            }
            routeSearch.setRouteSearchListener(routeListener);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mLatLonPointStart, mLatLonPointEnd);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * Straight-line distance in km, rounded up to one decimal. For example, 1234 m becomes 12.34,
     * then 13, then 1.3. Returns null if either point is null.
     */
    private String formatDistance(LatLng from, LatLng to) {
        if (from != null && to != null) {
            double d = Math.ceil(AMapUtils.calculateLineDistance(from, to) / 100.0F) / 10.0;
            return String.valueOf(d);
        }
        return null;
    }

    protected void setState(int state) {
        mode = state;
    }

    /**
     * Only 1 shows the panel; any other value hides it.
     */
    protected void setRouteVisible(int visible) {
        int vis = View.GONE;
        if (visible == 1) {
            vis = View.VISIBLE;
        }
        if (infoWindowView != null) {
            infoWindowView.setVisibility(vis);
        }
    }

    private MileInfo mileInfo = new MileInfo();

    protected abstract void onRouteDrawn(DrivePath drivePath, LatLonPoint mLatLonPointStart, LatLonPoint mLatLonPointEnd);

    /**
     * On success, builds a short place name from the first POI: the city name is removed once, and
     * the district is prefixed when it is missing. For example, city "C", district "D" and POI
     * title "C Park" give " Park" and then "D Park". Failure codes produce no callback.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 根据经纬度查询地址
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            RegeocodeQuery regeocodeQuery = result.getRegeocodeQuery();
            String addr = regeocodeAddress.getFormatAddress();
            String province = regeocodeAddress.getProvince();
            String city = regeocodeAddress.getCity();
            String township = regeocodeAddress.getDistrict();
            String addri = buildPoiTitle(regeocodeAddress);
            if (city != null && !city.equals("")) {
                if (addri != null && addri.contains(city)) {
                    addri = addri.replaceFirst(city, "");
                }
            }
            if (township != null && !township.equals("")) {
                if (!addri.contains(township) && !addri.contains(township)) {
                    addri = township + addri;
                }
            }
            LatLonPoint llp = regeocodeQuery.getPoint();//获取经纬度
            onRegeocodeResult(province, addr, addri, llp.getLatitude(), llp.getLongitude());
        }
    }

    /**
     * Builds the title from the first POI, prefixed with its area name. An empty list gives an
     * empty title.
     */
    private String buildPoiTitle(RegeocodeAddress regeocodeAddress) {
        String addri = null;
        List<PoiItem> list = regeocodeAddress.getPois();
        if (list == null || list.isEmpty()) {
            return "";
        }
        PoiItem poiItem = list.get(0);
        addri = poiItem.getTitle();
        String adName = list.get(0).getAdName();
        if (adName != null && !adName.equals("")) {
            addri = adName + addri;
        }
        for (int j = 0; j < regeocodeAddress.getPois().size(); j++) {
            PoiItem po = regeocodeAddress.getPois().get(j);
            Log.e("--poiitem--", "-----" + po.getTitle());
            double lat = po.getLatLonPoint().getLatitude();
            double lon = po.getLatLonPoint().getLongitude();
            new LatLng(lat, lon);
        }

        return addri;
    }

    /**
     * 根据地址信息获取经纬度信息。
     *
     * @param addr    详细地址
     */
    public void addrForwardConversion(String addr, String address) {
        if (cityCode != null) {
            GeocodeQuery query = new GeocodeQuery(addr, cityCode);
            if (geocodeSearch == null) {
                initMapRelevance();
            }
            //getFromLocationNameAsyn()表示异步获取某地名的地理坐标。
            geocodeSearch.getFromLocationNameAsyn(query);
        }
    }

    /**
     * 根据经纬度查地址
     *
     * @param lat 纬度
     * @param lon 经度
     */
    public void addrReverseConversion(double lat, double lon) {
        // A latitude or longitude of exactly 0.0 skips the lookup; results arrive in
        // onRegeocodeSearched.
        if (lat == 0.0 || lon == 0.0) {
            //传入无效的经度或纬度
        } else {
            LatLonPoint llp = new LatLonPoint(lat, lon);
            // 第二个参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
            RegeocodeQuery query = new RegeocodeQuery(llp, 200, "autonavi");
            if (geocodeSearch == null) {
                initMapRelevance();
            }
            //getFromLocationAsyn()表示异步获取某经纬度的地名。
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * Only the first match is reported. Failures and empty lists produce no callback.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // 地理编码结果
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // 解析result获取地址描述信息
            List<GeocodeAddress> address = geocodeResult.getGeocodeAddressList();
            if (address != null && address.size() > 0) {
                GeocodeAddress gAddress = address.get(0);
                String addr = gAddress.getFormatAddress();
                String approximate = gAddress.getBuilding();
                LatLonPoint gLatLonPoint = gAddress.getLatLonPoint();// 经纬度
                onGeocodeResult(addr, approximate, gLatLonPoint.getLatitude(), gLatLonPoint.getLongitude());
            }
        }
    }

    protected abstract void onGeocodeResult(String addr, String approximate, double latitude, double longitude);

    protected abstract void onRegeocodeResult(String province, String addr, String street, double latitude, double longitude);

    /**
     * Added markers are tracked in the shared list so clearMarkers and clearAllMarkers can remove
     * them. initCreate must have created that list.
     */
    protected synchronized void addMarkers(List<LatLng> markerList, BitmapDescriptor bitmapDescriptor) {
        if (aMap != null) {
            for (LatLng latLng : markerList) {
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng)
                        .icon(bitmapDescriptor);
                Marker marker = aMap.addMarker(markerOptions);
                markers.add(marker);
            }
        }
    }

    protected abstract void onViewBound(View view);

    protected abstract void onCameraIdle(CameraPosition cameraPosition);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        //移动camera
        onCameraMoving(cameraPosition);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        //移动结束
        onCameraIdle(cameraPosition);
    }

    /**
     * The MapView is destroyed only here, not in onDestroy, so the host must call this method.
     */
    public void onDestoryMap() {
        //销毁地图
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (gpsDialog != null) {
            gpsDialog.dismiss();
        }
    }

    /**
     * Interrupts the car thread and stops the taxi animator. The prompt player is released only
     * when idle; a player that is still playing is kept. The fragment is then unregistered from
     * the default EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (carLooper != null) {
            carLooper.interrupt();
        }
        if (taxiOverlay != null) {
            taxiOverlay.stop();
        }
        //释放资源
        if (promptPlayer != null) {
            if (!promptPlayer.isPlaying()) {
                promptPlayer.release();
                promptPlayer = null;
            }
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Tapping carMarker during a trip (342) with meterMode other than 1 opens MeterInfoActivity
     * with the latest mileInfo. Any other tap goes to onMarkerTapped. Returning true consumes the
     * click, so AMap's default marker handling does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.getObject() != null) {
        }
        if (marker.equals(carMarker) && meterMode != 1 && currentStatus == statusOnTrip) {
            Intent intent = new Intent(getActivity(), MeterInfoActivity.class);
            intent.putExtra("meterinfo", mileInfo);
            startActivity(intent);
        } else {
            onMarkerTapped(marker);
        }
        return true;
    }

    /**
     * The MapView needs the host's lifecycle forwarded to it; the host calls onPauseMap and
     * onResumeMap for that.
     */
    public void onPauseMap() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onResumeMap() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Requires initView to have created mapView.
     */
    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        mapView.onSaveInstanceState(outstate);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        this.onMapTouched(motionEvent);
    }

    protected void setScrollEnabled(boolean enabled) {
        aMap.getUiSettings().setScrollGesturesEnabled(enabled);
    }

    protected void setZoomEnabled(boolean enabled) {
        aMap.getUiSettings().setZoomGesturesEnabled(enabled);
    }

    /**
     * Starts the taxi animator and the car animation thread. Both run until the fragment's
     * destroy stops them.
     */
    @Override
    public void initCreate() {
        // Replaces the shared static list, so markers tracked by an earlier instance are
        // forgotten, not removed.
        markers = new ArrayList<Marker>();
        routeSegments = new ArrayList<RoutePolylineHolder>();
        taxiOverlay = new RouteAnimator(this);
        taxiOverlay.start();
        moveLooper();
    }

    /**
     * Resets the shared player, points it at an android.resource URI for the given raw id,
     * prepares it and starts it.
     */
    public void playPromptSound(int audioRes) {
        try {
            promptPlayer.reset();
            promptPlayer.setDataSource(getActivity(), Uri.parse("android.resource://" + com.tencent.open.utils.c.b() + "/" + audioRes));
            promptPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        promptPlayer.start();
    }

    /**
     * Creates a new GeocodeSearch each time it is called and routes both forward and reverse
     * results to this fragment.
     */
    public void initMapRelevance() {
        // 地址查询监听
        geocodeSearch = new GeocodeSearch(getActivity());
        //异步查询监听
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Adopts aMap and the new car bitmap, recycling the old one, then builds a polyline from
     * groomOf to dest and queues it with updateRoute(0) for the animation thread.
     */
    public void initRoadData(LatLng groomOf, LatLng dest, AMap aMap, BitmapDescriptor result, int taxiType) {
        this.aMap = aMap;
        if (this.carIcon != null) {
            this.carIcon.recycle();
        }
        this.carIcon = result;
        PolylineOptions polylineOptions = new PolylineOptions();
        List<LatLng> points;
        // Distinct points get 100 interpolated points. Equal points give a two-point segment,
        // which the car loop walks in one step.
        if (groomOf.latitude != dest.latitude || groomOf.longitude != dest.longitude) {
            //填入两点的经纬度绘制一条线
            points = this.interpolateLatLngs(groomOf, dest, 100);
        } else {
            points = new ArrayList<LatLng>();
            points.add(groomOf);
            points.add(dest);
        }
        for (int idx = 0; idx < points.size(); idx++) {
            polylineOptions.add(points.get(idx));
        }
        //将线路添加到线路集合中
        RoutePolylineHolder holder = new RoutePolylineHolder(this);
        holder.setPolylineOptions(polylineOptions);
        updateRoute(0, holder);
    }

    /**
     * 计算出经纬度所规划出点
     */
    private List<LatLng> interpolateLatLngs(LatLng from, LatLng to, int maxPoints) {
        List<LatLng> points = new ArrayList<LatLng>();
        double span = 0;
        if (from.latitude != to.latitude && from.longitude != to.longitude) {
            //代入当前位置的横坐标用方程式换算出斜率
            double slope = ArithmeticUtils.divideDefaultScale(ArithmeticUtils.subtract(from.longitude, to.longitude), ArithmeticUtils.subtract(from.latitude, to.latitude));
            //代入斜率，用方程式换算出b
            double intercept = ArithmeticUtils.subtract(from.longitude, ArithmeticUtils.multiply(from.latitude, slope));
            //总纵坐标的差值除以需要绘制的点数
            span = ArithmeticUtils.divide(ArithmeticUtils.subtract(to.latitude, from.latitude), maxPoints);
            double startLat = from.latitude;
            //差值 起点 目标点（终点）的坐标用方程得到斜率即可绘制
            for (int pos = 0; pos < maxPoints; pos++) {
                //计算出当前坐标轴上的点
                startLat = ArithmeticUtils.add(startLat, span);
                double startLng = ArithmeticUtils.add(ArithmeticUtils.multiply(startLat, slope), intercept);
                points.add(new LatLng(startLat, startLng));
            }
        } else if (from.latitude == to.latitude) {
            //只有经度（横坐标不同）时绘制规划路径
            span = ArithmeticUtils.divide(ArithmeticUtils.subtract(to.longitude, from.longitude), maxPoints);
            double startLng = from.longitude;
            for (int i = 0; i < maxPoints; i++) {
                //计算出当前坐标轴上的点
                startLng = ArithmeticUtils.add(startLng, span);
                points.add(new LatLng(from.latitude, startLng));
            }
        } else {
            //只有纬度（纵坐标不同）时绘制规划路
            span = ArithmeticUtils.divide(ArithmeticUtils.subtract(to.latitude, from.latitude), maxPoints);
            double startLat = from.latitude;
            for (int i = 0; i < maxPoints; i++) {
                //计算出当前坐标轴上的点
                startLat = ArithmeticUtils.add(startLat, span);
                points.add(new LatLng(startLat, from.longitude));
            }
        }
        return points;
    }

    /**
     * 计算点的位置
     */
    List<MapPosition> interpolateTaxis(MapPosition from, MapPosition to, int maxPoints) {
        List<MapPosition> points = new ArrayList<MapPosition>();
        LatLng begin = from.getPosition();
        LatLng end = to.getPosition();
        double span = 0;
        if (begin.latitude != end.latitude && begin.longitude != end.longitude) {
            double slope = ArithmeticUtils.divideDefaultScale(ArithmeticUtils.subtract(begin.longitude, end.longitude), ArithmeticUtils.subtract(begin.latitude, end.latitude));
            double intercept = ArithmeticUtils.subtract(begin.longitude, ArithmeticUtils.multiply(begin.latitude, slope));
            span = ArithmeticUtils.divide(ArithmeticUtils.subtract(end.latitude, begin.latitude), maxPoints);
            double startLat = begin.latitude;
            for (int pos = 0; pos < maxPoints; pos++) {
                startLat = ArithmeticUtils.add(startLat, span);
                double startLng = ArithmeticUtils.add(ArithmeticUtils.multiply(startLat, slope), intercept);
                LatLng point = new LatLng(startLat, startLng);
                MapPosition p = new MapPosition(this);
                p.setPosition(point);
                p.setIndex(from.getIndex());
                points.add(p);
            }
        } else if (begin.latitude == end.latitude) {
            span = ArithmeticUtils.divide(ArithmeticUtils.subtract(end.longitude, begin.longitude), maxPoints);
            double startLng = begin.longitude;
            for (int i = 0; i < maxPoints; i++) {
                startLng = ArithmeticUtils.add(startLng, span);
                LatLng point = new LatLng(begin.latitude, startLng);
                MapPosition p = new MapPosition(this);
                p.setPosition(point);
                p.setIndex(from.getIndex());
                points.add(p);
            }
        } else {
            span = ArithmeticUtils.divide(ArithmeticUtils.subtract(end.latitude, begin.latitude), maxPoints);
            double startLat = begin.latitude;
            for (int i = 0; i < maxPoints; i++) {
                startLat = ArithmeticUtils.add(startLat, span);
                LatLng point = new LatLng(startLat, begin.longitude);
                MapPosition p = new MapPosition(this);
                p.setPosition(point);
                p.setIndex(from.getIndex());
                points.add(p);
            }
        }
        return points;
    }

    /**
     * Runs onViewBound first, then the map setup, then onViewReady and onViewAttached, so those
     * last two hooks run after aMap, mapView and the panels are set.
     */
    @Override
    public View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_map, null);
        //初始化view
        onViewBound(view);

        titleBar = (RelativeLayout) view.findViewById(R.id.title_ll);
        initMapViews(view, savedInstanceState);
        onViewReady(view);
        onViewAttached(view);
        return view;
    }

    /**
     * Does nothing when ensureNetwork returns false. Otherwise it clears every marker except
     * myMarker and sends the origin coordinates. The reply reaches queryTaxis through
     * MapFragment$8, with requestType as the mode.
     */
    protected void requestTaxis(int requestType) {
        if (LoadingManager.getInstance(getActivity()).ensureNetwork()) {
            clearAllMarkers();
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("fPLat", "" + originLat);
            paramsMap.put("fPLon", "" + originLon);
            AjaxParams params = new AjaxParams();
            params.put("fPLat", "" + originLat);
            params.put("fPLon", "" + originLon);
            loadDataRepeatedly("https://api.ride.example/xxx/index.php/Sectionpa_v_1/index/getdrivers", params, new MapFragment$8(this, requestType));
        }
    }

    /**
     * Must run before anything that uses aMap. It creates the MapView and takes its map, turns off
     * rotate and tilt gestures, and sets a starting camera at zoom 10. It also sets a location
     * style with a transparent accuracy circle. Finally it registers this fragment for touch,
     * camera, marker and geocoding events.
     */
    private void initMapViews(View view, Bundle savedInstanceState) {
        //初始化信息窗布局
        infoLayout = (RelativeLayout) view.findViewById(R.id.wait_taxi_calling_ll);
        routeInfoLayout = (RelativeLayout) view.findViewById(R.id.wait_taxi_route_ll);
        //初始化图标
        pickupIcon = BitmapDescriptorFactory.fromResource(2130837897);
        destinationIcon = BitmapDescriptorFactory.fromResource(2130837898);
        carIconSmall = BitmapDescriptorFactory.fromResource(R.drawable.car_small);//显示小车
        hintText = (TextView) view.findViewById(R.id.wait_taxi_hint_text);//提示字体
        //自己的定位
        myLocationIcon = BitmapDescriptorFactory.fromView(LayoutInflater.from(getActivity()).inflate(R.layout.car_init_location_icon, null));
        Bundle bundle = null;
        if (savedInstanceState != null) {
            bundle = null;
        }
        mapView = (MapView) view.findViewById(R.id.aoa_map_map);
        mapView.onCreate(bundle);
        // An aMap that is already set is kept.
        if (aMap == null) {
            //获取地图对象
            aMap = mapView.getMap();
        }
        //触摸事件
        aMap.setOnMapTouchListener(this);
        //禁用旋转手势
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        //禁用倾斜手势
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        //不显示缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //不显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //商标的位置
        aMap.getUiSettings().setLogoPosition(2);
        //移动地图的中间点（初始化坐标）
        CameraUpdate mLocationUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(38.4864786144, 106.2324786834), 10);
        aMap.animateCamera(mLocationUpdate);
        //定位点样式
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(myLocationIcon);
        locationStyle.anchor(0.5F, 0.5F);
        //精度圈填充透明
        locationStyle.radiusFillColor(Color.alpha(0));
        //定位点空心圆边框
        locationStyle.strokeColor(Color.alpha(0));
        //定位点空心圆边框宽度
        locationStyle.strokeWidth(0);
        aMap.setMyLocationStyle(locationStyle);
        //信息窗适配器
        aMap.setInfoWindowAdapter(infoAdapter);
        //地图移动监听
        aMap.setOnCameraChangeListener(this);
        //标记相关的实现
        aMap.setOnMarkerClickListener(this);
        //开启交通图
        aMap.setTrafficEnabled(true);
        //显示我的位置
        locationEnabled = true;
        initMapRelevance();
    }

    /**
     * 返回车的信息，进行装配
     */
    void queryTaxis(String response, int meterMode) {
        try {
            String mess = JsonParser.getInstance().getFlag(response);
            String openInfo = JsonParser.getInstance().getField(response, "opens");
            if (mess.equals("0")) {
                showToast("查询异常");
            } else if (mess.equals("-1")) {
                showToast("很抱歉，附近一辆车都没有");
            } else if (mess.equals("1")) {
                String[] taxiInfoTag = JsonParser.getInstance().getStringArray(response, "taxi");
                String[] zhuanInfoTag = JsonParser.getInstance().getStringArray(response, "zhuan");
                String[] daijiaInfoTag = JsonParser.getInstance().getStringArray(response, "daijia");
                String[] taxiIDTag = JsonParser.getInstance().getStringArray(response, "taxiDID");
                if (meterMode == 1) {
                    if (requestCount < 2) {
                        if (taxiInfoTag != null && taxiInfoTag.length > 0 && taxiIDTag != null && taxiIDTag.length > 0) {
                            List<MapPosition> taxisInfo = new ArrayList<MapPosition>();
                            for (int i = 0; i < taxiInfoTag.length; i++) {
                                String latValue = JsonParser.getInstance().getField(taxiInfoTag[i], "latitude");
                                String lonValue = JsonParser.getInstance().getField(taxiInfoTag[i], "longitude");
                                LatLng latLng = new LatLng(Double.parseDouble(latValue), Double.parseDouble(lonValue));
                                MapPosition mapPosition = new MapPosition(this);
                                mapPosition.setIndex(Integer.parseInt(taxiIDTag[i]));
                                mapPosition.setPosition(latLng);
                                taxisInfo.add(mapPosition);
                            }
                            if (taxiItems == null) {
                                taxiItems = new ArrayList<MarkerCluster>();
                            }
                            taxiOverlay.refreshMarkers(taxisInfo);
                        } else {
                            //若从服务器中返回的信息为空数据，则走这行代码
                            List<MapPosition> taxisInfo = new ArrayList<MapPosition>();
                            // With no taxi data, ten positions are generated diagonally from
                            // baseLat and baseLon, 0.001 degrees apart. On the first call they run
                            // from (29.608088, 106.500746) to (29.617088, 106.509746). Each such
                            // response then shifts the base by 0.002 degrees.
                            for (int i = 0; i < 10; i++) {
                                MapPosition mapPosition = new MapPosition(this);
                                mapPosition.setIndex(i);
                                mapPosition.setPosition(new LatLng(baseLat + i / 1000.0, baseLon + i / 1000.0));
                                taxisInfo.add(mapPosition);
                            }
                            taxiOverlay.refreshMarkers(taxisInfo);
                        }
                        baseLat = baseLat + 0.002;
                        baseLon = baseLon + 0.002;
                        requestCount++;
                    }
                } else if (meterMode == 2) {

                } else if (meterMode == 3) {

                } else if (meterMode == 4) {

                } else if (isOtherService(String.valueOf(meterMode))) {

                } else if (meterMode == 7) {

                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies the fare fields, by position, into the MileInfo that the meter screen shows, then
     * saves it with writeToFile.
     */
    public void setMileInfo(String Tnt_ytTaxt, String Logo_nt_value, String Logo_nt_value_minute,
                            String payment, String taxiTime, String startPrice, String kmPrice,
                            String time_fee, String boundaryBillingMileage, String longFeeRate, String paydebt, String billUnit, String deferBillingMile) {
        this.mileInfo.setMoney(Tnt_ytTaxt); //费用
        this.mileInfo.setnMoney(Logo_nt_value);
        this.mileInfo.settMoney(Logo_nt_value_minute);
        this.mileInfo.setDistance(payment);
        this.mileInfo.setTime(taxiTime);
        this.mileInfo.setStart_price(startPrice);
        this.mileInfo.setRate(kmPrice);
        this.mileInfo.setTime_rate(time_fee);
        this.mileInfo.setLong_fee(boundaryBillingMileage);
        this.mileInfo.setLong_fee_rate(longFeeRate);
        this.mileInfo.setTipMoney(paydebt);
        this.mileInfo.setStart_minute(billUnit);
        this.mileInfo.setStart_mileage(deferBillingMile);
        this.mileInfo.writeToFile();
    }

    private Handler loopHandler = new MapFragment$5(this, Looper.getMainLooper());

    private final int loopDelay = 100;


    /**
     * Set by moveLooper and interrupted by onDestroy.
     */
    private Thread carLooper;

    public void moveLooper() {
        // 自车动画
        carLooper = new MapFragment$6(this);
        carLooper.start();
    }

    /**
     * Every queue change passes through here under the fragment's lock. Removal from an empty
     * queue and unknown types are no-ops, and so is any call while routeSegments is still null
     * before initCreate.
     */
    synchronized void updateRoute(int type, RoutePolylineHolder holder) {
        // type 0-add to list, 1-remove, 2-clear
        if (routeSegments != null) {
            if (type == 0) {
                routeSegments.add(holder);
            } else if (type == 1) {
                if (routeSegments.size() > 0) {
                    routeSegments.remove(0);
                }
            } else if (type == 2) {
                routeSegments.clear();
            }
        }
    }


    private int pointSeq = 25; // seq for point insert
    private String title = null;
    private String content = null;

    public void setTitleAndContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * Counts handled meterMode 1 responses; queryTaxis stops building markers once it reaches 2.
     */
    int requestCount = 0;

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the fragment. Sending message 32 starts the 4-second poll.
     */
    protected Handler refreshHandler = new MapFragment$7(this);
    /**
     * 基础经纬度的值
     */
    double baseLat = 29.608088;
    double baseLon = 106.500746;
    /**
     * Cleared by the countdown when it reaches zero, and set again by showMarker before each new
     * countdown starts.
     */
    protected boolean waitingActive = true;
    /**
     * 首次出现等待标头
     */
    protected boolean firstTimeHint = true;
    /**
     * Set once per trip by showMarker, in HH:mm form.
     */
    String arrivalTime = "";
}
