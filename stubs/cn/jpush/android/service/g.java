// Stand-in for a push-SDK internal (cn.jpush.android.service.g, shrunk name; the push service is
// not rebuilt): asked by o before it plans a notification; plain: answers false.
package cn.jpush.android.service;

import android.content.Context;

final class g {

    static boolean c(Context context) {
        return false;
    }
}
