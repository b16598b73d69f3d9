// Stand-in for a push-SDK internal (cn.jpush.android.b.p, shrunk name; the push service is not
// rebuilt): what a push task does on a message from its handler m. Plain: nothing.
package cn.jpush.android.b;

import cn.jpush.android.service.d;

public class p {

    public static void b(d task, int what) {
    }
}
