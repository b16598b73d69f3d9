/*
 * Holds process-wide state for the app: a singleton instance, a stack of open activities, the last
 * known city and position, and shared HTTP and trace clients. onCreate records the version in
 * DownloadConfig, starts AMap location, then builds the HTTP manager and the Baidu trace client.
 * Each successful fix reaches onLocationChanged, which forwards it to any map listener given
 * through activate, stores city, coordinates and address in fields and default shared preferences,
 * sends a broadcast and posts the fix as a sticky EventBus event. Screens register with
 * addActivity and are closed through finishActivity, finishAllExceptMain or finishAll, which also
 * remove them from the stack.
 */
package com.dralelia.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.Trace;
import com.dralelia.android.fragment.MainHappinessActivity;
import com.dralelia.android.http.AuthHttpManager;
import com.dralelia.android.http.HttpRequestManager;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.model.entity.CityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

/**
 * Application基类
 */
public class MyApplication extends Application implements AMapLocationListener, LocationSource {

    /**
     * Set from the AMap adcode on each fix that carries one; stays 0 until then.
     */
    public static int cityCode = 0; // 城市码
    /**
     * The adcode with its last two digits zeroed, computed in onLocationChanged.
     */
    public static int cityGroupCode = 0; // 归类码
    public static List<CityService> cityServices = new ArrayList<>(); // 城市服务
    public static HttpRequestManager appService;
    // Only an app signed as this one may send the broadcasts that the screens' receivers take
    public static final String MESSAGE_PERMISSION = "com.draratra.happinesscar.permission.MESSAGE";
    /**
     * Holds city, geoLat and geoLng from the latest successful fix; created in onCreate before
     * location starts so the first fix finds it.
     */
    private Map<String, String> locationParams;
    /**
     * Assigned in onCreate, so getInstance returns null before the Application has been created.
     */
    private static MyApplication instance;
    /**
     * Created lazily by addActivity; finishActivity and finishAll use it directly, so an activity
     * must have been added before they run.
     */
    private static Stack<Activity> activityStack;
    private Activity currentActivity;
    /**
     * Value passed with startLocating or setCurrentActivity; this class only stores it.
     */
    private Object extra;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * The map's callback from activate; deactivate clears it, after which fixes are no longer
     * forwarded.
     */
    private OnLocationChangedListener locationListener = null;
    private String placeholder = "";
    /**
     * Cleared once a fix gives a city and non-zero coordinates; setLocationPending can set it
     * again.
     */
    private boolean locationPending = true;
    private boolean flag = true;
    public double latitude = 0;
    public double longitude = 0;
    public String city = null;
    public String address = null;
    private LBSTraceClient traceClient;
    // 轨迹服务ID
    private long traceServiceId;
    private Trace trace;
    private String traceName = "myTrace";
    private int traceType = 1;

    /**
     * Writes each pair whose key and value are both non-null in a single commit; arrays of
     * different lengths write nothing at all. Synchronized, so two calls on this instance never
     * interleave their edits.
     */
    private synchronized void saveToPreferences(String[] keyArray, String[] valueArray) {
        if (keyArray.length != valueArray.length) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        for (int i = 0; i < valueArray.length; i++) {
            if (keyArray[i] != null && valueArray[i] != null) {
                editor.putString(keyArray[i], valueArray[i]);
            }
        }
        // commit writes synchronously and returns only after the values are stored.
        editor.commit();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 初始化定位
     */
    private void initLocation(Activity currActivity) {
        // startLocationFor calls deactivate first when a client exists, so the previous client is
        // stopped and destroyed before this method replaces it.
        this.currentActivity = currActivity;
        // 初始化client
        locationClient = new AMapLocationClient(this);
        // 设置定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 启动定位
        locationClient.startLocation();
    }

    public Trace getTrace() {
        return trace;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        // The stack exists only once some activity has registered.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Appends at the end, so lastElement in isTopActivity is the most recently added activity.
        activityStack.add(activity);
    }

    /**
     * 开始定位为currActivity
     */
    public void startLocationFor(Activity currActivity, Object extra) {
        // Both branches start a new client; the first also stops and destroys the existing one and
        // drops the map listener before that.
        if (locationClient != null && locationOption != null) {
            deactivate();
            startLocating(currActivity, extra);
        } else {
            startLocating(currActivity, extra);
        }
    }

    /**
     * 设置未确定的位置
     */
    public void setLocationPending(boolean locationPending) {
        this.locationPending = locationPending;
    }


    /**
     * Compares the class name of the most recently added activity with the given class; returns
     * false when the stack is missing or empty.
     */
    public boolean isTopActivity(Class activity) {
        if (activityStack != null && activityStack.size() > 0) {
            Activity topActivity = activityStack.lastElement();
            if (topActivity != null && activity.getName().equals(topActivity.getClass().getName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // A client is created and started only if none exists; otherwise the running client's
        // fixes already reach this listener through onLocationChanged.
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    public LBSTraceClient getTraceClient() {
        return traceClient;
    }

    @Override
    public void deactivate() {
        // Clearing the listener stops forwarding; setting the client to null makes the next
        // activate or startLocationFor build a new one.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    public Boolean isLoggedIn() {
        // Logged in means a "uid" entry exists in the "user_id" preferences file, whatever its
        // value.
        String id = this.getSharedPreferences("user_id", MODE_PRIVATE).getString("uid", null);
        if (id == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * [销毁指定Activity] [功能详细描述]
     */
    public void finishActivity(Activity currActivity) {
        Log.e("finish:", "finish----MyApp1:" + currActivity.getClass().getSimpleName());
        // Hides the soft keyboard using the window token of the activity's decor view before the
        // activity is finished.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(currActivity.getWindow().peekDecorView().getWindowToken(), 0);
        }
        if (currActivity != null) {
            // Removal comes before finish so the finish loops see the stack shrink as they go.
            activityStack.remove(currActivity);
            currActivity.finish();
        }
    }

    /**
     * 根据开始定位并更新当前活动
     */
    public void startLocating(Activity currActivity, Object extra) {
        // Stores extra, then builds and starts a fresh client bound to currActivity.
        this.extra = extra;
        initLocation(currActivity);
    }

    /**
     * 设置当前活动
     */
    public void setCurrentActivity(Activity currActivity, Object extra) {
        this.extra = extra;
        this.currentActivity = currActivity;
    }

    /**
     * 加载当前版本代码
     */
    public void loadVersionInfo() {
        try {
            // Any exception here is swallowed and leaves DownloadConfig unchanged; on success
            // versionCode is copied into both versionCode and installCode.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            DownloadConfig.versionCode = packageInfo.versionCode;
            DownloadConfig.installCode = packageInfo.versionCode;
            DownloadConfig.updateMode = 1;
        } catch (Exception e) {
        }
    }

    /**
     * 结束除MainActivity外的所有Activity
     */
    public void finishAllExceptMain() {
        if (activityStack != null && activityStack.size() > 0) {
            // Walks from the top down, so removing index i in finishActivity shifts only entries
            // already visited. An activity is kept when its simple name ends with
            // MainHappinessActivity's simple name.
            for (int i = (activityStack.size() - 1); i > -1; i--) {
                Activity activity = activityStack.get(i);
                if (activity != null && !activity.getClass().getSimpleName().endsWith(MainHappinessActivity.class.getSimpleName())) {
                    finishActivity(activity);
                }
            }
        }
    }

    /**
     * [结束所有Activity] [功能详细描述]
     */
    public void finishAll() {
        // 遍历副本，finishActivity会从堆栈中移除
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Iterates a copy, so removal inside finishActivity does not disturb the loop.
            if (null != activity) {
                finishActivity(activity);
            }
        }
        // Empties the stack, including any null entries the loop skipped.
        activityStack.clear();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here loads the secondary dex files before onCreate touches any class
        // in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance works during the rest of startup, including the broadcast sent
        // from onLocationChanged.
        instance = this;
        loadVersionInfo();
        locationParams = new HashMap<String, String>();
        // With no client yet, this goes straight to startLocating with a null activity and extra.
        startLocationFor(null, null);
        appService = new AuthHttpManager(this);
        traceClient = new LBSTraceClient(this);
        trace = new Trace(this, traceServiceId, traceName, traceType);
        traceClient.setLocationMode(LocationMode.High_Accuracy);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a successful AMap fix; any other result is ignored entirely.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            if (locationListener != null) {
                locationListener.onLocationChanged(aMapLocation);
            }
            String city = aMapLocation.getCity();
            Double latitude = aMapLocation.getLatitude();
            Double longitude = aMapLocation.getLongitude();
            String address = aMapLocation.getAddress();
            List<String> keyList = new ArrayList<String>();
            List<String> valueList = new ArrayList<String>();
            String cityNum = aMapLocation.getAdCode();
            if (cityNum != null && !cityNum.equals("")) {
                cityCode = Integer.parseInt(cityNum);//citycode
                // Integer division drops the last two digits: 310115 / 100 = 3101, times 100 gives
                // 310100.
                cityGroupCode = Integer.parseInt(cityNum) / 100 * 100;
            }
            // 存储定位的城市
            if (city != null && !city.equals("")) {
                this.city = city;
                keyList.add("city_loc");
                valueList.add(this.city);
            }
            // 存储定位的经纬度
            if (latitude != 0 && longitude != 0) {
                this.latitude = latitude;
                this.longitude = longitude;
                keyList.add("currLat_loc");
                valueList.add(String.valueOf(this.latitude));
                keyList.add("currLon_loc");
                valueList.add(String.valueOf(this.longitude));
            }
            // 存储当前定位得到的地址
            if (address != null && !address.equals("")) {
                this.address = address;
                keyList.add("currAddr_loc");
                valueList.add(this.address);
            }

            // Keys and values are added in pairs above, so both arrays always have the same length
            // and every accepted field is written.
            saveToPreferences(keyList.toArray(new String[0]), valueList.toArray(new String[0]));
            // Unlike the fields above, these entries are overwritten on every successful fix, so
            // city may be null or empty here.
            locationParams.put("city", city);
            locationParams.put("geoLat", String.valueOf(latitude));
            locationParams.put("geoLng", String.valueOf(longitude));
            // Receivers of this action get locationChange set to false; getInstance returns this
            // object once onCreate has run.
            Intent intent = new Intent("com.dralelia.android.activity.BaseMapActivity");
            intent.putExtra("locationChange", false);
            getInstance().sendBroadcast(intent);
            if (null != aMapLocation && null != city && latitude != 0 && longitude != 0) {
                locationPending = false;
            }
            // Sticky, so subscribers that register later still receive the last fix with non-zero
            // coordinates.
            if ((latitude != 0) && (longitude != 0))
                EventBus.getDefault().postSticky(aMapLocation);
        }
    }

    @Override
    public void onLowMemory() {
        // Only logs, then keeps the default behaviour.
        Log.d("tedu", "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Log.d("tedu", "onTerminate");
        super.onTerminate();
    }
}
