/*
 * Helpers the job tests use to set up the app's surroundings and to drive it. startServer and
 * startBroker start the services and publish their addresses as the happiness.server and
 * happiness.mqtt system properties; startServer also sets location. Tests call these before any
 * activity that makes requests. prepareDevice readies the phone. logIn and logInWithServices put a
 * user in place through the login screen, and signIn does it with direct HTTP calls. waitFor is
 * the loop every asynchronous step uses: it idles the main looper, checks a condition and sleeps
 * briefly. Screens and shownDialog keep track of the activities and dialogs a test opens.
 */
package com.dralelia.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appserver.AppServer;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What a job test needs around the app: the stand-in app server in this JVM, a mosquitto broker on a
 * free loopback port, the device's location, and a bounded wait that runs the main looper.
 */
public final class TestServices {

    /**
     * Holds the single broker for this JVM. It is null until startBroker runs and is guarded by
     * the class lock that startBroker synchronizes on.
     */
    private static Process broker;

    private TestServices() {
    }

    /** Starts the stand-in server (once) and points the app's requests at it. */
    public static int startServer() throws Exception {
        // Passes 0 and returns whatever port AppServer.start reports.
        int port = AppServer.start(0);
        // The address uses loopback and that port; signIn reads this property back to build its
        // API base.
        System.setProperty("happiness.server", "http://127.0.0.1:" + port);
        System.setProperty("location", "38.4872,106.2309");
        return port;
    }

    /** Starts mosquitto (once) on a free port and points the app and the server at it. */
    public static synchronized void startBroker() throws Exception {
        // Later calls do nothing, so the first broker and its property stay for the whole JVM.
        if (broker == null) {
            int port;
            // Binding port 0 asks the system for a free port, which is closed again so that
            // mosquitto can bind it.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            File conf = File.createTempFile("mosquitto", ".conf");
            conf.deleteOnExit();
            try (FileWriter w = new FileWriter(conf)) {
                // The broker listens on loopback only, at that port, accepts clients without
                // credentials and keeps nothing between runs.
                w.write("listener " + port + " 127.0.0.1\nallow_anonymous true\npersistence false\n");
            }
            // Uses /usr/sbin/mosquitto when that file exists, otherwise the mosquitto found on
            // PATH. Its stdout and stderr both go to mosquitto-test.log in the temp directory.
            broker = new ProcessBuilder(new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
                    .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "mosquitto-test.log")).start();
            // Nothing else stops the broker process, so it is destroyed when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
            // Tries to connect every 50 ms for up to 10 s of wall time; the first connection that
            // succeeds means the listener is up.
            long end = System.currentTimeMillis() + 10000;
            while (true) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    if (System.currentTimeMillis() > end) throw new IllegalStateException("mosquitto did not start");
                    Thread.sleep(50);
                }
            }
            // The property is set only after a connection succeeded, so whoever reads it gets a
            // port that accepts connections.
            System.setProperty("happiness.mqtt", "tcp://127.0.0.1:" + port);
        }
    }

    /**
     * The phone as a user who accepted the app's permission prompts has it: every permission the
     * manifest asks for is granted, and the phone has a device id (the app's MQTT client id and topic).
     */
    public static void prepareDevice() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // requestedPermissions holds every permission the manifest asks for, and all of them are
        // granted in one call.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // The device id is set on the shadow TelephonyManager.
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
    }

    /**
     * Logs a user in as a person does on LoginActivity: types the phone, asks for the code, types the
     * code the stand-in server issued and taps log-in; returns once the app has saved the user.
     */
    public static void logIn(String phone) throws Exception {
        // A fresh LoginActivity is built each time; startServer must already have run so that the
        // code request reaches AppServer.
        android.app.Activity login = org.robolectric.Robolectric
                .buildActivity(com.dralelia.android.activity.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        // The code is read from AppServer once it has recorded one for this phone, instead of from
        // any message the app receives.
        waitFor("the SMS code", () -> AppServer.smsCode(phone) != null);
        ((android.widget.EditText) login.findViewById(R.id.et_code)).setText(AppServer.smsCode(phone));
        // a person takes more than the second the app's click throttle wants between two taps
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        login.findViewById(R.id.btn_login).performClick();
        // Login counts as done when "uid" appears in the "user_id" preferences.
        android.content.SharedPreferences user = login.getSharedPreferences("user_id", 0);
        waitFor("the saved user", () -> user.getString("uid", null) != null);
    }

    /**
     * Logs in as logIn does; returns once the login screen has also kept the user's service list (the answer of
     * Index/allowCar, LoginActivity.AllowCarCallback): then it closes and the home opens after it.
     */
    public static void logInWithServices(String phone) throws Exception {
        // The comparison below uses != on references, so any new object read back counts as a
        // change, even if its content is equal.
        Object before = com.dralelia.control.util.CacheUtil.read("cityservice");
        logIn(phone);
        waitFor("the user's services", () -> com.dralelia.control.util.CacheUtil.read("cityservice") != before);
    }

    /** Logs the user in on the server and keeps the session as the app's login does; returns the user's id. */
    public static String signIn(String phone) throws Exception {
        // The API base is built from happiness.server, so startServer must have run first;
        // otherwise the URL begins with "null".
        String api = System.getProperty("happiness.server") + "/xxx/index.php/Sectionpa_v_1/";
        // The captcha request makes AppServer hold a code for the phone, which is read back
        // straight away for the login form.
        post(api + "user/sendcaptcha", "phone=" + phone);
        String user = com.dralelia.model.json.JsonParser.getInstance().getData(
                post(api + "user/login", "phone=" + phone + "&valcode=" + AppServer.smsCode(phone)));
        String uid = com.dralelia.model.json.JsonParser.getInstance().getField(user, "id");
        // Writes uid, us_phone and token to the same file and keys that logIn waits on; commit
        // stores them before it returns.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_id", 0).edit()
                .putString("uid", uid).putString("us_phone", phone)
                .putString("token", com.dralelia.model.json.JsonParser.getInstance().getField(user, "token")).commit();
        return uid;
    }

    /** Posts a url-encoded form, as the app's HTTP client does; returns the answer. */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream when the status is an error, so a refused
        // request fails the caller instead of returning a body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The answer to a GET. */
    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Activities a test opens as the host starts them; the test's end destroys them, so they leave no subscriber behind. */
    public static final class Screens extends ExternalResource {
        /**
         * Holds the controllers in the order the test opened them.
         */
        private final List<ActivityController<?>> opened = new ArrayList<>();

        public <T extends android.app.Activity> T open(Class<T> cls, android.content.Intent intent) {
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            opened.add(c);
            return c.get();
        }

        @Override
        protected void after() {
            // Newest first; each activity goes through pause and stop before destroy, as a host
            // would take it down.
            for (int i = opened.size() - 1; i >= 0; i--) {
                opened.get(i).pause().stop().destroy();
            }
        }
    }

    /**
     * The newest dialog on screen that holds a view with this id whose text contains the given text, or null. The home
     * can open its advert popup at any moment, so the newest dialog is not always the one a job waits for.
     */
    public static android.app.Dialog shownDialog(int viewId, String text) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Searches from the newest dialog to the oldest and skips dismissed ones. A null text
        // matches any text, and the view found is cast to TextView.
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog d = shown.get(i);
            android.view.View v = d.isShowing() ? d.findViewById(viewId) : null;
            if (v != null && (text == null || ((android.widget.TextView) v).getText().toString().contains(text))) return d;
        }
        return null;
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds (a busy machine is slow). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 30 s of wall time. Each round idles the main looper so posted callbacks
        // run, then checks the condition; a null result counts as not yet.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // The short sleep gives other threads, such as those answering HTTP requests, time to
            // make progress between checks.
            Thread.sleep(20);
        }
    }
}
