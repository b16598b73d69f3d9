/*
 * Keeps a background MQTT push connection open for the passenger app and turns incoming push
 * messages into EventBus events, notifications and stored order data. Callers drive it through
 * intents built by the static action helpers; onStartCommand dispatches them to start, stop,
 * reconnect, or to switch the periodic order-task timer on or off. Connection work runs on a
 * private HandlerThread, while a main-thread handler checks the link every 15 seconds and
 * reconnects when the service is started but has no live client. Incoming messages are routed by
 * their "pa" field, and some routes queue PublishTask items that a PublishTaskThread takes after
 * being woken through notify. The static client and the mStart flag are shared by the connect,
 * stop, reconnect and keepalive paths.
 */
package com.calsaren.dralelia.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings.Secure;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.calsaren.dralelia.R;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.android.http.HttpRequestManager;
import com.dralelia.android.http.PlainHttpManager;
import com.dralelia.model.login.SessionManager;
import com.dralelia.model.entity.DriverCancleOrderEvent;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.entity.DriverReachEvent;
import com.dralelia.model.entity.ExitLoginBean;
import com.dralelia.model.entity.OnDriverNullEvent;
import com.dralelia.model.entity.OnHoldEvent;
import com.dralelia.model.entity.OrderPickEvent;
import com.dralelia.model.entity.PublishTask;
import com.dralelia.model.entity.PushTaxiInfo;
import com.dralelia.model.entity.ServerAlarmClockBean;
import com.dralelia.model.entity.SubcribeCityCode;
import com.dralelia.model.entity.SystemNotificationDataEvent;
import com.dralelia.model.json.JsonParser;

import java.util.LinkedList;
import java.util.Locale;

import net.tsz.afinal.http.AjaxCallBack;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MqttService extends Service implements MqttCallback {
    public static final String DEBUG_TAG = "MqttService";
    /**
     * Prefix for the client id, the personal topic and most subscribed topics, for example
     * "/xfzc/" + "pnotice/" gives the general notice topic.
     */
    public static final String PRE_TOPIC = "/xfzc/";
    public static final String NOTIFA_ALL_TOPIC = "passenger/notice";
    public static final String NOTIFA_CITY_TOPIC = "passenger/notice/city/";
    public static final String NOTIFA_GIRL_TOPIC = "passenger/girl";
    public static final String NOTIFA_GIRL_CITY_TOPIC = "passenger/girl/city/";
    public static final String NOTIFAL_MSG_TOPIC = "/xfzc/passenger/notice";
    public static final String NOTICE = "pnotice/";
    public static final String DEFAULT_SERVER_TOPIC = "$xfzc_com/service/acmep";
    public static final String REQUEST_SERVER_TOPIC = "zc_com/service";

    private static final String ACTION_START = "MqttService.START";
    private static final String ACTION_STOP = "MqttService.STOP";
    private static final String ACTION_KEEPALIVE = "MqttService.KEEPALIVE";
    private static final String ACTION_RECONNECT = "MqttService.RECONNECT";
    private static final String ACTION_ENABLE_REQUEST = "MqttService.ENABLE_REQUEST";
    private static final String ACTION_DIS_ENABLE_REQUEST = "MqttService.DIS_ENABLE_REQUEST";

    private static final String MQTT_BROKER = "push.example";
    private static final int MQTT_PORT = 1883;

    private static final String DEVICE_ID_FORMAT = "andr_%s";
    /**
     * False asks the broker to keep this client id's subscriptions and queued QoS 1/2 messages
     * across reconnects, so the client id must stay stable between connections.
     */
    private static final boolean MQTT_CLEAN_SESSION = false;

    private static final String MQTT_URL_FORMAT = "tcp://%s:%d";
    private static final String MQTT_THREAD_NAME = "MqttService[MqttService]";
    private static final int MQTT_KEEP_ALIVE = 60000;
    private static final int MQTT_KEEP_ALIVE_QOS = 2;
    private static final String MQTT_KEEP_ALIVE_TOPIC_FORAMT = "/users/%s/keepalive";
    /**
     * One-byte payload published on each keepalive tick; its content is never read on this side.
     */
    private static final byte[] MQTT_KEEP_ALIVE_MESSAGE = {0};
    public static final int MQTT_QOS_0 = 0;
    public static final int MQTT_QOS_1 = 1;
    public static final int MQTT_QOS_2 = 2;
    /**
     * Interval in milliseconds between the order tasks that mPublisRunnable queues while
     * enableRequest is true.
     */
    public static final int DELAY_MILLIS = 8000;

    /**
     * Static, so the static helpers isConnected and setSubscribeMqtt see the same client; null
     * means no client exists yet, or the last one was dropped after a lost connection or a stop.
     */
    static MqttClient mClient;
    private static String mTelephoneNumber;
    private AlarmManager mAlarmManager;
    /**
     * Every connect and disconnect runs here, so the network calls never block the main thread,
     * and a stop posted after a connect always runs after it.
     */
    private Handler mConnHandler; // Seperate thread to perform connections
    String mDeviceId;
    MqttConnectOptions mOpts;
    private MqttTopic mKeepAliveTopic;
    private MqttDefaultFilePersistence mDataStore; // Defaults to FileStore
    private MemoryPersistence mMemStore; // On fail reverts to MemoryStore

    private ConnectivityManager mConnectivityManager; // To check for connectivity changes
    /**
     * Set only inside the posted connect runnable and cleared only by stop; reconnect paths act
     * only while it is true.
     */
    boolean mStart; // Used to know if we are started

    /**
     * Created on the thread that builds the service, which is the main thread, and used only to
     * run the 15-second sendKeepAlive cycle.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Last driver-status text handled, so that a repeated distant-address message can be skipped.
     */
    private String preMsg;
    private boolean isLogin = false;

    public static void actionDisEnableRequset(Context context) {
        Intent i = new Intent(context, MqttService.class);
        i.setAction(ACTION_DIS_ENABLE_REQUEST);
        context.startService(i);
    }

    public static void actionEnableRequest(Context context) {
        Intent i = new Intent(context, MqttService.class);
        i.setAction(ACTION_ENABLE_REQUEST);
        context.startService(i);
    }

    public static void actionReConnect(Context context) {
        Intent i = new Intent(context, MqttService.class);
        i.setAction(ACTION_RECONNECT);
        context.startService(i);
    }

    public static void isServiceEnable() {
    }

    public static void actionStart(Context ctx) {
        Intent i = new Intent(ctx, MqttService.class);
        i.setAction(ACTION_START);
        ctx.startService(i);
    }

    public static void actionStop(Context ctx) {
        Intent i = new Intent(ctx, MqttService.class);
        i.setAction(ACTION_STOP);
        ctx.startService(i);
    }


    /**
     * True only when a client exists and Paho reports it connected, so callers never dereference a
     * null client through this check.
     */
    private static boolean isConnected() {
        return ((mClient != null && mClient.isConnected()) ? true : false);
    }

    /**
     * Registered by start; each network change triggers a reconnect attempt once a network is up
     * again.
     */
    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(DEBUG_TAG, "Connectivity Changed...");
            if (isNetworkAvailable()) {
                reconnectIfNecessary();
            }
        }
    };

    /**
     * A disconnected client is dropped while started so that reconnectIfNecessary, which acts only
     * on a null client, builds a fresh one before the keepalive is tried.
     */
    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(DEBUG_TAG, "Timer");
            if (!mClient.isConnected() && mStart) {
                mClient = null;
            }
            if (isNetworkAvailable()) {
                reconnectIfNecessary();
            }
            if (mClient != null) {
                if (mClient.isConnected()) {
                    sendKeepAlive();
                }
            }
        }
    };

    private Thread mPublishTread = new Thread(new Runnable() {
        @Override
        public void run() {
        }
    });

    /**
     * connect only creates the client and posts the connect work, so the receiver is registered
     * right away rather than after the broker answers.
     */
    private synchronized void start() {
        connect();
        registerReceiver(mConnectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private synchronized void stop() {
        // Posted to the connection thread, so it waits for any pending connect there; clearing
        // mStart stops every reconnect path from bringing the client back.
        mConnHandler.post(new Runnable() {
            @Override
            public void run() {
                // If disconnect throws, the two assignments below are skipped, so mClient and
                // mStart keep their values and the keepalive cycle keeps reconnect attempts going.
                try {
                    if (mClient != null)
                        mClient.disconnect();
                    mClient = null;
                    mStart = false;
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private synchronized void connect() {
        // the setting happiness.mqtt (a broker URI) points the service at another broker
        String url = System.getProperty("happiness.mqtt", String.format(Locale.US, MQTT_URL_FORMAT, MQTT_BROKER,
                MQTT_PORT));
        Log.i(DEBUG_TAG, "Connecting with URL: " + url);
        try {
            // File persistence is used when onCreate could create it under the cache directory;
            // otherwise the memory store created as its fallback is used.
            if (mDataStore != null) {
                Log.i(DEBUG_TAG, "Connecting with DataStore");
                try {
                    // The client id is PRE_TOPIC plus the device id, for example "/xfzc/p"
                    // followed by the IMEI, which is also the personal topic subscribed below.
                    mClient = new MqttClient(url, MqttService.PRE_TOPIC + mDeviceId, mDataStore);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                Log.i(DEBUG_TAG, "Connecting with MemStore");
                try {
                    mClient = new MqttClient(url, MqttService.PRE_TOPIC + mDeviceId,
                            mMemStore);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The connect and the subscriptions run on the connection thread; mStart is set there, so
        // the service counts as started even when the connect then fails.
        mConnHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mStart = true;
                    mClient.setCallback(MqttService.this); // 设置回调函数
                    mClient.connect(mOpts);
                    mClient.subscribe(PRE_TOPIC + mDeviceId, MQTT_QOS_2);
                    mClient.subscribe(PRE_TOPIC + NOTICE, MQTT_QOS_2);
                    mClient.subscribe(NOTIFAL_MSG_TOPIC, MQTT_QOS_2); //所有人消息广播

                    // The city topic is added only for a positive city group code, for example
                    // code 12 subscribes "/xfzc/passenger/notice/city/12".
                    if (MyApplication.cityGroupCode > 0)
                        mClient.subscribe(PRE_TOPIC + NOTIFA_CITY_TOPIC + MyApplication.cityGroupCode, MQTT_QOS_2); //城市消息订阅
                    Log.i(DEBUG_TAG,
                            "Successfully connected and subscribed starting keep alives");

                } catch (MqttException e) {
                    // A failed connect or subscribe is only logged; the 15-second keepalive cycle
                    // and the connectivity receiver are what later retry.
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    // Reached when client creation above failed and mClient is still null.
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * Subscribes "/xfzc/pnotice/" plus the current MyApplication.cityCode; Paho's single-argument
     * subscribe uses QoS 1, and nothing is retried when the client is not connected at that
     * moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NotificationSubcribe() {
        if (mClient != null) {
            if (mClient.isConnected()) {
                try {
                    mClient.subscribe(MqttService.PRE_TOPIC + MqttService.NOTICE + MyApplication.cityCode);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 城市切换
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void SubscribeCityService(SubcribeCityCode event) {
        // As a sticky subscriber this also runs on registration in onCreate with the last posted
        // SubcribeCityCode; the topic is built from MyApplication.cityCode and the subscribe takes
        // effect only if the client is already connected.
        if (mClient != null) {
            if (mClient.isConnected()) {
                try {
                    mClient.subscribe(MqttService.PRE_TOPIC + MqttService.NOTICE + MyApplication.cityCode);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each entry is prefixed with PRE_TOPIC, so {"a", "b"} subscribes "/xfzc/a" and "/xfzc/b"; the
     * connection is checked per entry and failures are only logged.
     */
    public static void setSubscribeMqtt(String[] strings) {
        for (String str : strings) {
            if (mClient != null) {
                if (mClient.isConnected()) {
                    try {
                        mClient.subscribe(MqttService.PRE_TOPIC + str);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * Returns the order id, preferring "data"."or_id" from the stored order details and falling
     * back to "date"."oid" from the record saved when the order was placed.
     */
    static String getOid() {
        String oid = null;
        // 从本地取到请求返回的详细订单信息 与后面作对比。
        String orRecordPar = MyApplication.getInstance().getSharedPreferences("orRecord", MODE_PRIVATE).getString("orRecordPar",
                null);

        if (orRecordPar != null) {
            String date = JsonParser.getInstance().getField(orRecordPar, "data");
            oid = JsonParser.getInstance().getField(date, "or_id");

        }
        //下订单成功就保存的请求订单成功信息 里面的订单编号
        String orderReRecord = MyApplication.getInstance().getSharedPreferences("orRecord", MODE_PRIVATE)
                .getString("orderReRecord", null);
        String orderDate = JsonParser.getInstance().getField(orderReRecord, "date");
        String odid = JsonParser.getInstance().getField(orderDate, "oid");

        JsonParser.getInstance().getField(orderReRecord, "isyy");
        JsonParser.getInstance().getField(orderDate, "noticed");
        // Falls back only when the details record gave no id; a non-null id from it always wins
        // over the placed-order record.
        if (oid == null) {
            oid = odid;
        }
        return oid;
    }

    private final int MESSAGE_PUSH = 35;

    /**
     * Dropping the client lets reconnectIfNecessary build a new one, but it acts only while mStart
     * is true and a network is up; otherwise the keepalive cycle retries later.
     */
    @Override
    public void connectionLost(Throwable arg0) {
        Log.d("tedu", "connectionLost: ");
        arg0.printStackTrace();
        mClient = null;


        if (isNetworkAvailable()) {
            reconnectIfNecessary();
        }

    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken arg0) {
    }


    /**
     * Null when no user is stored, and most message types below are then ignored because they
     * require a logged-in user.
     */
    protected String getStoredUserId() {
        return getSharedPreferences("user_id", MODE_PRIVATE).getString("uid",
                null);
    }

    /**
     * Decodes the payload with the platform default charset and routes on the JSON field "pa"; a
     * missing field or malformed JSON throws into the outer catch, so that message is dropped
     * without a trace.
     */
    @Override
    public void messageArrived(String arg0, MqttMessage arg1) {
        String msg = new String(arg1.getPayload());
        try {
            if (msg != null) {
                String userId = getStoredUserId();
                JSONObject jsonObject = new JSONObject(msg);
                final String communicationType_string = jsonObject.getString("pa");
                if (!TextUtils.isEmpty(communicationType_string)) {
                    if (communicationType_string.equals("1")) {
                        //选择司机后推送
                        if (!TextUtils.isEmpty(userId)) {
                            EventBus.getDefault().post(new OrderPickEvent(msg));
                        }
                    } else if (communicationType_string.equals("2")) { // 司机状态
                        if (!TextUtils.isEmpty(userId)) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String pType = data.getString("status");
                            String pmsg = data.getString("pmsg");
                            String pId = data.getString("p_id");
                            if (!TextUtils.isEmpty(pId)) {
                                if (userId.equals(pId)) {
                                    // Skips only a repeat of the distant-address text, for example
                                    // the same distant text arriving twice in a row; any other
                                    // text, or a new one, is handled.
                                    if (!pmsg.equals(preMsg) || !getString(R.string.address_distant).equals(pmsg)) {
                                        preMsg = pmsg;
                                        // While the stored status is 5 or 6, a further 5 or 6 only
                                        // stops the order timer and posts no event and leaves
                                        // status as it is; any other status replaces it and is
                                        // posted.
                                        if (status != null && (status.equals("5") || status.equals("6"))) {
                                            if (pType.equals("5") || pType.equals("6")) {
                                                disableReques();
                                            } else {
                                                status = pType;
                                                if (pType.equals("5") || pType.equals("-1") || pType.equals("6")) {
                                                    disableReques();
                                                }
                                                EventBus.getDefault().post(new DriverInfoEvent(msg));
                                            }
                                        } else {
                                            status = pType;
                                            // Statuses 5, -1 and 6 stop the periodic order-task
                                            // timer, but the driver event is still posted.
                                            if (pType.equals("5") || pType.equals("-1") || pType.equals("6")) {
                                                disableReques();
                                            }
                                            EventBus.getDefault().post(new DriverInfoEvent(msg));
                                        }
                                    }
                                }
                            }
                        }
                    } else if (communicationType_string.equals("3")) { // 司机到达目的地
                        if (!TextUtils.isEmpty(userId)) {
                            DriverReachEvent event = new DriverReachEvent(true, msg);
                            EventBus.getDefault().post(event);

                            // Queues one order task at once, outside the 8-second timer, and wakes
                            // the thread that waits on postThreadTasks.
                            mPublishTasks.addLast(new PublishTask(getOid()));
                            if (postThreadTasks != null)
                                synchronized (postThreadTasks) {
                                    postThreadTasks.notify();
                                }
                        }
                    } else if (communicationType_string.equals("4")) {//  司机取消订单
                        if (!TextUtils.isEmpty(userId)) {
                            DriverCancleOrderEvent event = new DriverCancleOrderEvent(msg);
                            EventBus.getDefault().post(event);
                        }
                    } else if (communicationType_string.equals("5")) {//   推送出租车
                        if (!TextUtils.isEmpty(userId)) {
                            String cash = jsonObject.getString("cash");
                            String or_id = jsonObject.getString("or_id");

                            // The taxi fee is stored only when the stored car type is "1" and the
                            // pushed or_id matches the current order id, so pushes about other
                            // orders are not saved.
                            if (getCarType() != null && !getCarType().equals("") && getCarType().equals(String.valueOf(1)))//出租车的type是1
                                if (getOid() != null && !getOid().equals("") && getOid().equals(String.valueOf(or_id)))
                                    setTaxiFeePush(cash);
                            // An empty cash becomes "0" and an empty or_id becomes 0 for the
                            // event; a non-numeric or_id makes parseInt throw and the event is
                            // never posted.
                            if (cash == null || cash.equals("")) {
                                cash = "0";
                            }
                            int oid = 0;
                            if (or_id != null && !or_id.equals("")) {
                                oid = Integer.parseInt(or_id);
                            }
                            PushTaxiInfo event = new PushTaxiInfo(cash, oid);
                            // Posted sticky, so a screen that registers later still gets the
                            // latest fee.
                            EventBus.getDefault().postSticky(event);
                        }
                    } else if (communicationType_string.equals("7")) {    //   预约时间提醒
                        if (!TextUtils.isEmpty(userId)) {
                            String time = jsonObject.getString("yytime");
                            long yytime = 0;
                            if (time != null && !time.equals("")) {
                                // An empty time leaves 0, and a non-numeric one throws into the
                                // outer catch so no alarm event is posted.
                                yytime = Long.valueOf(time);
                            }
                            ServerAlarmClockBean serverAlarmClockBean = new ServerAlarmClockBean(yytime);
                            EventBus.getDefault().post(serverAlarmClockBean);
                        }
                        // pa=8 异地登录
                    } else if (communicationType_string.equals("8")) {
                        // Handled even with no stored user id; the logout and the event post share
                        // one try, so a logout failure also skips the event and is swallowed.
                        try {
                            SessionManager.getInstance().logout(true);
                            EventBus.getDefault().post(new ExitLoginBean());
                        } catch (Exception e) {

                        }
                    } else if (communicationType_string.equals("10")) {  //  系统推送的消息
                        // Any of the three fields missing throws before either the event or the
                        // notification is produced.
                        String title = jsonObject.getString("title");
                        String link = jsonObject.getString("link");
                        String message = jsonObject.getString("message");
                        EventBus.getDefault().post(new SystemNotificationDataEvent(title, message, link));
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
                        mBuilder.setSmallIcon(R.drawable.passenger7_icon);
                        mBuilder.setContentTitle("幸福专车:" + title);
                        mBuilder.setContentText(message);
                        mBuilder.setTicker("幸福专车:" + title);
                        Notification notification = mBuilder.build();
                        Intent i;
                        // Only links beginning with "http" or "HTTP" open the web screen; every
                        // other link opens the main screen.
                        if (!TextUtils.isEmpty(link) && (link.startsWith("http") || link.startsWith("HTTP"))) {

                            i = new Intent(this, WebActivity.class);
                            if (getStoredUserId() != null && !getStoredUserId().equals(""))
                                i.putExtra("webUrl", link);
                            else
                                i.putExtra("webUrl", link);
                        } else {
                            i = new Intent(this, MainActivity.class);
                        }
                        // Request code 0 with FLAG_UPDATE_CURRENT, so each new system message
                        // replaces the extras of the earlier pending intent.
                        PendingIntent intent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                        notification.contentIntent = intent;
                        // Notification id 0, so every system message replaces the one shown before
                        // it.
                        mNotificationManager.notify(0, notification);
                    } else if (communicationType_string.equals("13")) {  //  司机等待消息
                        if (!TextUtils.isEmpty(userId))
                            EventBus.getDefault().post(new OnHoldEvent(msg));
                    } else if (communicationType_string.equals("15")) {  //  司机Null订单发送关闭接单状态
                        if (!TextUtils.isEmpty(userId)) {
                            String orId = JsonParser.getInstance().getField(msg, "or_id");
                            EventBus.getDefault().post(new OnDriverNullEvent(orId));
                        }
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 取消定时发布，起错别字了
     */
    public void disableReques() {
        // Only removes the queued timer callback; enableRequest keeps its value, so a later
        // enableRequest call starts the timer again.
        try {
            mPublishandler.removeCallbacks(mPublisRunnable);
        } catch (Exception e) {
        }
    }

    /**
     * Last driver status taken from a type-2 message and compared with each new one; it starts at
     * "0" and can be set from outside through setStatus.
     */
    private String status = "0";

    public void setStatus(String status) {
        this.status = status;
    }

    private final String ORDER_STATUS_CALLBACK = "1"; //  司机接单后的选单回调
    private final String DRIVER_STATUS_CALLBACK = "2"; //  司机状态回调
    private final String DRIVER_REACH_CALLBACK = "3"; //  司机到达目的地回调
    private final String DRIVER_CANCLE_ORDER_CALLBACK = "4"; //  司机取消订单回调
    private final String DRIVER_PUSH_TAXI_FEE = "5";  //  推送出租车费用
    private final String SERVER_ALARM_CLOCK = "7"; //  预约时间提醒推送
    private final String EXIT_LOGIN = "8"; //  异地登录推送
    private final String NOTIFI_MSG_PA = "10"; //  内部消息
    private final String DRIVER_ON_HOLD = "13"; //  司机等待消息
    private final String DRIVER_NULL = "15"; //  司机Null订单后的消息

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The HTTP manager and the EventBus registration are set up before any intent arrives, and
        // registration also delivers the sticky city event at once.
        rManagerFinalRepeatedly = new PlainHttpManager(this);
        EventBus.getDefault().register(this);
        mDeviceId = String.format(DEVICE_ID_FORMAT, Secure.getString(this.getContentResolver(), Secure.ANDROID_ID));
        String imei = null;
        try {
            imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // The client id and personal topic use "p" plus the IMEI; if reading it threw
        // SecurityException, imei stays null and Java concatenation yields "pnull".
        mDeviceId = "p" + imei;
        // Start a new thread to the connection communications.
        HandlerThread thread = new HandlerThread(MQTT_THREAD_NAME);
        thread.start();
        mConnHandler = new Handler(thread.getLooper());
        try {
            // If the file store cannot be created, mDataStore stays null and connect uses the
            // memory store instead.
            mDataStore = new MqttDefaultFilePersistence(getCacheDir()
                    .getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            mDataStore = null;
            mMemStore = new MemoryPersistence();
        }

        mOpts = new MqttConnectOptions();
        mOpts.setCleanSession(MQTT_CLEAN_SESSION);
        // Paho takes this interval in seconds, so the broker expects traffic at least every 300
        // seconds.
        mOpts.setKeepAliveInterval(300);
        mOpts.setUserName("MQTT_USERNAME");
        mOpts.setPassword("MQTT_PASSWORD".toCharArray());

        mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // The publish thread is created once, or replaced when the old one has ended, so at most
        // one running thread is kept in this field.
        enableRequest = true;
        try {
            if (postThreadTasks != null && !postThreadTasks.isAlive()) {
                postThreadTasks = null;
                postThreadTasks = new PublishTaskThread(this);
                postThreadTasks.start();
            } else {
                if (postThreadTasks == null) {
                    postThreadTasks = new PublishTaskThread(this);
                    postThreadTasks.start();
                }
            }
        } catch (Exception e) {

        }

        try {
            if (postThreadTasks != null)
                postThreadTasks.notify();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // Stops the 15-second cycle and the order timer before waking and interrupting the publish
        // thread, with enableRequest cleared first so the woken thread sees it false.
        handler.removeCallbacks(sendKeepAlive);
        unregisterReceiver(mConnectivityReceiver);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
        try {
            mPublishandler.removeCallbacks(mPublisRunnable);
        } catch (Exception e) {

        }
        enableRequest = false;

        try {
            synchronized (postThreadTasks) {
                postThreadTasks.notify();
            }
        } catch (Exception e) {

        }
        try {
            postThreadTasks.interrupt();
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    public HttpRequestManager rManagerFinalRepeatedly;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Every pass below, whatever the action, restarts the 15-second keepalive cycle.
        String action = intent.getAction();
        if (action == null) {
            Log.i(DEBUG_TAG,
                    "Starting service with no action\n Probably from a crash");
        } else if (action.equals(ACTION_STOP) == true) {
            stop();

        } else if (action.equals(ACTION_START) == true) {
            Log.i(DEBUG_TAG, "Received ACTION_START");
            start();
        } else if (action.equals(ACTION_RECONNECT) == true) {
            if (isNetworkAvailable()) {
                reconnectIfNecessary();
            }
        } else if (action.equals(ACTION_ENABLE_REQUEST)) {
            enableRequest("");
        } else if (action.equals(ACTION_DIS_ENABLE_REQUEST)) {
            disableReques();
        }
        // Removing before posting keeps a single keepalive chain however many intents arrive.
        handler.removeCallbacks(sendKeepAlive);
        handler.postDelayed(sendKeepAlive, 15 * 1000);
        // 3 is Service.START_REDELIVER_INTENT, so after the system kills the service it restarts
        // it and redelivers the last intent.
        return 3;
    }

    boolean enableRequest;

    Handler mPublishandler = new Handler();
    PublishTask publishTask;
    /**
     * 定时向发布线程提交当前订单任务
     */
    private Runnable mPublisRunnable = new Runnable() {

        @Override
        public void run() {
            if (enableRequest) {
                // Each tick builds a task from the current order id, so a changed order is picked
                // up without restarting the timer.
                publishTask = new PublishTask(getOid());
                mPublishTasks.addLast(publishTask);
                // notify is called while holding the thread object's monitor, which Java requires,
                // to wake the thread that waits on it.
                synchronized (postThreadTasks) {
                    postThreadTasks.notify();
                }
                mPublishandler.postDelayed(this, DELAY_MILLIS);
            }
        }
    };


    /**
     * Logs both the failure and the success text under the "ORDER_TIME_URL" label and does nothing
     * else.
     */
    static AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {

        @Override
        public void onFailure(Throwable t, int errorNo,
                              String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Log.e("MqttService", "ORDER_TIME_URL: " + strMsg);

        }

        @Override
        public void onSuccess(String strMsg) {
            super.onSuccess(strMsg);
            Log.e("MqttService", "ORDER_TIME_URL: " + strMsg);
        }


    };
    /**
     * Queue shared with PublishTaskThread: the main thread appends at the end and then notifies
     * the thread through postThreadTasks.
     */
    LinkedList<PublishTask> mPublishTasks = new LinkedList<PublishTask>();

    PublishTaskThread postThreadTasks;

    public boolean isEnableRequest() {
        return enableRequest;
    }

    /**
     * Turns the timer on, replaces an ended publish thread, then runs the first tick at once
     * through the main handler.
     */
    public void enableRequest(String phone) {
        enableRequest = true;

        try {
            if (postThreadTasks != null)
                postThreadTasks.notify();
        } catch (Exception e) {

        }
        try {
            if (postThreadTasks != null && !postThreadTasks.isAlive()) {
                postThreadTasks = null;
                postThreadTasks = new PublishTaskThread(this);
                postThreadTasks.start();
            } else {
                if (postThreadTasks == null) {
                    postThreadTasks = new PublishTaskThread(this);
                    postThreadTasks.start();
                }
            }
        } catch (Exception e) {

        }


        // Removing before posting keeps only one timer chain when this is called repeatedly.
        mPublishandler.removeCallbacks(mPublisRunnable);
        mPublishandler.post(mPublisRunnable);
    }

    private void setTaxiFeePush(String cash) {
        SharedPreferences.Editor editor = this.getApplication().getSharedPreferences("orRecord",
                Context.MODE_PRIVATE).edit();
        editor.putString("taxiFeePush", cash);
        editor.commit();
    }

    /**
     * Returns "date"."type" from the placed-order record, or null when the record or the type is
     * absent or empty.
     */
    protected String getCarType() {
        String type = null;
        // 从本地取到请求返回的详细订单信息 与后面作对比。
        String orderReRecord = this.getApplication().getSharedPreferences("orRecord", MODE_PRIVATE)
                .getString("orderReRecord", null);
        if (orderReRecord != null && !orderReRecord.equals("")) {
            type = JsonParser.getInstance().getField(
                    JsonParser.getInstance().getField(orderReRecord, "date"), "type");
            if (type == null || type.equals("")) {
                type = null;
            }
        }
        return type;
    }

    /**
     * No active network counts as unavailable, so reconnects are skipped while offline.
     */
    final boolean isNetworkAvailable() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return info == null ? false : info.isConnected();
    }

    /**
     * Synchronized with start and connect, and acting only on a started service with no client, so
     * a live or connecting client is never replaced here.
     */
    final synchronized void reconnectIfNecessary() {
        if (mStart == true && mClient == null) {
            connect();
        }
    }

    /*
     * Send a ping to the server
     */
    final void sendKeepAlive() {
        // Publishes with QoS 0 and without retain, so a lost keepalive is neither resent nor
        // stored by the broker.
        if (mClient != null && isConnected()) {
            try {
                MqttMessage message = new MqttMessage(MQTT_KEEP_ALIVE_MESSAGE);
                message.setQos(MQTT_QOS_0);
                message.setRetained(false);
                mClient.getTopic(REQUEST_SERVER_TOPIC).publish(message);
            } catch (MqttPersistenceException e) {
                e.printStackTrace();
            } catch (MqttException e) {
                e.printStackTrace();
            }

        }
    }

    private Runnable sendKeepAlive = new Runnable() {
        @Override
        public void run() {
            if (mClient != null && mClient.isConnected()) {
                sendKeepAlive();
            } else if (mClient == null && mStart || mClient != null && !mClient.isConnected() && mStart) {
                mClient = null;
                if (isNetworkAvailable()) {
                    reconnectIfNecessary();
                }
            }
            // Always reschedules, so the cycle keeps running even after a stop until onDestroy
            // removes it.
            handler.postDelayed(this, 15 * 1000);
        }
    };
}
