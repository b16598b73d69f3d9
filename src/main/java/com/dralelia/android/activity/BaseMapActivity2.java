/*
 * Base activity for a map screen that shows the car's position, order-status bubbles above the
 * map, a driving route and the phone-call options for an order. onPreCreate builds the map and car
 * icon; location broadcasts and the map-loaded callback then move a single car marker, whose
 * position showOrderStatus uses to work out distance and ETA text. showOrderStatus picks a waiting
 * or arriving bubble, and on a mid-trip pickup request it starts a background countdown thread
 * that redraws the bubble each second. The call flow runs from requestShowPhone through
 * showPhoneCallback and showCallOptionsDialog to the row listeners, and for the middle number on
 * through showConfirmCallDialog, requestMidPhone and midPhoneCallback, which dials. Many helpers
 * read shared state from the cached order JSON stored under "orderReRecord" in the "orRecord"
 * preferences, and from static flags that every instance of the class shares.
 */
package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.BaseActivity;
import com.dralelia.control.util.ArithmeticUtils;
import com.dralelia.map.RouteOverlay;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.CallPhoneBean;
import com.dralelia.model.entity.LicensePlateBean;
import com.dralelia.model.entity.YYBean;
import com.dralelia.model.json.JsonParser;
import com.dralelia.timer.MapTrackManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 基于地图的Activity父类
 *
 */
public abstract class BaseMapActivity2 extends BaseActivity implements
        AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener {

    /**
     * 地图组件
     */
    protected TextureMapView mapView;

    /**
     * Taken from mapView in initComponents; most methods check it for null and skip their work
     * when the map is not ready.
     */
    protected AMap aMap;
    /**
     * Holds the driving route currently drawn; DriveRouteCallback replaces it on each result that
     * has paths, and stopRoute takes it off the map.
     */
    protected RouteOverlay routeOverlay;

    /**
     * 地图上的标志
     */
    protected List<Object> pendingItems;
    /**
     * Static, so one list is shared by every instance; onPreCreate replaces it with a new empty
     * list, and clearMarkers empties it after removing its markers from the map.
     */
    private static List<Marker> markers;
    /**
     * locationMarker is the car marker, created lazily by updateCarMarker and moved in place
     * afterwards; clearMarkers keeps it by comparing marker ids.
     */
    protected Marker locationMarker, targetMarker;
    /**
     * markerIcon is rendered from the layout_map_car view in onPreCreate; the other three are
     * loaded from drawables in initData.
     */
    protected BitmapDescriptor startIcon, endIcon, markerIcon, carIcon;
    /**
     * 布局
     */
    protected RelativeLayout routeLayout, orderLayout;
    /**
     * May be null; each write to it in this class checks for null first.
     */
    protected TextView statusText;
    /**
     * 状态
     */

    protected final int stateWaiting = 341, stateArriving = 342,
            stateArrived = 343, stateCompleted = 344;
    private final int defaultZoom = 100;
    protected static boolean initialized = true;
    /**
     * Starts at 0, which matches none of the four state codes, until showOrderStatus sets it; the
     * countdown thread reads it from outside the UI thread.
     */
    protected int state = 0;

    protected Thread countdownThread;
    /**
     * Created in initComponents with setRefreshInterval(2000); every info bubble in this class
     * reaches the map through its attachInfoView.
     */
    protected MapTrackManager overlayManager;

    /**
     * previousPosition holds the latLng of the last showOrderStatus call that ran to its end, and
     * becomes lastLocation on the next call.
     */
    protected LatLng previousPosition = null, currentPosition = null;
    /**
     * followLocation gates LocationReceiver; waitingPickup keeps the countdown loop running;
     * etaPending lets arrivalTime be set once per waiting phase and is set back to true by the
     * arriving case.
     */
    protected boolean mapMoved = false, followLocation = true, waitingPickup = true, etaPending = true;
    /**
     * Static, so once a countdown has started, no instance starts another until a showOrderStatus
     * call reaches the arriving case or initData clears it.
     */
    protected static boolean midCallSent = false;
    /**
     * Once set it stays true across calls until the arriving case or initData clears it.
     */
    protected boolean pickupRequested = false;
    /**
     * Built once by showConfirmDialog and reused on later calls; ConfirmClickListener dismisses
     * it.
     */
    protected AlertDialog callDialog;
    AlertDialog callOptionsDialog, confirmCallDialog;

    /**
     * Binds the map to the layout's mapView, forwards onCreate with the saved state, turns off
     * rotate and tilt gestures, the zoom buttons and the my-location button, and points the camera
     * at fixed coordinates at zoom 10. This activity is then registered for camera, touch and
     * marker-click events, and overlayManager is created. If the application singleton already
     * holds a fix, the car marker is placed straight away; a latitude or longitude of exactly 0
     * counts as no fix.
     */
    private void initComponents(Bundle savedInstanceState) {
        mapView = (TextureMapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMapTouchListener(this);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        aMap.getUiSettings().setLogoPosition(
                AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);

        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                new LatLng(38.4864786144, 106.2324786834), 10.0f);
        aMap.animateCamera(cameraUpdate);

        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        // Runs the same fix check again once the map has loaded.
        aMap.setOnMapLoadedListener(new MapLoadedListener());

        overlayManager = new MapTrackManager(aMap, this);
        overlayManager.setRefreshInterval(2000);

        String city = MyApplication.getInstance().city;
        double latitude = MyApplication.getInstance().latitude;
        double longitude = MyApplication.getInstance().longitude;
        if (latitude != 0 && longitude != 0) {
            updateCarMarker(city, latitude, longitude);
        }
    }

    /**
     * markerIcon must exist before initComponents runs, because initComponents may call
     * updateCarMarker, which adds a marker using that icon. Resetting markers here means
     * clearMarkers finds a list after creation.
     */
    @Override
    protected void onPreCreate(Bundle savedInstanceState) {

        markers = new ArrayList<Marker>();
        markerIcon = BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.layout_map_car, null));
        initComponents(savedInstanceState);
        super.onPreCreate(savedInstanceState);
    }


    @Override
    protected void initData() {
        // Resets the per-order flags; midCallSent is static, so this also clears it for other
        // instances.
        initialized = true;
        pickupRequested = false;
        midCallSent = false;
        pendingItems = new ArrayList<Object>();
        // 初始化图标
        startIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.location_end);
        endIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_start);
        carIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_map);
        // locationReceiver only gets intents with this action; a registration failure is swallowed
        // so initData still returns normally.
        IntentFilter intentFilter = new IntentFilter(
                "com.dralelia.android.activity.BaseMapActivity");
        try {
            registerReceiver(locationReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
    }

    /**
     * 路径搜索回调
     */
    protected RouteSearch.OnRouteSearchListener routeSearchListener = new DriveRouteCallback();

    /**
     * Zoom 16 is one step wider than the 17 that updateCarMarker uses.
     */
    protected void moveCameraTo(LatLng position) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, 16f);
        aMap.animateCamera(cameraUpdate);
    }


    /**
     * An HH:mm clock time, written only while etaPending is true.
     */
    String arrivalTime = "";
    /**
     * bubbleView is inflated once and reused; midBubbleView is inflated again on each countdown
     * tick; arrivedBubbleView is inflated again by each ArrivedRunnable.
     */
    View bubbleView, midBubbleView, arrivedBubbleView;
    /**
     * Created by the first ArrivedRunnable and shared by the bubbles built after it.
     */
    View.OnClickListener arrivedClickListener;
    // 屏蔽返回键
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first event for this key code, with repeat count 0, is consumed; repeats
            // and other keys return false and go on to normal handling.
            if ((keyCode == 4) && (event.getRepeatCount() == 0))
                return true;
            return false;
        }
    };

    /**
     * Synchronized, so overlapping calls run one at a time. The state comes from isYY alone: false
     * gives stateWaiting and true gives stateArriving, so stateArrived and stateCompleted are
     * never set here. checkedUp and midStartTime are read only in the waiting case; position,
     * distance, minute, roadPrice, driverName and carModel only in the arriving case.
     */
    protected synchronized void showOrderStatus(LatLng latLng, BitmapDescriptor icon, int position, boolean isYY, String roadPrice, String driverName,
                                                String carModel, String distance, String minute, boolean checkedUp,
                                                String midStartTime) {
        if (aMap != null) {
            // 设置状态
            if (!isYY) {
                state = stateWaiting;
            } else {
                state = stateArriving;
            }
            currentPosition = latLng;
            // On the first call there is no previous position, so lastLocation falls back to
            // latLng and both locations are equal.
            lastLocation = previousPosition != null ? previousPosition : latLng;
            currentLocation = latLng;

            switch (state) {
                case stateWaiting:
                    // Inflated on the first waiting update and reused after that.
                    if (bubbleView == null) {
                        bubbleView = LayoutInflater.from(getActivityContext()).inflate(R.layout.layout_yellow_map_item, null);
                    }

                    LinearLayout yello_ll = (LinearLayout) bubbleView.findViewById(R.id.yello_ll);
                    TextView z_biaoti_ll = (TextView) bubbleView.findViewById(R.id.z_biaoti_ll);
                    TextView pay_det_main_lc = (TextView) bubbleView.findViewById(2131690596);
                    TextView distance_map = (TextView) bubbleView.findViewById(R.id.distance_map);
                    ImageView car_model_img_rl = (ImageView) bubbleView.findViewById(2131690597);

                    // routeLayout becomes the panel to hide whenever the current one is not the
                    // route layout.
                    if (currentBubble == null || currentBubble.getId() != R.id.route_layout) {
                        currentBubble = routeLayout;
                    }

                    // checkedUp true hides the yello_ll section of the bubble; false shows it.
                    if (checkedUp) {
                        yello_ll.setVisibility(View.GONE);
                    } else {
                        yello_ll.setVisibility(View.VISIBLE);
                    }

                    // The distance text needs a car position recorded by updateCarMarker; without
                    // one, only the hide-and-attach steps below run.
                    if (lastMarkerPosition != null && currentPosition != null) {
                        // 距离和分钟
                        distanceText = distanceBetween(lastMarkerPosition, currentPosition);
                        // This early return also skips hiding currentBubble, attaching the bubble
                        // and updating previousPosition.
                        if (distanceText == null || distanceText.equals(""))
                            return;

                        double alatLogptDistance = Double.parseDouble(distanceText);

                        // The result of divideDefaultScale is rounded up to a whole number of
                        // minutes.
                        int calMinute = (int) Math.ceil(ArithmeticUtils.divideDefaultScale(alatLogptDistance, 0.5));
                        // Keeps a very short distance from showing 0 minutes.
                        if (calMinute == 0)
                            calMinute = 1;

                        // 中途来电时间
                        if (midStartTime != null && !midStartTime.equals("0"))
                            pickupRequested = true;

                        // 中途来电：只启动一次倒计时，不再更新距离提示
                        if (pickupRequested || midCallSent) {
                            // The thread starts only while midCallSent is false, and the flag is
                            // then set, so repeated updates start one countdown and play the sound
                            // once.
                            if (!midCallSent) {
                                waitingPickup = true;
                                playResourceSound(R.raw.didi_comming);
                                // midStartTime is handed over unparsed; CountdownRunnable reads it
                                // as epoch seconds.
                                new Thread(new CountdownRunnable(midStartTime)).start();
                                midCallSent = true;
                            }
                            // Returning here leaves the bubble to CountdownUiUpdater and skips the
                            // previousPosition update.
                            return;
                        }

                        // 非中途来电情况下
                        String minuteCal = ",司机预计<font color='#F16626'>" + calMinute + "</font>分钟后到达";
                        // This local shadows the distanceText field until the end of its block;
                        // above this line the name refers to the field holding the kilometre
                        // value.
                        String distanceText = "距离您<font color='#F16626'>" + alatLogptDistance
                                + "</font>公里";
                        // Html.fromHtml turns the font tags into orange spans for the numbers.
                        distance_map.setText(Html.fromHtml(distanceText + minuteCal));

                        long currentTime = System.currentTimeMillis();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                        simpleDateFormat.format(currentTime + calMinute * 60 * 1000);
                        // etaPending is true on the first waiting pass after initData or an
                        // arriving update, so arrivalTime is set once per waiting phase.
                        if (etaPending) {
                            arrivalTime = simpleDateFormat.format(currentTime + 10 * 60 * 1000);
                            etaPending = false;
                        }

                        // A reservation order (isyy "1") shows its booked time; any other order
                        // shows the waiting text.
                        YYBean yyBean = getAppointmentInfo();
                        String content;
                        if (!yyBean.isYY())
                            content = "等待司机接驾，司机正在火速赶往您的位置。";
                        else
                            content = "已成功预约，预约出发时间：<font color='#F16626'>" + yyBean.getYyTime() + "</font>";

                        if (statusText != null) {

                            statusText.setText(Html.fromHtml(content));
                        }
                    }

                    // Hides the order panel, lays out the reused bubble again and hands it to
                    // overlayManager.
                    currentBubble.setVisibility(View.GONE);
                    bubbleView.requestLayout();
                    overlayManager.attachInfoView(bubbleView);
                    break;

                case stateArriving:
                    // Resetting these three lets the next waiting phase start a fresh countdown
                    // and ETA; with state now stateArriving, any running countdown loop exits at
                    // its next check.
                    midCallSent = false;
                    pickupRequested = false;
                    etaPending = true;
                    // Unless the current panel is the view with that id, it is hidden and
                    // orderLayout becomes the current panel.
                    if (currentBubble == null || currentBubble.getId() != 2131690078) {
                        if (currentBubble != null)
                            currentBubble.setVisibility(View.GONE);
                        currentBubble = orderLayout;
                    }

                    // ArrivedRunnable builds and attaches the trip bubble on the UI thread;
                    // position chooses its layout.
                    runOnUiThread(new ArrivedRunnable(position, distance, minute, roadPrice, driverName,
                            carModel));
                    break;
            }
            // Reached only when the method does not return early.
            previousPosition = latLng;

        }
        // Requests a collection after every call, including when aMap is null.
        System.gc();
    }

    protected void setCurrentBubbleVisible(int type) {
        // Type 1 shows the current panel and any other value hides it; nothing happens while
        // currentBubble is null.
        int visibility = type == 1 ? View.VISIBLE : View.GONE;
        if (currentBubble != null)
            currentBubble.setVisibility(visibility);
    }

    private LatLng lastLocation;
    private LatLng currentLocation;

    // 缓存标记点
    private LatLng lastMarkerPosition = null;

    /**
     * calculateLineDistance gives metres; dividing by 100, rounding up and dividing by 10 rounds
     * up to 0.1 km. For example, 1234 m gives 12.34, then 13, then "1.3"; 1200 m gives "1.2";
     * equal points give "0.0". Returns null if either point is null.
     */
    private String distanceBetween(LatLng start, LatLng end) {
        return start == null || end == null ? null : String.valueOf(Math.ceil(AMapUtils.calculateLineDistance(start, end) / 100) / 10);
    }

    /**
     * Does nothing until both mapView and aMap exist. The city argument is not used.
     */
    protected void updateCarMarker(String city, double latitude, double longitude) {

        if (mapView != null && aMap != null) {

            // 将视角移动至车辆初始位置
            LatLng latlng = new LatLng(latitude, longitude);
            // The first call creates the marker with markerIcon; later calls only move it, so
            // there is one car marker.
            if (locationMarker == null) {
                MarkerOptions mo = new MarkerOptions();
                mo.icon(markerIcon);
                mo.position(latlng);
                Marker marker = aMap.addMarker(mo);
                locationMarker = marker;

            } else {
                // 填充地理坐标
                locationMarker.setPosition(latlng);
            }

            // Recorded so that showOrderStatus can measure from the car to the passenger.
            lastMarkerPosition = latlng;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17.0f);
            aMap.animateCamera(cameraUpdate);
        }

    }

    protected void showConfirmDialog(String msg, ActionCallback callback) {
        try {
            // Dismissing first means the show() below reopens the same dialog rather than leaving
            // an old one showing.
            if (callDialog != null) {
                callDialog.dismiss();
            }
            if (callDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivityContext());
                callDialog = builder.create();
            }

            // Outside touches and the back key (through keyListener) do not close it; only the
            // button in dialog_item does.
            callDialog.setCanceledOnTouchOutside(false);
            callDialog.setOnKeyListener(keyListener);
            callDialog.show();

            View prompt_view = LayoutInflater.from(getActivityContext()).inflate(R.layout.dialog_item, null);

            TextView call_tip = (TextView) prompt_view.findViewById(R.id.call_tip);
            // The view with id cancel_call is the button wired to run the callback.
            TextView confirm_call = (TextView) prompt_view.findViewById(R.id.cancel_call);
            if (msg != null) {
                call_tip.setText(msg);
            }
            confirm_call.setOnClickListener(new ConfirmClickListener(callback));


            Window window = callDialog.getWindow();

            WindowManager.LayoutParams layoutParams = window
                    .getAttributes();
            // 90% of the screen width; for example, 1080 px gives 972 px.
            layoutParams.width = (int) (0.9d * getActivityContext()
                    .getResources().getDisplayMetrics().widthPixels);
            window.setAttributes(layoutParams);
            // Set after show(), once the dialog has been created, so this layout replaces the one
            // the dialog installs when it first shows.
            window.setContentView(prompt_view);

        } catch (Exception ex) {
        }

    }

    /**
     * Turns map panning on or off; needs aMap, which onPreCreate sets up.
     */
    protected void setStatusBarStyle(boolean shouldScroll) {
        UiSettings aMapSettings = aMap.getUiSettings();
        aMapSettings.setScrollGesturesEnabled(shouldScroll);
    }

    /**
     * Turns pinch zoom on or off; needs aMap like setStatusBarStyle.
     */
    protected void setZoomEnabled(boolean enabled) {
        UiSettings aMapSettings = aMap.getUiSettings();
        aMapSettings.setZoomGesturesEnabled(enabled);
    }

    /**
     * Compares code with the decimal text of each integer in center_book_code_array. The match is
     * exact, so "007" does not match 7, and a null code returns false.
     */
    protected boolean containsCode(String code) {
        boolean contains = false;
        int[] codes = getResources().getIntArray(R.array.center_book_code_array);
        for (int value : codes) {
            if (String.valueOf(value).equals(code)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Two passes, both sparing locationMarker by id: first the tracked list, then every marker the
     * map reports on screen; the list is emptied at the end. Returns unchanged when aMap or
     * markers is null.
     */
    protected synchronized void clearMarkers() {
        if (aMap == null || markers == null) {
            return;
        }

        for (Marker marker : markers) {
            if (marker != null
                    && (locationMarker == null || !marker.getId().equals(
                    locationMarker.getId()))) {
                marker.remove();
            }
        }

        // This second pass also removes on-screen markers that were never put in the list.
        List<Marker> all = aMap.getMapScreenMarkers();
        for (int i = 0; i < all.size(); i++) {
            Marker marker = all.get(i);
            if (locationMarker == null
                    || !marker.getId().equals(locationMarker.getId())) {
                marker.remove();
            }
        }

        markers.clear();
    }


    public void showConfirmCallDialog(int type, String midPhone, final String or_id) { // midPhone是提示文字
        // Any earlier instance is dismissed, and a new dialog is built on each call.
        if (confirmCallDialog != null) {
            confirmCallDialog.dismiss();
        }

        confirmCallDialog = new AlertDialog.Builder(getActivityContext(),
                R.style.DialogStyle).create();

        View prompt_view = null;
        // Only types 0 and 1 inflate a layout; MidCallClickListener passes 1.
        switch (type) {
            case 0:
            case 1:
                prompt_view = LayoutInflater.from(getActivityContext()).inflate(R.layout.dialog_confirm_layout, null);
                break;
        }

        TextView call_tip = (TextView) prompt_view.findViewById(R.id.call_tip);
        TextView confirm_call = (TextView) prompt_view.findViewById(R.id.confirm_call);
        TextView cancel_call = (TextView) prompt_view.findViewById(R.id.cancel_call);
        call_tip.setText("确认使用" + midPhone + "拨打?");
        confirm_call.setText("确认");
        cancel_call.setText("取消");
        // Confirm closes the dialog and asks the server for the middle number of order or_id;
        // cancel only closes it.
        confirm_call.setOnClickListener(new CallConfirmClickListener(or_id));
        cancel_call.setOnClickListener(new CancelClickListener());

        // Outside touches do not cancel it; no key listener is set here, so the back key behaves
        // normally.
        confirmCallDialog.setCanceledOnTouchOutside(false);
        confirmCallDialog.show();

        Window window = confirmCallDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (0.9 * getResources().getDisplayMetrics().widthPixels);
        window.setAttributes(params);
        window.setContentView(prompt_view);


    }

    /**
     * Reuses the one player: reset returns it to idle so a new source can be set. The raw resource
     * is addressed by an android.resource URI built from the package name and resource id, and
     * prepare() loads it synchronously. An IOException is printed.
     */
    public void playResourceSound(int resId) {
        try {
            player.reset();
            player.setDataSource(getActivityContext(), Uri
                    .parse("android.resource://" + getPackageName() + "/" + resId));
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();
    }

    /**
     * Created with the activity and shared by every playResourceSound call.
     */
    private MediaPlayer player = new MediaPlayer();

    /**
     * Looks for a call-capable account whose line-1 number equals phone; the loop does not break,
     * so the last match wins, and with no match the first account is used. The call intent carries
     * the chosen account as an extra. Nothing happens when the telecom service or the account list
     * is null.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void placeCallWithSim(Context context, String phone) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null) {
            List<PhoneAccountHandle> pass = telecomManager.getCallCapablePhoneAccounts();
            PhoneAccountHandle mHandle = null;
            if (pass != null) {
                // 优先选择号码与拨出号码相同的卡
                for (int i = 0; i < pass.size(); i++) {
                    PhoneAccountHandle phoneAccountHandle = pass.get(i);
                    if (TextUtils.equals(telecomManager.getLine1Number(phoneAccountHandle), phone))
                        mHandle = pass.get(i);
                }
                if (mHandle == null)
                    mHandle = pass.get(0);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + phone));
                intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", mHandle);
                context.startActivity(intent);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isDualSimSupported(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null) {
            List<PhoneAccountHandle> pass = telecomManager.getCallCapablePhoneAccounts();
            // True when at least two accounts can place calls.
            return pass.size() >= 2;
        }
        return false;
    }

    /**
     * Call listeners
     */
    class CallConfirmClickListener implements View.OnClickListener {
        /**
         * The order id sent to requestMidPhone when the user confirms.
         */
        private String or_id;

        CallConfirmClickListener(String or_id) {
            super();
            this.or_id = or_id;
        }

        @Override
        public void onClick(View view) {
            // Closes the confirm dialog before the network request starts.
            confirmCallDialog.dismiss();
            requestMidPhone(or_id);
        }
    }

    class CancelClickListener implements View.OnClickListener {
        CancelClickListener() {
            super();
        }

        @Override
        public void onClick(View view) {
            confirmCallDialog.dismiss();
        }
    }

    /**
     * Each of the three rows is shown only when its flag is exactly "1"; otherwise it is hidden,
     * with no listener and empty text. Only types 0 and 1 inflate a layout; showPhoneCallback
     * passes 1.
     */
    private void showCallOptionsDialog(int type, CallPhoneBean bean) {
        if (callOptionsDialog != null) {
            callOptionsDialog.dismiss();
        }

        callOptionsDialog = new AlertDialog.Builder(getActivityContext(),
                R.style.DialogStyle).create();

        View prompt_view = null;
        switch (type) {
            case 0:
            case 1:
                prompt_view = LayoutInflater.from(getActivityContext()).inflate(R.layout.dialog_call_item, null);
                break;
        }

        ImageView dismiss = (ImageView) prompt_view.findViewById(R.id.dmimiss_img);
        LinearLayout midcallmsgLayout = (LinearLayout) prompt_view.findViewById(R.id.midcallmsgLayout);
        LinearLayout centercallmsgLayout = (LinearLayout) prompt_view.findViewById(R.id.centercallmsgLayout);
        LinearLayout localcallmsgLayout = (LinearLayout) prompt_view.findViewById(R.id.localcallmsgLayout);
        TextView midcallmsg = (TextView) prompt_view.findViewById(R.id.midcallmsg);
        TextView centercallmsg = (TextView) prompt_view.findViewById(R.id.centercallmsg);
        TextView localcallmsg = (TextView) prompt_view.findViewById(R.id.localcallmsg);

        // The middle-number row leads to MidCallClickListener, then the confirm dialog, then the
        // server request and the dial.
        if (bean.getIsmidphone() != null && bean.getIsmidphone().equals("1")) {
            midcallmsgLayout.setVisibility(View.VISIBLE);
            midcallmsg.setText(bean.getIsmidmsg());
            midcallmsgLayout.setOnClickListener(new MidCallClickListener(bean));
        } else {
            midcallmsgLayout.setVisibility(View.GONE);
            midcallmsgLayout.setOnClickListener(null);
            midcallmsg.setText("");
        }

        // The local row dials the bean's local number, or the number from the cached order.
        if (bean.getIslocalphone() != null && bean.getIslocalphone().equals("1")) {
            localcallmsgLayout.setVisibility(View.VISIBLE);
            localcallmsg.setText(bean.getIslocalmsg());
            localcallmsgLayout.setOnClickListener(new LocalCallClickListener(bean));
        } else {
            localcallmsgLayout.setVisibility(View.GONE);
            localcallmsgLayout.setOnClickListener(null);
            localcallmsg.setText("");
        }


        // The service-centre row dials the stored service number.
        if (bean.getIscenterphone() != null && bean.getIscenterphone().equals("1")) {
            centercallmsgLayout.setVisibility(View.VISIBLE);
            centercallmsg.setText(bean.getIscentermsg());
            centercallmsgLayout.setOnClickListener(new CenterCallClickListener());
        } else {
            centercallmsgLayout.setVisibility(View.GONE);
            centercallmsgLayout.setOnClickListener(null);
            centercallmsg.setText("");
        }

        dismiss.setOnClickListener(new DismissClickListener());

        callOptionsDialog.setCanceledOnTouchOutside(false);
        callOptionsDialog.show();
        // Set after show() for the same reason as in showConfirmDialog; no width is applied here.
        callOptionsDialog.getWindow().setContentView(prompt_view);


    }

    class DismissClickListener implements View.OnClickListener {
        DismissClickListener() {
            super();
        }

        @Override
        public void onClick(View view) {
            // Closes the options dialog without calling.
            callOptionsDialog.dismiss();
        }
    }

    class CenterCallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The options dialog closes first; the call goes ahead only if requestCallPermission
            // returns true.
            callOptionsDialog.dismiss();
            if (requestCallPermission()) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivityContext());
                final String phone = sharedPreferences.getString("SERVICE_PHONE", null);
                // The stored value gets a "tel:" prefix, while the call_phone string resource is
                // used as a complete URI, so that resource must already carry its scheme.
                String service_phone = TextUtils.isEmpty(phone) ? getString(R.string.call_phone) : ("tel:" + phone);
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse(service_phone));
                startActivity(intent);
            }
        }
    }

    class LocalCallClickListener implements View.OnClickListener {
        /**
         * The bean from the show-phone response, holding the local number and the order id.
         */
        private CallPhoneBean bean;

        LocalCallClickListener(CallPhoneBean bean) {
            super();
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            callOptionsDialog.dismiss();
            String local_phone = bean.getLocal_phone();
            // With no local phone in the bean, the number is read from the "phone" field inside
            // "date" of the cached order JSON. The call is abandoned when there is no cached order
            // or when requestCallPermission() returns false.
            if (local_phone == null) {
                SharedPreferences sharedPreferences = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                String orderReRecord = sharedPreferences.getString("orderReRecord", null);
                if (orderReRecord == null || orderReRecord.equals(""))
                    return;
                else {
                    if (!requestCallPermission())
                        return;
                }

                String date = JsonParser.getInstance().getField(orderReRecord, "date");

                final String or_phone = JsonParser.getInstance().getField(date, "phone");
                local_phone = or_phone;
            }

            // ACTION_CALL places the call directly rather than opening the dialer.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + local_phone));
            startActivity(intent);
        }
    }

    class MidCallClickListener implements View.OnClickListener {
        private CallPhoneBean bean;

        MidCallClickListener(CallPhoneBean bean) {
            super();
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            callOptionsDialog.dismiss();
            // Goes through the confirm dialog with type 1, using ismidmsg as the prompt and or_id
            // for the server request.
            showConfirmCallDialog(1, bean.getIsmidmsg(), bean.getOr_id());
        }
    }

    /**
     * Registered in initData for the BaseMapActivity action.
     */
    protected BroadcastReceiver locationReceiver = new LocationReceiver();

    /**
     * Location broadcast receiver
     */
    class LocationReceiver extends BroadcastReceiver {
        LocationReceiver() {
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Acts only on intents with locationChange true; the coordinates come from the
            // application singleton, not from the intent.
            if (intent != null && intent.getBooleanExtra("locationChange", false)) {
                // With followLocation false, broadcasts no longer move the car marker.
                if (followLocation) {
                    String city = MyApplication.getInstance().city;
                    double latitude = MyApplication.getInstance().latitude;
                    double longitude = MyApplication.getInstance().longitude;

                    updateCarMarker(city, latitude, longitude);
                }
            }
        }
    }

    /**
     * Reads from the "user_id" preferences; returns "" when the key is missing.
     */
    protected String getUid() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        return sharedPreferences.getString("uid", "");
    }

    /**
     * Same preferences file as getUid; returns "" when no token is stored.
     */
    protected String getToken() {
        SharedPreferences sharedPreferences = getSharedPreferences("user_id", Context.MODE_PRIVATE);
        return sharedPreferences.getString("token", "");
    }


    /**
     * The order id is the "oid" field of the "date" object inside the cached order JSON.
     * showLoading comes before the post so the spinner covers the request.
     */
    protected void requestShowPhone() {
        SharedPreferences sharedPreferences = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
        String orderReRecord = sharedPreferences.getString("orderReRecord", null);
        String date = JsonParser.getInstance().getField(orderReRecord, "date");

        final String or_id = JsonParser.getInstance().getField(date, "oid");
        final String p_id = getUid();

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("or_id", or_id);
        ajaxParams.put("p_id", p_id == null ? "" : p_id);
        // The token is encrypted with SecretTextCipher before it is sent.
        ajaxParams.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        // Each callback hides the loading dialog on completion.
        showLoading();
        postRequest("https://api.taxi-service.example/xxx/index.php/sectionpa_v_1/common/showphone", ajaxParams, showPhoneCallback);
    }

    /**
     * Sends the same three parameters as requestShowPhone, but for a given order id, and hands the
     * reply to midPhoneCallback.
     */
    private void requestMidPhone(String or_id) {
        String p_id = getUid();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("or_id", or_id);
        ajaxParams.put("p_id", p_id);
        ajaxParams.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        showLoading();
        postRequest("https://api.taxi-service.example/xxx/index.php/sectionpa_v_1/common/getmidphone", ajaxParams, midPhoneCallback);
    }

    /**
     * Dispatches on the return code: 200 dials the middle number, 204 clears the cached order and
     * closes the screen, 205 and 206 do nothing, and 500 shows the server's message. Other codes
     * and an empty body are ignored; the loading dialog is hidden in every case.
     */
    private AjaxCallBack<String> midPhoneCallback = new AjaxCallBack<String>() {
        /**
         * @param errorNo 错误代码
         * @param strMsg  错误信息
         */
        @Override

        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            hideLoading();
        }


        @Override
        public boolean isProgress() {
            return super.isProgress();
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            hideLoading();
            if (t != null && !t.equals("")) {
                int retcode = JsonParser.getInstance().getRetCode(t);
                switch (retcode) {
                    case 200:
                        String data = JsonParser.getInstance().getData(t);
                        final String midPhone = JsonParser.getInstance().getField(data, "midphone");
                        if (midPhone != null && !midPhone.equals("")) {
                            // The dial happens only when both permission checks return true. On
                            // API 23 and up, devices with two or more call accounts go through
                            // placeCallWithSim and the rest use ACTION_CALL; below 23, ACTION_DIAL
                            // opens the dialer with the number filled in.
                            if (requestCallPermission())
                                if (requestPhonePermission()) {
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        if (isDualSimSupported(BaseMapActivity2.this))
                                            placeCallWithSim(BaseMapActivity2.this, midPhone);
                                        else {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + midPhone));
                                            startActivity(intent);
                                        }
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + midPhone));
                                        startActivity(intent);
                                    }
                                }
                        }
                        break;
                    case 204:
                        String msg = JsonParser.getInstance().getField(t, "msg");
                        showToast(msg);
                        // Putting null removes the cached order, orderIsGetOn is set to false and
                        // commit() writes synchronously before finishAndRemove closes the screen.
                        SharedPreferences sharedPreferences = getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                        SharedPreferences.Editor orderEditor = sharedPreferences.edit();
                        orderEditor.putString("orderReRecord", null);
                        orderEditor.putBoolean("orderIsGetOn", false);
                        orderEditor.commit();
                        finishAndRemove();
                        break;
                    case 205:
                    case 206:
                        break;
                    case 500:
                        String msg500 = JsonParser.getInstance().getField(t, "msg");
                        showToast(msg500);
                }
            }
        }

    };

    /**
     * Only code 200 does anything beyond hiding the loading dialog: the data object becomes a
     * CallPhoneBean and the options dialog opens with type 1.
     */
    private AjaxCallBack<String> showPhoneCallback = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int strMsg, String errorNo) {
            super.onFailure(t, strMsg, errorNo);
            hideLoading();
        }

        @Override
        public void onSuccess(String strMsg) {
            super.onSuccess(strMsg);
            hideLoading();
            if (strMsg == null || strMsg.equals(""))
                return;
            int retcode = JsonParser.getInstance().getRetCode(strMsg);
            switch (retcode) {
                case 200:
                    String data = JsonParser.getInstance().getData(strMsg);
                    // The TypeToken supplies the target type for Gson.
                    CallPhoneBean bean = new Gson().fromJson(data, new TypeToken<CallPhoneBean>() {
                    }.getType());

                    showCallOptionsDialog(1, bean);
                    break;
                case 204:
                    break;
                case 206:
                    break;
                case 500:
                    break;
            }
        }
    };

    class ConfirmClickListener implements View.OnClickListener {
        /**
         * May be null, in which case confirming only closes the dialog.
         */
        ActionCallback callback;

        ConfirmClickListener(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            // The dialog closes before the callback runs.
            callDialog.dismiss();
            if (callback != null)
                callback.onConfirm();
        }
    }

    /**
     * Reads the top-level isyy and yytime fields of the cached order. Only isyy equal to "1" makes
     * the order a reservation; yytime is copied as it is, possibly null. With no cached order, YY
     * is false.
     */
    protected YYBean getAppointmentInfo() {

        SharedPreferences sharedPreferences = getActivityContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);

        String orderReRecord = sharedPreferences.getString("orderReRecord", null);
        YYBean yyBean = new YYBean();
        if (orderReRecord != null) {
            String isyy = JsonParser.getInstance().getField(orderReRecord, "isyy");
            final String yytime = JsonParser.getInstance().getField(orderReRecord, "yytime");
            if (isyy != null && isyy.equals("1")) {
                yyBean.setYY(true);
            } else {
                yyBean.setYY(false);
            }
            yyBean.setYyTime(yytime);

        } else {
            yyBean.setYY(false);
        }
        return yyBean;
    }

    /**
     * Reads license_plate from the "date" object of the cached order and stores it in the returned
     * bean with the flag set. With no cached order, the flag is false.
     */
    protected LicensePlateBean getLicensePlateInfo() {

        SharedPreferences sharedPreferences = getActivityContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
        LicensePlateBean licensePlateBean = new LicensePlateBean();
        String orderReRecord = sharedPreferences.getString("orderReRecord", null);
        if (orderReRecord != null) {
            String date = JsonParser.getInstance().getField(orderReRecord, "date");
            String license_plate = JsonParser.getInstance().getField(date, "license_plate");
            if (licensePlateBean != null && !licensePlateBean.toString().trim().equals("")) {
                licensePlateBean.setLicensePlate(true);
                licensePlateBean.setLicense_plate(license_plate);
                ArrayList<String> license_platies = new ArrayList<>();
                license_platies.add(license_plate);
                try {
                    // The plate goes to overlayManager as a one-item list; any exception is
                    // swallowed so the bean is still returned.
                    overlayManager.syncTrackedEntities(license_platies);
                } catch (Exception e) {

                }
            } else
                licensePlateBean.setLicensePlate(false);
        } else {
            licensePlateBean.setLicensePlate(false);
        }

        return licensePlateBean;

    }

    /**
     * True only when the cached plate is non-empty and equals plate exactly, with case counting.
     */
    protected boolean isSamePlate(String plate) {
        boolean flag = false;
        SharedPreferences sharedPreferences = getActivityContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);

        String orderReRecord = sharedPreferences.getString("orderReRecord", null);

        String date = JsonParser.getInstance().getField(orderReRecord, "date");
        String license_plate = JsonParser.getInstance().getField(date, "license_plate");

        if (!TextUtils.isEmpty(license_plate)) {
            if (license_plate.equals(plate)) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Places the car marker once the map has loaded, provided the application singleton has a
     * non-zero fix.
     */
    class MapLoadedListener implements AMap.OnMapLoadedListener {

        @Override
        public void onMapLoaded() {
            String city = MyApplication.getInstance().city;
            double latitude = MyApplication.getInstance().latitude;
            double longitude = MyApplication.getInstance().longitude;
            if (latitude != 0 && longitude != 0) {
                updateCarMarker(city, latitude, longitude);
            }
        }
    }

    /**
     * Empty handler, needed because this activity is registered as the map's touch listener.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    /**
     * Removes the drawn route, if any; routeOverlay keeps its reference.
     */
    protected void stopRoute() {
        if (routeOverlay != null)
            routeOverlay.removeFromMap();
    }

    /**
     * Handles driving results only; the bus, ride and walk callbacks are empty.
     */
    class DriveRouteCallback implements RouteSearch.OnRouteSearchListener {
        @Override
        public void onBusRouteSearched(BusRouteResult result, int rCode) {

        }

        @Override
        public synchronized void onDriveRouteSearched(DriveRouteResult result, int rCode) {
            // rCode is not checked; any result with at least one path draws its first path.
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                DrivePath drivePath = result.getPaths().get(0);
                try {
                    // The old route is removed first; an exception there is swallowed so the new
                    // route is still drawn.
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                    }
                } catch (Exception e) {

                }

                LatLonPoint start = result.getStartPos();
                LatLonPoint end = result.getTargetPos();

                Log.e("---是否画了线路----", "---是否画了线路---");
                // An anonymous subclass supplies the start, end and car icons for this overlay.
                routeOverlay = new RouteOverlay(getActivityContext(),
                        aMap, drivePath,
                        result.getStartPos(),
                        result.getTargetPos(), null) {

                    @Override
                    protected BitmapDescriptor getStartIcon() {
                        return BitmapDescriptorFactory.fromResource(R.drawable.map_start);
                    }


                    @Override
                    protected BitmapDescriptor getEndIcon() {
                        return BitmapDescriptorFactory.fromResource(2130837924);
                    }

                    @Override
                    protected BitmapDescriptor getCarIcon() {
                        return BitmapDescriptorFactory.fromResource(R.drawable.driver_map_car);
                    }

                };

                routeOverlay.removeFromMap();
                // Node icons are hidden before the route is added and through-point icons after;
                // zoomToSpan then fits the camera to the route.
                routeOverlay.setNodeIconVisibility(false);
                Log.e("----z_biaoti_rl-----", "----z_biaoti_rl--------aaaa");
                routeOverlay.addToMap();
                routeOverlay.setThroughPointIconVisibility(false);
                routeOverlay.zoomToSpan();
            }
        }

        @Override
        public void onRideRouteSearched(RideRouteResult result, int rCode) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

        }
    }

    /**
     * Returns the "noticed" field of the "date" object only for reservation orders (isyy "1");
     * otherwise null.
     */
    protected String getNoticeText() {
        String text = null;
        SharedPreferences sharedPreferences = getActivityContext().getSharedPreferences("orRecord", Context.MODE_PRIVATE);


        String orderReRecord = sharedPreferences.getString("orderReRecord", null);

        String date = JsonParser.getInstance().getField(orderReRecord, "date");
        String isyy = JsonParser.getInstance().getField(orderReRecord, "isyy");

        if (isyy != null && isyy.equals("1")) {

            text = JsonParser.getInstance().getField(date, "noticed");

        }
        return text;
    }

    class ArrivedClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens MeterInfoActivity when the trip bubble is tapped.
            Intent intent = new Intent(BaseMapActivity2.this, MeterInfoActivity.class);
            startActivity(intent);
        }
    }

    // 中途来电后的上车倒计时，每秒刷新一次提示
    class CountdownRunnable implements Runnable {
        /**
         * Epoch seconds as decimal text, as passed from showOrderStatus.
         */
        private String startTime;

        CountdownRunnable(String startTime) {
            this.startTime = startTime;
        }

        @Override
        public void run() {
            // A value that is not decimal text throws NumberFormatException, which ends this
            // thread.
            long start = Long.parseLong(startTime);
            long now = System.currentTimeMillis() / 1000;
            int midSeconds = 0;
            // Five-minute window: with start 1000 and now 1120, 120 s have passed, leaving 180 s.
            // At 300 s or more, midSeconds stays 0 and the first tick shows the timeout text.
            if (now - start < 300)
                midSeconds = (int) (300 - (now - start));
            // Ends once state becomes stateArriving or a timeout tick has cleared waitingPickup.
            while (state != stateArriving && waitingPickup) {
                int minute = midSeconds / 60;
                int second = midSeconds - minute * 60;
                // Pads seconds to two digits; for example, 180 s gives minute 3 and s "00".
                // Minutes never exceed 5, so the literal "0" in front gives "03".
                String s = second < 10 ? "0" + second : second + "";
                String content, content2;
                if (midSeconds <= 0) {
                    // Clearing waitingPickup makes this timeout tick the last one.
                    waitingPickup = false;
                    content = "您已超过5分钟未上车，司机可以无责取消订单";
                    content2 = "司机已达到，请上车。您已超过5分钟未上车，司机可以无责取消订单。";
                    midSeconds = 0;
                } else {
                    content = "司机已到达，请在<font color='#F16626'>0" + minute + "</font>分<font color='#F16626'>" + s + "</font>秒内上车";
                    content2 = "司机已达到，请尽快上车。若您未在<font color='#F16626'>5</font>分钟内上车，司机可以无责取消订单。";
                }
                // View updates are posted to the UI thread because this loop runs on its own
                // thread.
                runOnUiThread(new CountdownUiUpdater(content, content2));

                try {
                    Thread.sleep(1 * 1000);
                    midSeconds -= 1;
                    // Requests a collection whenever the remaining seconds reach a multiple of 20.
                    if (midSeconds % 20 == 0) {
                        System.gc();
                    }
                } catch (InterruptedException e) {
                    // After an interrupt the loop goes on, and that tick's decrement is skipped.
                    e.printStackTrace();
                }
            }
        }

        class CountdownUiUpdater implements Runnable {
            /**
             * htmlText goes to the bubble's distance line; statusText goes to the activity's
             * status view.
             */
            private String htmlText;
            private String statusText;

            CountdownUiUpdater(String htmlText, String statusText) {
                this.htmlText = htmlText;
                this.statusText = statusText;
            }

            @Override
            public void run() {
                // Inflates a new bubble on every tick rather than reusing midBubbleView.
                midBubbleView = LayoutInflater.from(getActivityContext()).inflate(R.layout.layout_yellow_map_item, null);

                LinearLayout yello_ll = (LinearLayout) midBubbleView.findViewById(R.id.yello_ll);
                TextView z_biaoti_ll = (TextView) midBubbleView.findViewById(R.id.z_biaoti_ll);
                TextView pay_det_main_lc = (TextView) midBubbleView.findViewById(2131690596);
                TextView distance_map = (TextView) midBubbleView.findViewById(R.id.distance_map);
                ImageView car_model_img_rl = (ImageView) midBubbleView.findViewById(2131690597);
                distance_map.setText(Html.fromHtml(htmlText));
                // Qualified with the outer instance because this class's own statusText field
                // shadows the activity's view.
                if (BaseMapActivity2.this.statusText != null)
                    BaseMapActivity2.this.statusText.setText(Html.fromHtml(statusText));

                overlayManager.attachInfoView(midBubbleView);
            }
        }
    }

    class ArrivedRunnable implements Runnable {
        /**
         * Receives showOrderStatus's position argument; 1 or 5 selects the detailed layout.
         */
        private int type;
        private String distance;
        private String minute;
        private String price;
        private String driverName;
        private String carModel;

        ArrivedRunnable(int type, String distance, String minute, String price, String driverName, String carModel) {
            super();
            this.type = type;
            this.distance = distance;
            this.minute = minute;
            this.price = price;
            this.driverName = driverName;
            this.carModel = carModel;
        }

        @Override
        public void run() {
            // Types 1 and 5 inflate layout_yellow_map_item_detail_detail; any other type inflates
            // layout_yellow_map_item_detail.
            if (this.type == 1 || this.type == 5) {
                arrivedBubbleView = LayoutInflater.from(getActivityContext()).inflate(R.layout.layout_yellow_map_item_detail_detail, null);
            } else {
                arrivedBubbleView = LayoutInflater.from(getActivityContext()).inflate(R.layout.layout_yellow_map_item_detail, null);
            }

            TextView pay_de_js_xx = (TextView) arrivedBubbleView.findViewById(R.id.pay_de_js_xx);
            TextView pay_de_je_xu = (TextView) arrivedBubbleView.findViewById(R.id.pay_de_je_xu);
            TextView pay_de_yu_yjs = (TextView) arrivedBubbleView.findViewById(R.id.pay_de_yu_yjs);
            TextView pay_det_lc_xu1 = (TextView) arrivedBubbleView.findViewById(R.id.pay_det_lc_xu1);
            TextView pay_det_main_fz = (TextView) arrivedBubbleView.findViewById(R.id.pay_det_main_fz);
            TextView pay_det_main_lc1 = (TextView) arrivedBubbleView.findViewById(R.id.pay_det_main_lc1);
            ImageView car_model_img_rl = (ImageView) arrivedBubbleView.findViewById(R.id.car_model_img_rl);
            TextView pay_det_lc_xu = (TextView) arrivedBubbleView.findViewById(R.id.pay_det_lc_xu);
            TextView pay_det_main_lc = (TextView) arrivedBubbleView.findViewById(R.id.pay_det_main_lc);

            String strDistance = "距离终点<font color='#F16626'>" + distance + "</font>公里";
            String expected_time = "预计行驶<font color='#F16626'>" + minute + "</font>分钟";
            // A null distance shows 0.0 km and 0 minutes, whatever minute holds; an empty distance
            // is shown as it is.
            if (distance == null) {
                strDistance = "距离终点<font color='#F16626'>" + 0.0 + "</font>公里";
                expected_time = "预计行驶<font color='#F16626'>" + 0 + "</font>分钟";
            }
            pay_det_lc_xu.setText(Html.fromHtml(strDistance));
            pay_det_main_lc.setText(Html.fromHtml(expected_time));

            if (statusText != null) {
                String confirmTime = "司机正去往您的目的地。";
                statusText.setText(confirmTime);
            }

            if (distance != null && !distance.equals(""))
                pay_de_yu_yjs.setText(String.valueOf(distance));

            if (minute != null && !minute.equals(""))
                pay_det_main_fz.setText(minute);

            if (price != null && !price.equals("")) {
                // Splits on the literal dot: "12.5" shows "12" and ".5"; "12" shows "12" and ".0";
                // ".5" shows "" and ".5".
                String[] prices = price.split("\\.");
                String left = prices.length > 0 ? prices[0] : "0";
                String right = prices.length > 1 ? prices[1] : "0";
                pay_de_js_xx.setText(left);
                pay_de_je_xu.setText("." + right);
            }

            if (driverName != null && !driverName.equals(""))
                pay_det_lc_xu1.setText(driverName);

            if (carModel != null && !carModel.equals(""))
                pay_det_main_lc1.setText(carModel);

            // The panel is hidden so only the map bubble shows the trip details.
            if (currentBubble != null) {
                currentBubble.setVisibility(View.GONE);
            }
            // Created once and reused by later trip bubbles.
            if (arrivedClickListener == null)
                arrivedClickListener = new ArrivedClickListener();

            arrivedBubbleView.setOnClickListener(arrivedClickListener);

            overlayManager.attachInfoView(arrivedBubbleView);
        }
    }

    /**
     * The layout panel hidden while a map bubble is shown, either routeLayout or orderLayout.
     */
    View currentBubble = null;
    /**
     * Last distance from distanceBetween, in kilometres as text; null until the first measured
     * update.
     */
    private String distanceText = null;

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            // The map view gets the activity's lifecycle calls here and in onPause and onDestroy;
            // onCreate is forwarded in initComponents.
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
