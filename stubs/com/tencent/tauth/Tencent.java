// Stand-in for the QQ SDK's Tencent (com.tencent.tauth, QQ sign-in and share, not rebuilt). No QQ
// is here, so no result that comes back to an activity is QQ's: both calls take none and tell the
// listener nothing.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
