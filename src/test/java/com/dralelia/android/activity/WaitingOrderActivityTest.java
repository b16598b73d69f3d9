package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.model.json.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;

/** Waiting for a driver: the passenger cancels the placed order from the waiting screen. */
@RunWith(RobolectricTestRunner.class)
public class WaitingOrderActivityTest {

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void cancelCancelsTheOrderOnTheServer() throws Exception {
        String base = "http://127.0.0.1:" + TestServices.startServer();
        String phone = "13900002222";
        post(base, "user/sendcaptcha", "phone=" + phone);
        String user = JsonParser.getInstance().getData(
                post(base, "user/login", "phone=" + phone + "&valcode=" + AppServer.smsCode(phone)));
        String uid = JsonParser.getInstance().getField(user, "id");
        RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("token", JsonParser.getInstance().getField(user, "token")).commit();
        String orderId = JsonParser.getInstance().getField(JsonParser.getInstance().getData(post(base, "push/push",
                "p_id=" + uid + "&o_type=2&start_addr=银川火车站&start_lat=38.4728&start_lon=106.1952"
                        + "&end_addr=鼓楼&end_lat=38.4717&end_lon=106.2813")), "or_id");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitingOrderActivity.class)
                .putExtra("or_id", orderId).putExtra("type", 2);
        final WaitingOrderActivity waiting = Robolectric.buildActivity(WaitingOrderActivity.class, intent).setup().get();
        waiting.findViewById(R.id.waiting_cancel_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServices.waitFor("the waiting screen to close", () -> waiting.isFinishing());

        String order = JsonParser.getInstance().getData(post(base, "order/listerorder", "oid=" + orderId));
        assertEquals("6", JsonParser.getInstance().getField(order, "status"));
    }

    private static String post(String base, String action, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/xxx/index.php/Sectionpa_v_1/" + action).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
