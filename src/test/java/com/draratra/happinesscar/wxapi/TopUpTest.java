package com.draratra.happinesscar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.TopUpSucceedActivity;
import com.dralelia.android.activity.UserInformationActivity;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.android.jsbridge.WebJsInterface;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Topping up from the wallet web page: the page's bridge call, WeChat (cancelled once, then told to pay), the
 * result, the account page with the offer's gift; then a rental and its invoice's postage paid from that balance.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @After
    public void unpaidAgain() {
        WXAPIFactory.answerPaid(false);
    }

    @Test
    public void topUpReachesTheResultAndTheBalance() throws Exception {
        String base = "http://127.0.0.1:" + TestServices.startServer();
        TestServices.prepareDevice();
        String uid = TestServices.signIn("13900005555");
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("webUrl", base + "/xxx/index.php/Shop/Shop/charge/id/" + uid);
        Activity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebJsInterface bridge = (WebJsInterface) shadowOf(webView(web.getWindow().getDecorView()))
                .getJavascriptInterface("JSInterface");
        // a top-up of 100 cancelled in WeChat, then the page's offer of 200 paid
        Activity cancelled = topUp(web, bridge, "100", "10");
        TestServices.waitFor("the cancel", () -> cancelled.getString(R.string.weixin_pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        WXAPIFactory.answerPaid(true);
        Activity pay = topUp(web, bridge, "200", "20");
        Activity done = PayTripTest.follow(pay, TopUpSucceedActivity.class.getName());
        assertEquals("到账金额：200.0元(充200.0送20)", PayTripTest.text(done, R.id.tv_topup_final));

        // WeChat's server tells the app's server that the latest trade was paid: 200, and the offer's 20 as gift
        TestServices.post(base + PayTripTest.API + "wxpay/notify", "p_id=" + uid);
        Activity account = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
        TestServices.waitFor("the new balance", () -> "270.0元".equals(PayTripTest.text(account, R.id.tv_user_info_balance_amount)));

        // a half-day rental booked on the page, then paid from the balance as the page's bridge hands it over
        String booked = TestServices.post(base + "/xxx/index.php/dailyrent/index/book", "p_id=" + uid + "&o_type=8&start_addr=鼓楼");
        String rentalId = booked.replaceAll(".*\"carrentId\":\"(\\d+)\".*", "$1");
        bridge.setSerialNumber("{\"carrentId\":\"" + rentalId + "\",\"ddhNumber\":\"" + rentalId + "\",\"moneys\":\"220.00\"}");
        Activity rent = PayTripTest.follow(web, WXPayEntryActivity.class.getName());
        ((RadioGroup) rent.findViewById(R.id.rental_pay_group)).check(R.id.rental_balance_radio);
        rent.findViewById(R.id.rental_button).performClick();
        assertTrue(PayTripTest.follow(rent, WebActivity.class.getName()).getIntent().getStringExtra("webUrl")
                .endsWith("/dailyrent/index/pay_success/number/" + rentalId));
        // the page has the rental's invoice posted: the pay page in its invoice mode with the server's postage
        bridge.startPay(rentalId, "", "1");
        Activity post = PayTripTest.follow(web, WXPayEntryActivity.class.getName());
        assertEquals("12.00元", PayTripTest.text(post, R.id.invoice_amount_input));
        ((RadioGroup) post.findViewById(R.id.invoice_pay_group)).check(R.id.invoice_balance_radio);
        post.findViewById(R.id.invoice_button).performClick();
        assertTrue(PayTripTest.follow(post, WebActivity.class.getName()).getIntent().getStringExtra("webUrl")
                .contains("/kims_volume/Customer/ac_capp2/"));
        assertEquals("38.00", com.dralelia.model.json.JsonParser.getInstance().getField(com.dralelia.model.json.JsonParser
                .getInstance().getData(TestServices.post(base + PayTripTest.API + "user/getuserinfo", "p_id=" + uid)), "givemon"));
    }

    /** The page's top-up offer, chosen and handed to WeChat on the pay page. */
    private static Activity topUp(Activity web, WebJsInterface bridge, String money, String gift) throws Exception {
        bridge.rechargeMoneyPay("{\"ret\":200,\"msg\":\"\",\"data\":{\"money\":\"" + money + "\",\"gift\":\"" + gift
                + "\",\"txt\":\"充" + money + "送" + gift + "\"}}");
        Activity pay = PayTripTest.follow(web, WXPayEntryActivity.class.getName());
        assertEquals(money + "元", PayTripTest.text(pay, R.id.top_up_amount_input));
        ((RadioGroup) pay.findViewById(R.id.top_up_type_group)).check(R.id.top_up_option_two);
        pay.findViewById(R.id.top_up_button).performClick();
        return pay;
    }

    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
