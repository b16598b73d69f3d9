/*
 * Shows toasts from any thread, posting to a main-thread Handler when the caller is not on the
 * main thread.
 */
package com.dralelia.control.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils {

    /**
     * Created on the first call from a background thread and reused after that.
     */
    private static Handler mainHandler;

    /**
     * Shows text for the given Toast duration. Calls from other threads (push or download
     * threads) are passed to the main thread, where a toast can be shown.
     */
    public static void show(final Context context, final String text, final int duration) {
        // A null context shows nothing.
        if (context == null) {
            return;
        }
        // On the main thread the toast shows at once. Elsewhere the context, text and duration are
        // captured and the toast is shown later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
