/*
 * Drives the home screen through picking addresses, opening each screen from the intent its caller
 * started. The open helper waits for a started activity, checks its class and builds it. The pick
 * helper waits for a list to fill and clicks a row. The giveBack helper delivers a finished
 * screen's result to its caller. One booked order makes the keyword place both a history row and a
 * hot place, so a second search can choose it. The map screen then checks the places offered
 * around a fixed point and the row recycling of its list.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.happiness.HappinessSearchEndAddress;
import com.dralelia.android.activity.happiness.HappinessSearchStartActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.fragment.MainHappinessActivity;
import com.dralelia.android.fragment.TopMenuBaseFragment;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.entity.StartAddressBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the start and the destination from the home: by keyword, hot place, history and on the map. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobTest {

    @Test
    public void userPicksStartAndDestinationForTheBookingForm() throws Exception {
        TestServices.prepareDevice();
        TestServices.startServer();
        TestServices.logInWithServices("13900002222");
        MainHappinessActivity main = Robolectric.buildActivity(MainHappinessActivity.class).setup().get();
        // The later searches rely on the city being known, so the test waits until cityCode is
        // set.
        TestServices.waitFor("the city", () -> MyApplication.cityCode != 0);
        // The service grid lives in the home fragment. Both are private fields, read by
        // reflection.
        GridView services = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "homeFragment"), "serviceGrid");

        // "现在叫车": the destination screen, a keyword, on to the booking form
        services.performItemClick(null, 1, 1);
        Activity end = open(main, HappinessSearchEndAddress.class);
        ((EditText) end.findViewById(R.id.ce_happiness_end_address)).setText("鼓楼");
        pick(end, R.id.lv_happiness_end_address, 0);
        ReadyReleaseActivity form = open(end, ReadyReleaseActivity.class);
        TopMenuBaseFragment top = ReflectionHelpers.getField(form, "topMenuFragment");
        // The booking form shows the district followed by the picked place's name.
        assertEquals("兴庆区鼓楼", top.tvDestinationAddress.getText().toString());

        // the start by keyword, returned to the form
        top.tvStartAddress.performClick();
        Activity start = open(form, HappinessSearchStartActivity.class);
        ((EditText) start.findViewById(R.id.et_title)).setText("宁夏大学");
        pick(start, R.id.listView, 0);
        // Hands the start screen's result to the form as the system would after finish. Without it
        // the form never sees the chosen start.
        giveBack(form, start);
        assertEquals("西夏区宁夏大学", top.tvStartAddress.getText().toString());
        form.findViewById(2131689906).performClick(); // the order makes 鼓楼 a hot place
        TestServices.waitFor("the waiting screen", () -> shadowOf(form).getNextStartedActivity() != null);

        // again: history rows (newest first), then the hot place; the hot place is chosen
        services.performItemClick(null, 1, 1);
        Activity end2 = open(main, HappinessSearchEndAddress.class);
        ListView rows = end2.findViewById(R.id.lv_happiness_end_address);
        TestServices.waitFor("the hot places", () -> rows.getAdapter().getCount() > 2);
        // The newest history row is the start just chosen, ahead of the earlier destination.
        assertEquals("西夏区宁夏大学", row(rows, 0).title);
        // Icon 1 marks a history row. Icon 2, checked below, marks a hot place.
        assertEquals(1, row(rows, 1).icon);
        int hot = 2; // the server's hot places follow the two history rows
        while (!row(rows, hot).title.equals("兴庆区鼓楼")) hot++;
        assertEquals(2, row(rows, hot).icon);
        shadowOf(rows).performItemClick(hot);
        ReadyReleaseActivity form2 = open(end2, ReadyReleaseActivity.class);
        TopMenuBaseFragment top2 = ReflectionHelpers.getField(form2, "topMenuFragment");
        assertEquals("兴庆区鼓楼", top2.tvDestinationAddress.getText().toString());

        // the destination again, from the history
        top2.tvDestinationAddress.performClick();
        Activity end3 = open(form2, HappinessSearchEndAddress.class);
        pick(end3, R.id.lv_happiness_end_address, 0);
        giveBack(form2, end3);
        assertEquals("兴庆区鼓楼", top2.tvDestinationAddress.getText().toString());

        // on the map: the camera settles near 鼓楼, the places around it are offered
        SearchUpAddressActivity map = Robolectric.buildActivity(SearchUpAddressActivity.class).setup().get();
        ((TextureMapView) map.findViewById(R.id.search_mapview)).getMap()
                .animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.4722, 106.2875), 16));
        ListView around = map.findViewById(R.id.address_list);
        TestServices.waitFor("the places around", () -> around.getAdapter().getCount() > 1
                && row(around, 1).title.contains("鼓楼"));
        // a place's row used again for the header row keeps none of the place's text
        View reused = around.getAdapter().getView(1, null, around);
        around.getAdapter().getView(0, reused, around);
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_position_name)).getText().toString());
        shadowOf(around).performItemClick(1);
        // The chosen place comes back in the result intent under "startAddress", with RESULT_OK.
        StartAddressBean chosen = (StartAddressBean) shadowOf(map).getResultIntent().getSerializableExtra("startAddress");
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertTrue(chosen.getName(), chosen.getName().contains("鼓楼"));
    }

    /**
     * Waits for and builds the next activity that from started. For example, after the grid click
     * it returns the destination screen built from that click's intent.
     */
    private static <T extends Activity> T open(Activity from, Class<T> cls) throws Exception {
        Intent[] next = new Intent[1];
        // Peeking inside the wait leaves the intent queued. getNextStartedActivity then removes it
        // so the next call of open sees only later intents.
        TestServices.waitFor(cls.getSimpleName(), () -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
        shadowOf(from).getNextStartedActivity();
        // Fails when from started a different screen than expected.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /**
     * Waits until the list has a row at position, then clicks it. With position 0 at least one row
     * must be shown.
     */
    private static void pick(Activity screen, int listId, int position) throws Exception {
        ListView list = screen.findViewById(listId);
        TestServices.waitFor("the places", () -> list.getAdapter().getCount() > position);
        shadowOf(list).performItemClick(position);
    }

    /** What the system does when a screen opened for a result finishes. */
    private static void giveBack(Activity caller, Activity screen) {
        // The screen was built from the intent its caller started, so passing that intent lets
        // receiveResult find the caller's request.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Returns the adapter's item at i as a PositionBean. The title and icon checks above read it.
     */
    private static PositionBean row(ListView list, int i) {
        return (PositionBean) list.getAdapter().getItem(i);
    }
}
