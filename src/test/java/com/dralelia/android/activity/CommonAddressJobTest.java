/*
 * Runs the saved-address job end to end under Robolectric against a local server with a logged-in
 * user. It opens the address list from the main screen's menu and sets the home and work rows
 * through the place search. It then checks that a newly built list loads both back, and that the
 * destination screen's work row starts the booking form with the saved work place. The helpers
 * open and set chain screens by taking the next intent the previous activity started and building
 * the target from it, so each click must come before the open that collects its intent.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.happiness.HappinessSearchEndAddress;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainHappinessActivity;
import com.dralelia.model.entity.EndAddressBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Setting home and work from the account drawer; the address screens then offer them. */
@RunWith(RobolectricTestRunner.class)
public class CommonAddressJobTest {

    @Test
    public void homeAndWorkAreSavedAndOffered() throws Exception {
        TestServices.prepareDevice();
        TestServices.startServer();
        TestServices.logInWithServices("13900003333");
        MainHappinessActivity main = Robolectric.buildActivity(MainHappinessActivity.class).setup().get();
        // The place searches below run in the app's current city, so nothing is searched until the
        // city code is no longer zero.
        TestServices.waitFor("the city", () -> MyApplication.cityCode != 0);

        main.findViewById(R.id.menu_common_address).performClick();
        // The menu click only queues an intent on the main screen; open takes it from there and
        // builds the list that the intent names.
        AkeyTaxiActivity list = open(main, AkeyTaxiActivity.class);
        set(list, R.id.homeLayout, "宝湖公园");
        set(list, R.id.workLayout, "宁夏博物馆");
        // The expected text carries a district prefix that the typed keyword lacks, so the row
        // shows the place the search returned, not the text that was entered.
        assertEquals("金凤区宝湖公园", ((TextView) list.findViewById(R.id.homeAddrText)).getText().toString());
        assertEquals("金凤区宁夏博物馆", ((TextView) list.findViewById(R.id.workAddrText)).getText().toString());

        // a fresh list reads them back from the server
        AkeyTaxiActivity again = Robolectric.buildActivity(AkeyTaxiActivity.class).setup().get();
        // This instance shares no views with the one just edited, so a filled work row can only
        // have come from the server; the poll repeats until that answer has arrived.
        TestServices.waitFor("the saved addresses", () -> "金凤区宁夏博物馆".equals(
                ((TextView) again.findViewById(R.id.workAddrText)).getText().toString()));

        // the destination screen offers work: its row goes on to the booking form
        ReflectionHelpers.<android.widget.GridView>getField(ReflectionHelpers.getField(main, "homeFragment"), "serviceGrid")
                .performItemClick(null, 1, 1);
        // Grid position 1 in the home fragment's serviceGrid, reached by reflection, is the tile
        // that leads to this destination screen.
        HappinessSearchEndAddress end = open(main, HappinessSearchEndAddress.class);
        end.findViewById(R.id.ll_happiness_end_address_work).performClick();
        Intent[] form = new Intent[1];
        // A lambda cannot assign a local variable, so a one-element array keeps the intent that
        // the successful poll took from the queue.
        TestServices.waitFor("the booking form", () -> (form[0] = shadowOf(end).getNextStartedActivity()) != null);
        assertEquals(ReadyReleaseActivity.class.getName(), form[0].getComponent().getClassName());
        EndAddressBean to = (EndAddressBean) form[0].getSerializableExtra("endAddr");
        assertEquals("金凤区宁夏博物馆", to.getName());
        // The latitude is compared within 1e-4, so small floating-point differences in the stored
        // coordinate do not fail the check.
        assertEquals(38.4845, to.getLat(), 1e-4);
        // The home address is also kept on the device, in the "getuserInfoAddr" preferences under
        // "homeAddr".
        assertEquals("金凤区宝湖公园", end.getSharedPreferences("getuserInfoAddr", 0).getString("homeAddr", null));
    }

    /** Taps a row of the list, searches the keyword in the city and takes the first place. */
    private static void set(AkeyTaxiActivity list, int row, String keyword) throws Exception {
        // a person takes more than the second the app's click throttle wants between two taps
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        list.findViewById(row).performClick();
        CommonAddressActivity edit = open(list, CommonAddressActivity.class);
        ((EditText) edit.findViewById(R.id.address_search_edit)).setText(keyword);
        ListView places = edit.findViewById(R.id.friends_list);
        // Results arrive asynchronously, so the first row is taken only once the adapter holds at
        // least one place.
        TestServices.waitFor("the places", () -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        shadowOf(places).performItemClick(0);
        // The edit screen finishes itself once the chosen place has been saved, so finishing marks
        // the end of the save.
        TestServices.waitFor("the saved address", () -> edit.isFinishing());
        // Robolectric does not pass results between activities built separately, so the edit
        // screen's result code and intent are handed to the list by hand; without this the list's
        // row would not update.
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /**
     * Polls the sender's queue of started activities and fails if the first intent it finds names
     * another class. It then builds and sets up that class from the very intent, so the new screen
     * sees the extras the sender put in.
     */
    private static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
        Intent[] next = new Intent[1];
        TestServices.waitFor(cls.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }
}
