// Stand-in for a push-SDK internal (cn.jpush.android.e.ac, shrunk name; the push service is not
// rebuilt): its log. b is debug, d is error, e is warning; the calls without text log nothing.
package cn.jpush.android.e;

import android.util.Log;

public class ac {

    public static void b() {
    }

    public static void b(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e() {
    }
}
