// Stand-in for UnionPay's UPPayAssistEx (com.unionpay, payment, not rebuilt): the payment plugin
// is never present here, so startPay answers -1 (plugin not found) and no payment is made;
// installing the plugin does nothing.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return -1;
    }

    public static void installUPPayPlugin(Context context) {
    }
}
