/*
 * Turns a failed request's code and message into one short toast on the given context.
 */
package com.dralelia.control.network;

import android.content.Context;
import android.widget.Toast;

import com.dralelia.control.util.ToastUtils;

/**
 * 请求失败的处理：提示失败原因
 */
public class ResponseHandler {

    /**
     * Shows the failure message, or a general one with the status code when there is none.
     */
    public void handleResponse(Context context, int code, String message) {
        String text;
        // Priority: a non-blank message first, then the code text when the code is positive,
        // otherwise the connection text. Code 500 with message "  " shows the text containing 500.
        if (message != null && !message.trim().equals("")) {
            text = message;
        } else if (code > 0) {
            text = "请求失败(" + code + ")，请稍后重试";
        } else {
            text = "网络连接失败，请检查网络";
        }
        ToastUtils.show(context, text, Toast.LENGTH_SHORT);
    }
}
