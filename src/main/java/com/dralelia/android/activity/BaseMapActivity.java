/*
 * Abstract base for map screens built on an AMap TextureMapView. onPreCreate builds the marker
 * list and location icon and then sets up the map, initData registers LocationChangeReceiver so
 * location broadcasts call showCurrentLocation, and searchRoute starts an asynchronous drive query
 * whose result RouteListener hands to the subclass through onRouteReady and draws as routeOverlay.
 * showActionDialog and showConfirmDialog each reuse one AlertDialog whose buttons are handled by
 * separate listener classes that read actionDialog, pageDialog and the type constants from this
 * class. Lifecycle calls are forwarded to the map view.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.RouteSearch;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.BaseActivity;
import com.dralelia.android.fragment.MapCallback;
import com.dralelia.map.RouteOverlay;
import com.dralelia.model.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseMapActivity extends BaseActivity implements
        AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener {

    /**
     * Static, so shared by every map activity instance; initData resets both flags whenever
     * one is set up.
     */
    protected static boolean initialized = true;
    protected static boolean autoZoomed = false;

    protected TextureMapView mapView;
    protected AMap aMap;

    protected Marker locationMarker;
    protected BitmapDescriptor markerIcon;

    protected RouteOverlay routeOverlay;

    /**
     * Replaced with an empty list each time initData runs.
     */
    protected List<Object> items;
    protected int currentState = 0;

    private LatLng lastPosition = null;
    /**
     * Static, so created afresh by every onPreCreate; a newly created map activity replaces the
     * list an earlier one was using.
     */
    private static List<Marker> markers;

    protected LatLng startPoint = null;
    protected LatLng endPoint = null;

    protected BitmapDescriptor startIcon;
    protected BitmapDescriptor endIcon;
    protected BitmapDescriptor carIcon;

    private String statusText = null;
    private MediaPlayer player = new MediaPlayer();

    protected boolean routing = false;
    /**
     * When false, LocationChangeReceiver ignores location broadcasts; showCurrentLocation itself
     * does not check it.
     */
    protected boolean locationEnabled = true;

    private View bottomPanel = null;
    /**
     * Package-private so the action click listeners can dismiss it.
     */
    AlertDialog actionDialog;
    /**
     * Reused by every showConfirmDialog call and dismissed by DialogConfirmClickListener.
     */
    protected AlertDialog pageDialog;
    /**
     * Created lazily by the first searchRoute and reused afterwards.
     */
    private RouteSearch routeSearch;

    /**
     * The map sends touches here once initComponents registers this activity; nothing happens
     * unless a subclass overrides it.
     */
    @Override
    public void onTouch(MotionEvent event) {
    }

    /**
     * Needs a layout with R.id.map already set as content, otherwise mapView is null and the next
     * call throws. Runs from onPreCreate before super.onPreCreate.
     */
    private void initComponents(Bundle savedInstanceState) {
        mapView = (TextureMapView) this.findViewById(R.id.map);// 获取地图控件
        mapView.onCreate(savedInstanceState); // 必须要写

        // Keeps an existing map object if one is already set.
        if (aMap == null) {
            aMap = mapView.getMap();// 获取地图对象
        }

        aMap.setOnMapTouchListener(this);

        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);

        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setLogoPosition(2);

        // Starting view at zoom 10 until a location fix is available.
        LatLng target = new LatLng(38.4864786144, 106.2324786834);

        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(target, 10);

        aMap.animateCamera(update);

        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);

        String city = MyApplication.getInstance().city;
        double curLatitude = MyApplication.getInstance().latitude;
        double curLongitude = MyApplication.getInstance().longitude;

        // A zero latitude or longitude is treated as no fix yet, so no marker is placed here; a
        // later location broadcast places it.
        if (curLatitude != 0 && curLongitude != 0) {
            showCurrentLocation(city, curLatitude, curLongitude);
        }

    }

    @Override
    protected void initData() {
        initialized = true;
        BaseMapActivity.autoZoomed = false;
        items = new ArrayList<Object>();

        startIcon = BitmapDescriptorFactory.fromResource(R.drawable.start);
        endIcon = BitmapDescriptorFactory.fromResource(R.drawable.end);
        carIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_driver_marker);

        // The receiver gets intents sent with this action string; any registration error is
        // swallowed by the empty catch, leaving location updates off.
        IntentFilter filter = new IntentFilter("com.dralelia.android.activity.BaseMapActivity");

        try {
            this.registerReceiver(this.locationReceiver, filter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
    }

    protected void moveCameraTo(LatLng target) {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(target, 16);
        aMap.animateCamera(update);
    }

    protected void setPanelVisible(final int state) {
        // Only state 1 shows the panel; any other value hides it with GONE, and nothing happens
        // while bottomPanel is null.
        final int value = state == 1 ? View.VISIBLE : View.GONE;
        if (bottomPanel != null) {
            bottomPanel.setVisibility(value);
        }
    }

    protected void showCurrentLocation(String city, double latitude, double longitude) {
        // Returns without effect until initComponents has created the map view and map.
        if (mapView == null || aMap == null) {
            return;
        }

        LatLng target = new LatLng(latitude, longitude);

        // The marker is created once with markerIcon and moved afterwards, so repeated calls move
        // one marker instead of adding new ones; clearMarkers keeps it by id.
        if (locationMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.icon(markerIcon);
            options.position(target);

            locationMarker = aMap.addMarker(options);
        } else {

            locationMarker.setPosition(target);
        }

        lastPosition = target;

        // Zooms to 17 on every update, so each location broadcast re-centres the camera.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(target, 17f);
        aMap.animateCamera(update);

    }

    /**
     * Listener for this activity's route searches; RouteListener writes routeOverlay back onto
     * this activity.
     */
    protected RouteSearch.OnRouteSearchListener routeListener = new RouteListener(this);

    protected void searchRoute(LatLonPoint from, LatLonPoint to) {

        if (routeSearch == null) {
            routeSearch = new RouteSearch(this.getActivityContext());
        }
        try {
            // Clears the old route before the query so it is gone while the new one loads;
            // exceptions from clear are ignored.
            if (routeOverlay != null) {
                routeOverlay.clear();
            }

        } catch (Exception e) {

        }

        routeSearch.setRouteSearchListener(routeListener);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from, to);
        final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // Returns at once; the result arrives later in routeListener, and a null or empty result
        // leaves the map without a route.
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /**
     * Called by RouteListener with the first path and the query's start and target, before the new
     * overlay is drawn.
     */
    protected abstract void onRouteReady(DrivePath drivePath, LatLonPoint from, LatLonPoint to);

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        BaseMapActivity.markers = new ArrayList<Marker>();

        // markerIcon must exist before initComponents, which may place the location marker with it
        // straight away.
        markerIcon = BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.location_maker, null));
        initComponents(savedInstanceState);

        super.onPreCreate(savedInstanceState);
    }

    protected void showConfirmDialog(final String text, final ActionCallback callback) {
        // One dialog is reused; dismiss then show reopens it on repeated calls.
        if (pageDialog == null) {
            pageDialog = new AlertDialog.Builder(this.getActivityContext()).create();
        }

        pageDialog.setCanceledOnTouchOutside(false);
        pageDialog.dismiss();
        pageDialog.show();

        LayoutInflater inflater = LayoutInflater.from(this.getActivityContext());
        View dialog = inflater.inflate(R.layout.window_base_confirm, null);

        TextView txtMess = (TextView) dialog.findViewById(R.id.txt_message);

        // The layout's btn_cancel is the only wired button; clicking it closes the dialog and runs
        // callback.onConfirm.
        TextView txtSubmit = (TextView) dialog.findViewById(R.id.btn_cancel);

        // A null text keeps the layout's default message.
        if (text != null) {
            txtMess.setText(text);
        }

        txtSubmit.setOnClickListener(new DialogConfirmClickListener(this, callback));

        // Configured after show(), replacing the dialog's default layout with the inflated view.
        Window window = pageDialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        // 90% of screen width, e.g. 1080 px gives (int)(1080 * 0.90) = 972 px.
        params.width = (int) ((float) this.getActivityContext().getResources().getDisplayMetrics().widthPixels * 0.90);
        window.setAttributes(params);
        window.setContentView(dialog);
    }

    protected boolean isValidType(String type) {
        boolean flag = false;
        // Matches the decimal string of each entry against type, e.g. entry 7 matches "7" but not
        // "07"; a null type or an empty array returns false.
        int[] array = this.getResources().getIntArray(R.array.all_types);
        for (int item : array) {
            String i = String.valueOf(item);
            if (i.equals(type)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    // Removes the tracked markers and every marker on screen except the location marker
    protected synchronized void clearMarkers() {
        // Nothing adds to the tracked list, so the on-screen markers are removed whether it holds
        // any or not. The location marker is always kept.
        if (aMap != null && markers != null) {
            for (Marker marker : markers) {
                if (marker != null && (locationMarker == null || !marker.getId().equals(locationMarker.getId()))) {
                    marker.remove();
                }
            }

            List<Marker> screenMarkers = aMap.getMapScreenMarkers();
            for (int i = 0; i < screenMarkers.size(); i++) {
                Marker marker = screenMarkers.get(i);
                if (locationMarker == null || !marker.getId().equals(locationMarker.getId())) {
                    marker.remove();
                }
            }

            // Empties the static list shared with any other map activity.
            markers.clear();
        }
    }

    // di: dialog type (typeConfirm, typeCancel, typeWait or typeRefund)
    protected void showActionDialog(final int di, final MapCallback callback, String ba, String oo, String oa,
                                    String dist) {

        // The four strings reach the callback, through onResult, only when di is typeRefund.
        final String barr = ba;
        final String odNums = oo;
        final String ordername = oa;
        final String distance = dist;

        // One action dialog is reused across calls; its buttons get fresh listeners each time.
        if (actionDialog == null) {
            actionDialog = new AlertDialog.Builder(this.getActivityContext()).create();
        }

        actionDialog.setCanceledOnTouchOutside(false);
        actionDialog.dismiss();
        actionDialog.show();

        LayoutInflater inflater = LayoutInflater.from(this.getActivityContext());
        View dialog = inflater.inflate(R.layout.window_base_action, null);

        TextView txtMess = (TextView) dialog.findViewById(R.id.txt_message);

        TextView txtCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView txtSubmit = (TextView) dialog.findViewById(R.id.btn_submit);

        // Each type sets its own message and button labels; an unmatched di keeps the layout's
        // texts.
        if (di == typeConfirm) {

            txtMess.setText(this.getString(R.string.confirm_driver_arrived));
            txtCancel.setText(this.getString(R.string.text_cancel));
            txtSubmit.setText(this.getString(R.string.text_ok));

        } else if (di == typeCancel) {

            txtMess.setText(this.getString(R.string.confirm_driver_cancel));
            txtCancel.setText(this.getString(R.string.notext));
            txtSubmit.setText(this.getString(R.string.yestext));
        } else if (di == typeWait) {

            txtMess.setText(this.getString(R.string.text_wait));
            txtCancel.setText(this.getString(R.string.notext));
            txtSubmit.setText(this.getString(R.string.arrived));

        } else if (di == typeRefund) {

            txtMess.setText(this.getString(R.string.refund_text));
            txtCancel.setText(this.getString(R.string.text_cancel));
            txtSubmit.setText(this.getString(R.string.text_ok));

        }

        // Cancel button: onCancel for typeCancel, onBegin for typeWait.
        txtCancel.setOnClickListener(new ActionSecondaryClickListener(this, di, callback));

        // Submit button: onBegin, onError, onFinish or onResult depending on the type.
        txtSubmit.setOnClickListener(new ActionPrimaryClickListener(this, di, callback, barr, odNums, ordername, distance));

        Window window = actionDialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        params.width = (int) ((float) this.getResources().getDisplayMetrics().widthPixels * 0.90);
        window.setAttributes(params);
        window.setContentView(dialog);
    }

    protected void saveOrderRecord(String recMsg) {
        final String rec = recMsg;

        try {
            SharedPreferences pis = this.getSharedPreferences("orRecord", Activity.MODE_PRIVATE);

            // Reads the string field date of the record, then its type; e.g. type "3" is kept as
            // 3, while "9" becomes 2 unless 9 is listed in all_types.
            String data = JsonParser.getInstance().getField(rec, "date");
            String orderType = JsonParser.getInstance().getField(data, "type");

            // Stored type when the field is missing, empty or not accepted.
            int rs = 2;

            if (orderType != null && !orderType.equals("")) {
                if (orderType.equals(String.valueOf(2)) || orderType.equals(String.valueOf(3))
                        || orderType.equals(String.valueOf(4)) || this.isValidType(orderType)) {
                    rs = Integer.parseInt(orderType);
                }
            }

            // Rewrites type as a number inside date and stores date back as a nested JSON object.
            JSONObject json = new JSONObject(rec);
            JSONObject dJson = new JSONObject(data);
            dJson.remove("type");
            dJson.put("type", rs);
            json.remove("date");
            json.put("date", dJson);

            // Written only after all parsing succeeds, so malformed input or a null date leaves
            // the saved record unchanged; commit writes synchronously.
            SharedPreferences.Editor apis_editor = pis.edit();
            apis_editor.putString("orderReRecord", json.toString());
            // Each saved record resets orderIsGetOn to false.
            apis_editor.putBoolean("orderIsGetOn",false);
            apis_editor.commit();

        } catch (Exception e) {
        }

    }

    protected String getUid() {

        // Reads from the user_id preferences; an absent key yields an empty string, as do getToken
        // and getUserPhone.
        SharedPreferences pis = this.getSharedPreferences("user_id", Activity.MODE_PRIVATE);
        String usId = pis.getString("uid", "");

        return usId;
    }

    protected String getToken() {

        SharedPreferences pis = this.getSharedPreferences("user_id", Activity.MODE_PRIVATE);
        String usId = pis.getString("token", "");

        return usId;
    }

    protected String getUserPhone() {

        SharedPreferences pis = this.getSharedPreferences("user_id", Activity.MODE_PRIVATE);
        String uphone = pis.getString("us_phone", "");

        return uphone;
    }

    private final int defaultRequest = 100;
    protected final int requestPickup = 341;
    protected final int requestDrop = 342;
    protected final int requestPay = 343;
    protected final int requestCancel = 344;

    protected BroadcastReceiver locationReceiver = new LocationChangeReceiver(this);

    protected boolean mapTouchable = true, followUser = true;
    String tipText = "";

    /**
     * Dialog types passed as di to showActionDialog and matched by both action click listeners;
     * any other value gives a dialog whose buttons only close it.
     */
    protected final int typeConfirm = 1, typeCancel = 2, typeWait = 3, typeRefund = 5;

    @Override
    protected void onResume() {
        // Each lifecycle call is forwarded to the map view; the null checks cover an activity
        // whose map was never set up.
        super.onResume();
        if (mapView != null) {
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
