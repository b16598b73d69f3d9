/*
 * Walks a logged-in user from the home screen through placing an order with every option set, then
 * checks the order the server stored and the text on the waiting screen. Its static helpers are
 * shared by other tests: openOrderForm reaches the order form with its estimate loaded, callCar
 * submits it, and next collects the next started intent. tap waits out the click throttle before
 * each click, and driverOrder reads an order back from the server's driver listing. Screens are
 * chained by building each activity from the intent the previous one started, with results handed
 * back by hand through receiveResult.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.happiness.HappinessSearchEndAddress;
import com.dralelia.android.fragment.MainHappinessActivity;
import com.dralelia.model.json.JsonParser;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: estimate and place an order. From the home screen a logged-in user opens "ride now", picks the
 * destination, sees the server's estimate, chooses a car type, a tip, seats, a remark and a passenger, and
 * calls a car; the server holds the order with those values while the app waits for a driver.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadyReleaseActivityTest {

    @Test
    public void userPlacesAnOrderWithOptions() throws Exception {
        TestServices.prepareDevice();
        TestServices.startServer();
        TestServices.logInWithServices("13900001111");
        Activity home = Robolectric.buildActivity(MainHappinessActivity.class).setup().get();

        ReadyReleaseActivity form = openOrderForm(home, "鼓楼");
        // Before any choice is made, the form shows the default class.
        assertEquals("经济型", ((TextView) form.findViewById(2131690258)).getText().toString());
        // a dearer class from the car-type list: the estimate follows it
        tap(form.findViewById(2131690257));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView)).performItemClick(null, 1, 1);
        assertEquals("舒适型", ((TextView) form.findViewById(2131690258)).getText().toString());
        // The estimate tag is JSON whose "price" array is indexed like the car-type list, so entry
        // 1 matches the list row just chosen; its money must be the price now shown.
        String comfort = JsonParser.getInstance().getStringArray(form.findViewById(2131690255).getTag().toString(), "price")[1];
        assertEquals(JsonParser.getInstance().getField(comfort, "money"), ((TextView) form.findViewById(2131690262)).getText().toString());
        // a tip of 10
        tap(form.findViewById(2131690333));
        ((RadioGroup) form.findViewById(2131690332)).getChildAt(1).performClick();
        // two car-pool seats
        tap(form.findViewById(2131690337));
        ((RadioGroup) form.findViewById(2131690336)).getChildAt(1).performClick();
        // a remark
        tap(form.findViewById(2131690343));
        // The remark screen is opened from the form's intent and its result is passed back by
        // hand, since Robolectric does not deliver results between activities built separately.
        Intent notesIntent = next(form);
        Activity notes = Robolectric.buildActivity(AddNotesActivity.class, notesIntent).setup().get();
        ((TextView) notes.findViewById(R.id.notes_edit)).setText("带了行李");
        tap(notes.findViewById(R.id.notes_confirm));
        shadowOf(form).receiveResult(notesIntent, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());
        // someone else rides
        tap(form.findViewById(2131690270));
        Intent passengerIntent = next(form);
        Activity passenger = Robolectric.buildActivity(ChoosePassengerActivity.class, passengerIntent).setup().get();
        ((TextView) passenger.findViewById(R.id.et_name)).setText("王五");
        ((TextView) passenger.findViewById(R.id.et_tel_num)).setText("13911112222");
        passenger.findViewById(R.id.tv_btnRight).performClick();
        shadowOf(form).receiveResult(passengerIntent, shadowOf(passenger).getResultCode(), shadowOf(passenger).getResultIntent());
        // The form masks the phone's middle four digits; the server still receives the full
        // number.
        assertEquals("139****2222", ((TextView) form.findViewById(2131690269)).getText().toString());

        // The estimate is read before calling the car, because the form finishes once the order
        // goes out.
        String estimate = form.findViewById(2131690255).getTag().toString();
        Intent waiting = callCar(form);
        String order = driverOrder(waiting.getStringExtra("or_id"));
        // the order carries the drawn route's distance and time, as the estimate got them
        assertEquals(JsonParser.getInstance().getField(estimate, "distanceNum"), JsonParser.getInstance().getField(order, "distance"));
        assertEquals(JsonParser.getInstance().getField(estimate, "time"), JsonParser.getInstance().getField(order, "time"));
        assertEquals("3", JsonParser.getInstance().getField(order, "type"));
        assertEquals("10", JsonParser.getInstance().getField(order, "tip"));
        assertEquals("2", JsonParser.getInstance().getField(order, "number"));
        assertEquals("带了行李", JsonParser.getInstance().getField(order, "saymore"));
        assertEquals("13911112222", JsonParser.getInstance().getField(order, "t_phone"));
        assertEquals("1", JsonParser.getInstance().getField(order, "status"));
        // The form finishes after starting the waiting screen, so a back press does not return to
        // it.
        assertTrue(form.isFinishing());
        Activity wait = Robolectric.buildActivity(WaitingOrderActivity.class, waiting).setup().get();
        // The waiting screen puts the remark and the tip on two lines of one text view.
        assertEquals("备注：带了行李\n感谢费：10元", ((TextView) wait.findViewById(R.id.waiting_remark_text)).getText().toString());
    }

    /** Home → "ride now" tile → destination search (first hit for the keyword) → the order form with its estimate. */
    static ReadyReleaseActivity openOrderForm(Activity home, String destination) throws Exception {
        GridView grid = home.findViewById(R.id.layout_linear_sliding_hhsf_service_gv);
        // Position 1 is clicked below, so the grid must hold at least two tiles, and the city must
        // be known for the search.
        TestServices.waitFor("the city and the service tiles", () -> com.dralelia.android.application.MyApplication.cityCode != 0
                && grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        grid.performItemClick(null, 1, 1);
        Activity search = Robolectric.buildActivity(HappinessSearchEndAddress.class, next(home)).setup().get();
        ((TextView) search.findViewById(R.id.ce_happiness_end_address)).setText(destination);
        ListView hits = search.findViewById(R.id.lv_happiness_end_address);
        TestServices.waitFor("search hits", () -> hits.getAdapter() != null && hits.getAdapter().getCount() > 0);
        // Position 0 takes the first hit, and the search screen then starts the order form.
        hits.performItemClick(null, 0, 0);
        ReadyReleaseActivity form = Robolectric.buildActivity(ReadyReleaseActivity.class, next(search)).setup().get();
        TestServices.waitFor("the estimate", () -> {
            Object t = form.findViewById(2131690255).getTag();
            // The tag stays null or "0" until the estimate answer has arrived.
            return t != null && !"0".equals(t);
        });
        return form;
    }

    /** Taps "call a car" and returns the waiting screen's intent. */
    static Intent callCar(ReadyReleaseActivity form) throws Exception {
        // The click goes through tap so the throttle does not drop it after an earlier tap on the
        // form.
        tap(form.findViewById(2131689906));
        Intent waiting = next(form);
        // Fails at once if submitting starts any screen other than the waiting screen.
        assertEquals(WaitingOrderActivity.class.getName(), waiting.getComponent().getClassName());
        return waiting;
    }

    /**
     * Polls the activity's queue of started intents and returns the first one whatever its class;
     * each call removes that intent from the queue.
     */
    static Intent next(Activity a) throws Exception {
        final Intent[] n = new Intent[1];
        TestServices.waitFor("the screen after " + a.getClass().getSimpleName(),
                () -> (n[0] = shadowOf(a).getNextStartedActivity()) != null);
        return n[0];
    }

    /** A person's taps are more than the click throttle's second apart. */
    static void tap(View v) {
        // Idling the main looper for two seconds also runs any tasks queued there before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        v.performClick();
    }

    /** The order as the stand-in server's driver side lists it. */
    static String driverOrder(String id) throws Exception {
        // The server address comes from the happiness.server system property; orders are matched
        // on or_id and a missing id fails the test.
        for (String o : JsonParser.getInstance().getStringArray(TestServices.get(System.getProperty("happiness.server") + "/driver/orders"), "orders")) {
            if (id.equals(JsonParser.getInstance().getField(o, "or_id"))) return o;
        }
        throw new AssertionError("no order " + id);
    }
}
