/*
 * Checks rules of the order form by building it directly from an intent rather than navigating to
 * it. form() supplies fixed start and end places, a title car type, a CARTYPE extra and a remark
 * configuration parsed from JSON, then waits until the estimate has arrived. The tests then check
 * the car type kept on a custom route, the window of times the booking picker allows and the time
 * that goes out with the order, and the passenger screen's phone check and de-duplication. The
 * helper field reads private long fields of the picker fragment by reflection.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.PassengerInfo;
import com.dralelia.model.entity.RemarkBean;
import com.dralelia.model.entity.StartAddressBean;
import com.dralelia.model.entity.TitleHasBean;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rules of the order form: the estimate a custom route keeps, the booking-time window, the passenger checks. */
@RunWith(RobolectricTestRunner.class)
public class OrderFormRulesTest {

    /**
     * Starts the server, builds the form and returns only after the view with id 2131690255 holds
     * a tag that is neither null nor "0". The tests treat that tag as the estimate having arrived.
     */
    private static ReadyReleaseActivity form(int bookingType, int carType) throws Exception {
        TestServices.startServer();
        StartAddressBean start = new StartAddressBean();
        start.setName("银川火车站");
        start.setLat(38.4728);
        start.setLng(106.1952);
        EndAddressBean end = new EndAddressBean();
        end.setName("鼓楼");
        end.setLat(38.4717);
        end.setLng(106.2813);
        TitleHasBean title = new TitleHasBean();
        title.setCarType(bookingType);
        // bookingType goes into the title bean and carType into the CARTYPE extra, so a test can
        // give the form two car types that differ. The remark JSON sets the tip, car_sharing,
        // subscribe and remark flags to "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadyReleaseActivity.class)
                .putExtra("startAddr", start).putExtra("endAddr", end).putExtra("title", title).putExtra("CARTYPE", carType)
                .putExtra("REMARK", new Gson().fromJson("{\"ret\":200,\"data\":{\"tip\":\"1\",\"car_sharing\":\"1\","
                        + "\"subscribe\":\"1\",\"remark\":\"1\",\"remark_content\":\"\"}}", RemarkBean.class));
        ReadyReleaseActivity form = Robolectric.buildActivity(ReadyReleaseActivity.class, intent).setup().get();
        TestServices.waitFor("the estimate", () -> form.findViewById(2131690255).getTag() != null
                && !"0".equals(form.findViewById(2131690255).getTag()));
        return form;
    }

    @Test
    public void customRouteKeepsTheEstimateOfItsOwnCarType() throws Exception {
        // With title car type 999 and CARTYPE 4, the label must show the class named for car type
        // 4 once the estimate has arrived.
        ReadyReleaseActivity form = form(999, 4);
        assertEquals("商务型", ((TextView) form.findViewById(2131690258)).getText().toString());
    }

    @Test
    public void bookingNeedsATimeFromHalfAnHourOnToTheDayAfterTomorrow() throws Exception {
        TestServices.prepareDevice();
        TestServices.startServer();
        TestServices.logIn("13900003333");
        ReadyReleaseActivity form = form(3, 2);
        // No booking time has been chosen yet, so calling a car only shows a dialog and starts no
        // screen.
        ReadyReleaseActivityTest.tap(form.findViewById(2131689906));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(form).getNextStartedActivity());

        // The time is taken before the picker opens, so it is a fixed lower point for the window's
        // earliest time.
        long asked = System.currentTimeMillis();
        ReadyReleaseActivityTest.tap(form.findViewById(R.id.appointment_time_text));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Object picker = form.getSupportFragmentManager().findFragmentByTag("month_day_hour_minute");
        // The picker keeps its bounds in private fields, which are read here by reflection.
        long least = field(picker, "minMillis"), most = field(picker, "maxMillis");
        // The earliest time must lie between 30 minutes after the ask and 32 minutes after now,
        // the extra 2 minutes allowing for run time. Example: asked at 10:00:00 and checked at
        // 10:00:05, the earliest must fall in 10:30:00 to 10:32:05.
        assertTrue(least >= asked + 30 * 60000L && least <= System.currentTimeMillis() + 30 * 60000L + 2 * 60000L);
        Calendar first = Calendar.getInstance(), last = Calendar.getInstance();
        first.setTimeInMillis(least);
        last.setTimeInMillis(most);
        assertEquals(23, last.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, last.get(Calendar.MINUTE));
        // If the 30-minute lead has already pushed the earliest time past midnight, it falls on
        // the day after the ask. Example: asked at 23:45, the earliest is 00:15, and the last
        // allowed day is one day after it rather than two.
        boolean earlyMorning = first.get(Calendar.HOUR_OF_DAY) == 0 && first.get(Calendar.MINUTE) < 30;
        first.add(Calendar.DAY_OF_YEAR, earlyMorning ? 1 : 2);
        assertEquals(first.get(Calendar.DAY_OF_YEAR), last.get(Calendar.DAY_OF_YEAR));

        // the first time offered, taken: the booking goes out with it
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.support.v4.app.Fragment) picker).getView()).getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("确定".equals(((TextView) bar.getChildAt(i)).getText().toString())) bar.getChildAt(i).performClick();
        }
        Object chosen = form.findViewById(R.id.appointment_time_text).getTag();
        // The chosen time is stored as a Long tag on the time view and must fall inside the
        // picker's own bounds.
        assertTrue(chosen instanceof Long && (Long) chosen >= least && (Long) chosen <= most);
        Intent waiting = ReadyReleaseActivityTest.callCar(form);
        // The order on the server must carry, as yytime, the same millisecond value as the tag, in
        // decimal text.
        assertEquals(chosen.toString(), com.dralelia.model.json.JsonParser.getInstance().getField(
                ReadyReleaseActivityTest.driverOrder(waiting.getStringExtra("or_id")), "yytime"));
    }

    @Test
    public void passengerNeedsAPhoneAndIsKeptOnce() {
        Activity choose = Robolectric.buildActivity(ChoosePassengerActivity.class).setup().get();
        ((TextView) choose.findViewById(R.id.et_name)).setText("王五");
        // With a name but no phone, the screen shows the missing-phone toast and stays open.
        choose.findViewById(R.id.tv_btnRight).performClick();
        assertEquals(choose.getString(R.string.passenger_alert_missing_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(!choose.isFinishing());

        // The same name and phone are entered on two fresh screens; each returns the passenger as
        // the result.
        for (int i = 0; i < 2; i++) {
            choose = Robolectric.buildActivity(ChoosePassengerActivity.class).setup().get();
            ((TextView) choose.findViewById(R.id.et_name)).setText("王五");
            ((TextView) choose.findViewById(R.id.et_tel_num)).setText("13911112222");
            choose.findViewById(R.id.tv_btnRight).performClick();
            assertEquals("13911112222", ((PassengerInfo) shadowOf(choose).getResultIntent()
                    .getSerializableExtra("SINGLE_PASSENGER")).getTelNum());
        }
        // After two identical entries the cache key "passenger" holds one entry, so a repeated
        // passenger is stored once.
        assertEquals(1, ((List<?>) CacheUtil.read("passenger")).size());
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, and a missing
     * field or a field that is not a long raises an exception.
     */
    private static long field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getLong(o);
    }
}
