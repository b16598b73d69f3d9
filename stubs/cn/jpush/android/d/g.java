// Stand-in for a push-SDK internal (cn.jpush.android.d.g, shrunk name; the push service is not
// rebuilt): reports a push task's state code to the push server. Plain: the server is not
// rebuilt, so nothing is sent.
package cn.jpush.android.d;

import android.content.Context;

import cn.jpush.android.service.d;

public class g {

    public static void a(Context context, int code, d task) {
    }

    public static void a(Context context, int code, String extra, d task) {
    }
}
