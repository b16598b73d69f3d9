/*
 * Lets the user choose a pickup address from a map and from a list of nearby or keyword-matched
 * places, then returns a StartAddressBean to the caller and closes. initLayout reads the intent,
 * binds the views, builds the list adapter and attaches listeners. initData(Bundle) sets up the
 * map and centers it on the location held in MyApplication. Searches go through PoiSearchWrapper
 * with the shared adapter and city3: a nearby search on entry or when the camera settles, and a
 * keyword search on each text edit. Replies from the address-setting screen (request 150) are
 * passed straight back with result code 291.
 */
package com.dralelia.android.activity;

import com.dralelia.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.dralelia.android.adapter.PositionWithHeaderAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.entity.StartAddressBean;
import com.dralelia.model.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 上车地址的搜索
 */
public class SearchUpAddressActivity extends BaseAddressActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener {

    /**
     * Obtained once from mapView in initData(Bundle). initComponents and moveCamera rely on it,
     * and initComponents does not check it for null.
     */
    private AMap aMap;
    private TextureMapView mapView;
    /**
     * Created by the first initComponents call that has a location fix and only moved after that,
     * so repeated locate clicks keep a single marker.
     */
    private Marker locationMarker;
    /**
     * Loaded in initData(Bundle) and shared by the location style and locationMarker. It must be
     * set before initComponents builds the marker, and there initComponents is called only after
     * the icon is loaded.
     */
    private BitmapDescriptor markerIcon;
    ImageView bottomView;
    private ImageView locateButton;
    private ClearEdit searchEdit;
    private ListView listView;
    private ImageButton backButton;
    private boolean firstLoad = true;
    private String city3; // 当前城市
    /**
     * Created in initLayout before initListeners, because the first nearby or keyword search
     * started there is handed this adapter.
     */
    PositionWithHeaderAdapter adapter;

    ArrayList<PositionBean> positions; // 没有通过key查询的数据

    private EndAddressBean endAddress2; // 上车地点的终点地址信息
    private StartAddressBean startAddress2; // 上车地点出发地址信息

    private int mark; // 当mark==100时，是地图选点过来的

    /**
     * Only a finished camera move is acted on; intermediate changes are ignored.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /***
     * 地图缩放结束时回调
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each time the camera comes to rest, its center becomes the point for a nearby search in
        // city3, so panning the map refreshes the list. The startup camera animations in
        // initData(Bundle) also end here.
        LatLonPoint p = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        PoiSearchWrapper.getInstance(getApplicationContext(), adapter).searchNearby(p, city3, false);
    }

    /***
     * 控件的点击实现
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The back button closes the screen without setting any result.
        case R.id.ib_search_back:
            MyApplication.getInstance().finishActivity(getActivity());
            break;
        case R.id.home_address_row:// 家的地址
            // returnSelectedAddress receives 1, 2 or 3 for the three saved-address rows, always
            // with false.
            returnSelectedAddress(1, false);
            break;
        case R.id.content_address_row:// 公司的地址
            returnSelectedAddress(2, false);
            break;
        case R.id.work_address_row:// 常用的地址
            returnSelectedAddress(3, false);
            break;
        case R.id.btn_locate:
            // Re-centers on the stored location through the same routine used at startup. With no
            // fix (a coordinate of 0) it does nothing.
            initComponents();
            break;
        default:
            break;
        }
    }

    /***
     * ListView 中的item 的点击实现
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StartAddressBean address = new StartAddressBean();

        // Row 0 carries no coordinates, so the result only sets startLocateType 1. Any other row
        // copies the place's data and uses type 0.
        if (position == 0) {
            address.setStartLocateType(1);
        } else {
            String title = ((PositionBean) this.adapter.getItem(position)).title;
            // Coordinates are turned into strings and parsed back with Double.valueOf, so the
            // stored double equals the PositionBean value. Note the swap: the place's name becomes
            // addr and its title becomes name.
            String latitude = "" + ((PositionBean) this.adapter.getItem(position)).latitue;
            String longitude = "" + ((PositionBean) this.adapter.getItem(position)).longitude;
            String name = "" + ((PositionBean) this.adapter.getItem(position)).name;
            address.setName(title);
            address.setAddr(name);
            address.setLat(Double.valueOf(latitude));
            address.setLng(Double.valueOf(longitude));
            address.setStartLocateType(0);
        }

        // The bean goes back under the startAddress key with RESULT_OK, and the activity is closed
        // through MyApplication.
        Intent i = new Intent();
        i.putExtra("startAddress", address);
        setResult(RESULT_OK, i);
        MyApplication.getInstance().finishActivity(this);
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        // Returning false leaves the marker click unconsumed, so the map's default marker handling
        // still runs.
        return false;
    }

    /***
     * 用EditText来实现的搜索关键字
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs a keyword search with the full current text on every change, including changes made
        // by setText in initListeners.
        PoiSearchWrapper.getInstance(getApplicationContext(), adapter).searchByKeyword(s.toString(), city3, false);
    }

    /***
     * 实例化UI控件
     */
    private void fetchUserInfo() {
        // Despite the method's name, it only looks up the views and sizes the map's bottom image.
        searchEdit = (ClearEdit) this.findViewById(R.id.search_edit);
        listView = (ListView) this.findViewById(R.id.address_list);
        backButton = (ImageButton) this.findViewById(R.id.ib_search_back);
        homeRowLayout = (LinearLayout) this.findViewById(R.id.home_address_row);
        contentLayout = (LinearLayout) this.findViewById(R.id.content_address_row);
        workRowLayout = (LinearLayout) this.findViewById(R.id.work_address_row);
        bottomView = (ImageView) this.findViewById(R.id.map_bottom);
        locateButton = (ImageView) this.findViewById(R.id.btn_locate);

        // After the first layout pass, the image's bottom padding is set to its own height; for
        // example, a 60 px tall view gets 60 px of padding. The listener then removes itself, so
        // the padding is applied once.
        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomView.setPadding(0, 0, 0, bottomView.getHeight());
                bottomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /***
     * 实现UI控件的点击实现
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        // The text listener is attached before the mark check below. Because of this order, the
        // setText there triggers onTextChanged and starts a keyword search.
        searchEdit.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
        homeRowLayout.setOnClickListener(this);
        workRowLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        locateButton.setOnClickListener(this);

        Log.e("--mark--", "---mark--" + mark);
        // With mark 100 and a known city, the search box is filled with a string resource, which
        // starts a keyword search for that text. With no city, the user gets a toast and no search
        // runs.
        if (mark == 100) {
            if (searchEdit != null) {
                if (city3 != null && !city3.equals("")) {
                    Log.e("--mark-111-", "-----" + city3);
                    searchEdit.setText(getString(R.string.please_enter_up_address_key));
                } else {
                    ToastUtils.show(this, getString(R.string.please_loc_cancel_location), 1);
                }
            }
        } else {
            // Otherwise a nearby search starts at the location held in MyApplication. A coordinate
            // of exactly 0 is treated as no fix, and the search is skipped.
            double Lat = MyApplication.getInstance().latitude;
            double Lng = MyApplication.getInstance().longitude;
            if (Lat != 0 && Lng != 0) {
                LatLonPoint p = new LatLonPoint(Lat, Lng);
                PoiSearchWrapper.getInstance(getApplicationContext(), adapter).searchNearby(p, city3, false);
            }
        }
    }

    /***
     * 参数初始化
     */
    private void initData() {
        // city3 and mark must be read here before initListeners, which uses both to choose the
        // first search.
        city3 = MyApplication.getInstance().city;
        mark = getIntent().getIntExtra("mark", 0);// 从地图选点activity是否传过来的信息
        // Both addresses arrive as serializable extras and may be null. endAddress2 is sent back
        // unchanged in onActivityResult.
        startAddress2 = (StartAddressBean) getIntent().getSerializableExtra("startAddr");
        endAddress2 = (EndAddressBean) getIntent().getSerializableExtra("endAddr");
    }

    /***
     * 设置布局并初始化控件、适配器和监听
     */
    @Override
    protected void initLayout() {
        // The order matters: intent data first, then views, then the adapter, then listeners.
        // initListeners may start a search that needs city3, mark and the adapter.
        setContentView(R.layout.activity_search_up_address);
        initData();
        fetchUserInfo();
        adapter = new PositionWithHeaderAdapter(this);
        listView.setAdapter(adapter);
        initListeners();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    protected void initComponents() {
        // Needs aMap and markerIcon from initData(Bundle). With a fix, the marker is placed or
        // moved and the camera animates to it at zoom 16.
        if (MyApplication.getInstance().latitude != 0 && MyApplication.getInstance().longitude != 0) {
            LatLng latLng = new LatLng(MyApplication.getInstance().latitude, MyApplication.getInstance().longitude); // 获取当前的经纬度
            if (locationMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(markerIcon);
                markerOptions.position(latLng); // 设置中心点的位置
                locationMarker = aMap.addMarker(markerOptions);
                locationMarker.setAnchor(0.5f, 0.5f);
            } else {
                locationMarker.setPosition(latLng); // 设置标记点的位置
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);
            aMap.animateCamera(cameraUpdate);
        }
    }

    /***
     * 地图的实例化
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // savedInstanceState is forwarded to mapView.onCreate before getMap is called. onResume,
        // onPause and onDestroy below forward the rest of the lifecycle.
        mapView = (TextureMapView) findViewById(R.id.search_mapview);
        mapView.onCreate(savedInstanceState);// 此方法就是让地图activity的生命周期与Lifecycle同步
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Touch events go to onTouch, which ignores them.
        aMap.setOnMapTouchListener(this);
        // 关闭手势旋转
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        // 关闭倾斜手势
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        // 隐藏缩放控件
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 关闭定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 设置logo位置
        aMap.getUiSettings().setLogoPosition(2);
        // With no fix, the camera stays on this fixed point at zoom 10. With a fix, the moveCamera
        // and initComponents calls below replace it at zoom 16.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(38.4864786144, 106.2324786834), 10);
        aMap.animateCamera(cameraUpdate);
        // 设置定位蓝点的Style
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The same icon is reused for locationMarker in initComponents.
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.location_yellow);
        myLocationStyle.myLocationIcon(markerIcon);
        myLocationStyle.anchor(0.5f, 0.5f);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(android.graphics.Color.alpha(0));
        // 设置圆形的边框颜色
        myLocationStyle.strokeColor(android.graphics.Color.alpha(0));
        // 设置圆形的边框粗细
        myLocationStyle.strokeWidth(0);
        // Color.alpha(0) yields 0, a fully transparent color, and the stroke width is 0, so no
        // accuracy circle is drawn around the location icon.
        aMap.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
        // With this listener registered, every settled camera move runs a nearby search, including
        // the animations started in this method.
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setTrafficEnabled(true);// 显示实时交通状况
        // Like initComponents, this call is skipped when a coordinate is 0 (no fix).
        if (MyApplication.getInstance().latitude != 0 && MyApplication.getInstance().longitude != 0) {
            moveCamera(new LatLng(MyApplication.getInstance().latitude, MyApplication.getInstance().longitude));
        }
        initComponents(); // 首次定位后的操作
    }

    /**
     * Animates to latLng at zoom 16; does nothing while aMap is still null.
     */
    protected void moveCamera(LatLng latLng) {
        CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(latLng, 16);
        if (aMap != null) {
            aMap.animateCamera(zoom);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mapView is only set in initData(Bundle), so each lifecycle forward is null-checked.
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

    /***
     * 地址选择 地址Type
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only a reply with request 150, result 155 and a non-empty type is handled. Any other
        // result is ignored, and the screen stays open.
        if (150 == requestCode && 155 == resultCode && data != null && data.getStringExtra("type") != null
                && !data.getStringExtra("type").equals("")) {
            String type = data.getStringExtra("type");
            int addrtype = data.getIntExtra("addrType", 0);
            StartAddressBean isAddress = new StartAddressBean();
            if (type.equals("1")) {// 家的地址
                homeAddress = data.getStringExtra("addr");
                homeCoordinate = data.getStringExtra("coordinateAddr");
                // The coordinate string is latitude and longitude joined by an underscore; for
                // example, "38.5_106.2" gives lat 38.5 and lng 106.2. Double.valueOf throws if
                // either part is not numeric.
                String[] HomecoordinateAddr = homeCoordinate.split("_");
                isAddress.setName(homeAddress);
                isAddress.setLat(Double.valueOf(HomecoordinateAddr[0]));
                isAddress.setLng(Double.valueOf(HomecoordinateAddr[1]));
                startAddress2 = isAddress;
            } else if (type.equals("2")) {// 公司地址
                workAddress = data.getStringExtra("addr");
                workCoordinate = data.getStringExtra("coordinateAddr");
                String[] WorkcoordinateAddr = workCoordinate.split("_");
                isAddress.setName(workAddress);
                isAddress.setLat(Double.valueOf(WorkcoordinateAddr[0]));
                isAddress.setLng(Double.valueOf(WorkcoordinateAddr[1]));
                startAddress2 = isAddress;
            } else if (type.equals("3")) {// 常用地址
                commonAddress = data.getStringExtra("addr");
                commonCoordinate = data.getStringExtra("coordinateAddr");
                String[] CommoncoordinateAddr = commonCoordinate.split("_");
                isAddress.setName(commonAddress);
                isAddress.setLat(Double.valueOf(CommoncoordinateAddr[0]));
                isAddress.setLng(Double.valueOf(CommoncoordinateAddr[1]));
                startAddress2 = isAddress;
            }
            // The reply carries all three saved addresses and coordinates, not only the one just
            // updated, plus the incoming end address. If type is none of 1, 2 or 3, startAddr is
            // an empty bean.
            Intent intent = new Intent();
            intent.putExtra("tvHomeAddr", homeAddress);
            intent.putExtra("tvWorkAddr", workAddress);
            intent.putExtra("tvCommonAddr", commonAddress);
            intent.putExtra("coordinateHome", homeCoordinate);
            intent.putExtra("coordinateWork", workCoordinate);
            intent.putExtra("coordinateComm", commonCoordinate);
            intent.putExtra("endAddr", endAddress2);
            intent.putExtra("startAddr", isAddress);
            // Result code 291 is returned instead of RESULT_OK.
            setResult(291, intent);
            MyApplication.getInstance().finishActivity(this);

        }
    }

    /**
     * Handles a JSON reply in one of two ways: ret 200 lists places from the response, and ret 500
     * falls back to saved history. Any other ret, or a failure, leaves the list unchanged.
     */
    private AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            if (t != null) {
                String ret = JsonParser.getInstance().getField(t, "ret");
                if (ret != null && ret.equals("200")) {
                    // Each data item has address, detail_address and lat_lon as "lat,lng"; for
                    // example, "38.5,106.2" gives latitude 38.5 and longitude 106.2. These places
                    // are appended to positions with type 2 and shown together.
                    String[] data = JsonParser.getInstance().getStringArray(t, "data");
                    for (String posData : data) {
                        String title = JsonParser.getInstance().getField(posData, "address");
                        String xitle = JsonParser.getInstance().getField(posData, "detail_address");
                        String lat_lng = JsonParser.getInstance().getField(posData, "lat_lon");
                        String[] latLngStr = lat_lng.split(",");
                        PositionBean bean = new PositionBean(Double.parseDouble(latLngStr[0]), Double.parseDouble(latLngStr[1]), title, xitle, 2);
                        positions.add(bean);
                    }
                    if (null != positions && positions.size() > 0) {
                        adapter.updatePositions(positions, false);
                    }
                } else if (ret != null && ret.equals("500")) {
                    List<HisRecordBean> hisRecord = getHistoryRecords();
                    if (hisRecord != null && hisRecord.size() > 0) {
                        ArrayList<PositionBean> positionList = new ArrayList<>();
                        // At most six history records are shown: nine records give six rows, and
                        // four give four. History rows use type 1.
                        int size = hisRecord.size() > 6 ? 6 : hisRecord.size();
                        for (int i = 0; i < size; i++) {
                            HisRecordBean data = hisRecord.get(i);
                            positionList.add(new PositionBean(data.getLat(), data.getLng(), data.getAddress(), data.getDetAddress(), 1));
                        }
                        if (null != positionList && positionList.size() > 0) {
                            adapter.updatePositions(positionList, false);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onTouch(MotionEvent arg0) {
    }
}
