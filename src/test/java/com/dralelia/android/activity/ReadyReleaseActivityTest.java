package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;

import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.RemarkBean;
import com.dralelia.model.entity.StartAddressBean;
import com.dralelia.model.entity.TitleHasBean;
import com.dralelia.model.json.JsonParser;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import com.dralelia.android.TestServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Placing an order from the order form: the server's answer routes to the waiting screen. */
@RunWith(RobolectricTestRunner.class)
public class ReadyReleaseActivityTest {

    @Test
    public void placedOrderOpensTheWaitingScreen() throws Exception {
        String base = "http://127.0.0.1:" + TestServices.startServer();
        String phone = "13900001111";
        post(base, "sendcaptcha", "phone=" + phone);
        String data = JsonParser.getInstance().getData(
                post(base, "login", "phone=" + phone + "&valcode=" + AppServer.smsCode(phone)));
        RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
                .putString("uid", JsonParser.getInstance().getField(data, "id"))
                .putString("token", JsonParser.getInstance().getField(data, "token"))
                .putString("us_phone", phone).commit();

        StartAddressBean start = new StartAddressBean();
        start.setName("银川火车站");
        start.setLat(38.4728);
        start.setLng(106.1952);
        EndAddressBean end = new EndAddressBean();
        end.setName("鼓楼");
        end.setLat(38.4717);
        end.setLng(106.2813);
        TitleHasBean title = new TitleHasBean();
        title.setCarType(6);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadyReleaseActivity.class)
                .putExtra("startAddr", start).putExtra("endAddr", end).putExtra("title", title)
                .putExtra("REMARK", new Gson().fromJson("{\"ret\":200,\"data\":{\"tip\":\"1\",\"car_sharing\":\"0\","
                        + "\"subscribe\":\"0\",\"remark\":\"1\",\"remark_content\":\"\"}}", RemarkBean.class));
        ReadyReleaseActivity form = Robolectric.buildActivity(ReadyReleaseActivity.class, intent).setup().get();

        form.findViewById(2131689906).performClick();
        final Intent[] next = new Intent[1];
        TestServices.waitFor("the next screen", () -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(WaitingOrderActivity.class.getName(), next[0].getComponent().getClassName());
        assertNotNull(next[0].getStringExtra("or_id"));
    }

    private static String post(String base, String action, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/xxx/index.php/Sectionpa_v_1/user/" + action).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
