// Stand-in for the QQ SDK's Tencent (com.tencent.tauth, QQ sign-in and share, not rebuilt). No QQ
// is here, so no result that comes back to an activity is QQ's: both calls take none and tell the
// listener nothing. A share answers its listener, on the main looper, cancelled; only a test's own
// call to answerShared(true) makes it answer done.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private static volatile boolean shared;

    /** For tests only: whether later shares answer done. */
    public static void answerShared(boolean answerShared) {
        shared = answerShared;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
        // The activity and params are not used and nothing is sent, unlike the SDK, which opens QQ
        // with them.
        final boolean done = shared;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (done) {
                    listener.onComplete(new org.json.JSONObject(java.util.Collections.singletonMap("ret", 0)));// the share's answer: QQ's JSON object (MainActivity.ShareResultListener casts it)
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
