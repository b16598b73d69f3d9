/*
 * Turns message text plus an extras map into an Android Notification. It returns null when the
 * text is empty, when the context is missing on newer releases, or when no icon can be found. On
 * API 16 and later it fills a Notification.Builder and finishes with build(); earlier releases use
 * the legacy constructor plus apply(). build, apply and buildRemoteViews are hooks: here they
 * build unchanged, change nothing and add no custom view, and subclasses override them to set
 * flags, icons or a layout.
 */
package cn.jpush.android.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.widget.RemoteViews;

import cn.jpush.android.AppConfig;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtils;

import java.util.Map;

public class NotificationBuilder implements NotificationSource {

    /**
     * Kept between calls: it changes only when extras hold the strings[1] key or when it is null,
     * so a later call without that key reuses the previous title.
     */
    protected String title;
    private static final String[] strings;

    @TargetApi(16)
    Notification build(android.app.Notification.Builder builder) {
        return builder.build();
    }

    /**
     * Empty content, as judged by StringUtils.isEmpty, is logged and returns null before extras is
     * read; otherwise extras must be non-null because containsKey is called on it.
     */
    @Override
    public final Notification create(String content,
            Map<String, String> extras) {
        Notification nf;
        if (StringUtils.isEmpty(content)) {
            Logger.warn(strings[0], strings[2]);
            nf = null;
        } else {
            if (extras.containsKey(strings[1])) {
                // The cast assumes String values; a null value leaves title null, so the fallback
                // below applies.
                title = (String) extras.get(strings[1]);
            }
            if (title == null) {
                title = AppConfig.defaultTitle;
            }
            if (Build.VERSION.SDK_INT >= 16) {
                if (AppConfig.context != null) {
                    // Looks up a resource by the name strings[4] and type strings[5] in the app
                    // package; 0 means it was not found.
                    int iconId = AppConfig.context.getResources().getIdentifier(
                            strings[4], strings[5],
                            AppConfig.context.getPackageName());
                    // When the lookup gives 0, AppConfig.iconResId is used if it is nonzero, and
                    // otherwise the application's own icon; failing to read the application info
                    // makes create return null.
                    if (iconId == 0)
                        if (AppConfig.iconResId != 0) {
                            iconId = AppConfig.iconResId;
                        } else {
                            try {
                                iconId = AppConfig.context.getPackageManager()
                                        .getApplicationInfo(
                                                AppConfig.context.getPackageName(), 0).icon;
                                Logger.info();
                            } catch (Exception e) {
                                Logger.error(strings[0], strings[3], e);
                                nf = null;
                                return nf;
                            }
                        }
                    // Text and ticker both carry content; a subclass build may still replace the
                    // small icon.
                    android.app.Notification.Builder builder = new android.app.Notification.Builder(
                            AppConfig.context).setContentTitle(title)
                            .setContentText(content).setTicker(content)
                            .setSmallIcon(iconId);
                    // A non-null view replaces the standard content layout; null keeps the title
                    // and text.
                    RemoteViews remote = buildRemoteViews(content);
                    if (remote != null) {
                        builder.setContent(remote);
                    } else {
                        Logger.info();
                    }
                    nf = build(builder);
                } else {
                    // Without AppConfig.context no builder can be made, so on API 16 and later the
                    // result is null.
                    Logger.warn();
                    nf = null;
                }
            } else {
                // Before API 16 the icon comes straight from AppConfig.iconResId with no lookup,
                // and apply lets subclasses set defaults, flags and icon.
                nf = new Notification(AppConfig.iconResId, content,
                        System.currentTimeMillis());
                apply(nf);
                if (title == null) {
                    title = AppConfig.defaultTitle;
                }
                RemoteViews remote = buildRemoteViews(content);
                if (remote != null) {
                    nf.contentView = remote;
                } else {
                    // Without a custom view, title and content go to
                    // NotificationHelper.setLegacyEventInfo with a null final argument.
                    NotificationHelper.setLegacyEventInfo(nf, AppConfig.context,
                            title, content, null);
                }
            }
        }
        return nf;
    }

    @Override
    public String getLabel() {
        return null;
    }

    void apply(Notification nf) {
    }

    /**
     * Null means no custom layout; CustomNotificationStyle returns one.
     */
    RemoteViews buildRemoteViews(String content) {
        return null;
    }

    static {
        // Fills six slots in order 0 to 5, then publishes the table.
        String[] decoded = new String[6];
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
                        key = 51;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 113;
                        break;
                    case 3:
                        key = 74;
                        break;
                    default:
                        key = 35;
                        break;
                }
                chars[index] = (char) (key ^ chars[index]);
                index++;
            } while (index < length);
            decoded[slot] = new String(chars).intern();
            switch (state) {
                case 0:
                    slot = 2;
                    encoded = "";
                    state = 1;
                    continue label1;
                case 1:
                    slot = 3;
                    encoded = "";
                    state = 2;
                    continue label1;
                case 2:
                    slot = 4;
                    encoded = "";
                    state = 3;
                    continue label1;
                case 3:
                    slot = 5;
                    encoded = "";
                    state = 4;
                    continue label1;
                case 4:
                    strings = decoded;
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
