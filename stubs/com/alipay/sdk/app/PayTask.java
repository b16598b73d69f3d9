// Stand-in for Alipay's PayTask (com.alipay.sdk, payment, not rebuilt): no payment is made. payV2
// answers at once with resultStatus "6001" (the user left the payment).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Ignores its arguments; Alipay's payV2 opens a payment screen and waits.
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "payment cancelled");
        result.put("result", "");
        return result;
    }
}
