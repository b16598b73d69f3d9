package com.dralelia.android.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dralelia.android.application.MyApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Uses one FinalHttp client shared by all instances of this class; each call sets the header and
 * timeout that its own request is sent with.
 */
public class AuthHttpManager implements HttpRequestManager {

    private static FinalHttp client;
    private Context context;
    private boolean authEnabled = true;

    public AuthHttpManager(Context context){
        this.context = context;
    }

    @Override
    public void get(String url, AjaxCallBack ajaxCallBack) {
        if(client==null){
            client=new FinalHttp();
        }
        client.configTimeout(20000);
        client.get(url,ajaxCallBack);
    }

    @Override
    public void post(String url, AjaxParams ajaxParams, AjaxCallBack ajaxCallBack) {

        if(client==null){
            client=new FinalHttp();
        }
        SharedPreferences phone_num = MyApplication.getInstance().getSharedPreferences("user_id",Context.MODE_PRIVATE);
        // The header is added once a phone number is stored, so a login after the client was
        // created is picked up by the next post.
        if(authEnabled && !phone_num.getString("us_phone","").equals("")) {

            // substring(7) throws if the stored number has fewer than 7 characters.
            String md5String=net.sourceforge.simcpux.a.a(phone_num.getString("us_phone", "").substring(7),"UTF-8");

            md5String = net.sourceforge.simcpux.a.a(md5String,"UTF-8");

            // The credential is the phone number and the twice-processed suffix, joined by ":"
            // and Base64-encoded without line breaks.
            String value=phone_num.getString("us_phone", "")+":"+md5String;
            client.addHeader("Authorization","Basic "+Base64.encodeToString(value.getBytes(), Base64.NO_WRAP));

        }

        // The short timeout is for this URL alone; every other post sets the long one again.
        if(url.equals("https://api.ride-service.example/xxx/index.php/Sectionpa_v_1/index/allowCar")){
            client.configTimeout(3000);
        }else{
            client.configTimeout(20000);
        }
        client.post(url,ajaxParams,ajaxCallBack);
    }
}
