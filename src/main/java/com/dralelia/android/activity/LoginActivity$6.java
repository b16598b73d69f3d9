package com.dralelia.android.activity;

import com.dralelia.control.network.ResponseHandler;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class LoginActivity$6 extends AjaxCallBack<String> {

	final LoginActivity activity;


	LoginActivity$6(LoginActivity loginactivity) {
        super();
        activity = loginactivity;
    }

	@Override
	public void onFailure(Throwable throwable, int i, String s) {

        super.onFailure(throwable, i, s);
        // Network failures go to ResponseHandler with the status code and message.
        ResponseHandler responsehandler = new ResponseHandler();
        responsehandler.handleResponse(activity.getActivityContext(), i, s);
    }

	@Override
	public void onSuccess(String s) {

        super.onSuccess(s);
        // The result of isSuccess is ignored; showMsg runs in every case.
        JsonParser.getInstance().isSuccess(s);
        JsonParser.getInstance().showMsg(s);
    }
}
