// Stand-in for a push-SDK internal (cn.jpush.android.data.JPushLocalNotification; the push service
// is not rebuilt): a notification the app plans on the device.
package cn.jpush.android.data;

public class JPushLocalNotification {

    private long notificationId;
    private long broadcastTime;

    /**
     * Nothing in this stub sets these fields, so both getters always give 0. The SDK's class has
     * setNotificationId and setBroadcastTime to fill them.
     */
    public long getNotificationId() {
        return notificationId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }

    public String toJSON() {
        return "{}";
    }
}
