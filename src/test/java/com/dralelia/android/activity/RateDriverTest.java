/*
 * Rates a driver after a trip paid by UnionPay. PayTripTest helpers put a finished, unpaid trip on
 * the server and launch the app. The test follows the unpaid-order prompt to the payment screen
 * and pays, then uses the pay-success screen to dial the driver and to submit a rating, first
 * without stars and then with four. Finally it opens the trip detail and checks that the detail
 * shows the stored rating.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.model.json.JsonParser;
import com.draratra.happinesscar.wxapi.PayTripTest;
import com.draratra.happinesscar.wxapi.WXPayEntryActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** After a trip paid by UnionPay consume: call the driver, then rate the driver (first without stars). */
@RunWith(RobolectricTestRunner.class)
public class RateDriverTest {

    /**
     * Runs once after every test of the class and stops the server that startServer started.
     */
    @AfterClass
    public static void stopServer() {
        AppServer.stop();
    }

    @Test
    public void paidTripIsRatedAndTheDetailShowsIt() throws Exception {
        // startServer returns the port, which gives the base URL for the direct server calls
        // below.
        String base = "http://127.0.0.1:" + TestServices.startServer();
        TestServices.prepareDevice();
        String uid = TestServices.signIn("13900004444");
        // Creates on the server a finished trip of 30 yuan for the signed-in user and returns its
        // order id.
        String orderId = PayTripTest.finishedTrip(base, uid, "30");

        Activity home = PayTripTest.follow(PayTripTest.launch(), "com.dralelia.android.fragment.MainHappinessActivity");
        // The prompt is found by a dialog whose message view matches the unpaid text, and its
        // right button leads to payment.
        TestServices.waitFor("the unpaid-order prompt", () -> TestServices.shownDialog(R.id.textView_message, "未支付") != null);
        TestServices.shownDialog(R.id.textView_message, "未支付").findViewById(R.id.textView_right).performClick();
        Activity pay = PayTripTest.follow(home, WXPayEntryActivity.class.getName());
        // The fare is shown with two decimals and a yuan suffix once the order details have
        // loaded.
        TestServices.waitFor("the fare", () -> PayTripTest.text(pay, R.id.amount_input2).equals("30.00元"));
        ((RadioGroup) pay.findViewById(R.id.pay_method_group)).check(R.id.pay_unionpay_radio);
        pay.findViewById(R.id.confirm_pay_button).performClick();
        Activity paid = PayTripTest.follow(pay, PaySucceedActivity.class.getName());
        // paid from the 50 yuan gift money: 30 less the 5-yuan coupon
        assertEquals("2", PayTripTest.bill(base, orderId, "status"));
        // Example: 50 of gift money less the 25 paid (30 less the 5 coupon) leaves 25.00 in
        // givemon.
        assertEquals("25.00", JsonParser.getInstance().getField(JsonParser.getInstance().getData(
                TestServices.post(base + PayTripTest.API + "user/getuserinfo", "p_id=" + uid)), "givemon"));

        paid.findViewById(R.id.llActPaySuccess_phone_img).performClick();
        // The call options open in an alert dialog; the poll waits until the dialog shows its
        // local-phone row.
        TestServices.waitFor("the call options", () -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().findViewById(R.id.ll_call_local_phone) != null);
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.ll_call_local_phone).performClick();
        Intent call = shadowOf(paid).getNextStartedActivity();
        // Choosing the local phone starts a dial intent whose tel: URI carries the driver's
        // number.
        assertEquals("tel:13909511000", call.getData().toString());

        // Two seconds pass before each submit, beyond the one-second click throttle, so the tap is
        // not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        paid.findViewById(R.id.llActPaySuccess_submit).performClick();
        TestServices.waitFor("the no-stars answer", () -> "请先为司机评星".equals(ShadowToast.getTextOfLatestToast()));
        // A rating without stars is refused with the toast, and the screen stays open.
        assertFalse(paid.isFinishing());

        ((RatingBar) paid.findViewById(R.id.llActPaySuccess_evaluate)).setRating(4);
        ((CheckBox) paid.findViewById(R.id.llActPaySuccess_check0)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        paid.findViewById(R.id.llActPaySuccess_submit).performClick();
        // With four stars and the first tag checked, the submit is accepted and the screen
        // finishes.
        TestServices.waitFor("the rating to be taken", paid::isFinishing);

        // The detail is built from the order id alone, so the rating it shows must come from the
        // server.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), TriprecorInfoActivity.class)
                .putExtra("info_order", orderId).putExtra("typenum", "2");
        Activity info = Robolectric.buildActivity(TriprecorInfoActivity.class, detail).setup().get();
        RatingBar shown = info.findViewById(R.id.rating_bar);
        TestServices.waitFor("the trip's rating", () -> shown.getProgress() == 4);
        // The rating bar is disabled, so a rating already given cannot be changed on the detail.
        assertFalse(shown.isEnabled());
    }
}
