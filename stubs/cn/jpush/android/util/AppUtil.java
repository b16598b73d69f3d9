// Stand-in for a push-SDK internal (cn.jpush.android.util.AppUtil; the push service is not
// rebuilt): facts about the app and device, read through Android's own API.
package cn.jpush.android.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import cn.jpush.android.data.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    public static String getDeviceId(Context context) {
        return context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Whether this app is the one in front. */
    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** Whether the app's manifest declares the service of that class name. */
    public static boolean isServiceExist(Context context, String className) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Other apps' push services to wake; plain: none. */
    public static List<ComponentName> getServiceComponents(Context context) {
        return new ArrayList<ComponentName>();
    }

    /** What a tapped message opens: the app's launcher screen. */
    public static Intent getIntent(Context context, PushMessage message) {
        return getIntent(context, message, false);
    }

    public static Intent getIntent(Context context, PushMessage message, boolean unused) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent != null ? intent : new Intent();
    }
}
