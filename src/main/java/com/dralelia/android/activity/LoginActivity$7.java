package com.dralelia.android.activity;

import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class LoginActivity$7 extends AjaxCallBack<String> {

	final LoginActivity activity;


	LoginActivity$7(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

	@Override
	public void onFailure(Throwable throwable, int i, String s) {

        // Voice-code failures show nothing to the user, unlike SMS failures.
        super.onFailure(throwable, i, s);
    }

	@Override
	public void onSuccess(String s) {

        super.onSuccess(s);
        // As with the SMS callback, the isSuccess result is ignored.
        JsonParser.getInstance().isSuccess(s);
        JsonParser.getInstance().showMsg(s);
    }
}
