/*
 * Runs one notice end to end: it starts the test server and broker, logs a user in through the
 * server's captcha and login calls, and saves the uid and token where the app reads them. Skipping
 * the launch screen opens the home screen, whose MqttService start request is then run until the
 * client connects. The notice is published again every second until a notification appears, and
 * the test checks its title and text, the popup on the home screen, and where a tap leads. A
 * second notice with a link then replaces the first, and its tap opens the web page with that
 * link.
 */
package com.calsaren.dralelia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.LanchurActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.fragment.MainActivity;
import com.dralelia.android.fragment.MainHappinessActivity;
import com.dralelia.model.json.JsonParser;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;

/**
 * From the start, a system notice the server publishes through the broker reaches MqttService: it
 * becomes an Android notification whose tap opens the older home, and the home screen in front shows
 * it in its popup; a notice with a link opens the link's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerNoticeTest {

    /**
     * The server's base address, read from a system property once the server has started.
     */
    private String server;

    @Test
    public void serverNoticeBecomesNotificationAndPopup() throws Exception {
        // The server, broker and device must be ready before the login requests and the service
        // start below.
        TestServices.startServer();
        TestServices.startBroker();
        TestServices.prepareDevice();
        // Read after startServer, which is expected to have set the property.
        server = System.getProperty("happiness.server");
        // Asks for a captcha first, so the server has a code for this phone when the login below
        // reads it through AppServer.smsCode.
        post("/xxx/index.php/Sectionpa_v_1/user/sendcaptcha", "phone=13900000002");
        // The decode value is the topic the server will publish this passenger's pushes to.
        String login = post("/xxx/index.php/Sectionpa_v_1/user/login", "phone=13900000002&decode=/ride/p860000000000001&valcode="
                + AppServer.smsCode("13900000002"));
        // The login reply wraps the user in data, and its id and token are read from there.
        String data = JsonParser.getInstance().getField(login, "data");
        Application app = RuntimeEnvironment.getApplication();
        // Saves uid and token under the preference file user_id, where the app reads the login;
        // commit makes them visible before the activities start.
        app.getSharedPreferences("user_id", 0).edit().putString("uid", JsonParser.getInstance().getField(data, "id"))
                .putString("token", JsonParser.getInstance().getField(data, "token")).commit();

        // the launch screen, skipped, opens the home screen, which starts the MQTT service
        Activity launcher = Robolectric.buildActivity(LanchurActivity.class).setup().get();
        // Clicking the countdown text skips the wait, so the next activity starts at once.
        launcher.findViewById(R.id.launcher_countdown_text).performClick();
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainHappinessActivity.class.getName(), home.getComponent().getClassName());
        // Setting up the home screen queues the MqttService start request, but Robolectric does
        // not run it on its own.
        Robolectric.buildActivity(MainHappinessActivity.class, home).setup();
        // Other services may be queued first, so this loop skips them until it finds the
        // MqttService intent, or null if there is none.
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !start.getComponent().getClassName().equals(MqttService.class.getName())) {
            start = shadowOf(app).getNextStartedService();
        }
        // Runs the service with the intent the home screen sent: create, then onStartCommand with
        // flags 0 and start id 1.
        Robolectric.buildService(MqttService.class, start).create().startCommand(0, 1);
        // mClient is static, so the test reads it from the class; it waits until the client exists
        // and reports connected.
        TestServices.waitFor("the broker connection", () -> MqttService.mClient != null && MqttService.mClient.isConnected());

        // the notice, published again until the service has subscribed
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array so the lambda can update the time of the next allowed publish.
        long[] next = {0};
        TestServices.waitFor("the notification", () -> {
            // A notice published before the service subscribes never reaches it, so the notice is
            // sent again at most once a second until a notification appears.
            if (System.currentTimeMillis() > next[0]) {
                post("/notice", "title=" + "系统维护" + "&message=" + "今晚23点系统维护");
                next[0] = System.currentTimeMillis() + 1000;
            }
            return !shadowOf(manager).getAllNotifications().isEmpty();
        });
        // The first notification in the manager is the notice.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification title is the fixed prefix, a colon, then the notice title.
        assertEquals("幸福专车:系统维护", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今晚23点系统维护", notification.extras.getString(Notification.EXTRA_TEXT));
        // Waits for a dialog that is showing and has the alert's title view, so some other dialog
        // can't satisfy the check.
        TestServices.waitFor("the popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.textview_title_message_alert_dialog) != null);
        // The popup shows the bare notice title, without the prefix.
        assertEquals("系统维护", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_title_message_alert_dialog)).getText().toString());

        // the tap opens the screen the notice names: with no link, the older home
        notification.contentIntent.send();
        // A notice with no link opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // a notice with a link replaces it; its tap opens the link's page
        post("/notice", "title=" + "新用户福利" + "&message=" + "点击查看" + "&link=" + server + "/xxx/page/ad1");
        // Waits until the first notification carries the new title, meaning it has replaced the
        // earlier one.
        TestServices.waitFor("the linked notification", () -> "幸福专车:新用户福利".equals(
                shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        // The tap's activity is read from the same queue used for the first tap.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The page address arrives in the webUrl extra exactly as the notice sent it.
        assertEquals(server + "/xxx/page/ad1", page.getStringExtra("webUrl"));
    }

    /**
     * Sends a form POST to the server's base address plus the given path and returns the reply
     * body.
     */
    private String post(String path, String form) throws Exception {
        return TestServices.post(server + path, form);
    }
}
