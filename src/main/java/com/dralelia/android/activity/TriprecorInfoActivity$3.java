package com.dralelia.android.activity;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class TriprecorInfoActivity$3 extends AjaxCallBack {
    final TriprecorInfoActivity outerActivity;

    TriprecorInfoActivity$3(TriprecorInfoActivity activity) {
        this.outerActivity = activity;
    }

    @Override
    public void onSuccess(Object t) {
        parseResponse((String) t);
    }

    public void parseResponse(String strResult) {
        super.onSuccess(strResult);
        try {
            com.orhanobut.logger.Logger.json(strResult);
            if (strResult != null) {
                JSONObject jo = new JSONObject(strResult);
                String status = jo.getString("data");
                jo.getString("msg");
                this.outerActivity.runOnUiThread(new TriprecorInfoActivity$3$1(this, status, jo));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }
}
