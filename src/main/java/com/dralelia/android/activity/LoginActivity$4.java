package com.dralelia.android.activity;

import android.content.SharedPreferences;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class LoginActivity$4 extends AjaxCallBack<String> {

	final LoginActivity activity;


	LoginActivity$4(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

	@Override
	public void onFailure(Throwable throwable, int i, String s) {

        super.onFailure(throwable, i, s);
        activity.hideProgress();
    }

	/**
	 * Any ret other than "200" shows the server's msg. A missing key or a parse error is only
	 * printed, with no message to the user.
	 */
	@Override
	public void onSuccess(String s) {

        super.onSuccess(s);
        // The progress dialog is hidden first, but the LoginActivity$5 reply hides it again.
        activity.hideProgress();
        
        try {
            JSONObject jsonobject = new JSONObject(s);
            String s1 = jsonobject.getString("ret");
            if(s1 != null && s1.equals("200")) {
                // Each getString throws if its key is missing, so the keys in "data" must all be
                // present or nothing is saved.
                String s2 = jsonobject.getJSONObject("data").getString("nickname");
                String s3 = jsonobject.getJSONObject("data").getString("id");
                String s4 = jsonobject.getJSONObject("data").getString("phone");
                String s5 = jsonobject.getJSONObject("data").getString("valcode");
                String s6 = jsonobject.getJSONObject("data").getString("sex");
                String s7 = jsonobject.getJSONObject("data").getString("auth");
                String s8 = jsonobject.getJSONObject("data").getString("head_img");
                String s9 = jsonobject.getJSONObject("data").getString("cityid");
                String s10 = jsonobject.getJSONObject("data").getString("token");
                SharedPreferences.Editor editor = activity.getSharedPreferences("user_id", 0).edit();
                editor.putString("uid", s3);
                editor.putString("us_phone", s4);
                editor.putString("us_pwdCK", s5);
                editor.putString("token", s10);
                editor.putString("us_sex", s6);
                editor.putString("us_Auth", s7);
                editor.putString("us_Head", s8);
                editor.putString("us_cityid", s9);
                // An empty nickname is not saved, so an earlier stored nickName remains; the empty
                // value still goes on to decide whether name registration follows.
                if(!s2.equals("")) {
				    editor.putString("nickName", s2);
                }
                editor.commit();
				activity.checkAllowCar(s2, s3);
            } else {
            	String s11 = jsonobject.getString("msg");
                activity.showToast(s11);
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
