/*
 * Checks the web screens a logged-in user opens and the calls a page makes through WebJsInterface.
 * The main test logs a user in, follows the home's message button to WebActivity, then calls the
 * bridge methods directly as a page's script would. It checks what each call produces: dialing, a
 * top-up, paying a rental booked on the server, a QQ share reward dialog, closing the page with a
 * result, and the points mall URL built from phone, cap and their MD5. Started intents are drained
 * in order through next, so each step must consume the screens it starts before the next step
 * looks. The other tests open the service centre and the help screens without a server, and fix
 * requestMidPhone to known digests.
 */
package com.dralelia.android.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.draratra.happinesscar.wxapi.WXPayEntryActivity;
import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.HelpActivity;
import com.dralelia.android.activity.HelpingActivity;
import com.dralelia.android.activity.IntegralMallActivity;
import com.dralelia.android.activity.Notification_CenterActivity;
import com.dralelia.android.activity.LanchurActivity;
import com.dralelia.android.jsbridge.WebJsInterface;
import com.dralelia.model.entity.CarRentalPayBean;
import com.dralelia.model.entity.TopUpBean;
import com.tencent.tauth.Tencent;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web pages the app opens for the logged-in user, and the calls a page makes through its bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void pagesOpenForTheUserAndTheBridgeReachesTheApp() throws Exception {
        String base = "http://127.0.0.1:" + TestServices.startServer();
        TestServices.prepareDevice();
        TestServices.logIn("13900002626");
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user_id", 0);
        // The uid that login stored is the id the page URLs must carry.
        String uid = user.getString("uid", null);
        Activity home = startHome();

        // the home's message button: the notification centre for this user
        home.findViewById(R.id.layout_happiness_home_fm_menu).performClick();
        Intent open = next(home, WebActivity.class);
        String url = open.getStringExtra("webUrl");
        // Any host is accepted, but the path must end with the uid followed by exactly four more
        // digits; a uid of 52, for example, needs "/id/52" and then four digits.
        assertTrue(url, url.matches("https://[^/]+/xxx/index.php/Kims_volume/Notice/notification_center/id/" + uid + "\\d{4}"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        // The web view must have loaded exactly the URL the intent carried.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        // The bridge is fetched under the name it was registered with, so the calls below reach
        // the same object a page's script would.
        WebJsInterface js = (WebJsInterface) shadowOf(page.webView).getJavascriptInterface("JSInterface");

        // title button with a phone mode, then a dial
        js.showButtons("客服", "2", "4006001234");
        // The bridge call takes effect later, so the test waits for the button instead of checking
        // it at once.
        TestServices.waitFor("the right button", () -> page.rightButton.getVisibility() == View.VISIBLE);
        assertEquals("客服", page.rightButton.getText().toString());
        page.rightButton.performClick();
        assertEquals("tel:4006001234", shadowOf(page).getNextStartedActivity().getData().toString());
        // callPhone reads the number from the "num" field of its JSON argument.
        js.callPhone("{\"num\":\"13900009999\"}");
        assertEquals("tel:13900009999", shadowOf(page).getNextStartedActivity().getData().toString());

        // top up: the pay screen gets the amount the page chose
        js.rechargeMoneyPay("{\"ret\":200,\"data\":{\"money\":\"100\",\"gift\":\"10\",\"txt\":\"充100送10\"}}");
        Intent pay = next(page, WXPayEntryActivity.class);
        assertEquals("1", pay.getStringExtra("enter"));
        assertEquals("100", ((TopUpBean) pay.getSerializableExtra("topUpParaMsg")).getMoney());

        // a rental booked on the page is paid in the app: the server's amount for its number
        String booked = TestServices.post(base + "/xxx/index.php/dailyrent/index/book", "p_id=" + uid + "&o_type=7&start_addr=鼓楼");
        // Everything after "data": except the answer's closing brace is passed on, so this relies
        // on data being the last field of the answer.
        js.setSerialNumber(booked.substring(booked.indexOf("\"data\":") + 7, booked.length() - 1));
        Intent[] paid = new Intent[1];
        // The pay screen opens only after the app has asked the server for the amount, hence the
        // wait.
        TestServices.waitFor("the rental's pay screen", () -> (paid[0] = shadowOf(page).getNextStartedActivity()) != null);
        Intent rental = paid[0];
        assertEquals("5", rental.getStringExtra("enter"));
        assertEquals("400.00", ((CarRentalPayBean) rental.getSerializableExtra("carRentalParaMsg")).getAmount());

        // a share to QQ from the page earns the user the server's reward, told in a dialog
        Tencent.answerShared(true);
        try {
            js.shareContent("{\"platformType\":\"24\",\"title\":\"幸福专车\",\"url\":\"https://x.example/s\"}");
            TestServices.waitFor("the share reward", () -> page.notificationDialog != null && page.notificationDialog.isShowing());
        } finally {
            Tencent.answerShared(false);
        }
        assertEquals("分享成功，获得5元优惠券", ((TextView) page.notificationDialog.findViewById(2131690132)).getText().toString());

        // the page has the order paid in the app: its bill goes back to the caller and the page closes
        String rentalId = booked.replaceAll(".*\"carrentId\":\"(\\d+)\".*", "$1");
        js.toPay(Integer.parseInt(rentalId));
        // toPay ends the page with a result code and the bill under toPayFeeResult, which must
        // mention the rental id.
        TestServices.waitFor("the page to close", page::isFinishing);
        assertEquals(8739, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getStringExtra("toPayFeeResult").contains(rentalId));

        // points mall from the menu: phone, cap and their MD5 in the URL, links kept inside
        home.findViewById(R.id.menu_integral_mall).performClick();
        // next skips any other screens the home started before the mall.
        IntegralMallActivity mall = Robolectric.buildActivity(IntegralMallActivity.class, next(home, IntegralMallActivity.class)).setup().get();
        WebView mallView = (WebView) mall.findViewById(R.id.web_view);
        TestServices.waitFor("the mall page", () -> shadowOf(mallView).getLastLoadedUrl() != null);
        // The cap is the token that login stored.
        String cap = user.getString("token", null);
        // The expected URL is phone, then cap, then the MD5 of the two joined with nothing between
        // them.
        assertEquals("https://api.ride-service.example/xxx/index.php/Shop/Shop/shop_list/phone/13900002626/pwd/" + cap
                + "/ckstr/" + IntegralMallActivity.requestMidPhone("13900002626" + cap), shadowOf(mallView).getLastLoadedUrl());
        // Returning true and loading the link in the same view keeps the user inside the mall.
        assertTrue(shadowOf(mallView).getWebViewClient().shouldOverrideUrlLoading(mallView, "https://x.example/item/1"));
        assertEquals("https://x.example/item/1", shadowOf(mallView).getLastLoadedUrl());
    }

    @Test
    public void serviceCentreAndHelpOpen() {
        // With no user logged in, the service centre URL ends in an empty id segment.
        Activity centre = Robolectric.buildActivity(Notification_CenterActivity.class).setup().get();
        assertEquals("https://api.cabservice.example/xxx/index.php/service/Index/custom_service/id/",
                shadowOf((WebView) centre.findViewById(R.id.webView)).getLastLoadedUrl());
        // The help screen must pass or_id and lat_lon on to HelpingActivity unchanged.
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
                .putExtra("p_id", "7").putExtra("or_id", "100001").putExtra("lat_lon", "38.48,106.23");
        Activity help = Robolectric.buildActivity(HelpActivity.class, ask).setup().get();
        help.findViewById(R.id.help_start_btn).performClick();
        Intent helping = next(help, HelpingActivity.class);
        assertEquals("100001", helping.getStringExtra("or_id"));
        assertEquals("38.48,106.23", helping.getStringExtra("lat_lon"));
    }

    @Test
    public void checksumIsTheMd5HexOfPhoneAndCap() {
        // requestMidPhone returns the 32-digit lowercase hex MD5 of its argument.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", IntegralMallActivity.requestMidPhone("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", IntegralMallActivity.requestMidPhone(""));
    }

    /**
     * Screens of other classes, and intents with no component, are skipped; the test fails with
     * the class name if the queue runs out first.
     */
    private static Intent next(Activity from, Class<?> cls) {
        Intent i;
        do {
            i = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + cls.getSimpleName() + " started", i);
        } while (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName()));
        return i;
    }

    /**
     * A click on the countdown text skips the launch wait, and the started intent is replayed into
     * the activity class it names.
     */
    private static Activity startHome() throws Exception {
        Activity splash = Robolectric.buildActivity(LanchurActivity.class).setup().get();
        splash.findViewById(R.id.launcher_countdown_text).performClick();
        Intent main = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
                .setup().get();
    }
}
