// Stand-in for a push-SDK internal (cn.jpush.android.AppConfig; the push service is not rebuilt):
// the settings the SDK's notification code reads. Nothing fills them in this build.
package cn.jpush.android;

import android.content.Context;

public class AppConfig {

    public static Context context;
    public static String defaultTitle;
    public static int iconResId;
    public static String key;
}
