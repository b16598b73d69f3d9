/*
 * Sends requests through one FinalHttp client shared by every instance. It is created on the first
 * call with a timeout of 20000 and reused unchanged afterwards. It is a separate static field from
 * AuthHttpManager's client, so the Authorization header that class adds never reaches these
 * requests.
 */
package com.dralelia.android.http;

import android.content.Context;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PlainHttpManager implements HttpRequestManager {

    private static FinalHttp client;
    private Context context;

    public PlainHttpManager(Context context){
        this.context = context;
    }

    @Override
    public void get(String url, AjaxCallBack ajaxCallBack) {
        if(client==null){
            client=new FinalHttp();
            client.configTimeout(20000);
        }
        client.get(url,ajaxCallBack);
    }

    @Override
    public void post(String url, AjaxParams ajaxParams, AjaxCallBack ajaxCallBack) {
        if(client==null){
            client=new FinalHttp();
            client.configTimeout(20000);
        }
        client.post(url,ajaxParams,ajaxCallBack);
    }
}
