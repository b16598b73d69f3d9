/*
 * Robolectric tests that build the pay page and the two payment-result pages straight from
 * hand-made intents, then check the text they show and which page a successful payment opens next.
 * Before each test, a signed-in user is written to the "user_id" preferences. The fare tests share
 * farePage, which builds the pay page from a trip bill whose only changing value is the balance.
 * payPage builds the pay page for any intent, and paid and toppedUp build the result pages from
 * the bundle keys each reads. Only the cash test starts and calls the local test server.
 */
package com.draratra.happinesscar.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.dralelia.android.R;
import com.dralelia.android.TestServices;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.android.activity.TopUpSucceedActivity;
import com.dralelia.model.entity.CarRentalPayBean;
import com.dralelia.model.entity.InvoiceInfoBean;
import com.dralelia.model.entity.PushTaxiInfo;
import com.dralelia.model.entity.TopUpBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Where a payment's result goes, by the pay page's mode, and what the result pages add up. */
@RunWith(RobolectricTestRunner.class)
public class PayResultRulesTest {

    /**
     * The Robolectric application context, used for every preference write and every intent in
     * these tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // commit() writes synchronously, so the pages built later in the test find the user's id,
        // phone and token already stored.
        app.getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
                .putString("uid", "7").putString("us_phone", "13900007777").putString("token", "t").commit();
    }

    @Test
    public void tripResultAddsTheCouponToWhatWasPaid() {
        // WeChat (mode 1) reports cents: 2500 paid + a 5-yuan coupon
        Activity wx = paid("2500", "5", "1");
        // The total is the cents turned into yuan plus the coupon: 2500 / 100 = 25, plus 5, shows
        // as 30.00 with two decimals, while the paid line below keeps one decimal.
        assertEquals("本次费用：30.00元", PayTripTest.text(wx, R.id.llActPaySuccess_name));
        assertEquals("微信支付：25.0元", PayTripTest.text(wx, R.id.llActPaySuccess_cost));
        assertEquals("(已抵扣5元优惠券)", PayTripTest.text(wx, R.id.paid));
        // UnionPay consume (mode 0) reports yuan
        assertEquals("本次费用：25.50元", PayTripTest.text(paid("25.50", "0", "0"), R.id.llActPaySuccess_name));
    }

    @Test
    public void tripResultWithoutACouponShowsWhatWasPaid() {
        // With a null coupon nothing is added, so 2500 cents show as 25.00.
        assertEquals("本次费用：25.00元", PayTripTest.text(paid("2500", null, "1"), R.id.llActPaySuccess_name));
    }

    @Test
    public void topUpResultShowsTheAmountAndTheGift() {
        // In mode "1" the money is in cents (5000 becomes 50.0), and a gift of 20 adds the
        // "(充50.0送20)" note after the credited sum.
        assertEquals("到账金额：50.0元(充50.0送20)", PayTripTest.text(toppedUp("1", "5000", "20"), R.id.tv_topup_final));
        // In mode "0" the money is already in yuan, and a gift of "0" adds no note.
        assertEquals("到账金额：50.0元", PayTripTest.text(toppedUp("0", "50", "0"), R.id.tv_topup_final));
    }

    @Test
    public void eachModeSendsItsResultToItsPage() {
        TopUpBean topUp = new TopUpBean();
        topUp.setMoney("50");
        topUp.setGift("10");
        // Mode "1" is a top-up; the page fills its amount field from the bean's money with the 元
        // unit.
        WXPayEntryActivity top = payPage(new Intent().putExtra("enter", "1").putExtra("topUpParaMsg", topUp));
        assertEquals("50元", PayTripTest.text(top, R.id.top_up_amount_input));
        // The gift handed to the top-up result page is the bean's 10, not any part of the 5000
        // passed here.
        top.showPaySucceed("5000", null, top.getPayDescription(), 1);
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(TopUpSucceedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10", next.getBundleExtra("topupData").getString("topupZS"));

        InvoiceInfoBean invoice = new InvoiceInfoBean();
        invoice.setId("9");
        invoice.setMoney("12");
        WXPayEntryActivity post = payPage(new Intent().putExtra("enter", "2").putExtra("invoiceParaMsg", invoice));
        // Mode "2" pays for an invoice and sends the user to a web page under the customer path.
        post.showPaySucceed("12", null, "0", 3);
        assertTrue(shadowOf(post).getNextStartedActivity().getStringExtra("webUrl").contains("/kims_volume/Customer/ac_capp2/"));

        CarRentalPayBean rental = new CarRentalPayBean();
        rental.setDdh_number("R100");
        rental.setAmount("200");
        WXPayEntryActivity rent = payPage(new Intent().putExtra("enter", "5").putExtra("carRentalParaMsg", rental));
        rent.showPaySucceed("200", null, "0", 3);
        // Mode "5" pays for a car rental; the success URL ends with the rental's order number, and
        // the pay page closes itself.
        assertTrue(shadowOf(rent).getNextStartedActivity().getStringExtra("webUrl").endsWith("/dailyrent/index/pay_success/number/R100"));
        assertTrue(rent.isFinishing());
    }

    @Test
    public void balancePayNeedsBalanceGiftAndCouponToCoverTheFare() {
        // 26 on the balance and the bill's 5-yuan coupon cover a 30-yuan fare; 24 do not
        assertTrue(farePage("26.00").findViewById(R.id.balance_pay_radio).isEnabled());
        // 24 on the balance plus the 5-yuan coupon makes 29, short of the 30 fare, so the balance
        // option is disabled and the WeChat option is checked instead.
        WXPayEntryActivity tooLittle = farePage("24.00");
        assertTrue(!tooLittle.findViewById(R.id.balance_pay_radio).isEnabled());
        assertEquals(R.id.pay_wechat_radio, ((android.widget.RadioGroup) tooLittle.findViewById(R.id.pay_method_group))
                .getCheckedRadioButtonId());
    }

    @Test
    public void aLoneDotTypedAsTheTaxiFareCountsAsNothing() {
        // a taxi order, whose fare the driver's meter pushes and the passenger may correct
        app.getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit()
                .putString("orderReRecord", "{\"oid\":\"9\",\"date\":{\"oid\":\"9\",\"type\":\"1\"}}").commit();
        // The fare push is posted as sticky before the page is built, so the page can receive it
        // during setup. It is removed right after, because the default EventBus is shared by every
        // later test.
        EventBus.getDefault().postSticky(new PushTaxiInfo("30.00", 9));
        WXPayEntryActivity fare = farePage("26.00");
        EventBus.getDefault().removeStickyEvent(PushTaxiInfo.class);
        EditText input = fare.findViewById(R.id.amount_input2);
        // For a taxi order the fare field stays editable.
        assertTrue(input.isFocusableInTouchMode());
        // A lone "." leaves no digits, so it is counted as 0 and the button shows 0.00.
        input.setText(".");
        assertEquals("确认共计支付0.00元", PayTripTest.text(fare, R.id.confirm_pay_button));
    }

    @Test
    public void cashPaySendsTheFareWithoutItsUnit() throws Exception {
        // The cash payment is a real request, so the local server must be running.
        TestServices.startServer();
        app.getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit()
                .putString("orderReRecord", "{\"oid\":\"9\",\"date\":{\"oid\":\"9\"}}").commit();
        WXPayEntryActivity fare = farePage("26.00");
        // the fare as the page shows it from the server's answer: the sum and its unit
        ((EditText) fare.findViewById(R.id.amount_input2)).setText("30.00元");
        // 已付现金, then its dialog's confirm
        fare.hasPayedCash(null);
        // Confirms in the latest dialog, the one opened by the cash action.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.textView_right).performClick();
        // The request goes out asynchronously, so the test polls until the server has recorded it.
        TestServices.waitFor("the cash payment", () -> AppServer.lastRequest("money/money") != null);
        // The "元" typed in the field is stripped before the money is sent.
        assertEquals("30.00", AppServer.lastRequest("money/money").get("money"));
    }

    /**
     * Builds the pay page from a taxi bill: a 30.00 fare with a 5.00 coupon, no gift money, and
     * the given balance.
     */
    private WXPayEntryActivity farePage(String balance) {
        Bundle bill = new Bundle();
        for (String key : new String[]{"orderReRecord", "couponsDes", "couponsSimple", "budgetPrice", "kimsSecurities",
                "usetime", "tipD", "starLevel", "orderNumber", "endThePrici", "speDistanceBill", "speDistanceBillMoney",
                "speOtimeBill", "speOtimeBillMoney", "hasBeenDeducted", "topUpDeducted"}) {
            // Every other bill key is set to an empty string rather than left out.
            bill.putString(key, "");
        }
        bill.putString("balance", balance);
        bill.putString("giveMoney", "0");
        bill.putString("couponsNum", "5.00");
        bill.putString("couponsStandard", "5.00");
        bill.putString("couponsVersion", "1");
        bill.putString("speMoneyBill", "30.00");
        bill.putString("amountMoney", "30.00");
        // The bill travels under "onCarCall", the extra the pay page reads for a finished trip.
        return payPage(new Intent().putExtra("onCarCall", bill));
    }

    private WXPayEntryActivity payPage(Intent intent) {
        // setClass points any given intent at the pay page, and setup() runs it through create,
        // start and resume.
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent.setClass(app, WXPayEntryActivity.class)).setup().get();
    }

    private Activity paid(String money, String coupon, String mode) {
        Bundle b = new Bundle();
        b.putString("paySucceedMoney", money);
        // A null coupon is stored as is, which is how the no-coupon case above is set up.
        b.putString("paySucceedKimss", coupon);
        b.putString("paySucceedMode", mode);
        return Robolectric.buildActivity(PaySucceedActivity.class,
                new Intent(app, PaySucceedActivity.class).putExtra("paySucceed", b)).setup().get();
    }

    private Activity toppedUp(String method, String money, String gift) {
        Bundle b = new Bundle();
        b.putString("topupMethod", method);
        b.putString("topupMoney", money);
        b.putString("topupZS", gift);
        return Robolectric.buildActivity(TopUpSucceedActivity.class,
                new Intent(app, TopUpSucceedActivity.class).putExtra("topupData", b)).setup().get();
    }
}
