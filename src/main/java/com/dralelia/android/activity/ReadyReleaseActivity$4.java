/*
 * Handles the server's distance reply for the chosen car type. Code 200 passes the data to
 * refreshFormData with the parsed car type and keeps distanceNum. Code 201 sets status text 2,
 * clears the default car type through emptyIfNull and shows the message. Code 204 also logs the
 * user out, and a network failure sets status text 2.
 */
package com.dralelia.android.activity;

import com.dralelia.model.login.SessionManager;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class ReadyReleaseActivity$4 extends AjaxCallBack {
    final ReadyReleaseActivity activity;

    ReadyReleaseActivity$4(ReadyReleaseActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Synchronized so overlapping replies update the form one at a time. The timestamp, typeCar
     * and time fields are parsed as numbers, so a non-numeric value throws before the form is
     * refreshed.
     */
    public synchronized void handleDistance(String t) {
        super.onSuccess(t);
        int retCode = JsonParser.getInstance().getRetCode(t);

        if (retCode == 200) {
            String strData = JsonParser.getInstance().getData(t);

            String strDistance = JsonParser.getInstance().getField(strData,
                    "distanceNum");
            String strTimestamp = JsonParser.getInstance().getField(strData,
                    "timestamp");
            long timestamp = Long.parseLong(strTimestamp);
            String strTypeCar = JsonParser.getInstance().getField(strData,
                    "typeCar");
            int typeCar = Integer.parseInt(strTypeCar);

            String strTime = JsonParser.getInstance().getField(strData, "time");
            long time = Long.parseLong(strTime);

            activity.refreshFormData(strData,typeCar);
            activity.distanceNum = strDistance;

        } else if (retCode == 201) {
            activity.setStatusText(2);
            activity.emptyIfNull(activity.defaultCarType);
            JsonParser.getInstance().showMsg(t);
        } else if(retCode == 204) {
            JsonParser.getInstance().showMsg(t);
            SessionManager.getInstance().logout(false);
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        activity.setStatusText(2);
    }

    @Override
    public void onSuccess(Object t) {
        String applyResult = (String) t;
        handleDistance(applyResult);
    }
}
