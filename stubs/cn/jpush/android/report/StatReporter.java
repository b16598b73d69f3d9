// Stand-in for a push-SDK internal (cn.jpush.android.report.StatReporter; the push server is not
// rebuilt): reports what became of a message. Plain: nothing is sent.
package cn.jpush.android.report;

import android.content.Context;

public class StatReporter {

    public static void report(String messageId, int code, Context context) {
    }
}
