// Stand-in for a push-SDK internal (cn.jpush.android.NotificationConfig; the push service is not
// rebuilt): registration and notification settings. Plain: no app key, never registered, the
// last start time kept in memory (-1 until set).
package cn.jpush.android;

import android.content.Context;

public class NotificationConfig {

    private static long lastStartTime = -1;

    public static String getAppKey() {
        return null;
    }

    public static boolean isRegistered() {
        return false;
    }

    /** Seconds between connections; 0: none planned. */
    public static int getInterval() {
        return 0;
    }

    public static long getLastStartTime() {
        return lastStartTime;
    }

    public static void setLastStartTime(long seconds) {
        lastStartTime = seconds;
    }

    public static int getMaxNotifications(Context context) {
        return 5;
    }
}
