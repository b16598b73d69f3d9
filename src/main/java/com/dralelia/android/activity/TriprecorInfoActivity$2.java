package com.dralelia.android.activity;

import com.bumptech.glide.Glide;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class TriprecorInfoActivity$2 extends AjaxCallBack {
    final TriprecorInfoActivity outerActivity;

    TriprecorInfoActivity$2(TriprecorInfoActivity activity) {
        this.outerActivity = activity;
    }

    @Override
    public void onSuccess(Object t) {
        parseResponse((String) t);
    }

    public void parseResponse(String strResult) {
        super.onSuccess(strResult);
        this.outerActivity.hideProgress();
        if (strResult != null) {
            try {
                com.orhanobut.logger.Logger.json(strResult);
                JSONObject jo = new JSONObject(strResult);
                jo.getString("");
                String data = jo.getString("data");
                JSONObject orderJson = new JSONObject(data);
                JSONObject driver = orderJson.getJSONObject("driverInfo");
                this.outerActivity.cachedText = driver.getString("phone");
                String driverName = driver.getString("name");
                final String extraInfo = driver.getString("");
                final String carType = driver.getString("");
                final String score = driver.getString("haopin");
                final String driverType = driver.getString("driver_type");
                final String licensePlate = driver.getString("license_plate");
                String avatar = driver.getString("head");
                Glide.with(this.outerActivity).load("https://api.rides.example/xxx/Public/upload/" + avatar).asBitmap().into(new TriprecorInfoActivity$2$1(this));
                this.outerActivity.runOnUiThread(new TriprecorInfoActivity$2$2(this, driverName, licensePlate, carType, score, extraInfo, driverType, orderJson));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        this.outerActivity.hideProgress();
    }
}
