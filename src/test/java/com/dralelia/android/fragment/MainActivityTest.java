/*
 * Runs a whole trip on the older home against the local server and MQTT broker. The update
 * screen's button opens MainActivity, and the test waits for the start address and two taxis,
 * cycles the service tabs, and opens the navigation page and its drawer. It sets a destination by
 * replaying a search result, calls, and adds a tip. It then plays the driver by posting accept,
 * start and finish to the server, checking the home's state and the payment screen. Finally a
 * fresh LanchurActivity must show the launch advert saved during the run. waitFor drives the main
 * looper, and get and post prefix the server address, which must be read before they are used.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.LanchurActivity;
import com.dralelia.android.activity.MainAty;
import com.dralelia.android.activity.update.UpdateAppActivity;
import com.dralelia.android.http.ImageCache;
import com.dralelia.model.json.JsonParser;
import com.amap.api.maps.model.LatLng;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older home, opened by the update screen's skip button: it shows the free cars, switches its service
 * tabs, opens the navigation page from its drawer, takes an order with a tip that a driver accepts, follows
 * the driver's position, pays the trip, and keeps the launch advert that the launch screen shows on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The base URL is read from the happiness.server property once the server has started, and get
     * and post prepend it.
     */
    private String server;

    @Test
    public void oldHomeTakesAnOrderThroughTheServerAndKeepsTheLaunchAdvert() throws Exception {
        TestServices.startServer();
        TestServices.startBroker(); // the driver's events go to a broker of this test
        TestServices.prepareDevice();
        server = System.getProperty("happiness.server");
        TestServices.signIn("13900000001");
        Context app = RuntimeEnvironment.getApplication();

        UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class,
                new Intent(app, UpdateAppActivity.class).putExtra("versionName", "1.0.0")).setup().get();
        update.findViewById(R.id.action_button).performClick();
        Intent opened = shadowOf(update).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        HomeFragment home = activity.getHomeFragment();
        // the located start and the server's two free taxis near it on the map
        waitFor(() -> home.getTvStartAddress().length() > 0 && home.taxiItems != null && home.taxiItems.size() == 2
                && home.taxiItems.get(1).getMarker() != null);

        View root = home.getView().getRootView();
        // each service tab in turn, back to the taxi: every tab change asks the area car for its routes
        android.widget.RadioGroup types = root.findViewById(R.id.type_group);
        AreaCarFragment area = (AreaCarFragment) home.typeFragmentMap.get("4");
        // The index runs from 1 to the tab count and is wrapped with %, so the last click is tab
        // 0; with four tabs the order is 1, 2, 3, 0. circuitJson is cleared each time, so every
        // wait needs a fresh answer.
        for (int i = 1; i <= types.getChildCount(); i++) {
            area.circuitJson = null;
            types.getChildAt(i % types.getChildCount()).performClick();
            waitFor(() -> area.circuitJson != null);
        }
        // the drawer's navigation page: its menu opens its own drawer, its images the old home and the points mall
        activity.findViewById(R.id.menu_navigation).performClick();
        MainAty navigation = Robolectric.buildActivity(MainAty.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        DrawerLayout drawer = navigation.findViewById(R.id.start_drawer);
        navigation.findViewById(R.id.menu_button).performClick();
        // computeScroll is called each round to advance the drawer's slide, so isDrawerOpen can
        // become true.
        waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(Gravity.LEFT); });
        navigation.findViewById(R.id.bottom_image_one).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(navigation).getNextStartedActivity().getComponent().getClassName());
        navigation.findViewById(R.id.bottom_image_two).performClick();
        assertTrue(shadowOf(navigation).getNextStartedActivity().getStringExtra("webUrl").contains("/Shop/Shop/charge/id/"));
        root.findViewById(R.id.zhongdian_rl).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        // The search screen's answer is replayed with result code 121 and its address, latitude
        // and longitude extras.
        shadowOf(activity).receiveResult(search, 121, new Intent().putExtra("neirong", "西夏区文萃南街")
                .putExtra("latitude", "38.5030").putExtra("longitude", "106.1320"));
        assertEquals("西夏区文萃南街", home.getTvDestinationAddress());
        waitFor(() -> home.currentOrderId != null); // the fare estimate is shown before the call
        root.findViewById(R.id.id_headerback).performClick();
        // waitingLayout is static and belongs to the class, not to this fragment instance.
        waitFor(() -> HomeFragment.waitingLayout.getVisibility() == View.VISIBLE && home.orderId != null);
        // a 5 yuan tip for the waiting order
        root.findViewById(R.id.apply_ck).performClick();
        // The tip is checked on the server's order list, not in the app.
        waitFor(() -> get("/driver/orders").contains("\"tip\":\"5\""));

        // The accept answer holds the driver's position under message, then date, read with field.
        String accepted = post("/driver/accept", "order=" + home.orderId);
        LatLng car = new LatLng(Double.parseDouble(field(accepted, "lat")), Double.parseDouble(field(accepted, "lon")));
        // The status layout and the trip state must both have changed.
        waitFor(() -> home.orderStatusLayout.getVisibility() == View.VISIBLE && home.tripState == 341);
        // the driver's position, polled from the server, is where the map follows the car
        waitFor(() -> car.equals(home.targetLatLng));
        // the trip ends: the bill opens the payment screen
        post("/driver/start", "order=" + home.orderId);
        post("/driver/finish", "order=" + home.orderId + "&fare=23.50");
        // peek leaves the intent queued, so the get below can still check its class.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && shadowOf(activity).peekNextStartedActivity().hasExtra("onCarCall"));
        assertEquals("com.draratra.happinesscar.wxapi.WXPayEntryActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the next start: the launch screen shows the advert the home saved, its tap opens the link
        String image = app.getSharedPreferences("launch_page", 0).getString("imgurl", null);
        assertNotNull(image);
        // The image must be in the cache before the launcher starts, so the launcher has a bitmap
        // to show.
        waitFor(() -> new ImageCache().getCachedBitmap(image) != null);
        activity.finish();
        LanchurActivity launcher = Robolectric.buildActivity(LanchurActivity.class).setup().get();
        View advert = launcher.findViewById(R.id.launcher_bill);
        assertEquals(View.VISIBLE, advert.getVisibility());
        // the server's advert image: 16×16
        assertEquals(16, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) advert).getDrawable()).getBitmap().getWidth());
        advert.performClick();
        assertEquals(server + "/xxx/page/ad1", shadowOf(launcher).getNextStartedActivity().getStringExtra("webUrl"));
    }

    private static String field(String json, String key) {
        JsonParser p = JsonParser.getInstance();
        // Three nested lookups: message, then date inside it, then the key; a lat inside date
        // inside message comes out as its string value.
        return p.getField(p.getField(p.getField(json, "message"), "date"), key);
    }

    /** Runs the main looper until the condition holds, for at most 10 s of HTTP answers. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds, each advancing the looper by 100 ms and sleeping 20 ms, give the HTTP
        // threads about 10 s of real time. The final assert fails the test if the condition still
        // does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private String get(String path) {
        try {
            // Checked exceptions are wrapped because get is called inside BooleanSupplier lambdas,
            // which cannot throw them.
            return TestServices.get(server + path);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String post(String path, String form) throws Exception {
        // post lets its exceptions through because it is called only outside lambdas.
        return TestServices.post(server + path, form);
    }
}
