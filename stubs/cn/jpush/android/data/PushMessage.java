// Stand-in for a push-SDK internal (cn.jpush.android.data.PushMessage; the push service is not
// rebuilt): a message from the push server, as the notification code reads it.
package cn.jpush.android.data;

public class PushMessage {

    public String messageId;
    public String overrideMessageId;
    public String appPackage;
    public String title;
    public String content;
    public String extras;
    public String imagePath;
    public int builderId;
    public int flagType;
    public int notificationType;
    public boolean notificationEnabled;
    public boolean shouldShow;

    /** Plain: a message is rich only as a subclass says. */
    public boolean isRichPush() {
        return false;
    }
}
