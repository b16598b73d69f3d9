// Stand-in for Alipay's PayTask (com.alipay.sdk, payment, not rebuilt): no payment is made. payV2
// answers at once with resultStatus "6001" (the user left the payment). Only a test's own call to
// answerPaid(true) makes it answer "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether later payments answer paid. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "payment cancelled");
        result.put("result", "");
        return result;
    }
}
