// Stand-in for a push-SDK internal (cn.jpush.android.util.StringUtils; the push service is not
// rebuilt).
package cn.jpush.android.util;

public class StringUtils {

    /** Null, or nothing but blanks. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
