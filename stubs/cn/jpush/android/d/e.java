// Stand-in for a push-SDK internal (cn.jpush.android.d.e, shrunk name; the push service is not
// rebuilt): whether what a fetched item names is already at hand. Plain: never.
package cn.jpush.android.d;

import cn.jpush.android.service.d;

public class e {

    public static boolean a(String first, String second, d task) {
        return false;
    }
}
