/*
 * Follows four orders placed from the home screen while the server acts as the driver, publishing
 * each step over MQTT to the app. The test starts a local broker and starts MqttService itself
 * from the intents the app queued. It waits on the service's handler until the connection is made,
 * then triggers driver actions over HTTP and waits for the screens the app opens. The cases are a
 * driver's cancel, a reissue followed by the passenger's cancel with a reason, a cancel before any
 * driver takes the order, and a full trip ending in an unpaid bill. The fields keep the one
 * service instance across calls and the latest waiting screen for the cancel-before-take case.
 */
package com.dralelia.android.activity;

import static com.dralelia.android.activity.ReadyReleaseActivityTest.driverOrder;
import static com.dralelia.android.activity.ReadyReleaseActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.fragment.MainHappinessActivity;
import com.dralelia.model.json.JsonParser;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Job: follow an order and cancel it. Four orders placed from the home screen, with the stand-in server
 * playing the driver over MQTT: the first is taken and then cancelled by the driver, the second is
 * issued again, taken and cancelled by the passenger with a reason, the third dropped by the driver while waiting,
 * the fourth taken, reached, started and finished.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitingDriverActivityTest {
    /**
     * Created on the first MQTT start request and reused after that, so later commands reach the
     * same running service.
     */
    private ServiceController<MqttService> mqtt;
    /**
     * Replaced by every placeOrder call, so it always refers to the waiting screen of the latest
     * order.
     */
    private WaitingOrderActivity waitingScreen;

    @Test
    public void driverStepsReachTheAppAndEitherSideCancels() throws Exception {
        TestServices.prepareDevice();
        TestServices.startServer();
        TestServices.startBroker();
        // the phone plays the arrival sound; the host has no media to decode
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        TestServices.logInWithServices("13900002222");
        Activity home = Robolectric.buildActivity(MainHappinessActivity.class).setup().get();
        // Starts the services that building the home screen requested, so MQTT messages can reach
        // the app before the first order.
        runServices();

        // 1: a driver takes the order, then cancels it
        String first = placeOrder(home);
        driver("accept", first);
        // The home opens the driver screen when the acceptance notice arrives; the test builds it
        // from that intent.
        WaitingDriverActivity driver = driverScreen();
        String taken = driverOrder(first);
        // The driver name shown must equal the driver field of the server's copy of the order.
        assertEquals(JsonParser.getInstance().getField(taken, "driver"),
                ((TextView) driver.findViewById(R.id.waiting_driver_name)).getText().toString());
        driver("cancel", first);
        TestServices.waitFor("the driver screen to close", driver::isFinishing);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After the driver's cancel, the server lists the order with status "6".
        assertEquals("6", JsonParser.getInstance().getField(driverOrder(first), "status"));

        // 2: no driver at first, the order is issued again (pa 13); then one takes it and the passenger cancels with a reason
        String second = placeOrder(home);
        driver("hold", second);
        // A "hold" leads to a new waiting-screen intent for the same order id with isIssue set to
        // true.
        Intent reissued = next(WaitingOrderActivity.class);
        assertEquals(second, reissued.getStringExtra("or_id"));
        assertTrue(reissued.getBooleanExtra("isIssue", false));
        driver("accept", second);
        driver = driverScreen();
        tap(driver.findViewById(R.id.waiting_driver_cancel));
        Intent cancelIntent = next(CancelOrderActivity.class);
        CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class, cancelIntent).setup().get();
        cancel.findViewById(R.id.layout_select_reason).performClick();
        cancel.findViewById(R.id.btn_road_blocked).performClick();
        cancel.findViewById(R.id.btn_submit_cancel_reason).performClick();
        TestServices.waitFor("the cancel screen to close", cancel::isFinishing);
        // The cancel screen's result is handed to the driver screen by hand; the driver screen
        // then finishes.
        shadowOf(driver).receiveResult(cancelIntent, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
        assertTrue(driver.isFinishing());
        assertEquals("6", JsonParser.getInstance().getField(driverOrder(second), "status"));
        // The chosen blocked-road reason reaches the server as the order's reason text.
        assertEquals("道路拥堵", JsonParser.getInstance().getField(driverOrder(second), "reason"));

        // 3: dropped on the driver's side before anyone took it
        String dropped = placeOrder(home);
        driver("cancel", dropped);
        // No driver screen exists yet, so the cancel must close the waiting screen that placeOrder
        // built.
        TestServices.waitFor("the waiting screen to close", waitingScreen::isFinishing);

        // 4: the whole trip
        String third = placeOrder(home);
        driver("accept", third);
        WaitingDriverActivity trip = driverScreen();
        driver("arrive", third);
        TextView status = trip.findViewById(R.id.waiting_driver_status);
        // The arrival notice changes the status text to one that contains "上车".
        TestServices.waitFor("the arrival", () -> status.getText().toString().contains("上车"));
        // the home refreshes the open driver screen once; the driver's second arrival notice opens it no more
        next(WaitingDriverActivity.class);
        driver("arrive", third);
        driver("start", third);
        // Once the trip has started, the cancel button is hidden.
        TestServices.waitFor("the trip", () -> trip.findViewById(R.id.waiting_driver_cancel).getVisibility() == View.GONE);
        Intent opened;
        // Every intent still queued is read, and none may be for the driver screen, so a repeated
        // notice must not open it again.
        while ((opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertTrue("the driver screen opened again", !WaitingDriverActivity.class.getName().equals(opened.getComponent().getClassName()));
        }
        // The fare is appended to the order parameter, so the query becomes order=ID&fare=23.50.
        driver("finish", third + "&fare=23.50");
        // The finish notice starts the home screen with toPayFeeResult, whose data gives the
        // amount to pay.
        Intent bill = next(MainHappinessActivity.class);
        assertEquals("23.50", JsonParser.getInstance().getField(JsonParser.getInstance().getData(
                bill.getStringExtra("toPayFeeResult")), "amount"));
        assertEquals("5", JsonParser.getInstance().getField(driverOrder(third), "status"));

        // the app starts again: the unpaid trip is offered, and its confirm leads to paying it
        Activity again = Robolectric.buildActivity(MainHappinessActivity.class).setup().get();
        TestServices.waitFor("the unpaid-order offer", () -> TestServices.shownDialog(R.id.textView_message, "未支付") != null);
        // On a fresh start the home offers the unpaid trip, and its right button starts the
        // payment screen.
        TestServices.shownDialog(R.id.textView_message, "未支付").findViewById(R.id.textView_right).performClick();
        // The order id is found as date.oid inside the orderReRecord JSON of the onCarCall bundle.
        assertEquals(third, JsonParser.getInstance().getField(JsonParser.getInstance().getField(
                next(com.draratra.happinesscar.wxapi.WXPayEntryActivity.class).getBundleExtra("onCarCall").getString("orderReRecord"),
                "date"), "oid"));
    }

    /** Places an order from the home screen; returns its id once the waiting screen is up. */
    private String placeOrder(Activity home) throws Exception {
        // Each order searches the same destination, so every estimate and order covers the same
        // route.
        Intent waiting = ReadyReleaseActivityTest.callCar(ReadyReleaseActivityTest.openOrderForm(home, "鼓楼"));
        waitingScreen = Robolectric.buildActivity(WaitingOrderActivity.class, waiting).setup().get();
        // Passes to the service any start requests the waiting screen made, then waits for the
        // connection.
        runServices();
        return waiting.getStringExtra("or_id");
    }

    /** The driver screen the home opens when the driver's acceptance arrives. */
    private WaitingDriverActivity driverScreen() throws Exception {
        return Robolectric.buildActivity(WaitingDriverActivity.class, next(WaitingDriverActivity.class)).setup().get();
    }

    /** The next started activity of that class (an opened screen the test does not follow is passed over). */
    private static Intent next(Class<?> screen) throws Exception {
        // Reads the application's queue of started activities, discarding intents that name
        // another class or no component. An intent passed over here is gone, so a later call
        // cannot find it.
        final Intent[] found = new Intent[1];
        TestServices.waitFor(screen.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The host's part for MqttService: the service the app asks for runs (once) and takes each command. */
    private void runServices() throws Exception {
        Intent i;
        // Start requests for other services are taken off the queue and dropped.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!i.getComponent().getClassName().equals(MqttService.class.getName())) continue;
            if (mqtt == null) {
                mqtt = Robolectric.buildService(MqttService.class, i).create();
                // The service is also listed as running in the shadow ActivityManager, so app code
                // that looks up running services finds it.
                ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
                running.service = i.getComponent();
                shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                        .setServices(List.of(running));
            }
            // Every start request reaches the one service instance as a start command.
            mqtt.withIntent(i).startCommand(0, 1);
        }
        // the connection and subscriptions are made on the service's own thread: wait until it has done them
        Field connHandler = MqttService.class.getDeclaredField("mConnHandler");
        connHandler.setAccessible(true);
        final boolean[] done = new boolean[1];
        ((Handler) connHandler.get(mqtt.get())).post(() -> done[0] = true);
        TestServices.waitFor("the MQTT connection", () -> done[0]);
    }

    /** The stand-in server's driver side: accept, arrive, start, finish or cancel the order. */
    private static void driver(String action, String order) throws Exception {
        // The action and order are placed into the URL as given; the server's answer must report
        // that the notice was published, and on failure the answer becomes the assertion message.
        String answer = TestServices.get(System.getProperty("happiness.server") + "/driver/" + action + "?order=" + order);
        assertTrue(answer, answer.contains("\"published\":true"));
    }
}
