package com.dralelia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dralelia.android.R;
import com.dralelia.model.json.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older home: opened as the update screen opens it, it places an order that a driver takes, and pays the trip. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private String server;

    @Test
    public void oldHomeTakesAnOrderThroughTheServer() throws Exception {
        server = "http://127.0.0.1:" + AppServer.start(0);
        System.setProperty("happiness.server", server);
        post("/xxx/index.php/Sectionpa_v_1/user/sendcaptcha", "phone=13900000001");
        String login = post("/xxx/index.php/Sectionpa_v_1/user/login", "phone=13900000001&valcode=" + AppServer.smsCode("13900000001"));
        String data = JsonParser.getInstance().getField(login, "data");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("user_id", 0).edit().putString("uid", JsonParser.getInstance().getField(data, "id"))
                .putString("token", JsonParser.getInstance().getField(data, "token")).commit();

        Intent intent = new Intent(app, MainActivity.class).putExtra("floatTag", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        HomeFragment home = activity.getHomeFragment();
        assertTrue(home.isAdded());
        assertNotNull(home.getView().findViewById(R.id.aoa_map_map));
        // the version check finds a newer version: the update dialog, closed by its button
        waitFor(() -> activity.updateDialog != null && activity.updateDialog.isShowing());
        activity.updateDialog.getWindow().findViewById(R.id.closeButton).performClick();

        home.onRegeocodeResult("宁夏", "兴庆区解放西街", "", 38.4872, 106.2309);
        home.setupOrderView("西夏区文萃南街", "38.5030_106.1320", false, false, false, System.currentTimeMillis());
        home.handlePrimaryClick();
        waitFor(() -> HomeFragment.waitingLayout.getVisibility() == View.VISIBLE && home.orderId != null);

        post("/driver/accept", "order=" + home.orderId);
        waitFor(() -> home.orderStatusLayout.getVisibility() == View.VISIBLE);
        assertEquals(341, home.tripState);
        // the trip ends: the bill opens the payment screen
        post("/driver/start", "order=" + home.orderId);
        post("/driver/finish", "order=" + home.orderId + "&fare=23.50");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && shadowOf(activity).peekNextStartedActivity().hasExtra("onCarCall"));
        assertEquals("com.draratra.happinesscar.wxapi.WXPayEntryActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.finish();
    }

    /** Runs the main looper until the condition holds, for at most 10 s of HTTP answers. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
