// Stand-in for a push-SDK internal (cn.jpush.android.helper.StatReporter; the push server is not
// rebuilt): reports a session to the server. Plain: nothing is sent.
package cn.jpush.android.helper;

import android.content.Context;

public class StatReporter {

    public static void report(Context context, boolean online, String sessionKey, long sessionId, String sessionToken) {
    }
}
