// Stand-in for a push-SDK internal (cn.jpush.android.notification.NotificationStyleFactory; the
// push service is not rebuilt): the builder a message's builder id names. Plain: no custom
// builders are set up, so every id gets the default one.
package cn.jpush.android.notification;

public class NotificationStyleFactory {

    public static NotificationSource create(int builderId) {
        return new NotificationBuilder();
    }

    public static boolean isCustom(int builderId) {
        return false;
    }
}
