/*
 * Follows two home screens for a logged-in user. On MainHappinessActivity it waits for the
 * server's service tiles, taps the day-rental tile and checks that the web URL carries the city,
 * the position and the user id. On the older MainActivity it feeds HomeFragment a geocode result,
 * switches to the area car tab, waits for the tab's own circuits request, then picks a start and
 * an end through ChoosePlaceActivity. The chosen route is followed into CallCarActivity and on to
 * WaitingOrderActivity. pick replays the chooser's result into the activity, position finds a tile
 * by service name, and startedWeb drains started intents until a web screen appears.
 */
package com.dralelia.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.CallCarActivity;
import com.dralelia.android.activity.LanchurActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.GroupMemberBean;
import com.dralelia.android.activity.ChoosePlaceActivity;
import com.dralelia.android.activity.WaitingOrderActivity;
import com.dralelia.model.entity.RouteDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The fixed-route area car: nearest start area, start and end chosen from the server's routes, the price, the call. */
@RunWith(RobolectricTestRunner.class)
public class AreaCarFragmentTest {

    @Test
    public void rentalTileOpensItsPageAndAreaCarIsCalledOnAChosenRoute() throws Exception {
        TestServices.startServer();
        TestServices.prepareDevice();
        TestServices.logIn("13900002828");
        String uid = RuntimeEnvironment.getApplication().getSharedPreferences("user_id", 0).getString("uid", null);

        // the home's day-rental tile: its page for the city and the position
        Activity splash = Robolectric.buildActivity(LanchurActivity.class).setup().get();
        splash.findViewById(R.id.launcher_countdown_text).performClick();
        Activity happy = Robolectric.buildActivity(MainHappinessActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) happy.findViewById(R.id.layout_linear_sliding_hhsf_service_gv);
        // The grid's adapter is filled from the server's answer, so position keeps returning -1
        // until the tile exists.
        TestServices.waitFor("the services", () -> position(grid, "日租") >= 0);
        grid.performItemClick(null, position(grid, "日租"), 0);
        Intent[] page = new Intent[1];
        // startedWeb consumes every intent it looks at, so screens started before the web page are
        // dropped.
        TestServices.waitFor("the rental page", () -> (page[0] = startedWeb(happy)) != null);
        // The URL must hold the app's city, a number, the fixed position 106.2309 / 38.4872, and
        // the uid followed by four digits.
        assertTrue(page[0].getStringExtra("webUrl"), page[0].getStringExtra("webUrl").matches(
                "https://[^/]+/xxx/index.php/Dailyrent/Index/day_daily/city_name/" + MyApplication.getInstance().city
                        + "/numbers/\\d+/precision/106.2309/latitude/38.4872/id/" + uid + "\\d{4}"));

        // the older home's area car tab
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("floatTag", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        HomeFragment home = activity.getHomeFragment();
        // The geocode result is given directly, placing the user at 38.4872, 106.2309, the
        // position the nearest start area is chosen for.
        home.onRegeocodeResult("宁夏", "兴庆区解放西街", "", 38.4872, 106.2309);
        // The area car fragment is kept under the key "4".
        AreaCarFragment area = (AreaCarFragment) home.typeFragmentMap.get("4");
        area.circuitJson = null;// the home's start asked the circuits already: wait for the answer to the tab's own request
        RadioGroup types = (RadioGroup) home.getView().findViewById(R.id.type_group);
        // The tab is found by its label and not by its position, so reordering the tabs does not
        // break the click.
        for (int i = 0; i < types.getChildCount(); i++) {
            if ("区间车".equals(((RadioButton) types.getChildAt(i)).getText().toString())) types.getChildAt(i).performClick();
        }
        TestServices.waitFor("the circuits", () -> area.circuitJson != null);
        assertEquals("火车站", area.tvStartAddress.getText().toString()); // the start area nearest to the user

        // Each address field opens the chooser, and pick completes it.
        area.tvStartAddress.performClick();
        pick(activity, "鼓楼");
        assertEquals("鼓楼", area.tvStartAddress.getText().toString());
        area.tvDestinationAddress.performClick();
        pick(activity, "宁夏大学");
        // Choosing the end starts the caller at once, carrying the route as a RouteDataBean.
        Intent call = shadowOf(activity).getNextStartedActivity();
        RouteDataBean route = (RouteDataBean) call.getSerializableExtra("bean");
        assertEquals("鼓楼", route.getStartAddr());
        assertEquals("宁夏大学", route.getEndAddr());
        CallCarActivity caller = Robolectric.buildActivity(CallCarActivity.class, call).setup().get();
        // The price line must begin with the route's own price, so the shown fare is tied to the
        // bean the caller was given.
        assertEquals(route.getPrice() + "元（9.0折）", ((TextView) caller.findViewById(R.id.call_car_price)).getText().toString());
        caller.findViewById(R.id.call_car_btn).performClick();
        Intent[] waiting = new Intent[1];
        // The call goes to the server first, so the waiting screen starts later.
        TestServices.waitFor("the waiting screen", () -> (waiting[0] = shadowOf(caller).getNextStartedActivity()) != null);
        assertEquals(WaitingOrderActivity.class.getName(), waiting[0].getComponent().getClassName());
        // The waiting screen gets type 5 and an order id from the server.
        assertEquals(5, waiting[0].getIntExtra("type", 0));
        assertNotNull(waiting[0].getStringExtra("or_id"));
    }

    /** Picks the row named so in the chooser the activity opened, and hands its answer back. */
    private static void pick(Activity activity, String name) {
        // pick assumes the next started screen is the chooser, and asserts it.
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoosePlaceActivity.class.getName(), choose.getComponent().getClassName());
        ChoosePlaceActivity chooser = Robolectric.buildActivity(ChoosePlaceActivity.class, choose).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row with the name is clicked, with its position used as the item id.
            if (name.equals(((GroupMemberBean) list.getAdapter().getItem(i)).getName())) list.performItemClick(null, i, i);
        }
        // The chooser is a separately built activity, so its result code and intent are handed
        // back to the caller by hand.
        shadowOf(activity).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static int position(GridView grid, String name) {
        // The adapter check sits in the loop condition, so an empty grid yields -1 instead of
        // failing.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((CityService) grid.getAdapter().getItem(i)).getServiceName())) return i;
        }
        return -1;
    }

    private static Intent startedWeb(Activity from) {
        Intent i;
        // Returns null once the queue is empty; every intent inspected on the way is consumed.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(WebActivity.class.getName())) return i;
        }
        return null;
    }
}
