/*
 * Both methods show a short toast through ToastUtils, so they may be called from any thread.
 */
package com.dralelia.control.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * 消息提示
 */
public class MessageUtil {

    public static void show(Activity activity, String message) {
        ToastUtils.show(activity, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Activity activity, String message) {
        ToastUtils.show(activity, message, Toast.LENGTH_SHORT);
    }
}
