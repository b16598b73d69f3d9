// Stand-in for a push-SDK internal (cn.jpush.android.data.NotificationMessage; the push service is
// not rebuilt): a notification message with its rich part.
package cn.jpush.android.data;

import java.util.List;

public class NotificationMessage extends PushMessage {

    public int richType;
    public String resourcePath;
    public List<String> resourceUrls;

    @Override
    public boolean isRichPush() {
        return richType != 0;
    }
}
