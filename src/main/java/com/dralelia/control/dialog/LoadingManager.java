/*
 * Process-wide singleton whose context is replaced on each getInstance call, so ensureNetwork
 * always reports through the latest caller's context. It asks NetworkStatus for connectivity. When
 * offline, it shows a dialog or a toast, depending on whether that context is a running activity.
 */
package com.dralelia.control.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.dralelia.control.net.NetworkStatus;
import com.dralelia.control.util.ToastUtils;

/**
 * 网络检查：无网络时提示用户
 */
public class LoadingManager {

    private static LoadingManager instance;

    private Context context;

    private LoadingManager(Context context) {
        this.context = context;
    }

    /**
     * Each call swaps in the given context, so getInstance(context).ensureNetwork() together
     * reports on the caller's own screen.
     */
    public static LoadingManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoadingManager(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    /**
     * True when a network is connected. Otherwise tells the user (a dialog on a running activity,
     * else a toast) and returns false.
     */
    public boolean ensureNetwork() {
        if (NetworkStatus.get(context).isConnected()) {
            return true;
        }
        String message = "网络不可用，请检查网络设置";
        // An AlertDialog needs an activity that is not finishing; an application or service
        // context falls back to a toast.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", null)
                    .show();
        } else {
            ToastUtils.show(context, message, Toast.LENGTH_SHORT);
        }
        return false;
    }
}
