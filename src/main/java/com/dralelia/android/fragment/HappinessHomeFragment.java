/*
 * Runs a ride-hailing home screen: a map whose centre pin picks the pickup point, a sliding grid
 * of city service tiles, and handlers for order, driver and location events posted on the default
 * EventBus. Location fixes and camera stops produce a pickup coordinate, kept as a String[] {lat,
 * lng} tag on selectedAddressView. getCarInfo sends that coordinate to the nearby-driver request;
 * the reply is stored per service type in driverLocations and turned into a minutes estimate on
 * the CountTimeView. Tapping a tile fetches remark settings and then opens that type's order
 * screen. Pending orders pass through the "orRecord" shared preferences, which handlePayState,
 * saveOrderRecord, toPayFeeInfo and several event handlers read or clear, while the inherited
 * meterMode decides which service type's replies are kept.
 */
package com.dralelia.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.calsaren.dralelia.service.MqttService;
import com.draratra.happinesscar.R;
import com.draratra.happinesscar.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.AddServiceActivity;
import com.dralelia.android.activity.LoginActivity;
import com.dralelia.android.activity.ManagerServiceActivity;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.android.activity.ReadyReleaseActivity;
import com.dralelia.android.activity.SearchAddressEnd;
import com.dralelia.android.activity.TriprecorderActivity;
import com.dralelia.android.activity.WaitingDriverActivity;
import com.dralelia.android.activity.WaitingOrderActivity;
import com.dralelia.android.activity.happiness.HappinessSearchEndAddress;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.adapter.CityServiceAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.CountTimeView;
import com.dralelia.android.view.ScrollLinealayout;
import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.control.util.DensityUtils;
import com.dralelia.control.util.MessageUtil;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.AllServiceBean;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.DriverCancleOrderEvent;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.entity.DriverReachEvent;
import com.dralelia.model.entity.EagleDiverPoint;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.ExitLoginBean;
import com.dralelia.model.entity.OnHoldEvent;
import com.dralelia.model.entity.OrderPickEvent;
import com.dralelia.model.entity.PassengerInfo;
import com.dralelia.model.entity.PeakAwardBean;
import com.dralelia.model.entity.RemarkBean;
import com.dralelia.model.entity.ServerAlarmClockBean;
import com.dralelia.model.entity.StartAddressBean;
import com.dralelia.model.entity.TitleHasBean;
import com.dralelia.model.entity.WaitTipMsgBean;
import com.dralelia.model.json.JsonParser;
import com.dralelia.model.login.SessionManager;
import com.dralelia.timer.MapTrackManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HappinessHomeFragment extends
        MapPoiAroundFragment
{

    /**
     * Set in updateScrollHeights to managerIcon's height. It is added on top of the grid rows
     * whenever the fully opened panel height is computed.
     */
    private int headerHeight;
    /**
     * Sliding panel holding the service grid. Its minimum and maximum heights are set from
     * measured tile heights in updateScrollHeights and updateAllService.
     */
    ScrollLinealayout scrollLayout;

    /**
     * 服务gridview
     */
    private GridView serviceGrid;
    /**
     * Its height counts toward scrollTotalHeight and headerHeight. It is looked up by the same id
     * as managerButton, so both fields name one view.
     */
    private ImageView managerIcon;
    /**
     * 描述文本
     */
    TextView headerText;
    /**
     * Backs the grid with the static cityServices list. updateAllService refills that same list in
     * place and then calls notifyDataSetChanged, so the adapter never gets a new list object.
     */
    private CityServiceAdapter serviceAdapter;
    /**
     * 服务列表
     */
    public static List<CityService> cityServices;
    /**
     * 未使用的服务
     */
    private List<CityService> hiddenCityServices;

    /**
     * 条目高度
     */
    private int itemHeight;
    /**
     * Full panel height. In updateAllService it becomes the height for the panel's current state:
     * one row when CLOSED, every row plus headerHeight when OPENED.
     */
    private int scrollTotalHeight;

    /**
     * Its height, headerText's height and 10 dp together form the fixed part of every panel height
     * computed in this class.
     */
    private ImageView scrollToggleIcon;

    /**
     * 用户图像
     */
    private ImageView userIcon;

    /**
     * 请登录按钮
     */
    private TextView loginText;

    /**
     * 抽屉按钮
     */
    private ImageView drawerButton;

    /**
     * 定位按钮
     */
    private ImageView locateButton;
    /**
     * Found by the same id as managerIcon. initListener gives it the fragment as click listener,
     * and onClickListener routes that id to the service-manager screen.
     */
    private ImageView managerButton;
    /**
     * Its on-screen position, shifted in onCameraIdle, gives the pixel that is projected to the
     * pin's map coordinate.
     */
    private RelativeLayout mapCenterLayout;

    /**
     * Created once in onViewReady with a 6000 refresh interval. It tracks special-car plates from
     * the nearby-driver reply, is stopped in onPause and is restarted in onResume only while it
     * still reports polling.
     */
    private MapTrackManager trackManager;

    /** The count card; the base's searchPanelLayout (a RelativeLayout) is another view. */
    private CountTimeView searchPanelLayout;

    /**
     * "cityInfo" preferences, opened in init(). init() must therefore run before any location
     * event, because onLocationInfoEvent reads this field and writes through cityPrefsEditor.
     */
    private SharedPreferences cityPrefs;

    /**
     * Editor kept for the fragment's lifetime. onLocationInfoEvent commits "crruCity" through it
     * only when the located city differs from the stored one.
     */
    private SharedPreferences.Editor cityPrefsEditor;

    /**
     * Request code for the SearchAddressEnd screen started by getDestinationAddressActivity. The
     * login screen in onClickListener is started with the same literal 120.
     */
    private final int addressRequestCode = 120;
    // 家的地址,公司地址,常用地址
    private String homeAddr = "", workAddr = "", commonAddr = "";
    /**
     * Sent to SearchAddressEnd as coordinateHome, coordinateWork and coordinateComm, next to the
     * three address strings.
     */
    private String homeCoordinate = "", workCoordinate = "", commonCoordinate = "";
    /**
     * Start at -1. pickMapLocation compares them with the inherited originLat and originLon to
     * decide whether the locate button is shown again.
     */
    private double lastLatitude = -1, lastLongitude = -1;
    /**
     * Key under which requestRemark stores the server's auth flag in the "user_id" preferences,
     * next to "us_sex".
     */
    public static final String US_AUTH = "us_Auth";
    /**
     * Request code for AddServiceActivity, which the grid opens when a tile of service type 9 is
     * tapped.
     */
    public static final int REQUEST_CODE_FOR_SERVICE = 240;

    // 目的地
    public static final String HOME_TO_ADDR_PARA = "0";
    // 现场发布
    public static final String READY_RELEASE_PARA = "1";

    // 存目的地详情
    public static RemarkBean remarkBean;

    // 车类型
    public static final String CAR_TYPE_PARA = "carTypePara";
    // 起始地详情
    public static final String START_ADDR_PARA = "startAddr";
    // 结束地详情
    public static final String END_ADDR_PARA = "endAddr";

    protected final int defaultServiceType = 3;

    private HashMap<String, EagleDiverPoint> driverPoints = new HashMap<String, EagleDiverPoint>();
    /** Nearby driver positions by service type; types 2, 3, 4 and other services share key 2. */
    private HashMap<Integer, List<LatLng>> driverLocations = new HashMap<Integer, List<LatLng>>();
    /**
     * Marker icons passed to storeDriverLocations: the taxi icon for type 1, the driver icon for
     * type 7, and the car icon for type 5 and the shared special-car types.
     */
    private BitmapDescriptor taxiMarkerIcon, driverMarkerIcon, carMarkerIcon;
    /** 1: the next fix searches nearby and moves the origin; 0: fixes are ignored. */
    private int locateMode = 1;
    /**
     * Set to false on the first location event whose error code is 0.
     */
    private boolean locationFailed = true;
    /**
     * Copied from each DriverReachEvent before that event's order listing is requested.
     */
    private boolean driverReached;
    /**
     * Handles the checkorderstat reply. It passes isFromFinish as true, so handlePayState always
     * parses the reply and may open the pending-order dialog.
     */
    private AjaxCallBack<String> checkOrderCallback = new AjaxCallBack<String>() {

        @Override
        public void onSuccess(String response) {
            handlePayState(true, response);
        }
    };

    /**
     * Bound to the looper of the thread that builds the fragment. It handles message 4656 to close
     * the panel, runs resumeCountdownTask after a delay, and has message 7 removed in
     * showDriverScreen.
     */
    @SuppressLint("HandlerLeak")
    Handler handler6 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // toPayFeeInfo sends 4656 100 ms after a finished trip's bill arrives, which collapses
            // the service panel.
            if (msg.what == 4656) {
                setInfoPanelVisible(false);
            }
        }
    };
    /**
     * Refetches nearby drivers around the pin's tagged coordinate. onMapTouched removes any queued
     * copy before posting it again, so a run of quick finger lifts triggers one request 1.2 s
     * after the last lift.
     */
    private Runnable resumeCountdownTask = new Runnable() {

        @Override
        public void run() {
            getCarInfo(1);
        }
    };

    // 支付结果页的参数键
    protected final String payDataCashKey = "paySucceedDataCash";
    /**
     * toPayFeeInfo writes the same key strings into the PaySucceedActivity bundle as literals, not
     * through these fields, so a changed key must be changed in both places.
     */
    protected final String paySucceedKey = "paySucceed";
    protected final String payLicensePlateKey = "paySucceedLp";
    protected final String payCarNameKey = "paySucceedCarName";
    protected final String payNameKey = "paySucceedName";
    protected final String payPhoneKey = "paySucceedPhone";
    protected final String payMoneyKey = "paySucceedMoney";
    protected final String payKimssKey = "paySucceedKimss";
    protected final String payEvaluationKey = "PaySucceedEvaluation";
    protected final String payOrderCountKey = "PaySucceedOrderCount";
    protected final String payOrderIdKey = "PaySucceedOrderId";
    protected final String payKimssContentKey = "paySucceedKimssContent";
    protected final String payModeKey = "paySucceedMode";
    protected final String payCarTypeKey = "PaySucceedCarType";

    /**
     * Handles the updatePsgStatus_v3 reply. 200 goes to the payment flow, 201 only shows the
     * server message, 204 also logs out and redraws the login views, and any other code is
     * ignored.
     */
    private AjaxCallBack<String> payStatusCallback = new AjaxCallBack<String>() {

        @Override
        public void onSuccess(String t) {
            int code = JsonParser.getInstance().getRetCode(t);
            if (code == 200) {
                // Status requests are turned off before the payment screen is shown;
                // toPayFeeInfo reads the bill from the reply's data itself.
                MqttService.actionDisEnableRequset(getActivity());
                // The same reply is passed as both arguments, so when its data is null or "0" the
                // toast shows that reply's own "msg" field.
                toPayFeeInfo(t, t);
            } else if (code == 201) {
                showToast(JsonParser.getInstance().showMsg(t));
            } else if (code == 204) {
                showToast(JsonParser.getInstance().showMsg(t));
                SessionManager.getInstance().logout(false);
                refreshLoginViews();
            }
        }
    };

    /**
     * Holds the order id ("oid" under "date") of the last listing reply. It is assigned after
     * showDriverScreen runs, so the first listing of an order can open the waiting screen and
     * later listings of the same order return early.
     */
    String pendingState = null;

    /**
     * Handles the listerorder reply. On 200 it first shows the driver screen and only then records
     * the order id, an order the duplicate check in showDriverScreen relies on.
     */
    private AjaxCallBack<String> orderListCallback = new AjaxCallBack<String>() {

        @Override
        public void onSuccess(String ret) {
            if (ret != null) {
                int retCode = JsonParser.getInstance().getRetCode(ret);
                if (retCode == 200) {
                    showDriverScreen(JsonParser.getInstance().getData(ret));
                    // Reads "oid" from the "date" object inside the reply's data, the same path
                    // showDriverScreen uses for its orderId.
                    pendingState = JsonParser.getInstance().getField(
                            JsonParser.getInstance().getField(JsonParser.getInstance().getData(ret), "date"), "oid");
                } else if (retCode == 201) {
                    showToast(JsonParser.getInstance().showMsg(ret));
                } else if (retCode == 204) {
                    showToast(JsonParser.getInstance().showMsg(ret));
                    SessionManager.getInstance().logout(false);
                    refreshLoginViews();
                }
            }
        }
    };

    /**
     * Only one pending-order dialog is kept: showQxxDialog dismisses the previous one before
     * building a new one.
     */
    AlertDialog qxxDialog;
    /**
     * Created lazily on the first showTipDialog call and reused after that.
     */
    AlertDialog tipDialog;

    /**
     * Converts a screen pixel to a map coordinate through the map projection. It returns null
     * while the inherited searchPaused is true or when the projection throws. The boolean argument
     * is ignored.
     */
    private LatLng projectScreenPoint(int x, int y, boolean unused) {
        LatLng result = null;
        try {
            LatLng point = aMap.getProjection().fromScreenLocation(new Point(x, y));
            if (!searchPaused) {
                result = point;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Builds a PeakAwardBean from an order's data object. The bean is filled only when "status" is
     * "1" and the award's "typeid" equals the current meterMode; in every other case each field is
     * set to 0.
     */
    private PeakAwardBean parsePeakAward(JSONObject jsonObject) {
        PeakAwardBean peakAwardBean = new PeakAwardBean();

        try {
            // JSONObject.getString and getJSONObject throw when a key is missing. The catch below
            // then returns the bean with only the fields set before the throw.
            String pStatus = jsonObject.getString("status");
            if (pStatus != null && pStatus.equals("1")) {
                JSONObject award = jsonObject.getJSONObject("award");
                String pType = award.getString("typeid");
                int aId = award.getInt("id");
                // Example: typeid "3" while meterMode is 2 gives an all-zero bean, even though an
                // award exists.
                if (pType != null && !pType.equals(String.valueOf(meterMode))) {
                    peakAwardBean.setRule(0);
                    peakAwardBean.setWay(0);
                    peakAwardBean.setPrice(0);
                    peakAwardBean.setRuletime(0);
                    peakAwardBean.setStatusAward(0);
                    peakAwardBean.setAwardId(0);
                } else {
                    // getJSONObject above already threw if "award" was missing, so this branch is
                    // reached with a non-null award.
                    if (award != null) {
                        int rule = award.getInt("rule");
                        int way = award.getInt("way");
                        double price = award.getDouble("price");
                        peakAwardBean.setRule(rule);
                        peakAwardBean.setWay(way);
                        peakAwardBean.setPrice(price);
                        // Only rule 2 reads "ruletime". Rule 1 gets 0 for both way values, and any
                        // other rule/way pair leaves ruletime at the bean's default.
                        if (rule == 1 && way == 1) {
                            peakAwardBean.setRuletime(0);
                        } else if (rule == 1 && way == 2) {
                            peakAwardBean.setRuletime(0);
                        } else if (rule == 2 && way == 1) {
                            peakAwardBean.setRuletime(award.getInt("ruletime"));
                        } else if (rule == 2 && way == 2) {
                            peakAwardBean.setRuletime(award.getInt("ruletime"));
                        }

                        // pStatus is "1" on this path, so statusAward becomes 1. Example: rule 2,
                        // way 1, ruletime 10, id 7 gives a bean with rule 2, way 1, ruletime 10,
                        // statusAward 1, awardId 7.
                        peakAwardBean.setStatusAward(pStatus == null || pStatus.equals("") ? 0 : Integer.parseInt(pStatus));
                        peakAwardBean.setAwardId(aId);
                    } else {
                        peakAwardBean.setRule(0);
                        peakAwardBean.setWay(0);
                        peakAwardBean.setPrice(0);
                        peakAwardBean.setRuletime(0);
                        peakAwardBean.setStatusAward(0);
                        peakAwardBean.setAwardId(0);
                    }
                }

            } else {
                peakAwardBean.setRule(0);
                peakAwardBean.setWay(0);
                peakAwardBean.setPrice(0);
                peakAwardBean.setRuletime(0);
                peakAwardBean.setStatusAward(0);
                peakAwardBean.setAwardId(0);
            }
        } catch (Exception e) {
        }
        return peakAwardBean;
    }

    /**
     * 按服务类型打开对应的下单界面
     */
    private void openServiceActivity(int carType, int position, RemarkBean remark) {
        // Types 2, 3, 4, 5 and 6 open HappinessSearchEndAddress. The pickup name comes from
        // selectedAddressView's text and lat/lng are parsed from its String[] tag, falling back to
        // 0.0 when no tag is set. Each type uses its own title string resource.
        if (carType == 2) {
            StartAddressBean startAddress = new StartAddressBean();
            startAddress.setName(selectedAddressView.getText().toString().trim());
            startAddress.setLat(selectedAddressView.getTag() != null
                    ? Double.parseDouble(((String[]) selectedAddressView.getTag())[0]) : 0.0);
            startAddress.setLng(selectedAddressView.getTag() != null
                    ? Double.parseDouble(((String[]) selectedAddressView.getTag())[1]) : 0.0);
            TitleHasBean titleBean = new TitleHasBean();
            titleBean.setTitle(getString(2131231117));
            titleBean.setHas(true);
            Intent intent = new Intent(getContext(), HappinessSearchEndAddress.class);
            intent.putExtra("title", titleBean);
            intent.putExtra("startAddr", startAddress);
            intent.putExtra("carTypePara", carType);
            intent.putExtra("City", MyApplication.getInstance().city != null ? MyApplication.getInstance().city : "");
            intent.putExtra("REMARK", remark);
            startActivity(intent);
        } else if (carType == 3) {
            StartAddressBean startAddress = new StartAddressBean();
            startAddress.setName(selectedAddressView.getText().toString().trim());
            startAddress.setLat(selectedAddressView.getTag() != null
                    ? Double.parseDouble(((String[]) selectedAddressView.getTag())[0]) : 0.0);
            startAddress.setLng(selectedAddressView.getTag() != null
                    ? Double.parseDouble(((String[]) selectedAddressView.getTag())[1]) : 0.0);
            TitleHasBean titleBean = new TitleHasBean();
            titleBean.setTitle(getString(2131230989));
            titleBean.setHas(true);
            Intent intent = new Intent(getContext(), HappinessSearchEndAddress.class);
            intent.putExtra("title", titleBean);
            intent.putExtra("startAddr", startAddress);
            intent.putExtra("carTypePara", carType);
            intent.putExtra("City", MyApplication.getInstance().city != null ? MyApplication.getInstance().city : "");
            intent.putExtra("REMARK", remark);
            startActivity(intent);
        } else if (carType == 4) {
            StartAddressBean startAddress = new StartAddressBean();
            startAddress.setName(selectedAddressView.getText().toString().trim());
            startAddress.setLat(selectedAddressView.getTag() != null
                    ? Double.parseDouble(((String[]) selectedAddressView.getTag())[0]) : 0.0);
            startAddress.setLng(selectedAddressView.getTag() != null
                    ? Double.parseDouble(((String[]) selectedAddressView.getTag())[1]) : 0.0);
            TitleHasBean titleBean = new TitleHasBean();
            titleBean.setTitle(getString(2131231056));
            titleBean.setHas(true);
            Intent intent = new Intent(getContext(), HappinessSearchEndAddress.class);
            intent.putExtra("title", titleBean);
            intent.putExtra("startAddr", startAddress);
            intent.putExtra("carTypePara", carType);
            intent.putExtra("City", MyApplication.getInstance().city != null ? MyApplication.getInstance().city : "");
            intent.putExtra("REMARK", remark);
            startActivity(intent);
        } else if (carType == 5) {
            StartAddressBean startAddress = new StartAddressBean();
            startAddress.setName(selectedAddressView.getText().toString().trim());
            startAddress.setLat(selectedAddressView.getTag() != null
                    ? Double.parseDouble(((String[]) selectedAddressView.getTag())[0]) : 0.0);
            startAddress.setLng(selectedAddressView.getTag() != null
                    ? Double.parseDouble(((String[]) selectedAddressView.getTag())[1]) : 0.0);
            TitleHasBean titleBean = new TitleHasBean();
            titleBean.setTitle(getString(2131231128));
            titleBean.setHas(true);
            Intent intent = new Intent(getContext(), HappinessSearchEndAddress.class);
            intent.putExtra("title", titleBean);
            intent.putExtra("carTypePara", carType);
            intent.putExtra("City", MyApplication.getInstance().city != null ? MyApplication.getInstance().city : "");
            intent.putExtra("REMARK", remark);
            startActivity(intent);
        } else if (carType == 6) {
            StartAddressBean startAddress = new StartAddressBean();
            startAddress.setName(selectedAddressView.getText().toString().trim());
            startAddress.setLat(selectedAddressView.getTag() != null
                    ? Double.parseDouble(((String[]) selectedAddressView.getTag())[0]) : 0.0);
            startAddress.setLng(selectedAddressView.getTag() != null
                    ? Double.parseDouble(((String[]) selectedAddressView.getTag())[1]) : 0.0);
            TitleHasBean titleBean = new TitleHasBean();
            titleBean.setTitle(getString(2131231132));
            titleBean.setHas(true);
            Intent intent = new Intent(getContext(), HappinessSearchEndAddress.class);
            intent.putExtra("title", titleBean);
            intent.putExtra("startAddr", startAddress);
            intent.putExtra("carTypePara", carType);
            // Only type 6 adds the extra "mark" with value 101.
            intent.putExtra("mark", 101);
            intent.putExtra("City", MyApplication.getInstance().city != null ? MyApplication.getInstance().city : "");
            intent.putExtra("REMARK", remark);
            startActivity(intent);
        } else if (carType == 7) {
            // A random number from 1000 to 9999 is appended straight after the uid in the URL
            // path. Example: Math.random() returning 0.5 gives (int)(4500 + 1000) = 5500.
            int suffix = (int) (Math.random() * 9000.0 + 1000.0);
            String city = MyApplication.getInstance().city;
            // The URL carries the city name, the city code, and the application's stored longitude
            // and latitude, then the uid plus suffix. It is shown in WebActivity and not sent as a
            // request from here.
            String url = "https://api.taxi-app.example/xxx/index.php/Dailyrent/Index/day_daily/city_name/" + city + "/numbers/"
                    + MyApplication.cityCode + "/precision/" + MyApplication.getInstance().longitude + "/latitude/"
                    + MyApplication.getInstance().latitude + "/id/" + addLayoutListener() + suffix;
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("webUrl", url);
            startActivity(intent);
        } else if (carType == 8) {
            int suffix = (int) (Math.random() * 9000.0 + 1000.0);
            String city = MyApplication.getInstance().city;
            String url = "https://api.taxi-app.example/xxx/index.php/Dailyrent/Index/half_daily/city_name/" + city + "/numbers/"
                    + MyApplication.cityCode + "/precision/" + MyApplication.getInstance().longitude + "/latitude/"
                    + MyApplication.getInstance().latitude + "/id/" + addLayoutListener() + suffix;
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("webUrl", url);
            startActivity(intent);
        } else if (carType == 999) {
            StartAddressBean startAddress = new StartAddressBean();
            // A start locate type of 1 takes the pickup from the map pin; any other value uses the
            // start address stored with the service entry.
            if (cityServices.get(position).getmStartAddressBean().getStartLocateType() == 1) {
                startAddress.setName(selectedAddressView.getText().toString().trim());
                startAddress.setLat(selectedAddressView.getTag() != null
                        ? Double.parseDouble(((String[]) selectedAddressView.getTag())[0]) : 0.0);
                startAddress.setLng(selectedAddressView.getTag() != null
                        ? Double.parseDouble(((String[]) selectedAddressView.getTag())[1]) : 0.0);
            } else {
                startAddress = cityServices.get(position).getmStartAddressBean();
            }
            TitleHasBean titleBean = new TitleHasBean();
            titleBean.setTitle(getString(2131231117));
            titleBean.setHas(true);
            titleBean.setCarType(carType);
            Intent intent = new Intent(getContext(), ReadyReleaseActivity.class);
            intent.putExtra("title", titleBean);
            intent.putExtra("carTypePara", carType);
            intent.putExtra("City", MyApplication.getInstance().city != null ? MyApplication.getInstance().city : "");
            intent.putExtra("REMARK", remark);
            intent.putExtra("endAddr", cityServices.get(position).getmEndAddressBean());
            intent.putExtra("startAddr", startAddress);
            intent.putExtra("title", titleBean);
            intent.putExtra("SINGLE_PASSENGER", cityServices.get(position).getmPassengerInfo());
            intent.putExtra("CARTYPE", cityServices.get(position).getCarType());
            startActivity(intent);
        }
    }

    /**
     * 获取附近司机
     */
    private void requestNearbyDrivers(final int type, String latitude, String longitude) {
        // No request is made when ensureNetwork reports no connection. type is final so that the
        // reply is handled with the type asked for, even if meterMode changes before it arrives.
        if (LoadingManager.getInstance(getActivity()).ensureNetwork()) {
            AjaxParams params = new AjaxParams();
            params.put("fPLat", "" + latitude);
            params.put("fPLon", "" + longitude);
            requestDataWithParams("https://api.taxi-app.example/xxx/index.php/Sectionpa_v_1/index/getDrivers", params,
                    new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String t) {
                            handleNearbyDrivers(t, type);
                        }
                    });
        }
    }

    /**
     * The reply's data holds four arrays: "taxi", "zhuan", "daijia" and "section". Markers are
     * cleared first, then one array is stored and estimated depending on type. Any exception, such
     * as a malformed driver entry, is swallowed and leaves the markers cleared.
     */
    private void handleNearbyDrivers(String response, int type) {
        try {
            int code = JsonParser.getInstance().getRetCode(response);
            if (code == 200) {
                String data = JsonParser.getInstance().getData(response);
                String[] taxis = JsonParser.getInstance().getStringArray(data, "taxi");
                String[] specialCars = JsonParser.getInstance().getStringArray(data, "zhuan");
                String[] designatedDrivers = JsonParser.getInstance().getStringArray(data, "daijia");
                String[] sectionCars = JsonParser.getInstance().getStringArray(data, "section");
                clearMarkers();
                if (type == 1) {
                    storeDriverLocations(taxis, null, type, taxiMarkerIcon);
                    estimateArrivalTime(true, driverLocations.get(1), type, null);
                } else if (type != 2 && type != 3 && type != 4 && !isOtherService(String.valueOf(type))) {
                    if (type == 7) {
                        storeDriverLocations(designatedDrivers, null, type, driverMarkerIcon);
                        estimateArrivalTime(true, driverLocations.get(7), type, null);
                    } else if (type == 5) {
                        storeDriverLocations(sectionCars, null, type, carMarkerIcon);
                        estimateArrivalTime(true, driverLocations.get(5), type, null);
                    }
                } else {
                    // Special-car plates ("licence" of each entry) are handed to trackManager,
                    // which then starts polling. An empty or missing "zhuan" array clears the
                    // tracked markers instead.
                    if (specialCars != null && specialCars.length != 0) {
                        ArrayList<String> plates = new ArrayList<String>();
                        for (int i = 0; i < specialCars.length; i++) {
                            plates.add(new JSONObject(specialCars[i]).getString("licence"));
                        }
                        trackManager.syncTrackedEntities(plates);
                        trackManager.startPolling();
                    } else {
                        trackManager.clearMarkers();
                    }
                    storeDriverLocations(specialCars, null, type, carMarkerIcon);
                    // The shared special-car types are stored under key 2, so the estimate reads
                    // key 2 whichever of these types was asked for.
                    estimateArrivalTime(true, driverLocations.get(2), type, null);
                }
            } else if (code == 201) {
                showToast(JsonParser.getInstance().showMsg(response));
            } else if (code == 204) {
                showToast(JsonParser.getInstance().showMsg(response));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the saved order record's status change. jpushid is the stored record JSON whose "date"
     * object carries "oid". When the record or its oid is empty, a string-resource toast is shown
     * and no request is sent. Nothing runs when the user is not logged in.
     */
    private void updatePassengerStatus(String jpushid, String status) {
        if (isLoggedIn()) {
            if (jpushid == null || jpushid.equals("")) {
                showToast(getActivity().getString(2131231249));
            } else {
                // The variable named oid holds the whole "date" object string; the order id itself
                // is read from it next as jid.
                final String oid = JsonParser.getInstance().getField(
                        jpushid, "date");
                String jid = JsonParser.getInstance().getField(oid,
                        "oid");
                JsonParser.getInstance().getField(oid, "type");
                if (jid == null || jid.equals("")) {
                    showToast(getActivity().getString(2131231249));
                } else {
                    String id = addLayoutListener();
                    String token = resetLastMarker();
                    AjaxParams params = new AjaxParams();

                    params.put("or_id", jid);
                    params.put("status", status);
                    if (id != null && !id.equals("")) {
                        params.put("uid", id);
                        params.put("p_id", id);
                    }
                    if (token != null && !token.equals("")) {
                        params.put("token",
                                SecretTextCipher.getInstance()
                                        .encrypt(token));
                    }
                    hideLoading();
                    // p_id and token are put again from fresh reads of the stored uid and token.
                    // The token is encrypted with SecretTextCipher, and a missing token is sent as
                    // "".
                    params.put("p_id", addLayoutListener() == null ? "" : addLayoutListener());
                    params.put("token", resetLastMarker() == null ? "" : SecretTextCipher.getInstance().encrypt(resetLastMarker()));
                    params.put("cityid", String.valueOf(MyApplication.cityCode));
                    // The reply goes to payStatusCallback, which leads to toPayFeeInfo on success.
                    loadDataWithParams("https://api.taxi-app.example/xxx/index.php/Sectionpa_v_1/order/updatePsgStatus_v3",
                            params, payStatusCallback);
                }
            }
        }
    }

    /**
     * true opens the service panel and false closes it. onClickListener toggles it from the
     * panel's current CLOSED state, and handler6 closes it.
     */
    private void setInfoPanelVisible(boolean visible) {
        if (visible) {
            scrollLayout.open();
        } else {
            scrollLayout.close();
        }
    }

    /**
     * 保存附近司机坐标
     */
    private void storeDriverLocations(String[] drivers, List<LatLng> points, int type, BitmapDescriptor icon) {
        // Stays null unless one of the inputs has entries, which is how the storing step below
        // tells an empty reply apart.
        List<LatLng> locations = null;
        List<LatLng> parsed = new ArrayList<LatLng>();
        // The drivers array is used before points. Each element is a JSON object whose "latitude"
        // and "longitude" strings are parsed; a missing field makes parseDouble throw to the
        // caller.
        if (drivers != null && drivers.length > 0) {
            for (int i = 0; i < drivers.length; i++) {
                String latitude = JsonParser.getInstance().getField(drivers[i], "latitude");
                String longitude = JsonParser.getInstance().getField(drivers[i], "longitude");
                double[] coordinate = {Double.parseDouble(latitude), Double.parseDouble(longitude)};
                parsed.add(new LatLng(coordinate[0], coordinate[1]));
            }
            locations = parsed;
        } else if (points != null && points.size() > 0) {
            for (LatLng point : points) {
                double[] coordinate = {point.latitude, point.longitude};
                parsed.add(new LatLng(coordinate[0], coordinate[1]));
            }
            locations = parsed;
        } else {
            // With no input, the entry for this type is set to null. The shared special-car types
            // use key 2 here as well.
            driverLocations.put(type != 2 && type != 3 && type != 4 && !isOtherService(String.valueOf(type)) ? type : 2, null);
        }
        // Positions are stored only when the reply's type still equals meterMode. Example:
        // meterMode 3, type 3 and two drivers store both points under key 2, while a late reply
        // for type 1 is dropped.
        if (meterMode == type) {
            if (locations != null && locations.size() > 0) {
                if (type != 2 && type != 3 && type != 4 && !isOtherService(String.valueOf(type))) {
                    driverLocations.put(type, locations);
                } else {
                    driverLocations.put(2, locations);
                }
            }
            if (locations != null && locations.size() == 0) {
            }
        }
    }

    /**
     * The first call after markerSelecting was cleared only sets it and returns null, so the
     * camera stop that follows a relocate does not reverse-geocode. Later calls project the pixel,
     * may show the locate button, and start a reverse geocode unless searchPaused is set.
     */
    private LatLng pickMapLocation(int x, int y, boolean keepLocateButton) {
        LatLng result = null;
        try {
            if (!markerSelecting) {
                markerSelecting = true;
            } else {
                LatLng point = aMap.getProjection().fromScreenLocation(new Point(x, y));
                // The button is shown once the last coordinates differ from the origin and the
                // caller did not ask to keep it as it is; onCameraIdle always passes false.
                if ((lastLongitude != originLon || lastLatitude != originLat) && !keepLocateButton) {
                    locateButton.setVisibility(View.VISIBLE);
                    locateButton.setOnClickListener(this);
                }
                if (!searchPaused) {
                    addrReverseConversion(point.latitude, point.longitude);
                    result = point;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Builds the waiting-screen tip from the hold payload's data. A non-empty "thank_tip" is
     * parsed as a double and truncated before "元" is appended: "5.8" gives "5元". A missing
     * "number" becomes "". The subscribe flag "0" and pool number 3 are fixed.
     */
    private WaitTipMsgBean parseWaitTip(String response) {
        String data = JsonParser.getInstance().getField(response, "data");
        String thankTip = JsonParser.getInstance().getField(data, "thank_tip");
        String sayMore = JsonParser.getInstance().getField(data, "saymore");
        String number = JsonParser.getInstance().getField(data, "number");
        WaitTipMsgBean bean = new WaitTipMsgBean();
        if (!TextUtils.isEmpty(thankTip)) {
            bean.setTagTip((int) Double.parseDouble(thankTip) + "元");
        } else {
            bean.setTagTip("");
        }
        String carPool = TextUtils.isEmpty(number) ? "" : number;
        bean.setCarSubScribe("0");
        bean.setCarSubScribeText(getString(2131231079));
        bean.setCarNot(sayMore);
        bean.setTagCarPool(carPool);
        bean.setCarPoolNumber(3);
        return bean;
    }

    /**
     * 请求全部服务
     */
    private void requestAllowCar() {
        // Asks the server for the services allowed in the current city code for the stored uid.
        // The Gson-parsed reply is rebuilt by updateServices; a failure only hides the loading
        // indicator.
        hideLoading();
        AjaxParams params = new AjaxParams();
        params.put("p_id", addLayoutListener());
        params.put("cityid", "" + MyApplication.cityCode);
        loadDataWithParams("https://api.taxi-app.example/xxx/index.php/Sectionpa_v_1/Index/allowCar", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        int retCode = JsonParser.getInstance().getRetCode(t);
                        if (retCode == 200) {
                            hideLoading();
                            updateServices(new Gson().fromJson(t, AllServiceBean.class));
                        } else if (retCode == 201) {
                            showToast(JsonParser.getInstance().showMsg(t));
                        } else if (retCode == 204) {
                            // A 204 reply logs the session out before the toast, and the login
                            // views are then redrawn with no uid.
                            SessionManager.getInstance().logout(false);
                            showToast(JsonParser.getInstance().showMsg(t));
                            refreshLoginViews();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        hideLoading();
                    }
                });
    }

    /**
     * Turns each non-null sort entry into a CityService, with start and end addresses and a
     * passenger phone. "lat,lng" strings are split on the comma: "30.5,114.3" gives lat 30.5 and
     * lng 114.3. An empty or null latlon leaves the bean's coordinates unset.
     */
    private void updateServices(AllServiceBean allServiceBean) {
        ArrayList<CityService> servicelist = new ArrayList<CityService>();
        CityService.ServiceBuilder serviceBuilder = new CityService.ServiceBuilder();
        for (AllServiceBean.DataBean.SortBean sortBean : allServiceBean.getData().getSort()) {
            if (sortBean != null) {
                StartAddressBean startAddressBean = new StartAddressBean();
                startAddressBean.setName(sortBean.getStart());
                startAddressBean.setAddr(sortBean.getStart_address());
                startAddressBean.setStartLocateType(sortBean.getGps());
                if (sortBean.getStart_latlon() != null && !sortBean.getStart_latlon().equals("")) {
                    String[] latLng = sortBean.getStart_latlon().split(",");
                    startAddressBean.setLat(Double.parseDouble(latLng[0]));
                    startAddressBean.setLng(Double.parseDouble(latLng[1]));
                }
                EndAddressBean endAddressBean = new EndAddressBean();
                endAddressBean.setName(sortBean.getEnd());
                endAddressBean.setAddr(sortBean.getEnd_address());
                if (sortBean.getEnd_latlon() != null && !sortBean.getEnd_latlon().equals("")) {
                    String[] endLatLng = sortBean.getEnd_latlon().split(",");
                    endAddressBean.setLat(Double.parseDouble(endLatLng[0]));
                    endAddressBean.setLng(Double.parseDouble(endLatLng[1]));
                }
                PassengerInfo passengerInfo = new PassengerInfo();
                passengerInfo.setTelNum(sortBean.getT_phone());
                // An empty icon url stays null instead of a bare base path; a null one throws.
                String picUrl = sortBean.getPic_url().equals("") ? null
                        : "https://api.taxiservice.example/xxx/Public/" + sortBean.getPic_url();
                String grayUrl = sortBean.getGray_url().equals("") ? null
                        : "https://api.taxiservice.example/xxx/Public/" + sortBean.getGray_url();
                // One builder is reused for every entry, so each create call starts from values set
                // again here.
                CityService service = serviceBuilder.setId(sortBean.getId()).setServiceName(sortBean.getCarname())
                        .setPic_url(picUrl).setGray_url(grayUrl).setServiceType(sortBean.getServiceType())
                        .setCarType(sortBean.getO_type()).setEditType(sortBean.getEditType())
                        .setNumber(sortBean.getNumber()).setmStartAddressBean(startAddressBean)
                        .setmEndAddressBean(endAddressBean).setmPassengerInfo(passengerInfo).create();
                servicelist.add(service);
            }
        }
        // EventBus matches subscribers by the raw class, so this ArrayList reaches
        // updateAllService on the main thread, as would any other ArrayList posted on the default
        // bus.
        EventBus.getDefault().post(servicelist);
        // The list is cached under the same key onViewReady reads first on the next start.
        CacheUtil.put("cityservice", servicelist);
    }

    /**
     * Asks for the remark settings of a tapped service, then opens its order screen.
     */
    private void requestRemark(final int serviceType, final int position) {
        // The tapped tile's type and position are captured as final, so the reply opens the screen
        // for that tile even if more taps happen meanwhile.
        showLoading();
        AjaxParams params = new AjaxParams();
        params.put("p_id", addLayoutListener());
        params.put("service_type", String.valueOf(serviceType));
        params.put("city_id", String.valueOf(MyApplication.cityCode));
        loadDataWithParams("https://api.taxiservice.example/xxx/index.php/Sectionpa_v_1/Customized/getRemark", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        // Any ret other than 200 shows the server message and opens nothing. On
                        // success the parsed bean is also kept in the static remarkBean.
                        RemarkBean remark = new Gson().fromJson(response, RemarkBean.class);
                        if (remark.getRet() != 200) {
                            MessageUtil.showMessage(getActivity(), remark.getMsg());
                            return;
                        }
                        remarkBean = remark;
                        String authInfo = remark.getData().getAuth();
                        String sex = remark.getData().getSex();
                        // Failures while saving the auth and sex flags are ignored.
                        try {
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit();
                            editor.putString(US_AUTH, authInfo);
                            editor.putString("us_sex", sex);
                            editor.commit();
                        } catch (Exception e) {
                        }
                        // Type 4 requires both auth and sex to equal "1"; otherwise a tip dialog is
                        // shown and no order screen opens.
                        if (serviceType == 4) {
                            if (authInfo == null || !authInfo.equals("1") || sex == null || !sex.equals("1")) {
                                showTipDialog(getString(R.string.hint_no_auth), null);
                                return;
                            } else if (MyApplication.cityGroupCode > 0) {
                                // For type 4 the MQTT subscription gets a city topic as well when
                                // cityGroupCode is positive; otherwise only the base topic is set.
                                MqttService.setSubscribeMqtt(new String[]{"passenger/girl", "passenger/girl/city/" + MyApplication.cityGroupCode});
                            } else {
                                MqttService.setSubscribeMqtt(new String[]{"passenger/girl"});
                            }
                        }
                        openServiceActivity(serviceType, position, remark);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        hideLoading();
                    }
                });
    }

    /**
     * Asks for one order's listing with way "0". The reply goes to orderListCallback and may open
     * the waiting-driver screen.
     */
    private void requestOrderListing(String oid) {
        AjaxParams params = new AjaxParams();
        params.put("oid", oid);
        params.put("way", "0");
        loadDataWithParams("https://api.taxi-app.example/xxx/index.php/Sectionpa_v_1/order/listerorder",
                params, orderListCallback);
    }

    /**
     * Opens the waiting-driver screen when the listed order has moved on.
     */
    private void showDriverScreen(String data) {
        // "status" is read from the listing data and "oid" from its nested "date" object. An
        // empty, null or "null" status does nothing.
        String field = JsonParser.getInstance().getField(data, "status");
        String driverData = JsonParser.getInstance().getField(data, "date");
        String orderId = JsonParser.getInstance().getField(driverData, "oid");
        if (field != null && !field.equals("") && !field.equals("null")) {
            int status = Integer.parseInt(field);
            // Statuses below 3, and statuses 4 and 6, open nothing, and neither does an order id
            // equal to pendingState. Example: status "5" with a new oid goes on to the check
            // below.
            if (status < 3 || status == 4 || status == 6 || (pendingState != null && pendingState.equals(orderId))) {
                return;
            }
            handler6.removeMessages(7);
            String isyy = JsonParser.getInstance().getField(driverData, "isyy");
            String noticed = JsonParser.getInstance().getField(
                    JsonParser.getInstance().getField(driverData, "date"), "noticed");
            // The screen is skipped only when "isyy" is "1" and the nested "noticed" is "0". Any
            // other combination opens WaitingDriverActivity with isDriverReached false.
            if (TextUtils.isEmpty(isyy) || !isyy.equals("1") || !noticed.equals("0")) {
                Intent intent = new Intent(getActivity(), WaitingDriverActivity.class);
                intent.putExtra("driverData", driverData);
                intent.putExtra("isDriverReached", false);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs from the panel's first global layout that has tiles. Heights come from the first grid
     * child, and rows are counted for four tiles per row.
     */
    final void updateScrollHeights() {
        itemHeight = serviceGrid.getChildAt(0).getHeight();
        int childCount = serviceGrid.getChildCount();
        ViewGroup.LayoutParams scrollLayoutLp = scrollLayout.getLayoutParams();
        int height = headerText.getHeight() + scrollToggleIcon.getHeight()
                + DensityUtils.dp2px(10.0F);
        int minHeight = scrollLayoutLp.height = itemHeight + height;
        // Rows are rounded up: nine tiles give 9 / 4 = 2 plus one for the remainder, so 3 rows.
        int row = childCount / 4 + (childCount % 4 != 0 ? 1 : 0);
        // Fully opened height is every row plus managerIcon's height plus the fixed part. The
        // closed height, minHeight, is one row plus the fixed part and is also written to the
        // layout params.
        scrollTotalHeight = itemHeight * row + managerIcon.getHeight() + height;
        headerHeight = managerIcon.getHeight();
        scrollLayout.setLayoutParams(scrollLayoutLp);
        scrollLayout.setHeightRange(minHeight, scrollTotalHeight);
        ViewGroup.LayoutParams gridLayoutLp = serviceGrid.getLayoutParams();
        // The grid is made tall enough for every row, so the panel's height alone decides how many
        // rows can be seen.
        gridLayoutLp.height = row * itemHeight;
        serviceGrid.setLayoutParams(gridLayoutLp);
    }

    /**
     * 查询是否有未结款订单
     */
    private void checkOrderState() {
        // Sends only when a uid is stored. The stored token is encrypted before sending, and the
        // reply goes to checkOrderCallback.
        String id = addLayoutListener();
        if (id != null && !id.equals("")) {
            String token = resetLastMarker();
            AjaxParams params = new AjaxParams();
            params.put("p_id", id);
            params.put("token", SecretTextCipher.getInstance().encrypt(token));
            loadDataWithParams("https://api.taxi-app.example/xxx/index.php/Sectionpa_v_1/order/checkorderstat",
                    params, checkOrderCallback);
        }
    }

    /**
     * Shows the login prompt when no uid is stored and clears the three saved address strings to
     * null. Otherwise the user icon and drawer button are shown.
     */
    final void refreshLoginViews() {
        if (getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null) == null) {
            loginText.setVisibility(View.VISIBLE);
            loginText.setOnClickListener(this);
            userIcon.setVisibility(View.GONE);
            drawerButton.setVisibility(View.GONE);
            homeAddr = null;
            workAddr = null;
            commonAddr = null;
        } else {
            loginText.setVisibility(View.GONE);
            userIcon.setVisibility(View.VISIBLE);
            userIcon.setOnClickListener(this);
            drawerButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows one pending-order dialog. Flags 0, 1 and 3 use one layout and flag 2 another. Flag 2
     * leaves the left button's text unset and shows the HTML in taxiInfo. The custom view is
     * installed on the dialog's window after show().
     */
    public void showQxxDialog(final int actionFlag,
                              String tipParam, String taxiInfo, final String orderReturn) {

        if (qxxDialog != null) {
            qxxDialog.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        qxxDialog = new AlertDialog.Builder(getActivity(), 2131362012)
                .create();
        View dialogView = null;
        // Flags other than 0 to 3 leave dialogView null.
        if (actionFlag == 0 || actionFlag == 1 || actionFlag == 3) {
            dialogView = inflater.inflate(2130903152, null);
        } else if (actionFlag == 2) {
            dialogView = inflater.inflate(2130903153, null);
        }
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.textView_message);
        TextView tvRight = (TextView) dialogView.findViewById(R.id.textView_right);
        TextView tvLeft = (TextView) dialogView.findViewById(R.id.textView_left);
        if (actionFlag == 0) {
            tvMessage.setText("您有" + tipParam + "笔未支付的订单，是否进入行程支付？");
            tvRight.setText("确认");
            tvLeft.setText("取消");
        } else if (actionFlag == 1) {
            tvMessage.setText("您有" + tipParam + "笔未完成的预约订单，是否进入行程？");
            tvRight.setText("查看行程");
            tvLeft.setText("知道了");
        } else if (actionFlag == 2) {
            tvMessage.setText(Html.fromHtml(taxiInfo));
            tvRight.setText("知道了");
        } else if (actionFlag == 3) {
            tvMessage.setText("您有1笔正在行程中订单，是否进入行程？");
            tvRight.setText("进入行程");
            tvLeft.setText("知道了");
        }

        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                qxxDialog.dismiss();
                // Flag 0 resumes the saved unpaid order (status "1", then the pay page), flag 1
                // opens the trip records, flag 3 with order data the trip page.
                if (actionFlag == 0) {
                    String record = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("orderReRecord", null);
                    if (record != null) {
                        updatePassengerStatus(record, "1");
                    }
                } else if (actionFlag == 1) {
                    startActivity(new Intent(getActivity(), TriprecorderActivity.class));
                } else if (actionFlag == 3 && orderReturn != null) {
                    Intent intent = new Intent(getActivity(), WaitingDriverActivity.class);
                    intent.putExtra("driverData", orderReturn);
                    startActivity(intent);
                }
            }
        });
        tvLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining the unpaid order clears its saved record, so it is not offered again.
                if (actionFlag == 0) {
                    // The saved record, its "orRecordPar" and the get-on flag are cleared
                    // together.
                    SharedPreferences.Editor edit = getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
                    edit.putString("orderReRecord", null);
                    edit.putBoolean("orderIsGetOn", false);
                    edit.putString("orRecordPar", null);
                    edit.commit();
                }
                qxxDialog.dismiss();
            }
        });
        qxxDialog.setCanceledOnTouchOutside(false);
        qxxDialog.show();
        Window window = qxxDialog.getWindow();
        window.setContentView(dialogView);
    }

    /**
     * Only order 3 does anything: it checks for unpaid orders. initData sends 3.
     */
    protected void dispatchMessage(int order) {
        switch (order) {
            case 3:
                // 查询是否有未结款订单
                checkOrderState();
                break;

            default:
                break;
        }
    }

    /**
     * Only replies from a finished check are handled. A "pay" of "1" saves the record and asks
     * about one unpaid order. Otherwise "flag" "11" saves the record and offers the running trip,
     * with the data passed as order data, and "flag" "2" offers the trip records with the "number"
     * count.
     */
    protected void handlePayState(boolean isFromFinish, String result) {
        if (result != null && isFromFinish) {
            int code = JsonParser.getInstance().getRetCode(result);
            if (code == 200) {
                final String desc = JsonParser.getInstance().getData(result);
                if (desc != null) {
                    String orNumber = JsonParser.getInstance().getField(desc,
                            "number");
                    String payFee = JsonParser.getInstance().getField(desc,
                            "pay");
                    if (payFee != null && payFee.equals("1")) {
                        saveOrderRecord(desc);
                        showQxxDialog(0, "1", null, null);
                    } else {
                        String state = JsonParser.getInstance().getField(desc,
                                "flag");
                        if (state.equals("11")) {
                            saveOrderRecord(desc);
                            showQxxDialog(3, orNumber, null, desc);
                        } else if (state.equals("2")) {
                            showQxxDialog(1, orNumber, null, null);
                        }
                    }
                }
            } else if (code != 201 && code == 204) {
                showToast(JsonParser.getInstance().showMsg(result));
                SessionManager.getInstance().logout(false);
                refreshLoginViews();
            }
        }
    }

    /**
     * 根据最远司机的距离估算到达时间
     */
    protected void estimateArrivalTime(boolean useDriverList, List<LatLng> drivers, int type, List<LatLng> points) {
        // Nothing runs while the selected coordinates are 0.0. With no drivers or points, the
        // countdown is set to -1 and the method returns, whatever the type.
        if (selectedLatitude != 0.0 && selectedLongitude != 0.0) {
            LatLng target = null;
            long maxDistance = 0L;
            if (useDriverList) {
                if (drivers == null || drivers.size() == 0) {
                    if (searchPanelLayout != null) {
                        searchPanelLayout.setTime(-1);
                    }
                    return;
                }
                for (int i = 0; i < drivers.size(); i++) {
                    LatLng driver = new LatLng(drivers.get(i).latitude, drivers.get(i).longitude);
                    LatLng start;
                    // The start is the pin's tagged coordinate when both tag parts are non-empty,
                    // and the selected coordinates otherwise. Every tag set in this class is a
                    // String[2].
                    if (selectedAddressView.getTag() == null) {
                        start = new LatLng(selectedLatitude, selectedLongitude);
                    } else {
                        String[] tag = (String[]) selectedAddressView.getTag();
                        start = tag[0] != null && !tag[0].equals("") && tag[1] != null && !tag[1].equals("")
                                ? new LatLng(Double.parseDouble(tag[0]), Double.parseDouble(tag[1]))
                                : new LatLng(selectedLatitude, selectedLongitude);
                    }
                    // Straight-line distance in whole metres. The farthest driver is kept, so the
                    // estimate covers the slowest of those found.
                    long distance = (long) AMapUtils.calculateLineDistance(driver, start);
                    if (distance > maxDistance) {
                        maxDistance = distance;
                        target = driver;
                    }
                }
            } else {
                if (points == null || points.size() == 0) {
                    if (searchPanelLayout != null) {
                        searchPanelLayout.setTime(-1);
                    }
                    return;
                }
                for (int i = 0; i < points.size(); i++) {
                    LatLng point = points.get(i);
                    LatLng driver = new LatLng(point.latitude, point.longitude);
                    LatLng start;
                    if (selectedAddressView.getTag() == null) {
                        start = new LatLng(selectedLatitude, selectedLongitude);
                    } else {
                        String[] tag = (String[]) selectedAddressView.getTag();
                        start = tag[0] != null && !tag[0].equals("") && tag[1] != null && !tag[1].equals("")
                                ? new LatLng(Double.parseDouble(tag[0]), Double.parseDouble(tag[1]))
                                : new LatLng(selectedLatitude, selectedLongitude);
                    }
                    long distance = (long) AMapUtils.calculateLineDistance(driver, start);
                    if (distance > maxDistance) {
                        maxDistance = distance;
                        target = driver;
                    }
                }
            }
            // Only a reply for the current meterMode updates the countdown. The time is reset to 0
            // before the new value is set.
            if (meterMode == type && target != null) {
                if (searchPanelLayout != null) {
                    searchPanelLayout.setTime(0);
                }
                // Beyond 4000 m the countdown shows -1 and the tracked car markers are cleared.
                if (maxDistance > 4000L) {
                    if (searchPanelLayout != null) {
                        searchPanelLayout.setTime(-1);
                        trackManager.clearMarkers();
                    }
                } else {
                    // Five minutes per kilometre, rounded up. Example: 2300 m gives 2.3 * 5 =
                    // 11.5, so 12; 3000 m gives exactly 15.
                    int minutes = (int) Math.ceil(maxDistance / 1000.0 * 5.0);
                    if (searchPanelLayout != null) {
                        searchPanelLayout.setTime(minutes);
                    }
                }
            }
        }
    }

    /**
     * Returns the token stored in the "user_id" preferences, or null when none is saved. It is
     * encrypted by each caller before sending.
     */
    protected String resetLastMarker() {
        return getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("token", null);
    }

    @Override
    protected void onViewReady(View container) {
        // Views are bound first because the sticky events delivered when registering at the end of
        // this method touch them.
        scrollLayout = (ScrollLinealayout) container
                .findViewById(R.id.layout_linear_sliding_hhsf);
        serviceGrid = (GridView) container
                .findViewById(R.id.layout_linear_sliding_hhsf_service_gv);
        managerIcon = (ImageView) container
                .findViewById(R.id.layout_linear_sliding_hhsf_enter);
        scrollToggleIcon = (ImageView) container
                .findViewById(R.id.layout_linear_sliding_hhsf_logo);
        mapCenterLayout = (RelativeLayout) container
                .findViewById(R.id.layout_happiness_home_fm_map_props_center);
        headerText = (TextView) container
                .findViewById(R.id.layout_linear_sliding_hhsf_description);
        loginText = (TextView) container
                .findViewById(R.id.layout_happiness_home_fm_login_tv);
        userIcon = (ImageView) container
                .findViewById(R.id.layout_happiness_home_fm_usericon);
        drawerButton = (ImageView) container
                .findViewById(R.id.layout_happiness_home_fm_menu);
        locateButton = (ImageView) container
                .findViewById(R.id.layout_happiness_home_fm_locate);
        selectedAddressView = (TextView) container
                .findViewById(R.id.layout_happiness_home_fm_start);
        // Same id as managerIcon.
        managerButton = (ImageView) container
                .findViewById(R.id.layout_linear_sliding_hhsf_enter);

        drawerButton.setOnClickListener(this);
        scrollLayout.setFlagView(scrollToggleIcon);
        scrollLayout
                .setmRlMapCenter(mapCenterLayout);

        // The cached service list is read back as an ArrayList. Without a cache, nine default
        // tiles are built and saved, so the grid is never empty on first start.
        cityServices = (ArrayList<CityService>) CacheUtil.read("cityservice");
        hiddenCityServices = (ArrayList<CityService>) CacheUtil.read("hidecityservice");
        if (cityServices == null) {
            cityServices = new ArrayList<CityService>();
            cityServices.add(new CityService("电话叫车", 1, "1", null,
                    2130837777));
            cityServices.add(new CityService("现在叫车", 2, "2", null,
                    2130837784));
            cityServices.add(new CityService("预约用车", 3, "3", null,
                    2130837772));
            cityServices.add(new CityService("女神专车", 4, "4", null,
                    2130837779));
            cityServices.add(new CityService("接机", 5, "5", null,
                    2130837786));
            cityServices.add(new CityService("送机", 6, "6", null,
                    2130837787));
            cityServices.add(new CityService("日租", 7, "7", null,
                    2130837776));
            cityServices.add(new CityService("半日租", 8, "8", null,
                    2130837781));
            cityServices.add(new CityService("定制专车", 9, "9", null,
                    2130837774));
            CacheUtil.save("cityservice", cityServices);
        }
        if (hiddenCityServices == null) {
            hiddenCityServices = new ArrayList<CityService>();
            CacheUtil.save("hidecityservice", hiddenCityServices);
        }

        // Created only once per fragment instance, so a rebuilt view keeps the same polling
        // manager and map.
        if (trackManager == null) {
            trackManager = new MapTrackManager(aMap, getActivity());
            trackManager.setRefreshInterval(6000);
        }

        serviceAdapter = new CityServiceAdapter(getActivity(), cityServices,
                serviceGrid);
        // A transparent selector, so tapping a tile shows no highlight.
        serviceGrid.setSelector(new ColorDrawable(0));
        serviceGrid.setAdapter(serviceAdapter);
        serviceGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Not logged in (no user id): the login screen opens instead.
                        if (addLayoutListener() == null || addLayoutListener().equals("")) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            return;
                        }
                        // The tapped entry is read from the static list by grid position, which
                        // must match the adapter's order.
                        int serviceType = Integer.parseInt(cityServices.get(position).getServiceType());
                        if (serviceType == 1) {
                            // Type 1 places a call. A stored SERVICE_PHONE gets a "tel:" prefix,
                            // while the fallback string resource is parsed as it is. ACTION_CALL
                            // needs the CALL_PHONE permission.
                            String phoneNum = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("SERVICE_PHONE", null);
                            if (TextUtils.isEmpty(phoneNum)) {
                                phoneNum = getString(R.string.callMilltuCarPhone);
                            } else {
                                phoneNum = "tel:" + phoneNum;
                            }
                            startActivity(new Intent("android.intent.action.CALL", Uri.parse(phoneNum)));
                            return;
                        }
                        // Every other type needs a city code. Type 9 opens the service editor for
                        // a result, and the rest go through requestRemark.
                        if (MyApplication.cityCode == 0) {
                            MessageUtil.showMessage(getActivity(), "城市业务不能为空");
                            return;
                        }
                        if (serviceType == 9) {
                            startActivityForResult(new Intent(getActivity(), AddServiceActivity.class), REQUEST_CODE_FOR_SERVICE);
                            return;
                        }
                        requestRemark(serviceType, position);
                    }

                });
        scrollLayout
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener stays until a layout pass has at least one tile, since
                        // updateScrollHeights reads the first child. It then removes itself, so
                        // the heights are measured once.
                        if (serviceGrid.getChildCount() == 0) return;// no tiles laid out yet: wait for a layout with them
                        updateScrollHeights();
                        scrollLayout.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }

                });
        // The panel's callbacks keep the grid clickable after a touch and swap the header text for
        // the collapsed and expanded states.
        scrollLayout
                .setOnBottomScrooledListeer(new ScrollLinealayout.OnBottomScrooledListener() {

                    @Override
                    public void onTouch(boolean canScroll) {
                        serviceGrid.setFocusable(true);
                        serviceGrid.setClickable(true);
                    }

                    @Override
                    public void onCollapse() {
                        headerText.setText("展开全部业务");
                    }

                    @Override
                    public void onExpand() {
                        headerText.setText("隐藏全部业务");
                    }

                });
        scrollToggleIcon.setOnClickListener(this);
        headerText.setOnClickListener(this);
        // The inherited countTimeView and this class's searchPanelLayout are set to the same
        // CountTimeView.
        countTimeView = searchPanelLayout = (CountTimeView) container.findViewById(R.id.layout_city_service_cll);
        setState(1);
        // EventBus throws if the same subscriber registers twice, so this must run once per
        // instance. Sticky location and exit events are delivered during this call.
        EventBus.getDefault().register(this);

        // The service list is refreshed from the server only when a uid is stored; otherwise the
        // cached or default tiles stay.
        if (addLayoutListener() != null && !addLayoutListener().equals("")) {
            requestAllowCar();
        }
    }

    /**
     * Reuses one dialog. It is shown before its custom view is set, the window is sized to 90% of
     * the screen width, and the button looked up by textView_left dismisses it.
     */
    protected void showTipDialog(String msg, Refreshable refreshable) {
        if (tipDialog == null) {
            tipDialog = new AlertDialog.Builder(getActivity()).create();
        }
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.dismiss();
        tipDialog.show();

        View dialogView = LayoutInflater.from(getActivity()).inflate(
                2130903253, null);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.textView_message),
                tvRight = (TextView) dialogView.findViewById(R.id.textView_left);
        if (msg != null) {
            tvMessage.setText(msg);
        }
        tvRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        Window window = tipDialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        final DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();

        // 宽是屏幕的 90%
        params.width = (int) (displayMetrics.widthPixels * 0.9);

        window.setAttributes(params);
        window.setContentView(dialogView);
    }

    @Override
    protected void onMapTouched(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                // On finger lift, a countdown in status 1 or 3 gets a driver refresh scheduled 1.2
                // s later. The refresh is replaced if another lift comes first.
                if (searchPanelLayout.getStatue() == 1
                        || searchPanelLayout.getStatue() == 3) {
                    handler6.removeCallbacks(resumeCountdownTask);
                    handler6.postDelayed(resumeCountdownTask, 1200L);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Dragging marks the search finished and not paused, so the next camera stop and
                // geocode result update the pickup.
                searchFinished = true;
                searchPaused = false;

                if (searchPanelLayout.getStatue() == 0
                        || searchPanelLayout.getStatue() == 2
                        || searchPanelLayout.getStatue() == 4) {
                    // Status values 0, 2 and 4 stop the countdown while the map is dragged.
                    searchPanelLayout.stopCountTime();
                }
                locateButton.setBackgroundResource(2130837829);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRouteDrawn(DrivePath drivePath,
                                LatLonPoint startPoint, LatLonPoint endPoint) {

    }

    @Override
    protected void onCameraIdle(CameraPosition position) {
        // Nothing happens while the search is paused. The pin pixel is the horizontal centre of
        // mapCenterLayout, 110 dp below its top, and lower again by the panel's map offset when
        // the panel is open.
        if (!searchPaused) {
            int[] coordinate = new int[2];
            mapCenterLayout.getLocationOnScreen(coordinate);
            int titleBarHeight = titleBar.getLayoutParams().height;
            int width = mapCenterLayout.getWidth();
            coordinate[0] += width / 2;
            coordinate[1] += DensityUtils.dp2px(110.0F);

            if (scrollLayout.getCurStatue() == ScrollLinealayout.STATUS.OPENED) {
                coordinate[1] += scrollLayout.getMapOffsetY();
            }

            // A zero on either axis means the layout has no screen position yet, so nothing is
            // projected.
            if (coordinate[0] != 0 && coordinate[1] != 0) {
                // 用于自定义地图位置移动
                if (markerSelecting) {
                    LatLng location = projectScreenPoint(Math.round(coordinate[0]),
                            Math.round(coordinate[1]), false);
                    // A null projection, or a coordinate of exactly 0, aborts this stop without
                    // touching the selection.
                    if (location == null || location.latitude == 0
                            || location.longitude == 0) {
                        return;
                    }
                    selectedLatitude = location.latitude;
                    selectedLongitude = location.longitude;

                    // A finished search resets the countdown to 0 before searchNearby runs at the
                    // new coordinate.
                    if (searchFinished) {
                        searchPanelLayout.setTime(0);
                    }
                    searchNearby(location);
                }
                // Runs whether or not markerSelecting was set, which is how the first stop after a
                // relocate re-arms it.
                pickMapLocation(Math.round(coordinate[0]), Math.round(coordinate[1]), false);
            }
        }
    }

    public void getDestinationAddressActivity(int type, int code) {
        // meterMode is set before the login check, so the service type changes even when the login
        // screen opens instead.
        this.meterMode = type;
        String id = getActivity()
                .getSharedPreferences("user_id", Context.MODE_PRIVATE)
                .getString("uid", null);
        // A logged-in user gets SearchAddressEnd for a result, with the city, type, mark code and
        // the saved home, work and common addresses with their coordinates.
        if (id != null && !id.equals("")) {
            Intent i = new Intent(getActivity(), SearchAddressEnd.class);
            i.putExtra("City", cityName);
            i.putExtra("Type", "" + type);
            i.putExtra("mark", code);
            i.putExtra("tvHomeAddr", homeAddr);
            i.putExtra("tvWorkAddr", workAddr);
            i.putExtra("tvCommonAddr", commonAddr);
            i.putExtra("coordinateHome", homeCoordinate);
            i.putExtra("coordinateWork", workCoordinate);
            i.putExtra("coordinateComm", commonCoordinate);
            this.startActivityForResult(i, addressRequestCode);
        } else {
            this.startActivity(new Intent(getActivity(), LoginActivity.class));
        }

    }

    public void getSearchStartAddressActivity(int startCode, int endCode) {
    }

    /**
     * 从服务器获取叫车信息
     *
     * @param type 为0时使用定位坐标
     */
    public void getCarInfo(int type) {
        // Type 0, or a missing tag, searches around the located origin. Otherwise both tag parts
        // must be non-empty, or the origin is used again. The inherited meterMode is sent as the
        // service type.
        if (selectedAddressView.getTag() != null && type != 0) {
            String[] tag = (String[]) selectedAddressView.getTag();
            if ((tag[0] != null && !tag[0].equals(""))
                    && (tag[1] != null && !tag[1].equals(""))) {
                requestNearbyDrivers(meterMode, String.valueOf(tag[0]),
                        String.valueOf(tag[1]));
            } else {
                requestNearbyDrivers(meterMode,
                        String.valueOf(originLat), String.valueOf(originLon));
            }
        } else {
            requestNearbyDrivers(meterMode,
                    String.valueOf(originLat), String.valueOf(originLon));
        }
    }

    @Override
    protected void onViewBound(View container) {
    }

    /**
     * Stores a pending-order record with "date.type" rewritten as a number. "2", "3", "4" and
     * other-service types are kept, and anything else, including empty, becomes 2. Example: "3"
     * stays 3 and "7" becomes 2. Any parse failure leaves the preferences unchanged.
     */
    protected void saveOrderRecord(String newRecord) {
        try {
            SharedPreferences orRecord = getActivity()
                    .getSharedPreferences("orRecord", Context.MODE_PRIVATE);
            String date = JsonParser.getInstance()
                    .getField(newRecord, "date");
            String type = JsonParser.getInstance().getField(date, "type");
            int realType = 2;
            if (type != null && !type.equals("")) {
                if (type.equals(String.valueOf(2)) || type.equals(String.valueOf(3)) || type.equals(String.valueOf(4)) || isOtherService(type)) {
                    realType = Integer.parseInt(type);
                }
            }
            // The nested "date" object is replaced with a copy whose "type" is the int, and the
            // whole record is committed with orderIsGetOn false.
            JSONObject newTotalRecord = new JSONObject(newRecord);
            JSONObject newRecordPar = new JSONObject(date);
            newRecordPar.remove("type");
            newRecordPar.put("type", realType);
            newTotalRecord.remove("date");
            newTotalRecord.put("date", newRecordPar);
            SharedPreferences.Editor orRecordEditor = orRecord.edit();
            orRecordEditor.putString("orderReRecord", newTotalRecord.toString());
            orRecordEditor.putBoolean("orderIsGetOn", false);
            orRecordEditor.commit();
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAllService(ArrayList<CityService> cityServices) {
        // Rows are rounded up as in updateScrollHeights: nine services give 3 rows. itemHeight and
        // headerHeight are the values measured by the first layout.
        int row = cityServices.size() / 4 + (cityServices.size() % 4 == 0 ? 0 : 1);
        int height = headerText.getHeight() + scrollToggleIcon.getHeight()
                + DensityUtils.dp2px(10.0F);
        ViewGroup.LayoutParams gridLayoutLp = serviceGrid.getLayoutParams();
        ViewGroup.LayoutParams scrollLayoutLp = scrollLayout.getLayoutParams();
        // A panel in any state other than CLOSED or OPENED keeps the previous scrollTotalHeight
        // for its layout height.
        if (scrollLayout.getCurStatue() == ScrollLinealayout.STATUS.CLOSED) {
            scrollTotalHeight = height + 1 * itemHeight;
        } else if (scrollLayout.getCurStatue() == ScrollLinealayout.STATUS.OPENED) {
            scrollTotalHeight = height + row * itemHeight + headerHeight;
        }
        gridLayoutLp.height = row * itemHeight;
        scrollLayoutLp.height = scrollTotalHeight;

        scrollLayout.setLayoutParams(scrollLayoutLp);
        serviceGrid.setLayoutParams(gridLayoutLp);

        // The range always spans one row closed to every row plus the header opened, matching
        // updateScrollHeights.
        scrollLayout.setHeightRange(height + 1 * itemHeight, height + row
                * itemHeight + headerHeight);
        // The parameter shadows the static field, hence the class-qualified name. The static
        // list's contents are replaced in place so the adapter sees them.
        HappinessHomeFragment.cityServices.clear();
        HappinessHomeFragment.cityServices.addAll(cityServices);
        serviceAdapter.notifyDataSetChanged();
    }

    /**
     * 处理行程结束后的费用信息
     */
    public void toPayFeeInfo(String message, String response) {
        // Data that is null or "0" shows the "msg" of message instead. Only "status" values "1"
        // and "2" run the bill handling, though the route is hidden for any other non-"0" data as
        // well.
        String receivedRecord = JsonParser.getInstance().getData(response);
        if (receivedRecord != null && !receivedRecord.equals("0")) {
            String isOverIm = JsonParser.getInstance().getField(receivedRecord,
                    "status");
            if (isOverIm.equals("1") || isOverIm.equals("2")) {
                SharedPreferences orRecord = getActivity()
                        .getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                String date = orRecord.getString("orderReRecord", null);
                SharedPreferences.Editor orRecordEditor = orRecord.edit();
                String coupons = JsonParser.getInstance().getField(receivedRecord, "coupons");
                String coupons_description = JsonParser.getInstance().getField(receivedRecord, "coupons_description");
                String coupons_simple = JsonParser.getInstance().getField(receivedRecord, "coupons_simple");
                String coupons_standard = JsonParser.getInstance().getField(receivedRecord, "coupons_standard");
                String coupons_version = JsonParser.getInstance().getField(receivedRecord, "coupons_version");
                String budget_price = JsonParser.getInstance().getField(receivedRecord, "budget_price");
                String likemoney = JsonParser.getInstance().getField(receivedRecord, "likemoney");
                String balance = JsonParser.getInstance().getField(receivedRecord, "balance");
                String givemoney = JsonParser.getInstance().getField(receivedRecord, "givemoney");
                String usetime = JsonParser.getInstance().getField(receivedRecord, "usetime");
                String ti = JsonParser.getInstance().getField(receivedRecord, "tip");
                String driverInfo = JsonParser.getInstance().getField(receivedRecord, "driver_info");
                String amount = JsonParser.getInstance().getField(receivedRecord, "amount");
                String payment = JsonParser.getInstance().getField(receivedRecord, "payment");
                String driverDate = JsonParser.getInstance().getField(driverInfo, "date");
                String haopin = JsonParser.getInstance().getField(driverDate, "haopin");
                String oc = JsonParser.getInstance().getField(driverDate, "oc");
                String likemoney_2 = JsonParser.getInstance().getField(receivedRecord, "likemoney");
                String lowmoney = JsonParser.getInstance().getField(receivedRecord, "lowmoney");

                // Before any payment screen opens, drivers around the origin are refetched, the
                // state is set to 2, and the panel is closed 100 ms later through handler6.
                needsTaxiRefresh = true;
                getCarInfo(0);
                setState(2);
                handler6.sendEmptyMessageDelayed(4656, 100L);

                // 现金支付
                if (payment != null && !payment.equals("") && payment.equals("1")) {
                    String lp = JsonParser.getInstance().getField(driverDate,
                            "license_plate");
                    String name = JsonParser.getInstance().getField(driverDate, "name");
                    String phone = JsonParser.getInstance().getField(driverDate, "phone");
                    String oid = JsonParser.getInstance().getField(driverDate, "oid");
                    Intent words = new Intent(getActivity(),
                            PaySucceedActivity.class);
                    Bundle pSs = new Bundle();
                    pSs.putString("paySucceedLp", lp);
                    pSs.putString("paySucceedName", name);
                    pSs.putString("paySucceedPhone", phone);
                    pSs.putString("PaySucceedEvaluation", haopin);
                    pSs.putString("PaySucceedOrderCount", oc);
                    pSs.putString("PaySucceedOrderId", oid);
                    pSs.putBoolean("paySucceedDataCash", true);

                    // Car name and type are added only when the driver's nested data exists.
                    if (driverDate != null) {
                        String messageType = JsonParser.getInstance()
                                .getField(receivedRecord, "type");
                        pSs.putString("paySucceedCarName", JsonParser.getInstance().getField(driverDate, "carName"));
                        pSs.putString("PaySucceedCarType", messageType);
                    }
                    words.putExtra("paySucceed", pSs);
                    SharedPreferences sp = getActivity()
                            .getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                    String orrecordpar = sp.getString("orderReRecord", null);
                    // 不为空表示有订单
                    if (orrecordpar != null && !orrecordpar.equals("")) {
                        startCashPayActivity(words);
                    }
                    SharedPreferences.Editor oEditor = sp.edit();
                    oEditor.putString("orderReRecord", null);
                    oEditor.putBoolean("orderIsGetOn", false);
                    oEditor.putString("orRecordPar", null);
                    oEditor.putString("couponsDes", null);
                    oEditor.putString("couponsSimple", null);
                    oEditor.putString("couponsVersion", null);
                    oEditor.commit();
                    MqttService.actionDisEnableRequset(getActivity());
                    return;
                }

                String msg = JsonParser.getInstance().getField(receivedRecord,
                        "highprice");

                // The online payment screen opens only when a saved order record exists; the
                // preference writes below are committed only on this path.
                if (date != null) {
                    Intent words = new Intent(getActivity(),
                            WXPayEntryActivity.class);
                    Bundle progess = new Bundle();
                    // Meter-based types, including 7, also carry the mileage bill fields and the
                    // fee rule parts to setMileInfo.
                    if (meterMode == 2
                            || meterMode == 3
                            || meterMode == 4
                            || isOtherService(String.valueOf(meterMode))
                            || meterMode == 7) {
                        String money = JsonParser.getInstance()
                                .getField(receivedRecord, "money");
                        String length = JsonParser.getInstance()
                                .getField(receivedRecord, "length");
                        String nMoney = JsonParser.getInstance()
                                .getField(receivedRecord, "nmoney");
                        String otime = JsonParser.getInstance()
                                .getField(receivedRecord, "otime");
                        String tMoney = JsonParser.getInstance()
                                .getField(receivedRecord, "tmoney");
                        String et = JsonParser.getInstance()
                                .getField(receivedRecord, "et");

                        //储存里程信息
                        orRecordEditor.putString("endThePrici", et);
                        orRecordEditor.putString("speMoneyBill", money);
                        orRecordEditor.putString("speDistanceBill", length);
                        orRecordEditor.putString("speDistanceBillMoney",
                                nMoney);
                        orRecordEditor.putString("speOtimeBill", otime);
                        orRecordEditor.putString("speOtimeBillMoney", tMoney);
                        progess.putString("endThePrici", et);
                        progess.putString("speMoneyBill", money);
                        progess.putString("speDistanceBill", length);
                        progess.putString("speDistanceBillMoney",
                                nMoney);
                        progess.putString("speOtimeBill", otime);
                        progess.putString("speOtimeBillMoney", tMoney);

                        String feeItemRule = JsonParser.getInstance()
                                .getField(receivedRecord, "fee_rule");
                        setMileInfo(money, nMoney, tMoney, length, otime,
                                JsonParser.getInstance().getField(feeItemRule, "start_price"),
                                JsonParser.getInstance().getField(feeItemRule, "rate"),
                                JsonParser.getInstance().getField(feeItemRule, "time_rate"),
                                JsonParser.getInstance().getField(feeItemRule, "long_fee"),
                                JsonParser.getInstance().getField(feeItemRule, "long_fee_rate"), ti,
                                JsonParser.getInstance().getField(feeItemRule, "start_minute"),
                                JsonParser.getInstance().getField(feeItemRule, "start_mileage"));
                    }

                    // A non-empty "highprice" object supplies way and price, with 0 for empty
                    // parts, to both the preferences and the bundle. Without it only the
                    // preferences get way 0 and price 0.
                    if (msg != null && !msg.equals("")) {
                        String wayStr = JsonParser.getInstance().getField(msg,
                                "way");
                        String priceStr = JsonParser.getInstance().getField(
                                msg, "price");
                        orRecordEditor.putInt("way", wayStr != null && !wayStr.equals("") ? Integer.parseInt(wayStr) : 0);
                        orRecordEditor.putFloat("price", priceStr != null && !priceStr.equals("") ? Float.parseFloat(priceStr) : 0.0F);
                        progess.putInt("way", wayStr != null && !wayStr.equals("") ? Integer.parseInt(wayStr) : 0);
                        progess.putFloat("price", priceStr != null && !priceStr.equals("") ? Float.parseFloat(priceStr) : 0.0F);
                    } else {
                        orRecordEditor.putInt("way", 0);
                        orRecordEditor.putFloat("price", 0.0F);
                    }

                    // The get-on flag is set to true here, while saveOrderRecord and the cash path
                    // set it to false.
                    orRecordEditor.putBoolean("orderIsGetOn", true);

                    orRecordEditor.putString("couponsNum", coupons);
                    orRecordEditor.putString("couponsDes",
                            coupons_description);
                    orRecordEditor.putString("couponsSimple",
                            coupons_simple);

                    orRecordEditor.putString("couponsStandard",
                            coupons_standard);
                    orRecordEditor.putString("couponsVersion",
                            coupons_version);

                    orRecordEditor
                            .putString("budgetPrice", budget_price);
                    orRecordEditor.putString("balance", balance);
                    orRecordEditor.putString("kimsSecurities",
                            likemoney);
                    orRecordEditor.putString("giveMoney", givemoney);
                    orRecordEditor.putString("usetime", usetime);
                    orRecordEditor.putString("tipD", ti);
                    orRecordEditor.putString("starLevel", haopin);
                    orRecordEditor.putString("orderNumber", oc);
                    orRecordEditor.putString("amountMoney", amount);
                    orRecordEditor.putString("hasBeenDeducted",
                            likemoney_2);
                    orRecordEditor.putString("topUpDeducted",
                            lowmoney);
                    orRecordEditor.commit();

                    progess.putString("orderReRecord",
                            date);
                    progess.putString("couponsNum", coupons);
                    progess.putString("couponsDes",
                            coupons_description);
                    progess.putString("couponsSimple",
                            coupons_simple);

                    progess.putString("couponsStandard",
                            coupons_standard);
                    progess.putString("couponsVersion",
                            coupons_version);

                    progess.putString("budgetPrice", budget_price);
                    progess.putString("balance", balance);
                    progess.putString("kimsSecurities", likemoney);
                    progess.putString("giveMoney", givemoney);
                    progess.putString("usetime", usetime);
                    progess.putString("tipD", ti);
                    progess.putString("starLevel", haopin);
                    progess.putString("orderNumber", oc);
                    progess.putString("amountMoney", amount);
                    progess.putString("hasBeenDeducted",
                            likemoney_2);
                    progess.putString("topUpDeducted", lowmoney);

                    words.putExtra("onCarCall", progess);

                    Calendar d = Calendar.getInstance();
                    long currentTime = d.getTimeInMillis();
                    d.add(Calendar.YEAR, -1);
                    long lastYearTime = d.getTimeInMillis();

                    // Status requests are turned off before the payment screen opens, as in
                    // payStatusCallback.
                    MqttService.actionDisEnableRequset(getActivity());
                    startPayActivity(words);
                }
                setState(2);
            }
            setRouteVisible(0);
        } else {
            showToast(JsonParser.getInstance().getField(message, "msg"));
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDriveInfoEvent(DriverInfoEvent driverInfoEvent) {
        // Runs on the posting thread and requests the listing of the event's "or_id".
        requestOrderListing(JsonParser.getInstance().getField(driverInfoEvent.getDriverInfo(), "or_id"));
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDriveReachEvent(DriverReachEvent driverReachEvent) {
        // The reached flag is stored before the listing request, so it is already set when the
        // reply arrives.
        driverReached = driverReachEvent.isReached();
        requestOrderListing(JsonParser.getInstance().getField(driverReachEvent.getDriverReach(), "or_id"));
    }

    /**
     * 司机取消订单事件处理
     *
     * @param driverCancleOrderEvent 封装司机取消订单参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onDriverCancleOrder(
            DriverCancleOrderEvent driverCancleOrderEvent) {
        // The cancel cause is JSON whose "msg" is shown in the tip dialog after the saved record
        // and get-on flag are cleared. A parse failure only prints the stack trace and clears
        // nothing. Priority 1 puts it ahead of default-priority subscribers for this event.
        try {
            JSONObject jsonObject = new JSONObject(
                    driverCancleOrderEvent
                            .getCancleOrderCause());

            String msg = jsonObject.getString("msg");

            SharedPreferences.Editor sp = getActivity()
                    .getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();

            sp.putString("orderReRecord", null);
            sp.putBoolean("orderIsGetOn", false);
            sp.commit();

            showTipDialog(msg, new Refreshable() {
                @Override
                public void onTick() {
                    tipDialog.dismiss();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 需退出事件处理
     *
     * @param exitLoginBean 封装需退出登录参数
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onExitLoginEvent(ExitLoginBean exitLoginBean) {
        // Sticky, so an exit posted before registration still reaches this method during
        // register() and redraws the login views.
        refreshLoginViews();
    }

    /**
     * A hold payload replaces the saved record: it is stored as "orRecordPar" and "orderReRecord"
     * is cleared. Its data's peak award, wait time, manual-help flag, order id and tip then open
     * WaitingOrderActivity with the current meterMode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHoldEvent(OnHoldEvent onHoldEvent) {
        PeakAwardBean peakAwardBean = null;
        String onHoldData = onHoldEvent.getOnHoldData();
        if (onHoldData != null) {
            SharedPreferences.Editor editor = MyApplication.getInstance().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
            editor.putString("orRecordPar", onHoldData);
            editor.putString("orderReRecord", null);
            editor.putBoolean("orderIsGetOn", false);
            editor.commit();
            try {
                // A failed parse leaves peakAwardBean null, and the null is still passed to the
                // waiting screen.
                peakAwardBean = parsePeakAward(new JSONObject(onHoldData).getJSONObject("data"));
            } catch (Exception e) {
            }
            String data = JsonParser.getInstance().getField(onHoldData, "data");
            String waitTime = JsonParser.getInstance().getField(data, "time_calc");
            String manualNot = JsonParser.getInstance().getField(data, "people_help");
            String orderId = JsonParser.getInstance().getField(data, "or_id");
            Intent intent = new Intent(getActivity(), WaitingOrderActivity.class);
            intent.putExtra("or_id", orderId);
            intent.putExtra("type", meterMode);
            intent.putExtra("peakAwardBean", peakAwardBean);
            intent.putExtra("isIssue", true);
            intent.putExtra("manualNot", manualNot);
            intent.putExtra("waitTime", waitTime);
            intent.putExtra("waitTipTime", parseWaitTip(onHoldData));
            startActivity(intent);
        }
    }

    public void onLocationInfoChange(AMapLocation location) {
    }

    /**
     * Sticky, so the last fix arrives as soon as the fragment registers. Fixes with a non-zero
     * error code are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLocationInfoEvent(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            locationFailed = false;
            String province = location.getProvince();
            String city = location.getCity();
            String address = location.getAddress();
            if (address != null) {
                try {
                    // The province, a string resource and the city are each removed once from the
                    // address. A null province makes replaceFirst throw, and the catch then drops
                    // the whole fix.
                    if (!address.equals("")) {
                        address = address.replaceFirst(province, "").replaceFirst(getString(2131230912), "");
                        if (city != null && address.contains(city)) {
                            address = address.replaceFirst(city, "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Mode 1 is used once: it switches to 0, centres the search on this fix, and goes on.
            // Mode 0 ignores later fixes until clickLocationBtn sets 1 again.
            if (locateMode == 1) {
                locateMode = 0;
                searchNearby(new LatLng(location.getLatitude(), location.getLongitude()));
                if (address != null && !address.equals("") && location.getCity() != null
                        && !location.getCity().equals("")) {
                    locateMode = 0;
                }
            } else if (locateMode == 0) {
                return;
            }
            locateButton.setBackgroundResource(2130837954);
            originLat = location.getLatitude();
            originLon = location.getLongitude();
            if (location.getCity() != null && !location.getCity().equals("")) {
                cityName = location.getCity();
            }
            // A zero coordinate clears the tag, so getCarInfo falls back to the origin values.
            if (originLat != 0.0 && originLon != 0.0) {
                String[] strs = {String.valueOf(originLat), String.valueOf(originLon)};
                selectedAddressView.setTag(strs);
            } else {
                selectedAddressView.setTag(null);
            }
            // The city is written only when it changed, avoiding a commit on every fix.
            if (!cityPrefs.getString("crruCity", "").equals(cityName)) {
                cityPrefsEditor.putString("crruCity", cityName);
                cityPrefsEditor.commit();
            }
            addrReverseConversion(originLat, originLon);
            applyLocation(location);
            // Drivers around the origin are fetched unless the mode is 2; this class itself only
            // sets modes 0 and 1.
            if (locateMode != 2) {
                getCarInfo(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onServerAlarmClockEvent(ServerAlarmClockBean serverAlarmClockBean) {
        // The event time is in seconds. Whole minutes left are shown in green between two string
        // resources. Example: 600 s ahead gives 10. A time already passed shows the fixed overdue
        // text instead.
        long remaining = serverAlarmClockBean.getTime() * 1000L - System.currentTimeMillis();
        final String message = remaining > 0L && remaining / 1000L / 60L >= 0L
                ? getString(2131231129) + "<font color='#22A82C'>" + remaining / 1000L / 60L + "</font>"
                + getString(2131231130)
                : "您有1预约单预约时间已过，请及时联系司机或查看订单。";
        // The event may arrive off the main thread, so the dialog is posted to the UI thread, and
        // it is skipped once the fragment has no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showQxxDialog(2, "", message, null);
                }
            });
        }
    }

    @Override
    public void init() {
        // Starts with service type 2 and opens the city preferences. This needs an attached
        // activity and must run before any location event.
        meterMode = 2;
        cityPrefs = getActivity().getSharedPreferences(
                "cityInfo", Context.MODE_PRIVATE);
        cityPrefsEditor = cityPrefs.edit();
    }

    @Override
    public void initData() {
        // Checks for an unpaid or running order as soon as the data step runs.
        dispatchMessage(3);
    }

    @Override
    public void initListener() {
        loginText.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        managerButton.setOnClickListener(this);
    }

    @Override
    protected void onCameraMoving(CameraPosition position) {

    }

    @Override
    protected void onGeocodeResult(String city, String address, double longitude, double latitude) {

    }

    @Override
    protected void onRegeocodeResult(String city, String district, String detailAddress, double longitude, double latitude) {

    }

    @Override
    protected void onPoiLocated(String city, String district, String detailAddress,
                                String nearbyPlace, double latitude, double longitude) {
        // The first result after searchFinished was cleared only sets it again. Later results take
        // the detail address, with the first occurrence of the city removed, as the pickup.
        if (!searchFinished) {
            searchFinished = true;
        } else {
            selectedTitle = detailAddress.replaceFirst(city, "");
            selectedLatitude = latitude;
            selectedLongitude = longitude;
            selectedAddressView.setText(selectedTitle);
            searchPanelLayout.setSpecialAddress(selectedTitle);
            searchPanelLayout.setCommonAddress(nearbyPlace);
            // Non-zero coordinates become the tag and reset the countdown to 0, then drivers
            // around them are fetched; zero coordinates clear the tag.
            if (selectedLatitude != 0 && selectedLongitude != 0) {
                if (meterMode != 2 && meterMode != 3 && meterMode != 4
                        && !isOtherService(String.valueOf(meterMode))) {
                    int type = meterMode;
                }

                searchPanelLayout.setTime(0);
                String[] strs = new String[2];
                strs[0] = String.valueOf(selectedLatitude);
                strs[1] = String.valueOf(selectedLongitude);
                selectedAddressView.setTag(strs);
                getCarInfo(1);

                // The inherited addressTextView gets the same title when it exists.
                if (addressTextView != null) {
                    addressTextView.setText(selectedTitle);
                }
            } else {
                selectedAddressView.setTag(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts only when trackManager still reports it is polling.
        if (trackManager != null && trackManager.isPolling()) {
            trackManager.startPolling();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops whenever the fragment pauses.
        if (trackManager != null) {
            trackManager.stopPolling();
        }
    }

    public void onPauseView() {
    }

    public void onResumeView() {
        // Redraws the login views from the stored uid.
        refreshLoginViews();
    }

    @Override
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.layout_happiness_home_fm_login_tv:// 登录
                // The login screen is opened for a result with the same code 120 as the address
                // search.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 120);
                break;
            case R.id.layout_linear_sliding_hhsf_enter: // 更多服务
                if (addLayoutListener() != null
                        && !addLayoutListener().equals("")) {
                    startActivity(new Intent(getActivity(), ManagerServiceActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // 抽屉按钮
            case R.id.layout_happiness_home_fm_menu:
                // The host activity must implement PoiCallback, or the cast throws
                // ClassCastException; the drawer only reacts while logged in.
                if (isLoggedIn() && getActivity() != null) {
                    ((PoiCallback) getActivity()).onCountChanged(0);
                }
                break;
            case R.id.layout_happiness_home_fm_usericon:
                ((PoiCallback) getActivity()).onRefresh();
                break;
            // 定位
            case R.id.layout_happiness_home_fm_locate:
                clickLocationBtn();
                break;
            case R.id.layout_linear_sliding_hhsf_logo:
            case R.id.layout_linear_sliding_hhsf_description:
                // Toggles the panel: CLOSED opens it, and any other state closes it.
                setInfoPanelVisible(scrollLayout.getCurStatue() == ScrollLinealayout.STATUS.CLOSED);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the uid stored in the "user_id" preferences, or null. Callers treat null or empty as
     * logged out.
     */
    protected String addLayoutListener() {
        SharedPreferences sp = getActivity().getSharedPreferences(
                "user_id", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        return uid;
    }

    /**
     * 选择出发地
     */
    public void clickLocationBtn() {
        // Resets to GPS mode: mode 1 makes the next fix re-centre the search, and clearing
        // markerSelecting makes the next camera stop only re-arm it. The tag is set to the current
        // origin, or cleared while the origin is zero.
        needsTaxiRefresh = false;
        markerSelecting = false;
        locateMode = 1;
        startLocating();
        if (originLat != 0 && originLon != 0) {
            String[] strs = new String[2];
            strs[0] = String.valueOf(originLat);
            strs[1] = String.valueOf(originLon);
            selectedAddressView.setTag(strs);
        } else {
            selectedAddressView.setTag(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderPickEvent(OrderPickEvent orderPickEvent) {
        // A result with a numeric "status" of 3 or more opens WaitingDriverActivity with its
        // "date" object.
        String result = orderPickEvent.getResult();

        if (result != null) {

            String status = JsonParser.getInstance().getField(
                    result, "status");
            String orderDate = JsonParser.getInstance().getField(result, "date");
            if (status != null && !status.equals("") && !status.equals("null")
                    && Integer.parseInt(status) >= 3) {

                Intent intent = new Intent(getActivity(), WaitingDriverActivity.class);

                intent.putExtra("driverData", orderDate);
                startActivity(intent);

            }

        }
    }

    public void addCommonAddr() {
    }

}
