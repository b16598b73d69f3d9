// Stand-in for a push-SDK internal (cn.jpush.android.helper.ReplyFilter; the push service is not
// rebuilt): whether a message needs no reply. Plain: every message gets one.
package cn.jpush.android.helper;

public class ReplyFilter {

    public static boolean isFiltered(long messageId) {
        return false;
    }
}
