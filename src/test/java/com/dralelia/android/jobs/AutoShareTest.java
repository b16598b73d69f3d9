/*
 * Covers the auto-share settings and the limit on contacts. The first test keeps the controller of
 * AutoShareTourActivity so it can close the screen at the end. It adds a contact from the intent
 * the add row starts before turning on the switch, since the switch stays on only once a contact
 * exists. It then sets the hours and reads the values the server stored. The second test adds six
 * contacts and checks that the sixth is refused and that deleting one brings back the add row.
 */
package com.dralelia.android.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.AddContactsActivity;
import com.dralelia.android.activity.AutoShareTourActivity;
import com.dralelia.android.activity.EmergencyContactActivity;
import com.jzxiang.pickerview.wheel.WheelView;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auto-share: a contact added on its own screen, the switch, the hour wheels, saved to the server on leaving. */
@RunWith(RobolectricTestRunner.class)
public class AutoShareTest {

    @Test
    public void settingsReachTheServer() throws Exception {
        // s.uid is kept to read what the server stored for this user.
        Server s = Server.withUser("13900002402");
        // The controller is kept, not just the activity, so the screen can be paused, stopped and
        // destroyed at the end.
        ActivityController<AutoShareTourActivity> first = Robolectric.buildActivity(AutoShareTourActivity.class).setup();
        AutoShareTourActivity share = first.get();
        CheckBox on = share.findViewById(R.id.autoshareSwitch);
        on.setChecked(true); // no contact yet: refused
        assertFalse(on.isChecked());

        share.findViewById(R.id.addContactText).performClick();
        Intent next = shadowOf(share).getNextStartedActivity();
        AddContactsActivity add = Robolectric.buildActivity(AddContactsActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.add_contact_name)).setText("张三");
        ((EditText) add.findViewById(R.id.add_contact_phone)).setText("139 0000 3001");
        // Confirm finishes the add screen at once; the phone typed with spaces is stored as
        // 13900003001, as the check on the server shows.
        add.findViewById(R.id.add_contact_confirm).performClick();
        assertTrue(add.isFinishing());
        // Idling lets the new contact reach the share screen's list before it is counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) share.findViewById(R.id.contactList)).getAdapter().getCount());
        // With one contact, the same call now leaves the switch on.
        on.setChecked(true);
        assertTrue(on.isChecked());

        share.findViewById(R.id.autoshareTime).performClick();
        // The hours picker is the latest AlertDialog, which holds the two WheelViews.
        AlertDialog wheels = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((WheelView) wheels.getWindow().findViewById(R.id.starttimelist)).setCurrentItem(7);
        ((WheelView) wheels.getWindow().findViewById(R.id.endtimelist)).setCurrentItem(7);
        wheels.getWindow().findViewById(R.id.saveBtn).performClick(); // same hours: refused
        // The refusal is a toast, and the dialog stays open for another choice.
        assertEquals("起止时间相同请重新选择", ShadowToast.getTextOfLatestToast());
        assertTrue(wheels.isShowing());
        ((WheelView) wheels.getWindow().findViewById(R.id.endtimelist)).setCurrentItem(21);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // a person's pause between taps
        // The wheel's index is the hour: 21 on the end wheel shows "21:00", and 7 on the start
        // wheel is saved as "7:00".
        wheels.getWindow().findViewById(R.id.saveBtn).performClick();
        assertEquals("21:00", ((TextView) share.findViewById(R.id.endTimeText)).getText().toString());
        // leaving the screen saves the hours just chosen with the contact, and lets go of the event bus
        first.pause().stop().destroy();
        // Checked right after destroy; a screen left registered would go on receiving events after
        // it is closed.
        assertFalse("the closed screen still listens to the event bus", EventBus.getDefault().isRegistered(share));
        // The save is asynchronous, so the wait polls the server's records for this uid until one
        // exists.
        TestServices.waitFor("the saved settings", () -> !AppServer.autoShare(s.uid).isEmpty());
        Map<String, Object> saved = AppServer.autoShare(s.uid).get(0);
        assertEquals("7:00", saved.get("stime"));
        assertEquals("21:00", saved.get("etime"));
        assertEquals("13900003001", saved.get("phone"));
        // auto is "1" because the switch was on when the screen closed.
        assertEquals("1", saved.get("auto"));
    }

    @Test
    public void atMostFiveContacts() throws Exception {
        // A number of its own gives this test an empty contact list.
        Server.withUser("13900002403");
        PhoneContacts.install();
        // Six tries: i from 0 to 4 finish the screen, while i 5, the sixth, is refused and leaves
        // it open.
        for (int i = 0; i < 6; i++) {
            AddContactsActivity add = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
            ((EditText) add.findViewById(R.id.add_contact_name)).setText("联系人" + i);
            ((EditText) add.findViewById(R.id.add_contact_phone)).setText("1390000300" + i);
            add.findViewById(R.id.add_contact_confirm).performClick();
            assertEquals(i < 5, add.isFinishing());
        }
        assertEquals("最多可以添加5个联系人", ShadowToast.getTextOfLatestToast());
        // With five contacts the list holds five and the add row is hidden.
        EmergencyContactActivity contacts = Robolectric.buildActivity(EmergencyContactActivity.class).setup().get();
        assertEquals(5, ((ListView) contacts.findViewById(R.id.lv_emergency_contact)).getAdapter().getCount());
        assertFalse(contacts.findViewById(R.id.rl_user_infor_coupon).isShown());
        ListView list = contacts.findViewById(R.id.lv_emergency_contact);
        // The long-click listener is called directly on position 4, the last contact, and the
        // dialog's button confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 4);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getWindow().findViewById(2131690134).performClick();
        assertTrue(contacts.findViewById(R.id.rl_user_infor_coupon).isShown()); // room again
    }
}
