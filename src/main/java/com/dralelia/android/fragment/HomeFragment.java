/*
 * Builds the booking page over the inherited map page and carries one passenger order from start
 * point to bill. Location fixes, camera stops, POI results and the search screens all end in
 * setStart, which tags the start view with {lat, lng}; getCarInfo, requestBudget and submitOrder
 * later parse that tag, while the destination lives in endLatitude/endLongitude. Network replies
 * land in the numbered callback classes, which reach the private methods through the static
 * bridges. The order is driven by message 7 on uiHandler4, which getResult re-arms every 3 seconds
 * while a driver's trip runs. Each polled state is also mirrored into the "orRecord" preferences,
 * so onModeChanged can resume it and resetOrderState clears handler, record and fields together.
 */
package com.dralelia.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.RouteSearch;
import com.dralelia.android.R;
import com.dralelia.android.activity.SearchAddressActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.CountTimeView;
import com.dralelia.android.view.ScrollCheckListener;
import com.dralelia.android.view.ScrollLinealayout;
import com.dralelia.android.view.ShareHelper;
import com.dralelia.control.callback.ThrottledClickListener;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.json.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * The older home page, hosted by MainActivity: a tab strip of services (each with its top menu
 * booking fragment), the start and destination, the call button, and the order's waiting, tip,
 * driver and trip panels. An order goes: estimate (budget) → submit → poll the order (message 7)
 * until a driver takes it → poll the trip while it runs (driver position) → bill and pay.
 * Its listeners, handlers and replies are the pieces HomeFragment$1..$32.
 */
public class HomeFragment extends HomePageFragment implements MapCallback {

    /**
     * Every URL built here except the share request appends an endpoint path to this base.
     */
    private static final String BASE = "https://api.taxiservice.example/xxx/index.php/Sectionpa_v_1/";

    /**
     * Static, so the callback classes can reach these panels without an instance; onViewBound
     * overwrites them each time a view is bound.
     */
    static View callingLayout, callingTipLayout, orderPanel, tipPanel, waitButtonPanel, waitInfoPanel,
            waitingButtonsView, waitingLayout, waitingTipLayout;
    static String lastOrderTag;

    View topMenuBar, addressBar, searchPanel, serviceCallView, bottomBar, bottomScrollView, dividerView, fadeView,
            headerView, noPriceText, orderInputLayout, orderStatusLayout, orderInfoLayout, callingPanel,
            waitingInfoView, blurTarget;
    TextView orderStatusText, countText, awardCountText, tabTaxi, tabSecond, tabThird, tabFourth, tabFifth;
    TextView serviceTitleView, serviceValueView, passengerTitleView, passengerValueView, timeTitleView, timeValueView;
    TextView destinationView;
    ScrollLinealayout scrollPanel;
    GridView serviceGrid;
    CountTimeView orderRequest;
    Dialog addressPopup;
    View addressPopupView;
    AlertDialog waitingDialog;
    ShareHelper shareHelper;

    /**
     * A LinkedHashMap keeps insertion order, so the i-th key, the i-th tab name and the
     * RadioButton id i all describe the same service.
     */
    Map<String, TopMenuBaseFragment> typeFragmentMap = new LinkedHashMap<String, TopMenuBaseFragment>();
    TopMenuBaseFragment areaInfoLoader;
    PickSbUpFragment poiSearcher;

    BitmapDescriptor startIcon, endIcon;
    String cityName2 = "0";
    String currentCity;
    double currentLatitude, currentLongitude;
    double endLatitude, endLongitude;
    String homeAddress, workAddress, commonAddress, homeCoordinate, workCoordinate, commonCoordinate;
    /**
     * tripState is 0 with no trip, 341 while the driver comes and 342 on board; only 0 lets
     * camera, regeocode and POI results move the start. searchType and searchCode are reused when
     * the address row reopens the destination search.
     */
    int carType = 1, serviceType = 1, tripState, searchType = 1, searchCode = 101;
    /**
     * budgetMode is 1 when the estimate belongs to a call (handlePrimaryClick, or setupOrderView
     * with submit) and 0 for a plain estimate; selectedMode keeps the last setOrderMode value.
     */
    int budgetMode, selectedMode, pendingAction, scrollRange;
    float centerOffset;
    long currentTimestamp, selectedTimestamp;
    String currentOrderId, routeDistance, routeDuration;
    /**
     * routeReset is set back to true by resetMapState.
     */
    boolean needRefresh, routeReset = true;
    int awardId, awardRule, awardRuleTime, awardStatus, awardWay;
    double awardPrice;

    /**
     * Runs on the main looper. Message 7 carries AjaxParams {oid, way} and polls the order; 5 is
     * sent when an action needs a login; 7 and 33 are both dropped in resetOrderState.
     */
    Handler uiHandler4 = new HomeFragment$22(this, Looper.getMainLooper());
    AjaxCallBack<String> queryCallback = new HomeFragment$23(this);
    AjaxCallBack<String> listerOrderCallback = new HomeFragment$24(this);
    /**
     * First posted one second after onError. getResult, onResult and resetOrderState remove it,
     * and because orderTimerRunnable is the same object, each removal also stops the tick.
     */
    Runnable orderTimeoutRunnable = new HomeFragment$25(this);
    /** The order's one-second tick; the same runnable as orderTimeoutRunnable. */
    Runnable orderTimerRunnable = orderTimeoutRunnable;
    AjaxCallBack<String> statusCallback = new HomeFragment$26(this);
    Runnable refreshRunnable = new HomeFragment$27(this);
    AjaxCallBack estimateCallback = new HomeFragment$28(this);
    /**
     * Registered in init with MyApplication.MESSAGE_PERMISSION, so only broadcasts from senders
     * holding that permission arrive; onDestroy unregisters it.
     */
    private final android.content.BroadcastReceiver messageReceiver = new HomeFragment$21(this);
    private final ThrottledClickListener primaryClickListener = new HomeFragment$7(this);
    private final View.OnClickListener tabClickListener = new HomeFragment$8(this);
    private final View.OnClickListener addressClickListener = new HomeFragment$13(this);
    private final View.OnClickListener panelClickListener = new HomeFragment$31(this);
    /**
     * arrivalNoted keeps the arrival notice to one per order, and takenOrderId marks the order
     * whose first sight getResult has handled; resetOrderState clears both.
     */
    private boolean receiverRegistered, arrivalNoted;
    private String takenOrderId;

    /**
     * These static bridges let the numbered listener and callback classes call the private
     * instance methods they delegate to.
     */
    static void cancelOrder(HomeFragment fragment, int reason, String orderId, boolean automatic) {
        fragment.cancelOrder(reason, orderId, automatic);
    }

    static void showPriceState(HomeFragment fragment, int carType, boolean loading) {
        fragment.showPriceState(carType, loading);
    }

    static void handleOrderRecord(HomeFragment fragment, String orderRecord, String flag) {
        fragment.handleOrderRecord(orderRecord, flag);
    }

    static void onOrderSubmitted(HomeFragment fragment, JSONObject json) {
        fragment.onOrderSubmitted(json);
    }

    static void showNoPrice(HomeFragment fragment, String response) {
        fragment.showNoPrice(response);
    }

    static void showBudget(HomeFragment fragment, String response, int typeCar) {
        fragment.showBudget(response, typeCar);
    }

    static void showWaiting(HomeFragment fragment, int carType) {
        fragment.showWaiting(carType);
    }

    // ---------------------------------------------------------------- page set-up

    @Override
    public void init() {
        // The start and end marker icons are read once from drawable resources.
        startIcon = BitmapDescriptorFactory.fromResource(2130837978);
        endIcon = BitmapDescriptorFactory.fromResource(2130837924);
        IntentFilter filter = new IntentFilter("android.intent.category.MessageReceiver");
        // With a null scheduler, onReceive runs on the main thread; the flag set next lets
        // onDestroy unregister only what was registered.
        getActivity().registerReceiver(messageReceiver, filter, MyApplication.MESSAGE_PERMISSION, null);
        receiverRegistered = true;
    }

    /** Adds the order panels over the map page before the map is set up. */
    @Override
    protected void onViewBound(View view) {
        // attachToRoot is true, so the order panels join the page's own tree and every
        // findViewById below searches that tree.
        LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_order, (ViewGroup) view, true);
        topMenuBar = view.findViewById(R.id.top_menu_bar);
        addressBar = view.findViewById(R.id.address_bar);
        // selectedAddressView is inherited; besides the start text, its tag carries the start
        // coordinates as a String[] {lat, lng}.
        selectedAddressView = (TextView) view.findViewById(R.id.start_address_text);
        destinationView = (TextView) view.findViewById(R.id.end_address_text);
        searchPanel = view.findViewById(R.id.search_panel);
        serviceCallView = view.findViewById(R.id.service_call_view);
        noPriceText = view.findViewById(R.id.no_price_text);
        waitingLayout = view.findViewById(R.id.waiting_layout);
        waitingTipLayout = view.findViewById(R.id.waiting_tip_layout);
        callingLayout = view.findViewById(R.id.calling_layout);
        callingTipLayout = view.findViewById(R.id.calling_tip_layout);
        callingPanel = view.findViewById(R.id.calling_panel);
        countText = (TextView) view.findViewById(R.id.count_text);
        awardCountText = (TextView) view.findViewById(R.id.award_count_text);
        waitingInfoView = view.findViewById(R.id.waiting_info_view);
        tipPanel = view.findViewById(R.id.tip_panel);
        waitingButtonsView = view.findViewById(R.id.waiting_buttons_view);
        tabTaxi = (TextView) view.findViewById(R.id.apply_taxi);
        tabSecond = (TextView) view.findViewById(R.id.apply_ck);
        tabThird = (TextView) view.findViewById(R.id.apply_la);
        tabFourth = (TextView) view.findViewById(R.id.apply_hc);
        tabFifth = (TextView) view.findViewById(R.id.apply_third);
        orderStatusLayout = view.findViewById(R.id.order_status_layout);
        orderStatusText = (TextView) view.findViewById(R.id.order_status_text);
        orderInfoLayout = view.findViewById(R.id.order_info_layout);
        waitInfoPanel = view.findViewById(R.id.wait_info_panel);
        orderPanel = view.findViewById(R.id.order_panel);
        waitButtonPanel = view.findViewById(R.id.wait_button_panel);
        serviceTitleView = (TextView) view.findViewById(R.id.service_title_view);
        serviceValueView = (TextView) view.findViewById(R.id.service_value_view);
        passengerTitleView = (TextView) view.findViewById(R.id.passenger_title_view);
        passengerValueView = (TextView) view.findViewById(R.id.passenger_value_view);
        timeTitleView = (TextView) view.findViewById(R.id.time_title_view);
        timeValueView = (TextView) view.findViewById(R.id.time_value_view);
        orderInputLayout = view.findViewById(R.id.order_input_layout);
        bottomBar = view.findViewById(R.id.bottom_bar);
        bottomScrollView = view.findViewById(R.id.bottom_scroll_view);
        dividerView = view.findViewById(R.id.divider_view);
        fadeView = view.findViewById(R.id.fade_view);
        blurTarget = view.findViewById(R.id.blur_target);
        // The sliding service panel and the centre bubble belong to the map page.
        scrollPanel = (ScrollLinealayout) view.findViewById(R.id.layout_linear_sliding_hhsf);
        headerView = view.findViewById(R.id.layout_linear_sliding_hhsf_description);
        serviceGrid = (GridView) view.findViewById(R.id.layout_linear_sliding_hhsf_service_gv);
        orderRequest = (CountTimeView) view.findViewById(R.id.layout_city_service_cll);
        // The base page's countTimeView2 aliases orderRequest, so both levels drive the same
        // booking timer view.
        countTimeView2 = orderRequest;
    }

    @Override
    protected void onViewReady(View view) {
        // The order matters. Views are bound before listeners, and the grid gets its adapter
        // before addLayoutListener, which only registers when the adapter is non-empty.
        initViews(view);
        initListeners();
        initServiceTypes(view);
        initServiceGrid();
        addLayoutListener();
        startLocating();
        // Because the subscription is sticky, the last fix already posted is delivered at once
        // during register.
        org.greenrobot.eventbus.EventBus.getDefault().register(this); // the fix; MapFragment unregisters
    }

    /** The first fix (posted sticky by MyApplication): the own marker, and the start looked up there. */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN, sticky = true)
    public void onLocationEvent(AMapLocation location) {
        // Only the first successful fix counts: error code 0 is success, and originLat/originLon
        // still at 0 means no origin yet, so later fixes leave the start alone.
        if (location.getErrorCode() == 0 && originLat == 0 && originLon == 0) {
            originLat = location.getLatitude();
            originLon = location.getLongitude();
            applyLocation(location);
            addrReverseConversion(originLat, originLon);
        }
    }

    @Override
    protected void initListeners() {
        // These ids are looked up through findView, which searches the whole window, not only this
        // fragment's view.
        findView(R.id.id_headerback).setOnClickListener(primaryClickListener);
        findView(R.id.address_popup_button).setOnClickListener(primaryClickListener);
        orderStatusText.setOnClickListener(primaryClickListener);
        driverInfoLayout.setOnClickListener(primaryClickListener);
        findView(R.id.bljfy_bt).setOnClickListener(tabClickListener);
        tabTaxi.setOnClickListener(tabClickListener);
        tabSecond.setOnClickListener(tabClickListener);
        tabThird.setOnClickListener(tabClickListener);
        tabFourth.setOnClickListener(tabClickListener);
        tabFifth.setOnClickListener(tabClickListener);
        findView(R.id.start_place_rl).setOnClickListener(tabClickListener);
        findView(R.id.zhongdian_rl).setOnClickListener(tabClickListener);
        findView(R.id.request_done_btn).setOnClickListener(tabClickListener);
        headerView.setOnClickListener(panelClickListener);
        findView(R.id.share_trip_text).setOnClickListener(v -> requestShareInfo());
        // The dimming overlay consumes its touches through $6.
        fadeView.setOnTouchListener(new HomeFragment$6(this));
        serviceGrid.setOnItemClickListener(new HomeFragment$11(this));
    }

    private View findView(int id) {
        // Searching from topMenuBar's root view finds ids anywhere in the window hierarchy,
        // including views outside the fragment.
        return topMenuBar.getRootView().findViewById(id);
    }

    /**
     * The service tabs and their top menu fragments: "1" taxi, "2" car for someone else, "4" area
     * car, "6" pick someone up, "7" send someone.
     */
    private void initServiceTypes(View view) {
        // The area fragment also serves as areaInfoLoader and gets this page through setObj; the
        // pick-up fragment is kept as poiSearcher.
        TaxiFragment taxi = new TaxiFragment();
        AreaCarFragment area = new AreaCarFragment();
        poiSearcher = new PickSbUpFragment();
        areaInfoLoader = area;
        area.setObj(this);
        typeFragmentMap.put("1", taxi);
        typeFragmentMap.put("2", new GenerationTaxiFragment());
        typeFragmentMap.put("4", area);
        typeFragmentMap.put("6", poiSearcher);
        typeFragmentMap.put("7", new SendSbFragment());
        // topMenuFragments gets the fragments in key order, "1", "2", "4", "6", "7", matching the
        // names array.
        topMenuFragments.addAll(typeFragmentMap.values());
        // names is indexed in step with the keys, so adding a key without adding a name here would
        // index past the array.
        String[] names = {"出租车", "代叫车", "区间车", "接人", "送人"};
        RadioGroup group = (RadioGroup) view.findViewById(R.id.type_group);
        int index = 0;
        for (String id : typeFragmentMap.keySet()) {
            RadioButton button = new RadioButton(getActivity());
            // the checked id is the child index, as HomeFragment$1 reads it
            button.setId(index);
            button.setText(names[index]);
            // The tag holds the tab's name, its key as an int and as a string; for key "4" that is
            // 4 and "4".
            button.setTag(new CityService(names[index], Integer.parseInt(id), id, null, 0));
            group.addView(button);
            index++;
        }
        ScrollCheckListener typeListener = new HomeFragment$1(this);
        // The RadioGroup change is forwarded to $1 with 0 as the extra argument.
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> typeListener.onScrollChecked(radioGroup, checkedId, 0));
        // Taxi is the tab shown first.
        changeFragment(taxi);
    }

    private void initServiceGrid() {
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        String[] services = {"出租车", "预约", "代驾", "专车", "区间车", "接人", "送人", "分享", "添加服务"};
        for (String service : services) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("title", service);
            items.add(item);
        }
        serviceGrid.setAdapter(new SimpleAdapter(getActivity(), items, R.layout.item_home_service,
                new String[]{"title"}, new int[]{R.id.service_item_content}));
    }

    /** Shows the tab's fragment; every top fragment is added once and stays attached ($1 asks them all). */
    void changeFragment(Fragment fragment) {
        // Each fragment not yet added is added in this transaction and each one other than the
        // target is hidden. Switching to the area tab, for example, hides taxi and the other three
        // and shows area.
        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (TopMenuBaseFragment top : topMenuFragments) {
            if (!top.isAdded()) {
                transaction.add(R.id.top_menu_container, top);
            }
            if (top != fragment) {
                transaction.hide(top);
            }
        }
        transaction.show(fragment).commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();// the tab listener asks the new fragment at once
    }

    @Override
    public void initData() {
        // The saved addresses are loaded first; the action code that follows checks for an order
        // still running.
        requestUserInfo();
        // action 3 checks for an order still running
        handleActionCode(3);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClickListener(View v) {
    }

    /** Equalises the service cells once they are laid out ($20). */
    @Override
    protected void addLayoutListener() {
        // An empty or missing grid adapter means there are no cells to equalise, so no listener is
        // added.
        if (serviceGrid != null && serviceGrid.getAdapter() != null && !serviceGrid.getAdapter().isEmpty()) {
            scrollPanel.getViewTreeObserver().addOnGlobalLayoutListener(new HomeFragment$20(this));
        }
    }

    @Override
    public void onDestroy() {
        // Passing null drops every pending message and runnable, including the message 7 poll, so
        // nothing touches the views after destroy.
        uiHandler4.removeCallbacksAndMessages(null);
        // Unregistering a receiver that is not registered throws, so the flag guards against a
        // second unregister.
        if (receiverRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(messageReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------- map hooks

    @Override
    protected void onMapTouched(MotionEvent event) {
        // Only a drag sets markerSelecting, so a plain tap on the map does not move the start when
        // the camera settles.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            markerSelecting = true;
        }
    }

    @Override
    protected void onCameraMoving(CameraPosition cameraPosition) {
    }

    /** The map centre is the start: it is looked up again when the camera stops. */
    @Override
    protected void onCameraIdle(CameraPosition cameraPosition) {
        // The flag is cleared before the lookup, so each drag causes a single reverse geocode.
        if (markerSelecting && tripState == 0 && cameraPosition != null) {
            markerSelecting = false;
            addrReverseConversion(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }
    }

    @Override
    protected void onRouteDrawn(DrivePath drivePath, LatLonPoint start, LatLonPoint end) {
        // Stored as strings for the order request built later.
        routeDistance = String.valueOf(drivePath.getDistance());
        routeDuration = String.valueOf(drivePath.getDuration());
    }

    @Override
    protected void onGeocodeResult(String addr, String approximate, double latitude, double longitude) {
    }

    @Override
    protected void onRegeocodeResult(String province, String addr, String street, double latitude, double longitude) {
        // While a trip runs (tripState not 0), lookup results no longer move the start.
        if (addr != null && tripState == 0) {
            setStart(addr, latitude, longitude);
        }
    }

    @Override
    protected void onPoiLocated(String provinceName, String adName, String title, String snippet, double latitude,
            double longitude) {
        if (title != null && tripState == 0) {
            // The city is taken from the first POI only and is later sent to the search screens.
            if (currentCity == null) {
                currentCity = provinceName;
            }
            setStart(title, latitude, longitude);
        }
    }

    @Override
    protected void resetLastMarker() {
        clearRoute();
    }

    /** The located start: shown in the address bar and kept as the start tag {lat, lng}. */
    private void setStart(String title, double latitude, double longitude) {
        // Both coordinate pairs follow the start, and the tag is written as strings, for example
        // 31.2 and 121.5 become {"31.2", "121.5"}, which getCarInfo(1) parses straight back.
        selectedLatitude = latitude;
        selectedLongitude = longitude;
        currentLatitude = latitude;
        currentLongitude = longitude;
        setTvStartAddress(title);
        selectedAddressView.setTag(new String[]{String.valueOf(latitude), String.valueOf(longitude)});
        // Nearby cars are reloaded around the new start.
        getCarInfo(1);
    }

    @Override
    protected void onModeChanged(boolean full, String typeCode) {
        // full means an order is still running. The stored record has the form {"date": ...}, and
        // getResult returns at once when no record or date is found.
        if (full) {
            // an order still runs: poll it until its state is shown
            if (typeCode != null && !typeCode.equals("") && !typeCode.equals("null")) {
                carType = Integer.parseInt(typeCode);
            }
            String record = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("orderReRecord", null);
            getResult(JsonParser.getInstance().getField(record, "date"), false, true);
        } else {
            // With no running order, the page goes back to the plain input layout.
            setOrderMode(0);
        }
    }

    /** Clicks routed from the base page's shared listeners (cancel, start, submit, price, ...). */
    @Override
    protected void initLayout(View view) {
        // Clicks are routed by view identity; any view not listed here is ignored.
        if (view == cancelButton) {
            Qx_Dialog();
        } else if (view == startButton || view == submitButton || view == confirmButton) {
            handlePrimaryClick();
        } else if (view == addressLayout) {
            getDestinationAddressActivity(searchType, searchCode);
        } else if (view == priceView || view == bookView || view == typeOneView || view == typeSelectView) {
            requestBudget();
        }
    }

    // ---------------------------------------------------------------- location and cars

    public void clickLocationBtn() {
        // Any drag in progress is dropped, so the next camera idle does not override the located
        // start.
        needsTaxiRefresh = false;
        markerSelecting = false;
        startLocating();
        double lat = MyApplication.getInstance().latitude, lng = MyApplication.getInstance().longitude;
        // 0,0 is read as no fix yet, and then the start stays unchanged.
        if (lat != 0 && lng != 0) {
            currentLatitude = lat;
            currentLongitude = lng;
            selectedAddressView.setTag(new String[]{String.valueOf(lat), String.valueOf(lng)});
            addrReverseConversion(lat, lng);
        }
    }

    /** Nearby cars of the current type; type 0 queries around the current location. */
    public void getCarInfo(int type) {
        // Type 0 queries around the current location; any other type prefers the start tag when it
        // holds coordinates.
        double lat = currentLatitude, lng = currentLongitude;
        if (type != 0 && selectedAddressView.getTag() instanceof String[]) {
            String[] tag = (String[]) selectedAddressView.getTag();
            lat = Double.parseDouble(tag[0]);
            lng = Double.parseDouble(tag[1]);
        }
        // Both at zero means no usable position, so no request is made.
        if (lat == 0 && lng == 0) {
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("fPLat", String.valueOf(lat));
        params.put("fPLon", String.valueOf(lng));
        params.put("type", String.valueOf(carType));
        // The car type is handed to $15 as it stands at call time, so a later tab switch does not
        // alter how this reply is read.
        postRequest(BASE + "index/getdrivers", params, new HomeFragment$15(this, carType));
    }

    // ---------------------------------------------------------------- addresses

    public void getSearchStartAddressActivity(int type, int code) {
        // The type and code are remembered, so reopening from the address row repeats the same
        // search.
        searchType = type;
        searchCode = code;
        Intent intent = new Intent(getActivity(), SearchAddressActivity.class);
        intent.putExtra("City", currentCity);
        intent.putExtra("Type", String.valueOf(type));
        intent.putExtra("mark", code);
        startActivityForResult(intent, requestCodeA);
    }

    public void getDestinationAddressActivity(int type, int code) {
        searchType = type;
        searchCode = code;
        // Only the destination search needs a login; the start search does not check for one.
        if (!isLoggedIn()) {
            uiHandler4.sendEmptyMessage(5);
            return;
        }
        Intent intent = new Intent(getActivity(), com.dralelia.android.activity.SearchAddressEnd.class);
        intent.putExtra("City", currentCity);
        intent.putExtra("Type", String.valueOf(type));
        intent.putExtra("mark", code);
        intent.putExtra("tvHomeAddr", homeAddress);
        intent.putExtra("tvWorkAddr", workAddress);
        intent.putExtra("tvCommonAddr", commonAddress);
        intent.putExtra("coordinateHome", homeCoordinate);
        intent.putExtra("coordinateWork", workCoordinate);
        intent.putExtra("coordinateComm", commonCoordinate);
        startActivityForResult(intent, requestCodeB);
    }

    /**
     * The search screens answer 122 (start) or 121 (destination) with "neirong", "latitude" and
     * "longitude" (and the booking "timestamp"); after the common-address screen (150) the saved
     * addresses are read again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the common-address screen the saved addresses are reloaded even when no data comes
        // back.
        if (requestCode == 150) {
            requestUserInfo();
        }
        if (data == null) {
            return;
        }
        String address = data.getStringExtra("neirong");
        String lat = data.getStringExtra("latitude"), lng = data.getStringExtra("longitude");
        // A result missing the address or a coordinate is dropped, so a cancelled search changes
        // nothing.
        if (address == null || lat == null || lng == null || lat.equals("") || lng.equals("")) {
            return;
        }
        if (resultCode == 122) {
            setStart(address, Double.parseDouble(lat), Double.parseDouble(lng));
        } else if (resultCode == 121) {
            // The coordinates are joined as "lat_lng", the form setupOrderView splits; without a
            // timestamp extra the current time is used.
            setupOrderView(address, lat + "_" + lng, false, true, false,
                    data.getLongExtra("timestamp", System.currentTimeMillis()));
        }
    }

    public String getTvStartAddress() {
        return selectedAddressView.getText().toString();
    }

    public String getTvDestinationAddress() {
        return destinationView.getText().toString();
    }

    public void setTvStartAddress(String address) {
        selectedAddressView.setText(address);
        // The address is copied into every top fragment whose start view exists, skipping
        // fragments whose views are not built yet.
        for (TopMenuBaseFragment fragment : topMenuFragments) {
            if (fragment.tvStartAddress != null) {
                fragment.setTvStartAddress(address);
            }
        }
    }

    public void setTvDestinationAddress(String address) {
        destinationView.setText(address);
        for (TopMenuBaseFragment fragment : topMenuFragments) {
            if (fragment.tvDestinationAddress != null) {
                fragment.setTvDestinationAddress(address);
            }
        }
    }

    /** The saved home, work and common addresses ($14). */
    private void requestUserInfo() {
        // Without a login there are no saved addresses to fetch; the token is encrypted before
        // sending.
        if (!isLoggedIn()) {
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("uid", getUserId());
        params.put("token", SecretTextCipher.getInstance().encrypt(getUserToken()));
        postRequest(BASE + "user/getuserinfo", params, new HomeFragment$14(this));
    }

    void showAddressPopup() {
        if (addressPopup == null) {
            // The popup is built once and then reused. Every item except the confirm view gets the
            // confirm view as its tag, and the confirm view tags itself plus address type 0, so
            // addressClickListener can reach it from any item.
            addressPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_common_address, null);
            View confirm = addressPopupView.findViewById(R.id.tv_andy);
            confirm.setVisibility(View.GONE);
            confirm.setTag(R.id.tag_line_view, confirm);
            confirm.setTag(R.id.tag_address_type, Integer.valueOf(0));
            int[] ids = {R.id.tv_home, R.id.tv_work, R.id.common_addr, R.id.tv_no_andy, R.id.tv_andy, R.id.popup_close_layout};
            for (int id : ids) {
                View item = addressPopupView.findViewById(id);
                if (id != R.id.tv_andy) {
                    item.setTag(confirm);
                }
                item.setOnClickListener(addressClickListener);
            }
            addressPopup = new Dialog(getActivity());
            addressPopup.setContentView(addressPopupView);
        }
        addressPopup.show();
        // The saved addresses are read again on each show, so the popup reflects edits made on
        // other screens.
        requestUserInfo();
    }

    /** A destination: shown, kept, and the fare is estimated ($13, search results). */
    void setupOrderView(String address, String coordinate, boolean booking, boolean estimate, boolean submit,
            long timestamp) {
        // The coordinate must look like "lat_lng"; anything else shows the error message and keeps
        // the old destination.
        if (address == null || coordinate == null || !coordinate.contains("_")) {
            showMessage(getStringRes(2131231249));
            return;
        }
        // For example "31.2_121.5" gives endLatitude 31.2 and endLongitude 121.5.
        String[] latLng = coordinate.split("_");
        endLatitude = Double.parseDouble(latLng[0]);
        endLongitude = Double.parseDouble(latLng[1]);
        setTvDestinationAddress(address);
        currentTimestamp = timestamp;
        // Only submit=true marks the estimate as part of a call.
        budgetMode = submit ? 1 : 0;
        if (booking) {
            // A booking resets the timer view to 0.
            orderRequest.setTime(0);
        }
        if (estimate) {
            requestBudget();
        }
    }

    // ---------------------------------------------------------------- estimate and order

    /** The fare of the straight-line trip ×1.3 at 30 km/h ($19). */
    void requestBudget() {
        // endLatitude at 0 means no destination yet, and a missing tag means no start, so nothing
        // is estimated.
        if (endLatitude == 0 || selectedAddressView.getTag() == null) {
            return;
        }
        String[] start = (String[]) selectedAddressView.getTag();
        // The straight line is stretched by 1.3 to approximate road distance, and time is distance
        // over 8.3 m/s (about 30 km/h). A 10,000 m line becomes 13,000 m and 1,566 s, both
        // truncated to whole numbers.
        float metres = AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(start[0]), Double.parseDouble(start[1])),
                new LatLng(endLatitude, endLongitude)) * 1.3F;
        AjaxParams params = new AjaxParams();
        params.put("distance", String.valueOf((long) metres));
        params.put("time", String.valueOf((long) (metres / 8.3F)));
        params.put("typeCar", String.valueOf(carType));
        params.put("timestamp", String.valueOf(currentTimestamp));
        // State 1 puts the loading text in the price view until the reply arrives.
        setLoadingState(1);
        postRequest(BASE + "order/estimate", params, new HomeFragment$19(this));
    }

    /** The call button: needs a login, a start and a destination; it estimates, then submits. */
    void handlePrimaryClick() {
        if (!isLoggedIn()) {
            uiHandler4.sendEmptyMessage(5);
            return;
        }
        // A start text, a destination text and a destination latitude are all required.
        if (getTvStartAddress().equals("") || getTvDestinationAddress().equals("") || endLatitude == 0) {
            showMessage(getStringRes(2131231249));
            return;
        }
        // The order itself is sent later, from the estimate reply, because budgetMode is 1.
        if (checkServiceAvailable()) {
            budgetMode = 1;
            requestBudget();
        }
    }

    /**
     * Sends the order ($17). mode -1 takes the current car type; tip, number, yytime and saymore
     * are sent when set; distance in metres and time in seconds come from the estimate.
     */
    void submitOrder(int mode, String tip, String number, String yytime, String saymore, String startAddress,
            String endAddress, String distance, long time) {
        // The start coordinates come from the tag written by setStart.
        String[] start = (String[]) selectedAddressView.getTag();
        AjaxParams params = new AjaxParams();
        params.put("p_id", getUserId());
        params.put("token", SecretTextCipher.getInstance().encrypt(getUserToken()));
        // Mode -1 sends the current carType, and any other value is sent as the order type.
        params.put("o_type", String.valueOf(mode == -1 ? carType : mode));
        params.put("start_addr", startAddress == null ? getTvStartAddress() : startAddress);
        params.put("end_addr", endAddress == null ? getTvDestinationAddress() : endAddress);
        params.put("start_lat", start[0]);
        params.put("start_lon", start[1]);
        params.put("end_lat", String.valueOf(endLatitude));
        params.put("end_lon", String.valueOf(endLongitude));
        params.put("distance", distance == null ? "0" : distance);
        params.put("time", String.valueOf(time));
        params.put("cityid", String.valueOf(MyApplication.cityCode));
        // Optional fields are sent only when given, so the server sees them absent instead of
        // empty.
        if (tip != null) {
            params.put("tip", tip);
        }
        if (number != null) {
            params.put("number", number);
        }
        if (yytime != null) {
            params.put("yytime", yytime);
        }
        if (saymore != null) {
            params.put("saymore", saymore);
        }
        if (yytime != null) {
            // a booked order: the flag-style placement ($16), which starts the polling itself
            postRequest(BASE + "order/placeorder", params, new HomeFragment$16(this));
        } else {
            // An immediate order; $17 handles its reply.
            postRequest(BASE + "order/submitorder", params, new HomeFragment$17(this));
        }
    }

    /** After a submitted order: the award rule is read and the order is polled (message 7). */
    private void onOrderSubmitted(JSONObject json) {
        // The stored record is cleared so a stale order is not restored. Polling starts at once
        // through message 7 with the new order id and way "0", and the removeMessages call keeps a
        // single poll chain.
        parseAwardInfo(json);
        MyApplication.getInstance().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit().putString("orderReRecord", null).commit();
        AjaxParams params = new AjaxParams();
        params.put("oid", json.optString("or_id"));
        params.put("way", "0");
        uiHandler4.removeMessages(7);
        uiHandler4.obtainMessage(7, params).sendToTarget();
    }

    /** The peak award rule of the order: status, rule, rule time (seconds) and id. */
    void parseAwardInfo(JSONObject json) {
        JSONObject award = json.optJSONObject("highprice");
        // Without a "highprice" object every award field is reset to 0 and not left from an
        // earlier order.
        awardStatus = award == null ? 0 : award.optInt("status");
        awardRule = award == null ? 0 : award.optInt("rule");
        awardRuleTime = award == null ? 0 : award.optInt("ruletime");
        awardId = award == null ? 0 : award.optInt("id");
    }

    int getMaxAwardCount() {
        return 30;
    }

    /** The waiting panel of a placed order: counting from 0, auto cancel at 90 s. */
    private void showWaiting(int type) {
        // tripState 0 keeps camera lookups active while waiting. The counter restarts at "0" with
        // tag "1", and the award count is cleared too.
        tripState = 0;
        orderInputLayout.setVisibility(View.GONE);
        searchPanel.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.VISIBLE);
        waitingTipLayout.setVisibility(View.VISIBLE);
        waitingInfoView.setVisibility(View.VISIBLE);
        waitingButtonsView.setVisibility(View.VISIBLE);
        countText.setText("0");
        countText.setTag("1");
        awardCountText.setText("0");
        hideLoading();
        // the screen dims while the panel comes in; $3 fades the dimming out
        fadeView.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        // The waiting panel fades in over 400 ms.
        animation.setDuration(400L);
        animation.setAnimationListener(new HomeFragment$3(this));
        waitingLayout.startAnimation(animation);
    }

    private void showBudget(String response, int typeCar) {
        noPriceText.setVisibility(View.GONE);
        // The fare shown is the reply's "money" field, and the whole reply is passed along as
        // well.
        setPriceText(JsonParser.getInstance().getField(response, "money"), response);
    }

    private void showNoPrice(String response) {
        noPriceText.setVisibility(View.VISIBLE);
        if (response != null) {
            showMessage(JsonParser.getInstance().getMessage(response));
        }
    }

    private void showPriceState(int type, boolean loading) {
        // 1 shows the loading text; 2 leaves the price view as it is.
        setLoadingState(loading ? 1 : 2);
        updateCarTypeViews(type);
    }

    void setLoadingState(int state) {
        // Any state other than 1 leaves the price text alone, which is why clearLoadingState only
        // hides the loading indicator.
        if (state == 1) {
            priceView.setText(getStringRes(2131231139));
        }
    }

    void clearLoadingState() {
        setLoadingState(2);
        hideLoading();
    }

    void setPanelState(int type) {
        updateCarTypeViews(type);
    }

    void updateCarTypeViews(int type) {
        carTypeCode = type;
        // The type is kept both as a number and as a string for the base page.
        carTypeId = String.valueOf(type);
    }

    void refreshCarType(int type) {
        carType = type;
        updateCarTypeViews(type);
    }

    void restoreCarType(int type, boolean reset) {
        refreshCarType(type);
        if (reset) {
            resetTypeViews();
        }
    }

    boolean isSpecialCarType(String type) {
        return isOtherService(type);
    }

    /** A tip tab ("0".."20" yuan) adds that tip to the waiting order. */
    void onTabSelected(String tip) {
        // A tip needs a placed order, and a "0" tab adds nothing.
        if (orderId != null && !tip.equals("0")) {
            submitOrderOption(modeTip, tip);
        }
    }

    // ---------------------------------------------------------------- the running order

    /**
     * The state of an order ("date" of the order reply): 3 driver on the way or arrived, 4 on board,
     * 5 over (bill), 6 cancelled. While the trip runs it is polled again every 3 seconds.
     */
    void getResult(String date, boolean polled, boolean restored) {
        // A detached fragment or an empty date stops here, and since nothing is re-armed, polling
        // ends.
        if (date == null || date.equals("") || getActivity() == null) {
            return;
        }
        String status = JsonParser.getInstance().getField(date, "status");
        String oid = JsonParser.getInstance().getField(date, "oid");
        orderId = oid;
        // Each polled state is stored as {"date": ...}, the shape onModeChanged reads back to
        // resume the order.
        getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit()
                .putString("orderReRecord", "{\"date\":" + date + "}").commit();
        // Any answer about the order stops the 90 s waiting countdown.
        uiHandler4.removeCallbacks(orderTimeoutRunnable);
        // A missing status becomes 0, which matches no branch, so the state stays as it was and
        // polling stops.
        int state = status == null ? 0 : Integer.parseInt(status);
        if (state == 3 || state == 4) {
            // For example status "3" gives tripState 341 and "4" gives 342; both keep camera moves
            // from changing the start.
            tripState = state == 3 ? 341 : 342;
            setOrderMode(1);
            driverNameView.setText(JsonParser.getInstance().getField(date, "name"));
            driverCarNoView.setText(JsonParser.getInstance().getField(date, "license_plate"));
            driverScoreView.setText(JsonParser.getInstance().getField(date, "haopin"));
            orderStatusText.setText(state == 3 ? "司机正在赶来" : "行程中");
            fillInfoRow(serviceTitleView, serviceValueView, JsonParser.getInstance().getField(date, "carName"));
            fillInfoRow(passengerTitleView, passengerValueView, JsonParser.getInstance().getField(date, "phone"));
            // The trip refresh runs on each poll.
            uiHandler4.post(refreshRunnable);
            // On the first poll takenOrderId is null, so this branch runs once per taken order,
            // moving the camera to its start and fetching the driver's card.
            if (!oid.equals(takenOrderId)) {
                takenOrderId = oid;
                // the first sight of the taken order: the camera goes to its start, the driver's card is fetched
                uiHandler4.post(new HomeFragment$10(this, new String[]{JsonParser.getInstance().getField(date, "start_lat"),
                        JsonParser.getInstance().getField(date, "start_lon")}));
                requestDriverInfo(oid);
            }
            // The server's "arrived" flag is acknowledged once per order.
            if ("1".equals(JsonParser.getInstance().getField(date, "arrived")) && !arrivalNoted) {
                arrivalNoted = true;
                notifyPassengerStatus(oid, "1");
            }
            if (state == 4) {
                searchFareRoute(date);
            }
            AjaxParams params = new AjaxParams();
            params.put("oid", oid);
            params.put("way", "0");
            uiHandler4.removeMessages(7);
            // The next poll is queued 3,000 ms ahead, after dropping any pending one. States 5 and
            // 6 never reach this line, so a finished or cancelled order stops the polling.
            uiHandler4.sendMessageDelayed(uiHandler4.obtainMessage(7, params), 3000L);
        } else if (state == 5) {
            requestGetOn(oid);
        } else if (state == 6) {
            showMessage("订单已取消");
            resetOrderState();
        }
    }

    /** The driver's card of a taken order ($30 posts it as a DriverInfoEvent). */
    private void requestDriverInfo(String oid) {
        AjaxParams params = new AjaxParams();
        params.put("or_id", oid);
        params.put("uid", getUserId());
        postRequest(BASE + "order/driverInfo", params, new HomeFragment$30(this));
    }

    /** Tells the server the passenger has seen the driver arrive ($18). */
    private void notifyPassengerStatus(String oid, String status) {
        AjaxParams params = new AjaxParams();
        params.put("or_id", oid);
        params.put("status", status);
        params.put("uid", getUserId());
        params.put("p_id", getUserId());
        params.put("token", SecretTextCipher.getInstance().encrypt(getUserToken()));
        postRequest(BASE + "order/updatePsgStatus_v3", params, new HomeFragment$18(this));
    }

    /** On board: the route from the driver to the destination, with the fare marker at its end ($29). */
    private void searchFareRoute(String date) {
        // The driver's current position comes from the reply's "lat"/"lon"; with that missing or
        // no destination kept, no route is drawn.
        String lat = JsonParser.getInstance().getField(date, "lat"), lon = JsonParser.getInstance().getField(date, "lon");
        if (lat == null || lat.equals("") || endLatitude == 0 || getActivity() == null) {
            return;
        }
        RouteSearch routeSearch = new RouteSearch(getActivity());
        // $29 gets the destination, the order type and the price text currently shown.
        routeSearch.setRouteSearchListener(new HomeFragment$29(this, new double[]{endLatitude, endLongitude},
                JsonParser.getInstance().getField(date, "type"), priceView.getText().toString(), "0", "0"));
        // Driving route from the driver to the destination, with query mode 0, no pass-by points
        // and no avoided areas.
        routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(
                new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lon)), new LatLonPoint(endLatitude, endLongitude)),
                0, null, null, ""));
    }

    /** The trip's share text and link ($2 opens the share panel). */
    void requestShareInfo() {
        // With no order there is nothing to share.
        if (orderId == null) {
            return;
        }
        if (shareHelper == null) {
            // The share helper is created once and reused.
            shareHelper = new ShareHelper(null, -1, -2, true, orderStatusLayout, getActivity());
        }
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("or_id", orderId);
        params.put("uid", getUserId());
        postRequest("https://api.taxiservice.example/xxx/index.php/General/Index/shares", params, new HomeFragment$2(this));
    }

    /** The bill of a finished trip ($32 opens the payment). */
    void requestGetOn(String oid) {
        AjaxParams params = new AjaxParams();
        params.put("or_id", oid);
        params.put("uid", getUserId());
        params.put("token", SecretTextCipher.getInstance().encrypt(getUserToken()));
        postRequest(BASE + "order/getOnStatus", params, new HomeFragment$32(this));
    }

    /** The stored order: "1" calls the driver, "0" checks the trip's bill. */
    private void handleOrderRecord(String record, String flag) {
        String date = JsonParser.getInstance().getField(record, "date");
        // Any flag other than "1" asks for the bill of the stored order.
        if (flag.equals("1")) {
            String phone = JsonParser.getInstance().getField(date, "phone");
            // The dialer opens only when the record holds a phone number, and nothing is dialled
            // until the user confirms.
            if (phone != null && !phone.equals("")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        } else {
            requestGetOn(JsonParser.getInstance().getField(date, "oid"));
        }
    }

    /** Cancels the order ($12); reason 0 is no driver found, 1 the passenger's choice. */
    void cancelOrder(int reason, String oid, boolean automatic) {
        // A null id sends nothing.
        if (oid == null) {
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("or_id", oid);
        params.put("p_id", getUserId());
        // The message text follows the reason, and "auto" records whether the cancel was
        // automatic.
        params.put("message", reason == 0 ? "附近暂无司机接单" : "乘客取消");
        params.put("auto", automatic ? "1" : "0");
        postRequest(BASE + "push/push", params, new HomeFragment$12(this));
    }

    void Qx_Dialog() {
        // Mode 5 asks whether to cancel, and this page answers through onResult, onError and
        // onCancel.
        showConfirmDialog(5, this, null, null, null, null);
    }

    void showQxDialog() {
        showConfirmDialog(dialogModeTwo, this, null, null, null, null);
    }

    /** showConfirmDialog mode 5 (cancel the order?) confirmed. */
    @Override
    public void onResult(String text, String today, String hot, String special) {
        // The countdown is stopped first, so the automatic cancel cannot fire as well.
        uiHandler4.removeCallbacks(orderTimeoutRunnable);
        cancelOrder(1, orderId, false);
    }

    /** "No driver nearby" dialog: go on waiting, the next 90 s end with an automatic cancel. */
    @Override
    public void onError() {
        // Resetting the counter to "0" with tag "1" restarts the count before the tick resumes a
        // second later.
        countText.setText("0");
        countText.setTag("1");
        uiHandler4.postDelayed(orderTimeoutRunnable, 1000L);
    }

    /** "No driver nearby" dialog: cancel the trip. */
    @Override
    public void onCancel() {
        cancelOrder(0, orderId, false);
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onFinish() {
    }

    void showOrderDialog(int mode, MapCallback callback, String orderId, String money, String balance, String giveMoney) {
        showConfirmDialog(mode, callback, orderId, money, balance, giveMoney);
    }

    void getRequest(String url, AjaxParams params, AjaxCallBack callBack) {
        // Despite its name, this sends through uploadClient.post, so parameters travel in the POST
        // body.
        uploadClient.post(url, params, callBack);
    }

    void setWaitPanelVisible(boolean visible) {
        callingPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void showMessage(String text) {
        // Toasts are skipped for null text and when the fragment is detached.
        if (text != null && getActivity() != null) {
            showToast(text);
        }
    }

    void logout() {
        // Every value in the "user_id" preferences is cleared, not only the id.
        getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit().clear().commit();
    }

    void fillInfoRow(TextView title, TextView value, String text) {
        // The title row gets the text and the value row is blanked; a null text shows as empty.
        title.setText(text == null ? "" : text);
        value.setText("");
    }

    void fillTimeRow(TextView title, TextView value) {
        title.setText(getStringRes(2131231079));
        value.setText(bookingTimeView.getText());
    }

    void resetOptionViews(TextView time, TextView pickup) {
        resetPickupView(time, pickup);
    }

    void resetNumberOption(int number) {
        numberSelectView.setText(getStringRes(2131231074));
    }

    void resetButtonStyles() {
        // Taxi gets the selected background and every other tab the plain one, and all stay
        // clickable.
        setOptionColors(tabTaxi, true);
        setOptionColors(tabSecond, false);
        setOptionColors(tabThird, false);
        setOptionColors(tabFourth, false);
        setOptionColors(tabFifth, false);
    }

    private void setOptionColors(TextView tab, boolean selected) {
        tab.setClickable(true);
        tab.setBackgroundResource(selected ? R.drawable.tab_taxi_bg : R.drawable.tab_background);
    }

    void toggleScrollPanel(boolean open) {
        if (open) {
            scrollPanel.open();
        } else {
            scrollPanel.close();
        }
    }

    void setPanelMode(int mode) {
        bottomBar.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }

    /** 0 plain (no order), 1 driver taken the order, 2 paying. */
    void setOrderMode(int mode) {
        selectedMode = mode;
        // Mode 0 also zeroes tripState, so camera and lookup results can move the start again.
        if (mode == 0) {
            tripState = 0;
            orderStatusLayout.setVisibility(View.GONE);
            orderInputLayout.setVisibility(View.VISIBLE);
            searchPanel.setVisibility(View.VISIBLE);
            waitingLayout.setVisibility(View.GONE);
        } else if (mode == 1) {
            waitingLayout.setVisibility(View.GONE);
            orderInputLayout.setVisibility(View.GONE);
            searchPanel.setVisibility(View.GONE);
            orderStatusLayout.setVisibility(View.VISIBLE);
            driverInfoLayout.setVisibility(View.VISIBLE);
        } else {
            orderStatusLayout.setVisibility(View.GONE);
        }
    }

    void setOrderStatus(int status) {
        // Status 1 clears the text; any other value keeps it.
        orderStatusText.setText(status == 1 ? "" : orderStatusText.getText());
    }

    void setMapModeNormal() {
        mode = modeDriving;
    }

    void setMapModeAlternate() {
        mode = modeTaxi;
    }

    void resetMapState() {
        clearRoute();
        routeReset = true;
    }

    void clearRoute() {
        stopRouteOverlay();
        // The overlay is stopped before its reference is dropped, so the next route starts fresh.
        routeOverlay = null;
    }

    void restoreOrderLayout() {
        waitingLayout.setVisibility(View.GONE);
        waitingTipLayout.setVisibility(View.GONE);
        orderInputLayout.setVisibility(View.VISIBLE);
        searchPanel.setVisibility(View.VISIBLE);
    }

    void resetLayouts() {
        restoreOrderLayout();
        orderStatusLayout.setVisibility(View.GONE);
        resetButtonStyles();
    }

    void resetLayoutAfterCancel() {
        resetLayouts();
        setTvDestinationAddress("");
    }

    /**
     * The resets nest: resetOrderView calls resetLayoutAfterCancel, which calls resetLayouts,
     * which calls restoreOrderLayout, and each level adds one step (plain mode, a cleared
     * destination, hidden status and tab styles).
     */
    void resetOrderView() {
        resetLayoutAfterCancel();
        setOrderMode(0);
    }

    void resetReservationView() {
        clearOrderRecord(null);
        resetOrderView();
    }

    /** Forgets the order: polling, ticks and the stored records. */
    void resetOrderState() {
        // Everything that keeps an order alive is stopped: message 7 polls, message 33, the 90 s
        // tick and the trip refresh.
        uiHandler4.removeMessages(7);
        uiHandler4.removeMessages(33);
        uiHandler4.removeCallbacks(orderTimeoutRunnable);
        uiHandler4.removeCallbacks(refreshRunnable);
        clearOrderRecord(null);
        orderId = null;
        arrivalNoted = false;
        takenOrderId = null;
        tripState = 0;
        // Zeroing the destination makes requestBudget and handlePrimaryClick refuse until a new
        // one is chosen.
        endLatitude = 0;
        endLongitude = 0;
        resetLayoutAfterCancel();
    }

    void clearOrderRecord(String record) {
        // The given record replaces "orderReRecord" (null removes it), and "orRecordPar" is always
        // cleared.
        getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit().putString("orderReRecord", record)
                .putString("orRecordPar", null).commit();
    }

    void reloadData(String start, String end) {
        // The arguments are ignored; cars are reloaded around the current location, as type 0
        // means.
        getCarInfo(0);
    }

    void dismissFmDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        if (addressPopup != null) {
            addressPopup.dismiss();
        }
    }

    /** A plain blur stand-in: the view gets a dimmed copy of the screen's colour. */
    void fastblur(Context context, View target, int radius) {
        // Only an ImageView target is changed; it gets a half-transparent black ColorDrawable.
        if (context != null && target instanceof ImageView) {
            ((ImageView) target).setImageDrawable(new ColorDrawable(0x80000000));
        }
    }
}
