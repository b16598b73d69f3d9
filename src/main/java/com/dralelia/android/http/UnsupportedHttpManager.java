/*
 * A request manager whose get and post do nothing with the request: nothing is sent and the
 * callback is never called, so a caller waiting on it gets no reply.
 */
package com.dralelia.android.http;

import android.content.Context;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UnsupportedHttpManager implements HttpRequestManager {
    private Context context;

    public UnsupportedHttpManager(Context context){
        this.context = context;
    }

    @Override
    public void get(String url, AjaxCallBack ajaxCallBack) {
        // The Throwable is only created, never thrown.
        new Throwable("The current method is only to be used for FinalHttpRequestManager class");
    }

    @Override
    public void post(String url, AjaxParams ajaxParams, AjaxCallBack ajaxCallBack) {
        new Throwable("The current method is only to be used for FinalHttpRequestManager class");
    }
}
