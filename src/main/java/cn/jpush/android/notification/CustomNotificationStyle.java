/*
 * Style whose notifications use a layout chosen by the caller: four view ids and an icon resource
 * go into the RemoteViews that NotificationBuilder.create attaches. It extends the parent's
 * delimited string form with five integer fields. load reads them at indexes 5 to 9, after the
 * parent's 1 to 4, and serialize writes them in the same order.
 */
package cn.jpush.android.notification;

import android.content.Context;
import android.widget.RemoteViews;

import cn.jpush.android.AppConfig;

public class CustomNotificationStyle extends NotificationStyle {

    /**
     * Layout resource inflated from the app's own package in buildRemoteViews.
     */
    public int layoutId;
    public int titleViewId;
    public int iconViewId;
    public int contentViewId;
    /**
     * Starts at AppConfig.iconResId as read when the field initializer runs; load replaces it.
     */
    public int iconResource = AppConfig.iconResId;
    private static final String strings3[];

    /**
     * Package-private; NotificationStyle.parse creates it when the tag matches strings2[4], and a
     * null context throws from the parent constructor.
     */
    CustomNotificationStyle(Context context) {
        super(context);
    }

    @Override
    final void load(String values[]) {
        super.load(values);
        this.layoutId = Integer.parseInt(values[5]);
        this.iconViewId = Integer.parseInt(values[6]);
        this.titleViewId = Integer.parseInt(values[7]);
        this.contentViewId = Integer.parseInt(values[8]);
        this.iconResource = Integer.parseInt(values[9]);
        return;
    }

    @Override
    final RemoteViews buildRemoteViews(String content) {
        RemoteViews views = new RemoteViews(this.context.getPackageName(), this.layoutId);
        views.setTextViewText(this.titleViewId, this.title);
        views.setImageViewResource(this.iconViewId, this.iconResource);
        views.setTextViewText(this.contentViewId, content);
        return views;
    }

    @Override
    final String serialize() {
        return super.serialize() + strings3[1] + this.layoutId + strings3[1] + this.iconViewId + strings3[1]
                + this.titleViewId + strings3[1] + this.contentViewId + strings3[1] + this.iconResource;
    }

    @Override
    public String toString() {
        return strings3[0] + this.serialize();
    }

    static {
        String[] decoded = new String[2];
        int slot = 0;
        String encoded = "";
        int state = -1;
        label1:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            // XOR each character with a rotating five-value key
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 49;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[index] = (char) (key ^ chars[index]);
                index++;
            } while (index < length);
            decoded[slot] = new String(chars).intern();
            switch (state) {
                case 0:
                    strings3 = decoded;
                    break label1;
                default:
                    slot = 1;
                    encoded = "";
                    state = 0;
                    continue label1;
            }
        }
    }

}
