/*
 * Runs one user's whole account path against the test server. The home's login text starts the
 * login screen, whose agreement link and code request are exercised before two login attempts.
 * Each screen's recorded intent is built into the next activity by hand. The home is paused and
 * resumed after each change of login state so it reads that state again. The user page, reached
 * from the drawer, then logs out.
 */
package com.dralelia.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.LoginActivity;
import com.dralelia.android.activity.UserInformationActivity;
import com.dralelia.android.fragment.MainHappinessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * From the start a new user logs in with the code the server sent (a wrong code is refused
 * with the server's message), sees the logged-in home, logs out on the account page
 * and sees the logged-out home.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void logsInAndOut() throws Exception {
        ActivityController<MainHappinessActivity> homeController = AccountStart.home();
        MainHappinessActivity home = homeController.get();
        View loginText = home.findViewById(R.id.layout_happiness_home_fm_login_tv);
        View userIcon = home.findViewById(R.id.layout_happiness_home_fm_usericon);
        assertEquals(View.VISIBLE, loginText.getVisibility());
        loginText.performClick();
        // Robolectric does not start activities itself; the intent the click recorded is built
        // into the next screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();

        login.findViewById(R.id.tv_agreement).performClick();
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals("com.dralelia.android.activity.web.WebActivity", agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("webUrl").endsWith("/serviceagreement/service.html"));
        AccountStart.pause();

        String phone = "13800000013";
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        // The code exists only once the server has handled the request, so the test waits for it
        // before reading it.
        TestServices.waitFor("the SMS code", () -> AppServer.smsCode(phone) != null);
        EditText code = login.findViewById(R.id.et_code);
        // Any code but the one sent is wrong: if the sent code is 0000 the test types 1111,
        // otherwise 0000.
        code.setText(AppServer.smsCode(phone).equals("0000") ? "1111" : "0000");
        AccountStart.pause();
        login.findViewById(R.id.btn_login).performClick();
        TestServices.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves no uid stored.
        assertNull(login.getSharedPreferences("user_id", 0).getString("uid", null));

        code.setText(AppServer.smsCode(phone));
        AccountStart.pause();
        login.findViewById(R.id.btn_login).performClick();
        TestServices.waitFor("the login screen to close", login::isFinishing);

        // The home is cycled through pause and resume so that it refreshes its header from the
        // stored login.
        homeController.pause().resume();
        assertEquals(View.GONE, loginText.getVisibility());
        assertEquals(View.VISIBLE, userIcon.getVisibility());

        UserInformationActivity page = Robolectric.buildActivity(UserInformationActivity.class,
                AccountStart.fromDrawer(home, R.id.menu_user_info)).setup().get();
        // The default name is 乘客 followed by the last four digits of 13800000013.
        assertEquals("乘客0013", ((android.widget.TextView) page.findViewById(R.id.tv_user_info_name)).getText().toString());
        SharedPreferences user = page.getSharedPreferences("user_id", 0);
        assertNotNull(user.getString("us_sex", null));
        assertNotNull(user.getString("us_Auth", null));
        page.findViewById(R.id.btn_user_infor_logout).performClick();
        // The logout ends the page with result code 502, and the stored user fields are cleared
        // with it.
        assertEquals(502, shadowOf(page).getResultCode());
        // what the home reads to pick the girl-passenger topics is gone with the user
        assertNull(user.getString("us_sex", null));
        assertNull(user.getString("us_Auth", null));
        homeController.pause().resume();
        assertEquals(View.VISIBLE, loginText.getVisibility());
        assertEquals(View.GONE, userIcon.getVisibility());
    }
}
