/*
 * Click handler for the activity's dialog. It always closes the dialog, then acts on par: 0 checks
 * whether the stored order record was rated, 1 opens the trip record screen and 2 does nothing.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class ReadyReleaseActivity$7 implements View.OnClickListener {
    final ReadyReleaseActivity activity;
    final int par;

    ReadyReleaseActivity$7(ReadyReleaseActivity activity, int par) {
        this.activity = activity;
        this.par = par;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        if (par == 0) {
            SharedPreferences preferencepingjia = activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
            String strData = preferencepingjia.getString("orderReRecord", null);
            // For par 0, nothing happens when no "orderReRecord" has been stored.
            if (strData != null) {
                activity.getHasEvaluation(strData, "1"); //判断下单记录是否评价
            }
        } else if (par == 1) {     //行程记录界面
            Intent intent = new Intent(activity.getActivityContext(), TriprecorderActivity.class);
            activity.startActivity(intent);
        }else if(par == 2){
        }
    }
}
