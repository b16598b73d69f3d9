/*
 * Walks one real-name submission through the form screen reached from the drawer, checking each
 * step. It fills name and sex, takes the area from the picker, and photographs photo slot one only
 * to inspect the camera intent. It then fills all three slots from the album by handing the form
 * gallery results. Two bad ID numbers are refused. A good one leads to the status screen, whose
 * intent carries what the server stored.
 */
package com.dralelia.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.AuthenStatusActivity;
import com.dralelia.android.activity.happiness.AuthenticationAutonymActivity;
import com.dralelia.android.fragment.MainHappinessActivity;
import com.dralelia.model.entity.AuthenStatusBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * From the drawer a user fills in the real-name form (area from the picker, three photos
 * picked from the album) and sends it; the status screen shows it under review. A wrong check digit
 * or a number of the wrong length is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationJobTest {

    @Test
    public void authenticationGoesUnderReview() throws Exception {
        MainHappinessActivity home = AccountStart.loggedInHome("13800000026").get();
        Intent intent = AccountStart.fromDrawer(home, R.id.menu_authentication);
        AuthenticationAutonymActivity form = Robolectric.buildActivity(AuthenticationAutonymActivity.class, intent)
                .setup().get();
        ((EditText) form.findViewById(R.id.name_edit)).setText("王小明");
        form.findViewById(R.id.female).performClick();

        form.findViewById(R.id.address_layout).performClick();
        // The area picker is the newest popup in the application. Confirming without changing it
        // keeps its default selection, which the next line expects to be 兴庆区.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.txt_confirm).performClick();
        assertEquals("兴庆区", ((TextView) form.findViewById(R.id.district_tv)).getText().toString());

        // the camera is handed the picture's file through the app's file provider, as Android 7 and later ask
        AccountStart.pause();
        form.findViewById(R.id.photo_1).performClick();
        ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        // A content scheme, rather than file, shows the output location came through a
        // FileProvider URI. takePhoto builds one when SDK_INT is 24 or more.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        int[] photos = {R.id.photo_1, R.id.photo_2, R.id.photo_3};
        for (int photo : photos) {
            AccountStart.pause();
            form.findViewById(photo).performClick();
            LinearLayout panel = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // Checking the label first makes sure child 1 is the album button before it is
            // clicked. That index would be wrong if the panel's order changed.
            assertEquals("从相册选择", ((Button) panel.getChildAt(1)).getText().toString());
            panel.getChildAt(1).performClick();
            Intent album = shadowOf(form).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, album.getAction());
            // the gallery hands back the picture the user picked
            File picked = File.createTempFile("document", ".png");
            // The file is seven bytes long. That size reappears in the names the server gives the
            // pictures, checked near the end.
            Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            // Passing the very intent the form started lets receiveResult match it to the form's
            // album request. The form then takes the file URI as the picked picture.
            shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }

        EditText id = form.findViewById(R.id.certificate_edit);
        id.setText("640104199001011234"); // its check digit is X
        AccountStart.pause();
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入正确的身份证号!", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the invalid number stopped the submission before any
        // request.
        assertNull(shadowOf(form).getNextStartedActivity());

        id.setText("6401041990010112"); // two digits short
        AccountStart.pause();
        // Clearing the toasts stops the next assertion from passing on the message left by the
        // first refusal.
        ShadowToast.reset();
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入正确的身份证号!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        id.setText("64010419900101123X");
        AccountStart.pause();
        form.findViewById(R.id.submit_btn).performClick();
        // A one-element array lets the lambda store the intent it found. getNextStartedActivity
        // consumes the intent, so calling it again after the wait would return null.
        Intent[] next = new Intent[1];
        TestServices.waitFor("the status screen", () -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
        // the server holds the three pictures it was sent (named by their size)
        AuthenStatusBean held = (AuthenStatusBean) next[0].getSerializableExtra("AuthStatus");
        // Each picture was seven bytes, so all three names end in _7. Their order follows the
        // slots photo_1 to photo_3.
        assertEquals("photo1_7.jpg photo2_7.jpg photo3_7.jpg", held.getPhoto1() + " " + held.getPhoto2() + " " + held.getPhoto3());
        AuthenStatusActivity status = Robolectric.buildActivity(AuthenStatusActivity.class, next[0]).setup().get();
        assertEquals("信息审核中", ((TextView) status.findViewById(R.id.statusText)).getText().toString());
        // The name and the accepted number are joined by four spaces on the status screen.
        assertEquals("王小明    64010419900101123X", ((TextView) status.findViewById(R.id.nameText)).getText().toString());
    }
}
