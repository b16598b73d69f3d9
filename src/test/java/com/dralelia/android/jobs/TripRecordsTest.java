/*
 * Walks the trip records screen against the server. One user gets a paid special-car trip, a paid
 * rental and an unpaid trip. Each row must open the screen its status calls for: detail with call,
 * driver options and rating for the paid trip; the not-paid screen, whose result flows back
 * through records and home into the pay screen; and a web page for the rental. A second test
 * checks that a user without trips sees the empty view. Robolectric does not launch started
 * activities, so each one is built from its captured intent, and results are relayed with
 * receiveResult.
 */
package com.dralelia.android.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.TriprecorInfoActivity;
import com.dralelia.android.activity.TriprecornotPaidActivity;
import com.dralelia.android.activity.TriprecorderActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.fragment.MainHappinessActivity;
import com.draratra.happinesscar.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trip records from the account drawer: finished, unpaid and rental trips, each opened as its status says. */
@RunWith(RobolectricTestRunner.class)
public class TripRecordsTest {

    @Test
    public void recordsOpenByTheirStatus() throws Exception {
        Server s = Server.withUser("13900002101");
        // Type 2 twice and type 7 once, so the special-car list holds two trips and the rental
        // list one; the unpaid trip is created last.
        String paid = s.trip("2", true), rental = s.trip("7", true), unpaid = s.trip("2", false);

        MainHappinessActivity home = Robolectric.buildActivity(MainHappinessActivity.class).setup().get();
        home.findViewById(R.id.menu_trip_records).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TriprecorderActivity.class.getName(), next.getComponent().getClassName());
        TriprecorderActivity records = Robolectric.buildActivity(TriprecorderActivity.class, next).setup().get();
        // Page 0 is the special-car list; it fills only after the server answers, hence the wait
        // for a count of 2.
        ListView special = list(records, 0);
        TestServices.waitFor("the special-car trips", () -> special.getAdapter() != null && special.getAdapter().getCount() == 2);

        click(special, 1); // newest first: the paid trip is second; its detail rates it
        next = shadowOf(records).getNextStartedActivity();
        assertEquals(TriprecorInfoActivity.class.getName(), next.getComponent().getClassName());
        // The row passes its order id as info_order, tying row 1 to the paid trip.
        assertEquals(paid, next.getStringExtra("info_order"));
        TriprecorInfoActivity detail = Robolectric.buildActivity(TriprecorInfoActivity.class, next).setup().get();
        TextView driver = detail.findViewById(R.id.driver_name);
        TestServices.waitFor("the trip detail", () -> driver.getText().length() > 0);
        detail.findViewById(R.id.call_button).performClick(); // the service line
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:96166", dial.getDataString());
        // Keeps the dialog that was latest before the tap, so the wait below can tell a new dialog
        // from an old one.
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        idle2s();
        detail.findViewById(R.id.message_button).performClick(); // the driver: the server's call options
        TestServices.waitFor("the call options", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != before
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        idle2s();
        ((RatingBar) detail.findViewById(R.id.rating_bar)).setRating(4);
        detail.findViewById(R.id.evaluate_submit).performClick();
        TestServices.waitFor("the rating on the server", () -> s.post("/xxx/index.php/Sectionpa_v_1/index/evaluate",
                "=" + s.uid).contains("\"level\":\"4\""));

        click(special, 0); // the unpaid trip: its screen hands the bill back to the home's pay path
        // The unpaid screen is started for a result, so its intent sits in the for-result queue,
        // not in getNextStartedActivity.
        Intent toUnpaid = shadowOf(records).getNextStartedActivityForResult().intent;
        assertEquals(TriprecornotPaidActivity.class.getName(), toUnpaid.getComponent().getClassName());
        assertEquals(unpaid, toUnpaid.getStringExtra("info_order"));
        TriprecornotPaidActivity unpaidScreen = Robolectric.buildActivity(TriprecornotPaidActivity.class, toUnpaid).setup().get();
        // Submitting should set a result and finish the screen; isFinishing is the wait condition.
        unpaidScreen.findViewById(R.id.submit_btn).performClick();
        TestServices.waitFor("the bill", unpaidScreen::isFinishing);
        // Relays the unpaid screen's result to the records screen by hand, after which records
        // must be finishing with a result of its own.
        shadowOf(records).receiveResult(toUnpaid, shadowOf(unpaidScreen).getResultCode(), shadowOf(unpaidScreen).getResultIntent());
        assertTrue(records.isFinishing());
        // Forwarded to the home the same way, as though records had been started for a result with
        // this intent.
        shadowOf(home).receiveResult(new Intent(home, TriprecorderActivity.class), shadowOf(records).getResultCode(),
                shadowOf(records).getResultIntent());
        Intent[] pay = new Intent[1];
        TestServices.waitFor("the pay screen", () -> (pay[0] = shadowOf(home).getNextStartedActivity()) != null
                && pay[0].getComponent().getClassName().equals(WXPayEntryActivity.class.getName()));
        WXPayEntryActivity payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, pay[0]).setup().get();
        idle2s();
        ((android.widget.RadioGroup) payScreen.findViewById(R.id.pay_method_group)).check(R.id.balance_pay_radio);
        payScreen.findViewById(R.id.confirm_pay_button).performClick();
        TestServices.waitFor("the confirm dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.textView_right) != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.textView_right).performClick();
        // Paid once the server's orderpayinit answer for the unpaid order reports status 2.
        TestServices.waitFor("the trip paid", () -> s.post("/xxx/index.php/Sectionpa_v_1/order/orderpayinit",
                "or_id=" + unpaid).contains("\"status\":\"2\""));

        ((android.support.v4.view.ViewPager) records.findViewById(R.id.vpRecorder)).setCurrentItem(1);
        // The rental list is read from page 1 after the pager has moved there.
        ListView rent = list(records, 1);
        TestServices.waitFor("the rental trips", () -> rent.getAdapter() != null && rent.getAdapter().getCount() == 1);
        click(rent, 0);
        next = shadowOf(records).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // Rentals open a web page whose URL ends with /did/ followed by the order id.
        assertTrue(next.getStringExtra("webUrl").endsWith("/did/" + rental));
    }

    @Test
    public void noTripsShowTheEmptyState() throws Exception {
        Server.withUser("13900002102");
        TriprecorderActivity records = Robolectric.buildActivity(TriprecorderActivity.class).setup().get();
        ListView special = list(records, 0);
        // Waits until the list has an empty view; that view must be the recorder's empty image,
        // with no rows in the adapter.
        TestServices.waitFor("the empty list", () -> special.getEmptyView() != null);
        assertEquals(R.id.iv_empty_recorder, special.getEmptyView().getId());
        assertEquals(0, special.getAdapter().getCount());
    }

    /**
     * Runs main-looper tasks due within the next two seconds, moving the clock forward by that
     * much.
     */
    static void idle2s() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // a person's pause between taps
    }

    static ListView list(TriprecorderActivity a, int page) {
        // Runs pending main-thread work so the pager's fragments are attached before they are
        // listed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Relies on the fragment manager's order matching the pager's pages: 0 is special-car, 1
        // is rental.
        android.support.v4.app.Fragment f = a.getSupportFragmentManager().getFragments().get(page);
        return (ListView) f.getView().findViewById(R.id.recorder_listview);
    }

    static void click(ListView list, int row) {
        // Measured and laid out at 1080 by 1920 first, so the list has a size before a row is
        // built and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Builds a fresh row view from the adapter and clicks it with row as both position and id,
        // which fires the list's item-click listener.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }
}
