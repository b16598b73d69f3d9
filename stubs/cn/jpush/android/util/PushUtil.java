// Stand-in for a push-SDK internal (cn.jpush.android.util.PushUtil; the push service is not
// rebuilt): the place of a message's downloaded resources, put before their names. Plain: none.
package cn.jpush.android.util;

import android.content.Context;

public class PushUtil {

    public static String getSessionId(Context context, String messageId) {
        return "";
    }
}
