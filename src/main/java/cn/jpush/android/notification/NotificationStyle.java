/*
 * Notification settings (defaults, flags, small icon and label) that can be written as one
 * delimited string and parsed back. parse splits on strings2[1], picks the class from the tag in
 * parts[0] and calls load, which reads the fields by position; serialize writes them back in the
 * same order. The settings reach the builder in build on API 16 and later, and reach the legacy
 * Notification in apply.
 */
package cn.jpush.android.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;

import cn.jpush.android.AppConfig;

public class NotificationStyle extends NotificationBuilder {

    /**
     * 16 is Notification.FLAG_AUTO_CANCEL; build and apply assign this over any flags already set.
     */
    public int flags = 16;
    /**
     * -1 is Notification.DEFAULT_ALL.
     */
    public int defaults = -1;
    public int icon = AppConfig.iconResId;
    /**
     * Reads the static table, which class initialization has filled before any constructor runs.
     */
    public String label = strings2[2];
    protected Context context;
    private static final String[] strings2;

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
                        key = 108;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 46;
                        break;
                    default:
                        key = 109;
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
                    strings2 = decoded;
                    break label1;
                default:
                    slot = 1;
                    encoded = "";
                    state = 0;
                    continue label1;
            }
        }
    }

    /**
     * A null context throws IllegalArgumentException; parse passes AppConfig.context, so it must
     * be set before parsing.
     */
    public NotificationStyle(Context context) {
        if (context == null) {
            throw new IllegalArgumentException(strings2[3]);
        } else {
            this.context = context;
            return;
        }
    }

    /**
     * Tag strings2[5] and any unknown tag both give a plain NotificationStyle, and strings2[4]
     * gives CustomNotificationStyle. Too few parts or a non-numeric field makes load throw.
     */
    static NotificationSource parse(String serialized) {
        String parts[] = serialized.split(strings2[1]);
        String classname = parts[0];
        Object result;
        if (strings2[5].equals(classname))
            result = new NotificationStyle(AppConfig.context);
        else if (strings2[4].equals(classname))
            result = new CustomNotificationStyle(AppConfig.context);
        else
            result = new NotificationStyle(AppConfig.context);
        ((NotificationStyle) (result)).load(parts);
        return ((NotificationSource) (result));
    }

    @Override
    @TargetApi(16)
    final Notification build(android.app.Notification.Builder builder) {
        // Replaces the icon that create set on the builder; flags are assigned after build() so
        // they replace what the builder produced.
        builder.setDefaults(defaults);
        builder.setSmallIcon(icon);
        Notification notification = builder.build();
        notification.flags = flags;
        return notification;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    final void apply(Notification notification) {
        // Same three fields as build, set for the Notification object used before API 16.
        notification.defaults = defaults;
        notification.flags = flags;
        notification.icon = icon;
    }

    void load(String parts[]) {
        // parts[0] is the type tag and is skipped here; indexes 1 to 4 hold defaults, flags, icon
        // and label in the order serialize writes them.
        defaults = Integer.parseInt(parts[1]);
        flags = Integer.parseInt(parts[2]);
        icon = Integer.parseInt(parts[3]);
        label = parts[4];
    }

    /**
     * No type tag is written: the output starts with defaults, so the initial values give -1, 16,
     * the icon id and the label joined by strings2[1].
     */
    String serialize() {
        return (new StringBuilder()).append(defaults).append(strings2[1])
                .append(flags).append(strings2[1]).append(icon)
                .append(strings2[1]).append(label).toString();
    }

    @Override
    public String toString() {
        // Puts strings2[0] before the serialized fields.
        return (new StringBuilder()).append(strings2[0]).append(serialize()).toString();
    }
}
