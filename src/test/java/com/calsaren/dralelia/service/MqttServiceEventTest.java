/*
 * Tests how MqttService turns pushed messages into EventBus events. The test registers itself as a
 * subscriber to every event, and push hands a payload straight to the service's messageArrived,
 * returning the first event that resulted. The first test shows that nothing is posted before a
 * uid is saved, that afterwards each pa code yields its own event type, and that a driver status
 * for another passenger id is dropped. The second creates the service with the phone state
 * permission denied and checks that the topic sent at login matches the service's mDeviceId.
 */
package com.calsaren.dralelia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dralelia.android.TestServices;
import com.dralelia.model.entity.DriverCancleOrderEvent;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.entity.DriverReachEvent;
import com.dralelia.model.entity.OnHoldEvent;
import com.dralelia.model.entity.OrderPickEvent;
import com.dralelia.model.entity.ServerAlarmClockBean;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

/**
 * Each pa code of a push, as Paho hands it over, becomes its event for a logged-in user only; the service
 * starts on the topic the login gave the server, also when the phone permission was declined.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttServiceEventTest {
    /**
     * Collects every event posted while the test is registered; push clears it before each
     * message.
     */
    private final List<Object> received = new ArrayList<>();
    private MqttService service;

    /**
     * Subscribes to Object, so with EventBus's default event inheritance every posted event
     * arrives here, whatever its class.
     */
    @Subscribe
    public void onEvent(Object event) {
        received.add(event);
    }

    @Before
    public void setUp() {
        // Built but not created, so onCreate does not run and the tests call messageArrived
        // directly without any broker connection.
        service = Robolectric.buildService(MqttService.class).get();
        // EventBus.getDefault() is shared by the whole process, so registration happens per test
        // and is undone in tearDown.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without this, the finished test instance would stay registered and keep collecting
        // events in later tests.
        EventBus.getDefault().unregister(this);
    }

    private Object push(String payload) throws Exception {
        // Clearing first makes the return value belong to this push alone.
        received.clear();
        // The topic string is passed as is; these tests depend only on the payload.
        service.messageArrived("/xfzc/p1", new MqttMessage(payload.getBytes("UTF-8")));
        // null when nothing was posted, which is how a dropped message shows; only the first event
        // is returned.
        return received.isEmpty() ? null : received.get(0);
    }

    @Test
    public void eachCodeBecomesItsEventForTheLoggedInUser() throws Exception {
        // A pa 13 payload that carries an order id and a time.
        String hold = "{\"pa\":\"13\",\"data\":{\"or_id\":\"7\",\"time_calc\":\"60\"}}";
        // No uid is saved yet, so the service posts nothing.
        assertEquals(null, push(hold));

        // Saves uid 42 under the same preference file and key the service checks; commit writes
        // synchronously, so the next push already sees it.
        service.getSharedPreferences("user_id", Context.MODE_PRIVATE).edit().putString("uid", "42").commit();
        // The OnHoldEvent keeps the whole payload text, not just the data object.
        assertEquals(hold, ((OnHoldEvent) push(hold)).getOnHoldData());
        assertTrue(push("{\"pa\":\"1\",\"or_id\":\"7\",\"status\":\"3\"}") instanceof OrderPickEvent);
        // p_id 42 matches the saved uid, so this status is delivered with its full text.
        String mine = "{\"pa\":\"2\",\"data\":{\"status\":\"4\",\"pmsg\":\"行程开始\",\"p_id\":\"42\"}}";
        assertEquals(mine, ((DriverInfoEvent) push(mine)).getDriverInfo());
        // a status meant for another passenger is dropped
        assertEquals(null, push("{\"pa\":\"2\",\"data\":{\"status\":\"3\",\"pmsg\":\"司机已接单\",\"p_id\":\"43\"}}"));
        // A pa 3 push becomes a DriverReachEvent that reports reached.
        assertTrue(((DriverReachEvent) push("{\"pa\":\"3\",\"or_id\":\"7\"}")).isReached());
        // A pa 4 push becomes a DriverCancleOrderEvent.
        assertTrue(push("{\"pa\":\"4\",\"or_id\":\"7\",\"msg\":\"司机已取消\"}") instanceof DriverCancleOrderEvent);
        // The yytime string becomes the long the bean returns.
        assertEquals(1700000000L, ((ServerAlarmClockBean) push("{\"pa\":\"7\",\"yytime\":\"1700000000\"}")).getTime());
    }

    @Test
    public void startsWithoutThePhonePermissionOnTheTopicTheLoginGave() throws Exception {
        // Starts the test server that records the requests the app sends.
        TestServices.startServer();
        // the user declined the phone permission: the phone's device id can't be read
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        // Logs in after the permission is denied, so the login sends whatever topic the app builds
        // without the device id.
        TestServices.logIn("13900000003");
        // create() runs onCreate, which sets mDeviceId without the permission; the assertion then
        // needs that value to match the topic the login sent.
        MqttService started = Robolectric.buildService(MqttService.class).create().get();
        // the server sends the passenger's pushes to the topic named by the login's "/ride/<id>"
        assertEquals(AppServer.lastRequest("user/login").get("decode"), "/ride/" + started.mDeviceId);
    }
}
