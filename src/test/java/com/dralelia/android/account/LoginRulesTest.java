/*
 * Exercises the checks and credentials that login depends on. On the login screen a phone number
 * must be valid before a code is asked for, and the login button turns clickable only for a
 * suitable phone and code pair. A throwaway HTTP server records the Authorization header that
 * AuthHttpManager sends before and after a phone is stored. Two tests start from a stored session
 * and expect it to be cleared. One clears it when a screen loads with an out-of-date token, the
 * other when a push message says the account logged in elsewhere.
 */
package com.dralelia.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.LoginActivity;
import com.dralelia.android.activity.UserInformationActivity;
import com.dralelia.android.fragment.MainHappinessActivity;
import com.dralelia.android.http.AuthHttpManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The rules logging in rests on: the phone and code checks, and the forced log-outs (ret 204, push pa 8). */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Test
    public void phoneAndCodeChecks() throws Exception {
        TestServices.startServer();
        TestServices.prepareDevice();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        EditText code = login.findViewById(R.id.et_code);
        TextView getCode = login.findViewById(R.id.tv_get_code);

        // Ten digits, one short of a mobile number. The get-code click is refused with a toast,
        // and the button stays clickable because no countdown starts.
        phone.setText("1380000001");
        getCode.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isClickable());
        code.setText("1234");
        // A four-digit code alone does not enable login while the phone is invalid.
        assertFalse(login.findViewById(R.id.btn_login).isClickable());

        phone.setText("13800000014");
        // An eleven-digit phone with the four-digit code enables login. The three-digit code on
        // the next line disables it again, so both fields are checked on each change.
        assertTrue(login.findViewById(R.id.btn_login).isClickable());
        code.setText("123");
        assertFalse(login.findViewById(R.id.btn_login).isClickable());
        AccountStart.pause();
        getCode.performClick();
        // the 60 s countdown locks the button
        AccountStart.pause();
        assertFalse(getCode.isClickable());
        // The text goes into the failure message so a wrong countdown label shows up in the
        // report.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().endsWith("秒后点击"));
    }

    @Test
    public void postsAfterALoginCarryItsCredential() throws Exception {
        // a server that notes the Authorization header each path was asked with
        Map<String, String> sent = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port. The real port is read back when the server
        // property is set.
        HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", ex -> {
            // A missing header gives null, and String.valueOf turns it into the text "null" that
            // the assertion on the GET compares against.
            sent.put(ex.getRequestURI().getPath(), String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
            // A length of -1 means a 200 response with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        capture.start();
        System.setProperty("happiness.server", "http://127.0.0.1:" + capture.getAddress().getPort());
        try {
            // Clears AuthHttpManager's static client so this test does not reuse one built by an
            // earlier test.
            ReflectionHelpers.setStaticField(AuthHttpManager.class, "client", null);
            SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user_id", 0);
            // With no phone stored the first request has nothing to build a credential from.
            user.edit().remove("us_phone").commit();
            AuthHttpManager http = new AuthHttpManager(RuntimeEnvironment.getApplication());
            // the first request, a GET, goes out before the login
            http.get("https://api.example/before", new AjaxCallBack<String>() { });
            TestServices.waitFor("the GET", () -> sent.containsKey("/before"));
            // The phone is stored only after the GET has reached the server, so the two requests
            // differ only in whether a login exists.
            user.edit().putString("us_phone", "13800000406").commit();
            http.post("https://api.example/after", new AjaxParams(), new AjaxCallBack<String>() { });
            TestServices.waitFor("the post", () -> sent.containsKey("/after"));
            assertEquals("null", sent.get("/before"));
            String credential = sent.get("/after");
            // The header must be Basic, and substring(6) skips "Basic " before decoding. The
            // decoded text must begin with the stored phone followed by a colon.
            assertTrue(credential, credential.startsWith("Basic ")
                    && new String(Base64.getDecoder().decode(credential.substring(6))).startsWith("13800000406:"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            capture.stop(0);
        }
    }

    @Test
    public void anExpiredSessionLogsOut() throws Exception {
        TestServices.startServer();
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user_id", 0);
        // Stores a session with a token the test server treats as expired for this user.
        user.edit().putString("uid", "40404").putString("token", "old").putString("us_phone", "13800000404").commit();
        UserInformationActivity page = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
        TestServices.waitFor("the log-out", page::isFinishing);
        // A finished screen with result code 502, the toast and the removed uid together show the
        // session was dropped, not just the page closed.
        assertEquals(502, shadowOf(page).getResultCode());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(user.getString("uid", null));
    }

    @Test
    public void aLoginElsewhereLogsOut() throws Exception {
        TestServices.startServer();
        TestServices.prepareDevice();
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user_id", 0);
        user.edit().putString("uid", "40405").putString("token", "t").putString("us_phone", "13800000405").commit();
        MainHappinessActivity home = Robolectric.buildActivity(MainHappinessActivity.class).setup().get();
        View loginText = home.findViewById(R.id.layout_happiness_home_fm_login_tv);
        TestServices.waitFor("the logged-in home", () -> loginText.getVisibility() == View.GONE);

        // The service is built without being created, and messageArrived is called directly, as if
        // a broker had delivered the message.
        MqttService service = Robolectric.buildService(MqttService.class).get();
        // Paho hands a message over on its own thread
        Thread paho = new Thread(() -> service.messageArrived("/xfzc/p860000000000001",
                new MqttMessage("{\"pa\":\"8\",\"msg\":\"该账号已在其他设备登录\"}".getBytes())));
        paho.start();
        // Joining ensures messageArrived has returned before the wait for the home to show the
        // login text again.
        paho.join();
        TestServices.waitFor("the logged-out home", () -> loginText.getVisibility() == View.VISIBLE);
        assertNull(user.getString("uid", null));
        assertEquals("该账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
    }
}
