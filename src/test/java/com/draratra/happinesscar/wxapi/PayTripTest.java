/*
 * An end-to-end Robolectric test of paying a finished trip against the local test server. Through
 * the server's endpoints it signs a user in, tops up 100 yuan by WeChat, and has a driver accept,
 * start and finish a 30-yuan trip. It then opens the app from its launcher intent and moves from
 * screen to screen with follow, which builds each activity from the intent the previous one
 * started. The test reads the order's status and the user's balance back from the server. The
 * helpers text, finishedTrip, bill, launch and follow are public static so other tests can use
 * them, and the server is stopped once, after all tests in the class.
 */
package com.draratra.happinesscar.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.MeterInfoActivity;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.model.json.JsonParser;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying a finished trip: the unpaid order found at start leads to the pay page; WeChat ends
 * unpaid, the balance pays the fare less the bill's coupon.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTripTest {

    /**
     * The path prefix of the app's endpoints; the driver endpoints in finishedTrip sit straight
     * under the server's base instead.
     */
    public static final String API = "/xxx/index.php/Sectionpa_v_1/";

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void finishedTripIsPaidFromTheBalance() throws Exception {
        // startServer returns the port the local server listens on.
        String base = "http://127.0.0.1:" + TestServices.startServer();
        TestServices.prepareDevice();
        String uid = TestServices.signIn("13900003333");
        // 100 yuan topped up by WeChat, as WeChat's server tells the app's server
        TestServices.post(base + API + "wxpay/signatures", "isTopUp=1&p_id=" + uid + "&paymoney=10000");
        // The notify call completes the 10000-cent (100-yuan) top-up opened by the signatures
        // call.
        TestServices.post(base + API + "wxpay/notify", "p_id=" + uid);
        String orderId = finishedTrip(base, uid, "30");

        Activity home = follow(launch(), "com.dralelia.android.fragment.MainHappinessActivity");
        // The main screen shows a dialog about an unpaid order, found by the "未支付" text in its
        // message.
        TestServices.waitFor("the unpaid-order prompt", () -> TestServices.shownDialog(R.id.textView_message, "未支付") != null);
        TestServices.shownDialog(R.id.textView_message, "未支付").findViewById(R.id.textView_right).performClick();
        Activity pay = follow(home, WXPayEntryActivity.class.getName());
        // The fare comes from the server, so the test waits until the field shows it with its
        // unit.
        TestServices.waitFor("the fare", () -> text(pay, R.id.amount_input2).equals("30.00元"));
        // the bill's 5-yuan coupon comes off the total to pay
        assertEquals("确认共计支付25.00元", text(pay, R.id.confirm_pay_button));

        tap(pay, R.id.pay_link_text);
        // The meter page opened from the link shows the same 30.00 fare.
        assertEquals("30.00元", text(follow(pay, MeterInfoActivity.class.getName()), R.id.money_view));

        tap(pay, R.id.pay_wechat_radio);
        tap(pay, R.id.confirm_pay_button);
        TestServices.waitFor("WeChat's answer", () -> "微信支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        // A cancelled WeChat payment leaves the order at status "1", unpaid.
        assertEquals("1", bill(base, orderId, "status"));

        // Lets delayed main-thread work of up to two seconds run before the balance attempt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(pay, R.id.balance_pay_radio);
        tap(pay, R.id.confirm_pay_button);
        // Waits until the confirm dialog exists and is showing before clicking it.
        TestServices.waitFor("the confirm dialog", () -> ShadowAlertDialog.getLatestDialog().findViewById(R.id.textView_right) != null
                && ShadowAlertDialog.getLatestDialog().isShowing());
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.textView_right).performClick();
        follow(pay, PaySucceedActivity.class.getName());
        // After the balance payment the order is at status "2".
        assertEquals("2", bill(base, orderId, "status"));
        // the pay page's wait dialog is gone with the answer
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Each shown dialog must be hidden, have no loading view, or belong to another context
            // than the pay page.
            assertTrue(!d.isShowing() || d.findViewById(R.id.txtLoading) == null
                    || ((ContextThemeWrapper) d.getContext()).getBaseContext() != pay);
        }
        // 30 less the 5-yuan coupon the bill offered
        assertEquals("75.00", JsonParser.getInstance().getField(JsonParser.getInstance().getData(
                TestServices.post(base + API + "user/getuserinfo", "p_id=" + uid)), "balance"));
    }

    /** Taps a view as a user can: only one that is shown with a size. */
    static void tap(Activity a, int id) {
        android.view.View v = a.findViewById(id);
        // performClick works even on a hidden or zero-size view, so the test checks that the view
        // is visible and has a size first.
        assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
    }

    public static String text(Activity a, int id) {
        // The cast to TextView also covers the EditText and button views read through it.
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** A trip placed, driven and finished with the given fare on the driver's side. */
    public static String finishedTrip(String base, String uid, String fare) throws Exception {
        // Places an order of type 2 with fixed start and end points, and takes or_id from the
        // response's data.
        String orderId = JsonParser.getInstance().getField(JsonParser.getInstance().getData(TestServices.post(base + API + "push/push",
                "p_id=" + uid + "&o_type=2&start_addr=银川火车站&start_lat=38.4728&start_lon=106.1952"
                        + "&end_addr=鼓楼&end_lat=38.4717&end_lon=106.2813")), "or_id");
        TestServices.post(base + "/driver/accept?order=" + orderId, "");
        TestServices.post(base + "/driver/start?order=" + orderId, "");
        // The fare is given to the server when the driver finishes, and it becomes the bill the
        // passenger pays.
        TestServices.post(base + "/driver/finish?order=" + orderId + "&fare=" + fare, "");
        return orderId;
    }

    public static String bill(String base, String orderId, String field) throws Exception {
        // Reads one field from the order's payment data as the server returns it.
        return JsonParser.getInstance().getField(JsonParser.getInstance().getData(
                TestServices.post(base + API + "order/orderpayinit", "or_id=" + orderId)), field);
    }

    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the app's entry activity, which is then built
        // by class name.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure.
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start the named one, then builds it as the host would. */
    public static Activity follow(Activity from, String name) throws Exception {
        // A one-element array carries the found intent out of the lambda, which cannot assign a
        // local variable.
        Intent[] next = new Intent[1];
        TestServices.waitFor(name, () -> {
            // Each poll first lets 500 ms of main-thread work run, so that pending startActivity
            // calls are recorded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent i;
            // Drains the started intents in order and drops any that do not match, so an earlier
            // unrelated start cannot hide the wanted one.
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(name)) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The activity is built from the exact intent that was started, so it keeps that intent's
        // extras.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next[0]).setup().get();
    }

}
