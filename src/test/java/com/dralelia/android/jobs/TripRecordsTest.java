package com.dralelia.android.jobs;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.TriprecorInfoActivity;
import com.dralelia.android.activity.TriprecornotPaidActivity;
import com.dralelia.android.activity.TriprecorderActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.fragment.MainHappinessActivity;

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
        String paid = s.trip("2", true), rental = s.trip("7", true), unpaid = s.trip("2", false);

        MainHappinessActivity home = Robolectric.buildActivity(MainHappinessActivity.class).setup().get();
        home.findViewById(R.id.menu_trip_records).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TriprecorderActivity.class.getName(), next.getComponent().getClassName());
        TriprecorderActivity records = Robolectric.buildActivity(TriprecorderActivity.class, next).setup().get();
        ListView special = list(records, 0);
        TestServices.waitFor("the special-car trips", () -> special.getAdapter() != null && special.getAdapter().getCount() == 2);

        click(special, 0); // newest first: the unpaid trip
        next = shadowOf(records).getNextStartedActivity();
        assertEquals(TriprecornotPaidActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(unpaid, next.getStringExtra("info_order"));
        click(special, 1);
        next = shadowOf(records).getNextStartedActivity();
        assertEquals(TriprecorInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(paid, next.getStringExtra("info_order"));

        ((android.support.v4.view.ViewPager) records.findViewById(R.id.vpRecorder)).setCurrentItem(1);
        ListView rent = list(records, 1);
        TestServices.waitFor("the rental trips", () -> rent.getAdapter() != null && rent.getAdapter().getCount() == 1);
        click(rent, 0);
        next = shadowOf(records).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("webUrl").endsWith("/did/" + rental));
    }

    static ListView list(TriprecorderActivity a, int page) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v4.app.Fragment f = a.getSupportFragmentManager().getFragments().get(page);
        return (ListView) f.getView().findViewById(R.id.recorder_listview);
    }

    static void click(ListView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }
}
