/*
 * Tests the address screens' rules one at a time, each on a freshly built activity with only the
 * extras it needs. History saving is called directly. The work row, the input tips and the
 * hold-to-talk button are driven through their views. Posted work and timed steps are run by
 * idling the main looper, which also moves Robolectric's clock forward. The last test gives the
 * booking form a destination, a title and a remark, then watches it fill in its start from the
 * test server.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.happiness.HappinessSearchStartActivity;
import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.entity.StartAddressBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the address screens rest on: history order, the extras they return, input tips. */
@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest {

    /**
     * The start screen gets the city, the saved work place and its coordinates, written as
     * latitude_longitude.
     */
    private static Intent withWork() {
        return new Intent(RuntimeEnvironment.getApplication(), HappinessSearchStartActivity.class)
                .putExtra("City", "银川市").putExtra("tvWorkAddr", "宁夏博物馆").putExtra("coordinateWork", "38.4845_106.233");
    }

    @Test
    public void aPlaceChosenAgainMovesToTheTopOfTheHistory() {
        HappinessSearchStartActivity screen = Robolectric.buildActivity(HappinessSearchStartActivity.class, withWork()).setup().get();
        screen.saveHistoryRecord("鼓楼", 38.4722, 106.2875, "解放东街");
        // A name with an apostrophe must come back unchanged.
        screen.saveHistoryRecord("O'Hare 宾馆", 38.47, 106.28, "胜利街");
        screen.saveHistoryRecord("鼓楼", 38.4722, 106.2875, "解放东街");
        List<HisRecordBean> history = screen.getHistoryRecords();
        // Three saves give two rows: the repeated 鼓楼 replaces its old row, and the list is newest
        // first, so 鼓楼 leads O'Hare 宾馆.
        assertEquals(2, history.size());
        assertEquals("鼓楼", history.get(0).getAddress());
        assertEquals("O'Hare 宾馆", history.get(1).getAddress());
    }

    @Test
    public void theWorkRowReturnsItAsTheStartWithTheSavedAddresses() {
        // A uid is stored before the screen is built, so the work row runs with a user present.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_id", 0).edit().putString("uid", "7").commit();
        HappinessSearchStartActivity screen = Robolectric.buildActivity(HappinessSearchStartActivity.class, withWork()).setup().get();
        screen.findViewById(R.id.work_layout).performClick();
        // Tapping the work row sets result code 291.
        assertEquals(291, shadowOf(screen).getResultCode());
        Intent back = shadowOf(screen).getResultIntent();
        StartAddressBean start = (StartAddressBean) back.getSerializableExtra("startAddr");
        assertEquals("宁夏博物馆", start.getName());
        // Latitude and longitude are split from 38.4845_106.233 at the underscore.
        assertEquals(38.4845, start.getLat(), 1e-9);
        assertEquals(106.233, start.getLng(), 1e-9);
        // The work row reports addrType 2. isEndAddr is read with a default of true, so false
        // proves the screen wrote it.
        assertEquals(2, back.getIntExtra("addrType", 0));
        assertFalse(back.getBooleanExtra("isEndAddr", true));
        // The coordinates go back as they were received.
        assertEquals("38.4845_106.233", back.getStringExtra("coordinateWork"));
    }

    @Test
    public void inputTipsAreListedWithTheirDistrictAndAnEmptyKeywordKeepsThem() throws Exception {
        SearchStartActivity screen = Robolectric.buildActivity(SearchStartActivity.class,
                new Intent().putExtra("City", "银川市")).setup().get();
        EditText edit = screen.findViewById(R.id.et_search_address);
        edit.setText("鼓楼");
        // The adapter appears once the tips for 鼓楼 have come back.
        TestServices.waitFor("the tips", () -> screen.resultList.getAdapter() != null);
        ListView list = screen.resultList;
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("鼓楼", ((TextView) first.findViewById(R.id.tv_address)).getText().toString());
        // A row shows only the name; the full province, city and district path stays on the tip in
        // adviceList.
        assertEquals("宁夏回族自治区银川市兴庆区", screen.adviceList.get(0).getDistrict());
        edit.setText("");
        // Idling runs whatever the text change posted before the list is checked again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An empty keyword leaves the last tips in place instead of clearing them, and the screen
        // stays open.
        assertEquals(3, screen.resultList.getAdapter().getCount());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aSpokenDestinationOfThreeSecondsOrMoreIsReturnedOnceConfirmed() throws Exception {
        TestServices.prepareDevice();
        SearchEndActivity screen = Robolectric.buildActivity(SearchEndActivity.class,
                new Intent().putExtra("City", "银川市").putExtra("Type", "0")).setup().get();
        View talk = screen.findViewById(R.id.iv_voice_record);
        // With Type 0 the voice panel is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_voice).getVisibility());
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // idleFor moves the looper's clock, so one second of holding passes at once.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        // too short: nothing is offered
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == null);

        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A four-second hold is long enough to be offered.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Confirming returns result code 121 with the recording's path in audioPath.
        assertEquals(121, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("audioPath").endsWith("speech_record.3gp"));
    }

    @Test
    public void aShortRetakeAfterALongRecordingIsStillTooShort() throws Exception {
        TestServices.prepareDevice();
        SearchEndActivity screen = Robolectric.buildActivity(SearchEndActivity.class,
                new Intent().putExtra("City", "银川市").putExtra("Type", "0")).setup().get();
        View talk = screen.findViewById(R.id.iv_voice_record);
        // A five-second take brings up the confirm dialog.
        hold(talk, 5);
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick(); // record again
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Recording again only closes the dialog; the screen stays open.
        assertFalse(confirm.isShowing());

        hold(talk, 1);
        // getLatestDialog would still return the closed dialog, so the test checks whether that
        // dialog is showing again instead.
        assertFalse("a one-second take is offered", confirm.isShowing());
        // The length must be measured from the new press, not carried over from the first take.
        assertEquals(screen.getString(R.string.speak_time_no), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Holds the talk button down for the given seconds, then lets go. */
    private static void hold(View talk, int seconds) {
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void theAirportPickUpBarStartsAtTheCitysAirport() throws Exception {
        TestServices.startServer();
        // The destination is set with its coordinates, and the start is left empty for the form to
        // fill in.
        com.dralelia.model.entity.EndAddressBean to = new com.dralelia.model.entity.EndAddressBean();
        to.setName("鼓楼");
        to.setLat(38.4722);
        to.setLng(106.2875);
        com.dralelia.model.entity.TitleHasBean title = new com.dralelia.model.entity.TitleHasBean();
        title.setCarType(5);
        ReadyReleaseActivity form = Robolectric.buildActivity(ReadyReleaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadyReleaseActivity.class)
                        .putExtra("endAddr", to).putExtra("title", title).putExtra("City", "银川市")
                        .putExtra("REMARK", new com.google.gson.Gson().fromJson("{\"ret\":200,\"data\":{\"tip\":\"0\","
                                + "\"car_sharing\":\"0\",\"subscribe\":\"0\",\"remark\":\"0\"}}",
                                com.dralelia.model.entity.RemarkBean.class))).setup().get();
        // startAddress stays null until the form fills it in from the server's answer.
        TestServices.waitFor("the airport", () -> form.startAddress != null);
        assertEquals("灵武市银川河东国际机场", form.startAddress.getName());
        com.dralelia.android.fragment.TopMenuBaseFragment bar = org.robolectric.util.ReflectionHelpers.getField(form, "pickSbUpFragment");
        // The same name reaches the start label of the bar.
        assertEquals("灵武市银川河东国际机场", bar.tvStartAddress.getText().toString());
    }
}
