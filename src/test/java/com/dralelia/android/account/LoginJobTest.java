package com.dralelia.android.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.LoginActivity;
import com.dralelia.android.fragment.MainHappinessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void logsInAndOut() throws Exception {
        TestServices.startServer();
        TestServices.prepareDevice();
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent[] next = new Intent[1];
        TestServices.waitFor("the home", () -> { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return (next[0] = shadowOf(first).getNextStartedActivity()) != null; });
        org.robolectric.android.controller.ActivityController<MainHappinessActivity> hc = Robolectric.buildActivity(MainHappinessActivity.class, next[0]).setup();
        MainHappinessActivity home = hc.get();
        View loginText = home.findViewById(R.id.layout_happiness_home_fm_login_tv);
        assertEquals(View.VISIBLE, loginText.getVisibility());
        loginText.performClick();
        Intent li = shadowOf(home).getNextStartedActivity();
        System.out.println("NEXT " + li);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, li).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        phone.setText("1380000000");
        login.findViewById(R.id.tv_get_code).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        phone.setText("13800000000");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        login.findViewById(R.id.tv_get_code).performClick();
        TestServices.waitFor("code", () -> AppServer.smsCode("13800000000") != null);
        ((EditText) login.findViewById(R.id.et_code)).setText("xxxx");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        login.findViewById(R.id.btn_login).performClick();
        TestServices.waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("验证码错误"));
        ((EditText) login.findViewById(R.id.et_code)).setText(AppServer.smsCode("13800000000"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        login.findViewById(R.id.btn_login).performClick();
        TestServices.waitFor("finish", login::isFinishing);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("NEXT " + shadowOf(login).getNextStartedActivity());
        shadowOf(home).receiveResult(li, Activity.RESULT_OK, null);
        hc.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("LOGIN VIS " + loginText.getVisibility() + " icon " + home.findViewById(R.id.layout_happiness_home_fm_usericon).getVisibility());
    }
}
