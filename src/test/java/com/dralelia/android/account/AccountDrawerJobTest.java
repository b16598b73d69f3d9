/*
 * Takes one logged-in user, built by AccountStart, through the home's side drawer and the account
 * page. Each drawer entry's intent goes through open, which builds the target activity and then
 * waits out the click throttle. The account page is kept as a controller, so it can later be
 * paused and resumed to load the new avatar. The avatar change passes through three screens: the
 * profile editor, the picture-source popup activity and the album pick. Their intents move through
 * getNextStartedActivity and receiveResult.
 */
package com.dralelia.android.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.RegistNameActivity;
import com.dralelia.android.activity.SelectPicPopupWindow;
import com.dralelia.android.activity.UserInformationActivity;
import com.dralelia.android.fragment.MainHappinessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/**
 * A logged-in user opens the drawer, reaches each screen it names, sees their balance,
 * coupons and points from the server on the account page, reaches the screens the page names and
 * changes the avatar from the album.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDrawerJobTest {

    @Test
    public void drawerAndAccountPageReachTheirScreens() throws Exception {
        MainHappinessActivity home = AccountStart.loggedInHome("13800000022").get();
        assertEquals("13800000022", ((TextView) home.findViewById(R.id.menu_phone)).getText().toString());
        // entries and screens are parallel arrays, with index i of one matching index i of the
        // other; the names are relative to com.dralelia.android.activity.
        int[] entries = {R.id.menu_trip_records, R.id.menu_wallet, R.id.menu_emergency_contacts, R.id.menu_auto_share, R.id.menu_common_address,
                R.id.menu_feedback, R.id.menu_authentication, R.id.menu_contact_us, R.id.menu_integral_mall};
        String[] screens = {"TriprecorderActivity", "QuickWalletActivity", "EmergencyContactActivity", "AutoShareTourActivity", "AkeyTaxiActivity",
                "happiness.FeedBackActivity", "happiness.AuthenticationAutonymActivity", "ContactsActivity", "IntegralMallActivity"};
        for (int i = 0; i < entries.length; i++) {
            // open also sets up the started activity, so an entry whose screen throws during
            // creation fails here, as well as one that starts the wrong class.
            assertEquals("com.dralelia.android.activity." + screens[i], open(AccountStart.fromDrawer(home, entries[i])));
        }

        // Kept as a controller so that pause and resume can later run the page's resume path
        // again.
        ActivityController<UserInformationActivity> pageController = Robolectric.buildActivity(UserInformationActivity.class,
                AccountStart.fromDrawer(home, R.id.menu_user_info)).setup();
        UserInformationActivity page = pageController.get();
        TextView balance = page.findViewById(R.id.tv_user_info_balance_amount);
        // the layout shows "0元" until the server's answer is in
        TestServices.waitFor("the account", () -> !balance.getText().toString().startsWith("0"));
        // balance 0 plus the 50 given on sign-up; the 5 yuan welcome coupon; no points yet
        assertEquals("50.0元 5.00元 0个", balance.getText() + " " + text(page, R.id.tv_home_coupons) + " "
                + text(page, R.id.tv_my_integration));

        // The last row is the avatar, so after the loop profile holds the intent that
        // RegistNameActivity is built from below.
        int[] rows = {R.id.rl_user_baokuan, R.id.rl_safe_drive, R.id.rl_emergency_contact, R.id.imgv_user_info_avatar};
        String[] rowScreens = {"AkeyTaxiActivity", "SafeDriveActivity", "EmergencyContactActivity", "RegistNameActivity"};
        Intent profile = null;
        for (int i = 0; i < rows.length; i++) {
            AccountStart.pause();
            page.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // start caused by its own tap.
            profile = shadowOf(page).getNextStartedActivity();
            assertEquals("com.dralelia.android.activity." + rowScreens[i], profile.getComponent().getClassName());
        }

        // the avatar: the profile screen asks where the picture comes from, the album hands one back
        RegistNameActivity editor = Robolectric.buildActivity(RegistNameActivity.class, profile).setup().get();
        // The avatar tap starts SelectPicPopupWindow as an activity, which is built from the
        // editor's next started intent.
        editor.findViewById(R.id.regist_avatar).performClick();
        SelectPicPopupWindow source = Robolectric.buildActivity(SelectPicPopupWindow.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        source.findViewById(R.id.pickphotopopwin_photoslib_btn).performClick();
        // The pick is read from the editor's shadow, not the popup's, which is why the result is
        // delivered to the editor below.
        Intent album = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = File.createTempFile("avatar", ".png");
        // The file is eight bytes long, and the last check expects the stored avatar name to end
        // in "_8.png".
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 4, 5, 6, 7});
        // Delivers the album's answer to the editor's onActivityResult, with the temp file's Uri
        // as data.
        shadowOf(editor).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AccountStart.pause();
        editor.findViewById(R.id.regist_save).performClick();
        // The editor finishes only after the save completes, so isFinishing marks the end of the
        // request.
        TestServices.waitFor("the saved profile", editor::isFinishing);
        // A pause and resume makes the page run its resume path again, and the check below waits
        // for us_Head to carry the new name.
        pageController.pause().resume();
        TestServices.waitFor("the new avatar", () -> page.getSharedPreferences("user_id", 0)
                .getString("us_Head", "").endsWith("_8.png"));
    }

    /**
     * Builds and sets up whatever class the intent names, then waits out the throttle before the
     * next tap; it returns that class name for comparison.
     */
    private static String open(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        AccountStart.pause();
        return name;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
