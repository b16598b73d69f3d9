// Stand-in for a push-SDK internal (cn.jpush.android.e.a, shrunk name; the push service is not
// rebuilt): builds the report text of a fetch that failed. Plain: the given text as it is.
package cn.jpush.android.e;

import cn.jpush.android.service.d;

public class a {

    public static String b(d task, String text) {
        return text;
    }
}
