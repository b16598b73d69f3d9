package com.dralelia.android.activity;

import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP callback that hides the progress indicator and shows the server's "msg" as a toast.
 */
class EmergencyContactActivity$4 extends AjaxCallBack<String> {
    final EmergencyContactActivity activity;

    EmergencyContactActivity$4(EmergencyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        this.activity.hideProgress();
    }

    @Override
    public void onSuccess(String t) {
        handleResponse(t);
    }

    public void handleResponse(String t) {
        com.orhanobut.logger.Logger.json(t);
        try {
            JSONObject msg = new JSONObject(t);
            // The progress indicator is hidden once the response parses, whatever the result.
            this.activity.hideProgress();
            if (msg.getString("ret").equals("200")) {
            }
            // The toast shows for any "ret" value; 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.activity, msg.getString("msg"), 0).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onSuccess(t);
    }
}
