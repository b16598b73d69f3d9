/*
 * Tests sharing through popups. The first test reaches an unpaid trip's pay screen and opens its
 * share panel through the more menu. It checks the toast for QQ's answer and the SMS intent
 * carrying the trip's link, then shares from a web page through the JavaScript bridge. The second
 * test hands the home a picked contact and checks the SMS is addressed to that person's number.
 * The static helpers reach popups only through the application's latest popup window and click
 * entries by their visible label.
 */
package com.dralelia.android.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.fragment.MainHappinessActivity;
import com.dralelia.android.jsbridge.WebJsInterface;
import com.dralelia.android.view.ShareHelper;
import com.dralelia.android.view.SharePopupWindow;
import com.draratra.happinesscar.wxapi.WXPayEntryActivity;
import com.tencent.tauth.Tencent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a trip from the pay screen and a page from the web bridge: QQ as the stand-in answers, SMS with the server's link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareFromThePayScreenAndAWebPage() throws Exception {
        Server s = Server.withUser("13900003101");
        // Left unpaid (false) so the home's pay path leads to a pay screen.
        String order = s.trip("2", false);
        MainHappinessActivity home = Robolectric.buildActivity(MainHappinessActivity.class).setup().get();
        WXPayEntryActivity payScreen = s.payScreen(home, order);

        ShareHelper panel = openShare(payScreen);
        tap(panel, "QQ"); // the QQ stand-in answers as a user who cancelled
        TestServices.waitFor("QQ's answer", () -> "取消分享".equals(ShadowToast.getTextOfLatestToast()));

        // Reopens the panel through the more menu rather than reusing the first one; the SMS entry
        // is expected to start its intent from the pay screen.
        tap(openShare(payScreen), "短信");
        Intent sms = shadowOf(payScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The body must carry the share path for this very order, e.g. /page/share/57 for order
        // 57.
        assertTrue(sms.getStringExtra("sms_body").contains("/page/share/" + order));

        // a web page asks the bridge to share; QQ says done this time, and the share earns a prize
        Intent page = new Intent(home, WebActivity.class).putExtra("webUrl", s.base + "/xxx/page/ad1");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // The WebView is found by raw id, and the bridge object is taken under the name it was
        // registered with, JSInterface.
        WebJsInterface bridge = (WebJsInterface) shadowOf((WebView) web.findViewById(2131690060)).getJavascriptInterface("JSInterface");
        // Passed as a page would pass it; the call is expected to show a SharePopupWindow, which
        // is then taken as the latest popup.
        bridge.shareContent("{\"platformType\":\"6\",\"title\":\"出行有礼\",\"url\":\"" + s.base + "/xxx/page/ad1\"}");
        SharePopupWindow webPanel = (SharePopupWindow) latestPopup();
        assertTrue(webPanel.isShowing());
        // QQ answers success only inside this try; the finally sets it back to false so later
        // tests start from the cancel answer.
        Tencent.answerShared(true);
        try {
            tap(webPanel, "QQ");
            // Waits for a showing dialog whose view at the raw id is a TextView beginning with the
            // expected text. The instanceof check keeps the cast from failing while no such view
            // exists yet.
            TestServices.waitFor("the share prize", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().getWindow()
                    .findViewById(2131690132) instanceof TextView && ((TextView) ShadowDialog.getLatestDialog().getWindow()
                    .findViewById(2131690132)).getText().toString().startsWith("分享成功"));
        } finally {
            Tencent.answerShared(false);
        }
    }

    @Test
    public void smsGoesToThePickedContact() throws Exception {
        Server.withUser("13900003102");
        // Installed before the home is built, so the contact lookup made on the picker result
        // reaches PhoneContacts.
        PhoneContacts.install();
        MainHappinessActivity home = Robolectric.buildActivity(MainHappinessActivity.class).setup().get();
        Intent pick = new Intent(Intent.ACTION_PICK, android.provider.ContactsContract.Contacts.CONTENT_URI);
        // Starting the pick first records request code 4095 for this intent, and receiveResult
        // looks that code up to deliver the result.
        home.startActivityForResult(pick, 4095);
        // Answers with contact(2), the third person, so the SMS must go to PEOPLE[2][2].
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PhoneContacts.contact(2)));
        Intent sms = shadowOf(home).getNextStartedActivity();
        // Skips activities started before the SMS; if no SENDTO intent is found, sms ends null and
        // the assertion below throws.
        while (sms != null && !Intent.ACTION_SENDTO.equals(sms.getAction())) {
            sms = shadowOf(home).getNextStartedActivity();
        }
        assertEquals("smsto:" + PhoneContacts.PEOPLE[2][2], sms.getDataString());
    }

    /** Taps the pay screen's "more" and then the entry with the label. */
    static void more(WXPayEntryActivity payScreen, String label) {
        // Advancing two seconds also lets a throttled button take the tap;
        // ThrottledClickListenerTest shows a click passing again after 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a person's pause between taps
        // Clicks the view at this raw id, then the entry labelled label in the popup that the
        // click shows.
        payScreen.findViewById(2131689762).performClick();
        find(latestPopup().getContentView(), label).performClick();
    }

    /**
     * Returns only once the latest popup is a showing ShareHelper, so callers can tap the panel at
     * once.
     */
    static ShareHelper openShare(WXPayEntryActivity payScreen) throws Exception {
        more(payScreen, "分享行程");
        TestServices.waitFor("the share panel", () -> latestPopup() instanceof ShareHelper
                && latestPopup().isShowing());
        return (ShareHelper) latestPopup();
    }

    static PopupWindow latestPopup() {
        // Only the most recently shown popup is reachable here; earlier ones are not.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void tap(PopupWindow panel, String label) {
        find(panel.getContentView(), label).performClick();
    }

    /**
     * Depth-first search from v for the first TextView whose text equals text exactly. It returns
     * null when nothing matches, so a wrong label fails at the caller's performClick.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}
