// Stand-in for a push-SDK internal (cn.jpush.android.notification.ReportManager; the push server
// is not rebuilt): sends and clears the stored reports. Plain: nothing is stored or sent.
package cn.jpush.android.notification;

import android.content.Context;

public class ReportManager {

    static void submitReports(ReportManager manager, Context context) {
    }

    static void clearReports(ReportManager manager, Context context) {
    }
}
