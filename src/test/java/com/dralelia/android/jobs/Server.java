/*
 * Drives the server's HTTP endpoints for the job tests. withUser starts the server, prepares the
 * device, signs a phone number in, and keeps the returned uid and the token the app saved. trip
 * places an order as that user, walks it through the driver steps and can pay it in cash.
 * payScreen replays a trip-records result on the home screen to reach the pay screen. Every
 * request goes through post, which prefixes base, and trip and payScreen need the uid, so withUser
 * has to come first.
 */
package com.dralelia.android.jobs;

import android.content.Context;

import com.dralelia.android.TestServices;


import org.robolectric.RuntimeEnvironment;


/** The stand-in server as the job tests use it: a logged-in user and trips played through the driver's side. */
public final class Server {

    /**
     * Loopback URL with the port the started server reports; every post path is appended to it.
     */
    public final String base;
    public String uid, token;

    private Server(String base) {
        this.base = base;
    }

    public static Server withUser(String phone) throws Exception {
        Server s = new Server("http://127.0.0.1:" + TestServices.startServer());
        TestServices.prepareDevice();
        // a phone that sends SMS
        org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setIsSmsCapable(true);
        // with its SIM's subscription (the framework asks the absent telephony service for the default one)
        org.robolectric.util.ReflectionHelpers.setField(android.telephony.SmsManager.getDefault(), "mSubId", 1);
        s.uid = TestServices.signIn(phone);
        // Read only after signIn, from the "user_id" preferences; this is null if sign-in stored
        // no token.
        s.token = RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("token", null);
        return s;
    }

    /** A trip of the given service type driven to its end; paid in cash when asked. Returns the order id. */
    public String trip(String type, boolean pay) throws Exception {
        String placed = post("/xxx/index.php/Sectionpa_v_1/order/submitorder", "p_id=" + uid + "&o_type=" + type
                + "&start_addr=A&end_addr=B&start_lat=38.4728&start_lon=106.1952&end_lat=38.4717&end_lon=106.2813");
        // Pulls the order id from the or_id field, quoted or not, e.g. {"or_id":"57",...} gives
        // 57. If the field is absent, replaceAll matches nothing and the whole response is
        // returned.
        String id = placed.replaceAll(".*\"or_id\":\"?(\\d+).*", "$1");
        // Order matters: accept, then start, then finish, leaving a finished trip that waits only
        // on payment.
        for (String step : new String[]{"accept", "start", "finish"}) {
            post("/driver/" + step + "?order=" + id, "");
        }
        if (pay) {
            post("/xxx/index.php/Sectionpa_v_1/order/paycash", "p_id=" + uid + "&or_id=" + id);
        }
        return id;
    }

    /**
     * The pay screen for an unpaid trip as the home opens it: the trip records hand the home the
     * bill (result 8739), and the home starts the pay screen.
     */
    public com.draratra.happinesscar.wxapi.WXPayEntryActivity payScreen(com.dralelia.android.fragment.MainHappinessActivity home,
                                                                       String order) throws Exception {
        home.findViewById(com.dralelia.android.R.id.menu_trip_records).performClick();
        // The bill for this order, handed to the home below as the records screen's result extra.
        String bill = post("/xxx/index.php/Sectionpa_v_1/order/updatePsgStatus_v3", "p_id=" + uid + "&or_id=" + order);
        android.content.Intent records = new android.content.Intent(home, com.dralelia.android.activity.TriprecorderActivity.class);
        // Delivers result code 8739 as though the records screen had returned it; that screen
        // itself never runs.
        org.robolectric.Shadows.shadowOf(home).receiveResult(records, 8739, new android.content.Intent().putExtra("toPayFeeResult", bill));
        android.content.Intent[] pay = new android.content.Intent[1];
        // Skips other started activities, such as the records screen the click opened, until the
        // pay screen's intent appears. The one-slot array lets the lambda hand that intent out.
        TestServices.waitFor("the pay screen", () -> (pay[0] = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()) != null
                && pay[0].getComponent().getClassName().equals(com.draratra.happinesscar.wxapi.WXPayEntryActivity.class.getName()));
        // Built from the exact intent the home sent, so the pay screen sees the extras the home
        // set.
        return org.robolectric.Robolectric.buildActivity(com.draratra.happinesscar.wxapi.WXPayEntryActivity.class, pay[0]).setup().get();
    }

    public String post(String path, String body) throws Exception {
        return TestServices.post(base + path, body);
    }
}
