/*
 * Follows one user from the emergency contacts screen to an SOS during payment. Contacts are
 * picked by answering the picker's result with a PhoneContacts entry. The SOS screens are reached
 * from the pay screen of the trip that s.trip creates. The checks read the SMS shadow,
 * AppServer.helpCalls and the private recorder of HelpingActivity. Order matters: one contact is
 * deleted before the SOS, so only the second person is told.
 */
package com.dralelia.android.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.ListView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.EmergencyContactActivity;
import com.dralelia.android.activity.HelpActivity;
import com.dralelia.android.activity.HelpingActivity;
import com.dralelia.android.fragment.MainHappinessActivity;
import com.draratra.happinesscar.wxapi.WXPayEntryActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Emergency contacts from the account drawer, then an SOS: help posts, the share link by SMS, a voice upload. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

    @Test
    public void contactsAndSos() throws Exception {
        Server s = Server.withUser("13900002401");
        PhoneContacts.install();
        // Storage is set to mounted before any screen starts; the recording later writes a file at
        // the recorder's output path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The order id from s.trip is matched in the share link and in every help post.
        String order = s.trip("2", false);

        MainHappinessActivity home = Robolectric.buildActivity(MainHappinessActivity.class).setup().get();
        home.findViewById(R.id.menu_emergency_contacts).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The screen is built from the class named in the started intent and cast, so a row
        // leading elsewhere fails here.
        EmergencyContactActivity contacts = (EmergencyContactActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ListView list = contacts.findViewById(R.id.lv_emergency_contact);
        for (int person : new int[]{0, 1, 0}) { // the third pick repeats a name: refused
            pick(contacts, person);
        }
        // Two, not three: the repeated person 0 was not added again.
        assertEquals(2, list.getAdapter().getCount());

        // Deleting position 0 removes person 0 and leaves person 1, which is why the SMS and the
        // help posts name PEOPLE[1][2].
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getWindow().findViewById(2131690134).performClick();
        assertEquals(1, list.getAdapter().getCount());

        // during the trip's payment: the pay screen's "more", emergency help
        WXPayEntryActivity payScreen = s.payScreen(home, order);
        // The help entry is picked by its label through ShareTest.more.
        ShareTest.more(payScreen, "紧急求助");
        Intent help = shadowOf(payScreen).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        helpScreen.findViewById(R.id.help_contacts_row).performClick(); // the contacts SOS will tell
        Intent listed = shadowOf(helpScreen).getNextStartedActivity();
        Activity helpList = Robolectric.buildActivity(Class.forName(listed.getComponent().getClassName())
                .asSubclass(Activity.class), listed).setup().get();
        // The list shows the one contact left after the delete.
        assertEquals(1, ((ListView) helpList.findViewById(R.id.lv_emergency_contact)).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a person's pause between taps
        // The start button leads to HelpingActivity, kept as a controller so it can be paused,
        // resumed and recreated.
        helpScreen.findViewById(R.id.help_start_btn).performClick();
        next = shadowOf(helpScreen).getNextStartedActivity();
        assertEquals(HelpingActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<HelpingActivity> helpingScreen = Robolectric.buildActivity(HelpingActivity.class, next).setup();
        HelpingActivity helping = helpingScreen.get();

        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The SMS is sent as a multipart message; its joined parts must carry the share path with
        // the order id.
        TestServices.waitFor("the SMS", () -> sms.getLastSentMultipartTextMessageParams() != null);
        assertEquals(PhoneContacts.PEOPLE[1][2], sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertTrue(String.join("", sms.getLastSentMultipartTextMessageParams().getParts()).contains("/share/" + order));
        // the contacts hear once: the screen coming back (a permission prompt, the phone turned) sends nothing more
        sms.clearLastSentMultipartTextMessageParams();
        // Pause and resume, then recreate, take the screen through both ways of coming back;
        // recreate gives a new instance, so helping is replaced.
        helpingScreen.pause().resume();
        helping = helpingScreen.recreate().get();
        // Help posts repeat: one is awaited, eight seconds of looper time pass, then a second is
        // awaited.
        TestServices.waitFor("the first help post", () -> helpPosts(order) >= 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        TestServices.waitFor("the second help post", () -> helpPosts(order) >= 2);

        helping.findViewById(R.id.voice_open).performClick(); // the microphone on
        // The recorder's output path, set when the microphone turned on, is filled by hand with
        // nine bytes; the upload check expects voice 9.
        try (FileOutputStream voice = new FileOutputStream(shadowOf(microphone(helping)).getOutputPath())) {
            voice.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3}); // what the microphone recorded
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        helping.findViewById(R.id.voice_open).performClick(); // off: the recording goes up
        // The upload is matched by order id and the voice value.
        TestServices.waitFor("the voice upload", () -> AppServer.helpCalls().stream()
                .anyMatch(c -> order.equals(c.get("or_id")) && ((Number) c.get("voice")).intValue() == 9));
        // Checked last, after the recreate and the upload, so an SMS sent again when the screen
        // came back would show here.
        assertNull("the help SMS went out again", sms.getLastSentMultipartTextMessageParams());
    }

    /**
     * Reads the private field "recorder" by reflection; it throws NoSuchFieldException if the
     * field is missing and returns whatever the field holds.
     */
    static android.media.MediaRecorder microphone(HelpingActivity helping) throws Exception {
        java.lang.reflect.Field f = HelpingActivity.class.getDeclaredField("recorder");
        f.setAccessible(true);
        return (android.media.MediaRecorder) f.get(helping);
    }

    /**
     * Counts help posts for this order that name the remaining contact's phone; the waits above
     * need at least 1, then at least 2.
     */
    static long helpPosts(String order) {
        return AppServer.helpCalls().stream().filter(c -> order.equals(c.get("or_id")) && PhoneContacts.PEOPLE[1][2]
                .equals(c.get("connect_phone"))).count();
    }

    /**
     * Taps the add row and takes the intent started for a result. It answers that intent with
     * RESULT_OK and the chosen person's contact URI, so the screen adds whatever that result
     * carries.
     */
    static void pick(Activity screen, int person) {
        screen.findViewById(R.id.rl_user_infor_coupon).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PhoneContacts.contact(person)));
    }
}
