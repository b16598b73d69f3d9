/*
 * Opens the app from its launch intent the way a user would, through the Screens rule. The first
 * test shows and taps the launch advert stored in preferences, lets the countdown run out into
 * MainHappinessActivity, then checks the cars request, the banner and popup adverts, and a map
 * drag that moves the pick-up point and the next cars request. It then starts the MQTT service the
 * home asked for, has the server publish a notice until the dialog shows, and presses back once.
 * The second test moves the location system property far away and restores it afterwards, and the
 * third checks that leaving the launcher early starts nothing.
 */
package com.dralelia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.LanchurActivity;
import com.dralelia.android.activity.web.WebActivity;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * From the launcher: the launch advert (its link opens the web page), then the home with the nearby
 * cars the stand-in server has around the fix and its banner adverts over it; a drag of the map moves
 * the pick-up point and the cars asked for; the popup advert, a system notice published by the server (MQTT pa 10), the first back press.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public final TestServices.Screens screens = new TestServices.Screens();

    @Test
    public void launcherOpensTheHomeWithCarsThatFollowThePickUpPoint() throws Exception {
        String server = "http://127.0.0.1:" + TestServices.startServer();
        TestServices.startBroker();
        TestServices.prepareDevice();
        Context app = RuntimeEnvironment.getApplication();
        // The launch page preferences are written before the launcher reads them: a time of "3",
        // to which the 3 s idle below is sized, an advert link on this server, and an end time far
        // ahead.
        app.getSharedPreferences("launch_page", 0).edit().putString("time", "3").putString("is_registered", "0")
                .putString("httpurl", server + "/xxx/page/ad1").putString("end_time", "2099-12-31 00:00:00").commit();

        // The launch intent comes from the package manager, so the launcher is opened as the
        // system would open it.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LanchurActivity launcher = screens.open(LanchurActivity.class, start);
        View advert = launcher.findViewById(R.id.launcher_bill);
        assertEquals(View.VISIBLE, advert.getVisibility());
        advert.performClick();
        Intent web = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server + "/xxx/page/ad1", web.getStringExtra("webUrl"));
        // Advancing the main looper by 3 s runs the countdown out, and only then is the home
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainHappinessActivity.class.getName(), main.getComponent().getClassName());

        MainHappinessActivity activity = screens.open(MainHappinessActivity.class, main);
        HappinessHomeFragment home = (HappinessHomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home");
        // The wait needs both the cars request to have reached the server and the countdown view
        // to show a positive minute.
        TestServices.waitFor("the cars near the fix", () -> AppServer.lastRequest("index/getDrivers") != null
                && Integer.parseInt(home.countTimeView.getMinute()) > 0);
        // the banner adverts over the home; their close button hides them
        TestServices.waitFor("the banner adverts", () -> activity.bannerView.isShown() && activity.bannerPager.getAdapter().getCount() == 1);
        activity.bannerView.findViewById(R.id.close_image).performClick();
        assertFalse(activity.bannerView.isShown());
        // the popup advert; a tap on it opens its page
        TestServices.waitFor("the popup advert", () -> activity.guideDialog != null && activity.guideDialog.isShowing());
        activity.guideDialog.getWindow().findViewById(R.id.image_bg).performClick();
        assertEquals(server + "/xxx/page/ad1", shadowOf(activity).getNextStartedActivity().getStringExtra("webUrl"));
        // The first address is kept so the drag's effect can be seen, and it must no longer be the
        // placeholder text.
        String firstAddress = home.selectedAddressView.getText().toString();
        assertNotEquals("正在获取上车地点", firstAddress);

        // the user drags the map 1600 px to the right (3 km at zoom 16): the pick-up point moves west to the
        // station's bus stop, and so do the cars asked for
        View map = home.getView().findViewById(R.id.aoa_map_map);
        // The drag starts at the map's centre.
        drag(map, map.getWidth() / 2f, map.getHeight() / 2f, 1600);
        TestServices.waitFor("the new pick-up point", () -> !home.selectedAddressView.getText().toString().equals(firstAddress));
        // The request's fPLat and fPLon are compared as strings with the tag's first and second
        // entries, so both must be formatted the same way.
        TestServices.waitFor("the cars asked for there", () -> {
            Map<String, String> asked = AppServer.lastRequest("index/getDrivers");
            String[] tag = (String[]) home.selectedAddressView.getTag();
            return asked.get("fPLat").equals(tag[0]) && asked.get("fPLon").equals(tag[1]);
        });
        assertEquals("银川站(公交站)", home.selectedAddressView.getText().toString());

        // the host starts the push service the home asked for; the server's system notice shows
        Robolectric.buildService(MqttService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        // While no dialog exists, each round publishes the notice again and sleeps 200 ms, because
        // the service may not be subscribed yet when the first one goes out.
        TestServices.waitFor("the system notice", () -> {
            if (activity.notificationDialog == null) {
                TestServices.get(server + "/notice?title=" + URLEncoder.encode("通知", "UTF-8") + "&message=" + URLEncoder.encode("今晚系统维护", "UTF-8"));
                Thread.sleep(200);
            }
            return activity.notificationDialog != null && activity.notificationDialog.isShowing();
        });
        assertEquals("今晚系统维护", ((TextView) activity.notificationDialog.getWindow()
                .findViewById(R.id.textview_message_alert_dialog)).getText().toString());

        // one back press only warns; a second within 2 s ends the process (System.exit), which no test can follow
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After a single press the activity must still be running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void homeOpensAtAFixFarFromEveryKnownPlace() throws Exception {
        TestServices.startServer();
        TestServices.prepareDevice();
        // The usual fix is saved so finally can restore it for the other tests.
        String usualFix = System.getProperty("location");
        System.setProperty("location", "40.8000,111.7000"); // Hohhot: no known place within 50 km
        try {
            Context app = RuntimeEnvironment.getApplication();
            LanchurActivity launcher = screens.open(LanchurActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // Five seconds of looper time take the launcher past its countdown before the home is
            // opened.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            screens.open(MainHappinessActivity.class, shadowOf(launcher).getNextStartedActivity());
            // the home looks the fix's address up and asks for the cars around it
            TestServices.waitFor("the cars near the fix", () -> AppServer.lastRequest("index/getDrivers") != null
                    && AppServer.lastRequest("index/getDrivers").get("fPLat").startsWith("40.8"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setProperty("location", usualFix);
        }
    }

    @Test
    public void launcherLeftBeforeTheCountdownEndsOpensNothing() throws Exception {
        TestServices.prepareDevice();
        // setup starts the countdown, and 2 s later it is still running.
        ActivityController<LanchurActivity> launcher = Robolectric.buildActivity(LanchurActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the user backs out of the launch screen with its countdown still running
        launcher.get().onBackPressed();
        // The launcher is taken through to destroy before 10 s more of looper time, which is well
        // past the countdown.
        launcher.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
    }

    private static void drag(View v, float x, float y, float dx) {
        // The drag is a down at (x, y), four moves each dx / 4 further along and 20 ms apart, then
        // an up at x + dx at 100 ms; a dx of 1600 gives moves at +400, +800, +1200 and +1600.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
    }
}
