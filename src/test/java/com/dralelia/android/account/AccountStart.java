/*
 * Builds the starting state the account tests share. home starts the server, readies the device
 * and runs the launcher until the launcher starts its next activity, which is then set up as
 * MainHappinessActivity. loggedInHome adds a login through TestServices.logIn and then pauses and
 * resumes the home. fromDrawer opens the side drawer from the user icon and returns the intent
 * that a tapped entry starts. pause waits out the app's click throttle on the looper clock.
 */
package com.dralelia.android.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.fragment.MainHappinessActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The account jobs' way in: the launcher, followed to the home, a logged-in user, the side drawer. */
final class AccountStart {

    private AccountStart() {
    }

    /** Starts the server, the launcher and the home it opens (nobody logged in yet). */
    static ActivityController<MainHappinessActivity> home() throws Exception {
        TestServices.startServer();
        TestServices.prepareDevice();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity first = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent[] next = new Intent[1];
        // Each round advances the looper clock by 500 ms inside waitFor's own loop, so a delayed
        // start from the launcher fires within a few rounds; the 30 s limit is wall time.
        TestServices.waitFor("the home", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The intent is stored in an array because the lambda cannot assign a local variable.
            return (next[0] = shadowOf(first).getNextStartedActivity()) != null;
        });
        // Whatever the launcher started is built as MainHappinessActivity, whatever class its
        // component names.
        return Robolectric.buildActivity(MainHappinessActivity.class, next[0]).setup();
    }

    /** The home after the user logged in on the login screen and came back to it. */
    static ActivityController<MainHappinessActivity> loggedInHome(String phone) throws Exception {
        ActivityController<MainHappinessActivity> home = home();
        TestServices.logIn(phone);
        // The home's resume path runs again after the login screen has saved the user.
        home.pause().resume();
        return home;
    }

    /** Taps the home's user icon, then the drawer's entry; returns what the entry starts. */
    static Intent fromDrawer(MainHappinessActivity home, int entry) throws Exception {
        home.findViewById(R.id.layout_happiness_home_fm_usericon).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // the drawer slides in frame by frame, as the screen draws it
        for (int frame = 0; frame < 40 && !drawer.isDrawerOpen(Gravity.LEFT); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue("the drawer is open", drawer.isDrawerOpen(Gravity.LEFT));
        home.findViewById(entry).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // An entry that starts no activity fails here instead of returning null.
        assertNotNull(next);
        return next;
    }

    /** Lets a person's pause pass between two taps (the app throttles quick repeats). */
    static void pause() {
        // Advances only the looper clock by two seconds, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
