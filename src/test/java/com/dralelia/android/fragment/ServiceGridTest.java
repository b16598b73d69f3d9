/*
 * Drives the service-tile screens end to end under Robolectric. Each test starts the test server,
 * prepares the device and logs a user in with services, then opens the home through the launcher
 * so the static HappinessHomeFragment.cityServices fills from the server. The manager screen is
 * opened through the screens rule from the intent the home's enter row records. Its tiles are then
 * changed through real touches, clicks and dialogs. Finally the "cityservice" cache entry is
 * cleared and the home rebuilt, so the last checks read what the server stored. Every check reads
 * the shared cityServices list.
 */
package com.dralelia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.AddServiceActivity;
import com.dralelia.android.activity.LanchurActivity;
import com.dralelia.android.activity.ManagerServiceActivity;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.StartAddressBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logged in, the home grid shows the services the stand-in server holds for the user; "more services"
 * manages them: a tile dragged to a new place, a custom tile added and another deleted, and the home
 * grid built again from the server shows the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp") // a tall phone: every tile of the manager's grid is laid out
public class ServiceGridTest {

    /**
     * Every screen in these tests is opened through this rule from a recorded intent, not built
     * directly.
     */
    @Rule
    public final TestServices.Screens screens = new TestServices.Screens();

    @Test
    public void managedServicesShowOnTheHomeGrid() throws Exception {
        // Server, device, then login, in this order; each test logs in a different number, so each
        // has its own user on the server.
        TestServices.startServer();
        TestServices.prepareDevice();
        TestServices.logInWithServices("13900000014");
        HappinessHomeFragment home = openHome();
        // A new user starts with tiles 1 to 9 in order, the baseline the later lists are compared
        // with.
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9"), ids(HappinessHomeFragment.cityServices));

        // The click only records the start intent; the class check fails early if the row leads to
        // another screen.
        home.getView().findViewById(R.id.layout_linear_sliding_hhsf_enter).performClick();
        Intent manage = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(ManagerServiceActivity.class.getName(), manage.getComponent().getClassName());
        ManagerServiceActivity manager = screens.open(ManagerServiceActivity.class, manage);
        RecyclerView grid = manager.findViewById(R.id.RecyclerView);
        // Eleven children means every adapter position used below is laid out;
        // findViewHolderForAdapterPosition returns null for a position that is not.
        TestServices.waitFor("the services to manage", () -> grid.getAdapter() != null && grid.getChildCount() == 11);

        // two custom tiles are added from the "定制专车" tile (adapter position 9)
        String first = addTile(manager, grid, "去机场");
        // addTile returns the id the server gave each tile; only the second is expected to survive
        // the delete.
        String second = addTile(manager, grid, "回家");

        // edit mode: "日租" (position 7) is dragged onto "送机" (position 6); the custom "去机场" is deleted after confirming
        TextView edit = manager.findViewById(R.id.tv_btn_right);
        edit.performClick();
        // Idling lets edit mode take effect before the drag begins.
        shadowOf(Looper.getMainLooper()).idle();
        // drag overshoots the distance from tile 7 to tile 6 by a fifth, so the finger ends past
        // 6's middle and the saved order shows "7" before "6".
        drag(grid, 7, 6);
        // In edit mode, tapping position 10, the custom "去机场" tile, opens a confirmation dialog
        // instead of deleting at once.
        grid.findViewHolderForAdapterPosition(10).itemView.performClick();
        // The button is found by its text in the dialog's view tree; without it findByText returns
        // null and the click throws.
        View confirm = findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap leaves edit mode; the wait passes only when 7 precedes 6, the first
        // custom tile is gone and the second is last.
        edit.performClick();
        TestServices.waitFor("the saved order", () -> ids(HappinessHomeFragment.cityServices)
                .equals(List.of("1", "2", "3", "4", "5", "7", "6", "8", "9", second)));

        // the home built again with nothing cached asks the server: the same grid
        CacheUtil.save("cityservice", null);
        openHome();
        TestServices.waitFor("the grid from the server", () -> ids(HappinessHomeFragment.cityServices)
                .equals(List.of("1", "2", "3", "4", "5", "7", "6", "8", "9", second)));
        // The survivor is checked by name at position 9; the deleted tile's id must be absent.
        assertEquals("回家", HappinessHomeFragment.cityServices.get(9).getServiceName());
        assertEquals(false, ids(HappinessHomeFragment.cityServices).contains(first));
    }

    @Test
    public void aTileDraggedBelowTheDividerIsHiddenFromTheHome() throws Exception {
        TestServices.startServer();
        TestServices.prepareDevice();
        TestServices.logInWithServices("13900000016");
        HappinessHomeFragment home = openHome();
        home.getView().findViewById(R.id.layout_linear_sliding_hhsf_enter).performClick();
        ManagerServiceActivity manager = screens.open(ManagerServiceActivity.class, shadowOf(home.getActivity()).getNextStartedActivity());
        RecyclerView grid = manager.findViewById(R.id.RecyclerView);
        TestServices.waitFor("the services to manage", () -> grid.getAdapter() != null && grid.getChildCount() == 11);
        manager.findViewById(R.id.tv_btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "半日租" (position 8) dropped a tile's height below the divider (position 10), past the shown tiles
        View tile = grid.findViewHolderForAdapterPosition(8).itemView, divider = grid.findViewHolderForAdapterPosition(10).itemView;
        // dx is 0 and dy is the distance from the tile's top to the divider's bottom. For example,
        // with the tile at y 600, the divider at y 800 and 100 tall, dy is 300: the finger goes
        // from 650 to 950, and the tile's top ends at the divider's bottom edge.
        drag(grid, 8, 0, divider.getY() + divider.getHeight() - tile.getY());
        // Leaving edit mode is what sends the order; the wait below looks for that request.
        manager.findViewById(R.id.tv_btn_right).performClick();
        // The uid from the "user_id" preferences must match p_id, so a sort request from another
        // test's user is not accepted.
        String uid = manager.getSharedPreferences("user_id", 0).getString("uid", null);
        TestServices.waitFor("the hidden tile", () -> appserver.AppServer.lastRequest("Customized/sort") != null
                && uid.equals(appserver.AppServer.lastRequest("Customized/sort").get("p_id")));
        // Tiles above the divider are sent in "sort" in their order, without 8; the tile below it
        // is sent in "display".
        assertEquals("1,2,3,4,5,6,7,9", appserver.AppServer.lastRequest("Customized/sort").get("sort"));
        assertEquals("8", appserver.AppServer.lastRequest("Customized/sort").get("display"));

        // Rebuilt from the server, the home shows only the eight tiles left in sort.
        CacheUtil.save("cityservice", null);
        openHome();
        TestServices.waitFor("the grid from the server", () -> ids(HappinessHomeFragment.cityServices)
                .equals(List.of("1", "2", "3", "4", "5", "6", "7", "9")));
    }

    /** From the launcher to the home; waits for the grid's answer from the server. */
    private HappinessHomeFragment openHome() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the launcher the app declares is
        // the one started.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LanchurActivity launcher = screens.open(LanchurActivity.class, start);
        // Five seconds of looper time let the launcher's delayed work run until it has started the
        // main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainHappinessActivity main = screens.open(MainHappinessActivity.class, shadowOf(launcher).getNextStartedActivity());
        HappinessHomeFragment home = (HappinessHomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        // A non-empty list is not enough: the first service must also carry a start address before
        // the home is returned.
        TestServices.waitFor("the services from the server", () -> HappinessHomeFragment.cityServices.size() > 0
                && HappinessHomeFragment.cityServices.get(0).getmStartAddressBean() != null);
        return home;
    }

    /** Taps the add tile, fills the form (the places as the address screens return them) and saves; returns the new id. */
    private String addTile(ManagerServiceActivity manager, RecyclerView grid, String name) throws Exception {
        // Position 9 is the add tile; its click only records an intent, which is then opened
        // through the rule.
        grid.findViewHolderForAdapterPosition(9).itemView.performClick();
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals(AddServiceActivity.class.getName(), open.getComponent().getClassName());
        AddServiceActivity add = screens.open(AddServiceActivity.class, open);
        ((EditText) add.findViewById(R.id.add_service_name)).setText(name);
        ((EditText) add.findViewById(R.id.add_service_phone)).setText("13900000014");
        // The start-place button starts a search screen; its intent is kept so its result can be
        // answered directly.
        add.findViewById(R.id.add_service_start).performClick();
        Intent search = shadowOf(add).getNextStartedActivity();
        StartAddressBean from = new StartAddressBean();
        from.setName("人民广场");
        from.setLat(38.4866);
        from.setLng(106.2307);
        EndAddressBean to = new EndAddressBean();
        to.setName("银川河东国际机场");
        to.setLat(38.323);
        to.setLng(106.393);
        // Both places arrive in one result for the kept search intent, under "startAddr" and
        // "endAddr".
        shadowOf(add).receiveResult(search, 291, new Intent().putExtra("startAddr", from).putExtra("endAddr", to));
        // a person takes more than the second the app's click throttle wants between two taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Saving finishes the screen only after an asynchronous step, so the test waits on
        // isFinishing rather than checking at once.
        add.findViewById(R.id.add_service_save).performClick();
        TestServices.waitFor("the saved tile", add::isFinishing);
        Intent saved = shadowOf(add).getResultIntent();
        // The add screen's result code and intent are handed to the manager, matched to the intent
        // that opened the add screen.
        shadowOf(manager).receiveResult(open, shadowOf(add).getResultCode(), saved);
        shadowOf(Looper.getMainLooper()).idle();
        // The new tile's id comes from the "cityServices" extra of that result.
        return ((CityService) saved.getSerializableExtra("cityServices")).getId();
    }

    /** A long press on the tile at `from`, then the finger moves a little past the middle of the tile at `to` and lifts. */
    private static void drag(RecyclerView grid, int from, int to) {
        View a = grid.findViewHolderForAdapterPosition(from).itemView;
        View b = grid.findViewHolderForAdapterPosition(to).itemView;
        // The factor 1.2 overshoots: with tile 7 at x 200 and tile 6 at x 100, dx is -120, ending
        // 20 px past the middle of tile 6.
        drag(grid, from, (b.getX() - a.getX()) * 1.2f, (b.getY() - a.getY()) * 1.2f);
    }

    /** A long press on the tile at `from`, then the finger moves by (dx, dy) and lifts. */
    private static void drag(RecyclerView grid, int from, float dx, float dy) {
        View a = grid.findViewHolderForAdapterPosition(from).itemView;
        // The gesture starts at the centre of the tile and ends (dx, dy) away.
        float x = a.getX() + a.getWidth() / 2f, y = a.getY() + a.getHeight() / 2f;
        float tx = x + dx, ty = y + dy;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The long click follows the down event, so the moves after it act on a long-pressed tile.
        a.performLongClick();
        // Ten equal steps 30 ms apart: with dy 300 the finger moves 30 px per step. After each
        // move the looper is idled and a frame drawn, so work tied to frames runs between moves.
        for (int i = 1; i <= 10; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE,
                    x + (tx - x) * i / 10, y + (ty - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
            grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888))); // a frame
        }
        // The lift comes at t+400, after the last move at t+300, at the end point.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, tx, ty, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the string, or null
     * when none does.
     */
    private static View findByText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Keeps only the ids in list order, so checks cover both order and membership.
     */
    private static List<String> ids(List<CityService> services) {
        List<String> ids = new ArrayList<>();
        for (CityService s : services) ids.add(s.getId());
        return ids;
    }
}
