/*
 * Common contract for sending GET and POST requests whose results reach an afinal AjaxCallBack.
 */
package com.dralelia.android.http;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public interface HttpRequestManager {
    void get(String url, AjaxCallBack callBack);

    void post(String url, AjaxParams params, AjaxCallBack callBack);
}
