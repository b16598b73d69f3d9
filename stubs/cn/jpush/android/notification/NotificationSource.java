// Stand-in for a push-SDK internal (cn.jpush.android.notification.NotificationSource; the push
// service is not rebuilt): what builds a notification for a message, as NotificationBuilder does.
package cn.jpush.android.notification;

import android.app.Notification;

import java.util.Map;

public interface NotificationSource {

    Notification create(String content, Map<String, String> extras);

    String getLabel();
}
