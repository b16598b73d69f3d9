package com.calsaren.dralelia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dralelia.model.entity.OnHoldEvent;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push as Paho hands it over reaches the app's EventBus subscribers through MqttService, for a logged-in user only. */
@RunWith(RobolectricTestRunner.class)
public class MqttServiceEventTest {
    private OnHoldEvent received;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHoldEvent(OnHoldEvent event) {
        received = event;
    }

    @Test
    public void driverWaitingPushIsPostedToSubscribersOfALoggedInUser() throws Exception {
        MqttService service = Robolectric.buildService(MqttService.class).get();
        String payload = "{\"pa\":\"13\",\"data\":{\"or_id\":\"7\"}}";
        EventBus.getDefault().register(this);
        try {
            service.messageArrived("p42", new MqttMessage(payload.getBytes("UTF-8")));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(received);

            service.getSharedPreferences("user_id", Context.MODE_PRIVATE).edit().putString("uid", "42").commit();
            service.messageArrived("p42", new MqttMessage(payload.getBytes("UTF-8")));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(payload, received.getOnHoldData());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
