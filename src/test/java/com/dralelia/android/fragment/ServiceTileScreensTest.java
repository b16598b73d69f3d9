/*
 * Checks what each of the ten home tiles starts. The user is logged in, and a custom route is
 * added for them by a direct POST to the server. The main screen is then opened, and the grid
 * fills with the nine standard tiles plus that route. Each tap goes through tap, which clicks the
 * grid item and waits until a start is recorded; opens adds a check of the started class. The
 * women-only tile alone is checked for a dialog and no start.
 */
package com.dralelia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.AddServiceActivity;
import com.dralelia.android.activity.ReadyReleaseActivity;
import com.dralelia.android.activity.happiness.HappinessSearchEndAddress;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.StartAddressBean;



import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Which screen each tile of the home grid opens (HappinessHomeFragment.openServiceActivity, by o_type). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp") // a tall phone: the whole grid is laid out
public class ServiceTileScreensTest {

    @Rule
    public final TestServices.Screens screens = new TestServices.Screens();

    @Test
    public void eachTileTypeOpensItsScreen() throws Exception {
        // startServer returns the port, from which the base address for the direct POST is built.
        String server = "http://127.0.0.1:" + TestServices.startServer();
        TestServices.prepareDevice();
        TestServices.logInWithServices("13900000015");
        // The uid saved at login becomes p_id, so the posted route belongs to this user.
        String uid = RuntimeEnvironment.getApplication().getSharedPreferences("user_id", 0).getString("uid", null);
        // The route is posted before the main screen opens, so the first fetch already holds ten
        // services.
        TestServices.post(server + "/xxx/index.php/Sectionpa_v_1/Customized/addCust", "p_id=" + uid
                + "&carname=go&start=A&start_latlon=38.4866,106.2307&end=B&end_latlon=38.323,106.393&t_phone=13900000015");

        // The main screen is opened straight from an intent carrying floatTag, not through the
        // launcher.
        MainHappinessActivity main = screens.open(MainHappinessActivity.class, new Intent().putExtra("floatTag", true));
        HappinessHomeFragment home = (HappinessHomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        // Ten: the nine standard tiles and the route just posted.
        TestServices.waitFor("the grid from the server", () -> HappinessHomeFragment.cityServices.size() == 10);
        GridView grid = home.getView().findViewById(R.id.layout_linear_sliding_hhsf_service_gv);

        // Tile 0 yields an intent with an action and no component, so the action is checked
        // instead of a class.
        assertEquals(Intent.ACTION_CALL, tap(main, grid, 0).getAction());                  // 1 phone call
        // Tiles 1 and 2 open the same search screen and differ only in carTypePara.
        assertEquals(2, opens(main, grid, 1, HappinessSearchEndAddress.class).getIntExtra("carTypePara", 0));
        assertEquals(3, opens(main, grid, 2, HappinessSearchEndAddress.class).getIntExtra("carTypePara", 0));
        // 4 women-only: the user is not a certified woman, so a tip and no screen
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        // tap is not used here because it waits for a start that never comes; the test waits for
        // the dialog and then requires an empty start queue.
        TestServices.waitFor("the tip", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // 5 airport pick-up starts at the airport (no start given); 6 drop-off starts here
        assertTrue(!opens(main, grid, 4, HappinessSearchEndAddress.class).hasExtra("startAddr"));
        assertEquals(101, opens(main, grid, 5, HappinessSearchEndAddress.class).getIntExtra("mark", 0));
        // Both rental tiles open WebActivity; only the path in webUrl tells them apart.
        assertTrue(opens(main, grid, 6, WebActivity.class).getStringExtra("webUrl").contains("/Index/day_daily/"));
        assertTrue(opens(main, grid, 7, WebActivity.class).getStringExtra("webUrl").contains("/Index/half_daily/"));
        opens(main, grid, 8, AddServiceActivity.class);                                      // 9 add a custom route
        // Position 9 is the posted route, and its names A and B come back in the address beans of
        // the intent.
        Intent custom = opens(main, grid, 9, ReadyReleaseActivity.class);                  // 999 the preset route
        assertEquals("A", ((StartAddressBean) custom.getSerializableExtra("startAddr")).getName());
        assertEquals("B", ((EndAddressBean) custom.getSerializableExtra("endAddr")).getName());
    }

    /**
     * The class is compared by name because the started intent names its component.
     */
    private static Intent opens(MainHappinessActivity main, GridView grid, int position, Class<?> screen) throws Exception {
        Intent intent = tap(main, grid, position);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent tap(MainHappinessActivity main, GridView grid, int position) throws Exception {
        // getChildAt(position) matches the adapter position because the tall screen lays out the
        // whole grid from the first item.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the lambda keeps what it read
        // in the one-slot array.
        TestServices.waitFor("the screen of tile " + position, () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        // Idling after the start lets work left by the click finish before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        return next[0];
    }
}
