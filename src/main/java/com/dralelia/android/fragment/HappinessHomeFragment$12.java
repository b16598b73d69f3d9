/*
 * Click handler used with the qxx dialog. It always dismisses the dialog first and then acts by
 * type. Type 0 replays a saved order record, type 1 opens TriprecorderActivity, and type 3 opens
 * WaitingDriverActivity with the captured data. Other types do nothing further.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dralelia.android.activity.TriprecorderActivity;
import com.dralelia.android.activity.WaitingDriverActivity;

class HappinessHomeFragment$12 implements View.OnClickListener {
    final HappinessHomeFragment fragment;
    final String data;
    final int type;

    HappinessHomeFragment$12(HappinessHomeFragment fragment, int type, String data) {
        this.fragment = fragment;
        this.type = type;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        fragment.qxxDialog.dismiss();
        SharedPreferences sharedPreferences;
        String key;
        if (type == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("orRecord");
            sharedPreferences = fragment.getActivity().getSharedPreferences(sb.toString(), Context.MODE_PRIVATE);
            key = "orderReRecord";
            // Reads from the private "orRecord" preferences. Nothing happens when no record is
            // stored; otherwise processOrderRecord receives the record with "1".
            String record = sharedPreferences.getString(key, null);
            if (record != null) {
                HappinessHomeFragment.processOrderRecord(fragment, record, "1");
            }
        } else {
            if (type == 1) {
                Intent intent2 = new Intent(fragment.getActivity(), TriprecorderActivity.class);
                fragment.startActivity(intent2);
            } else if (type == 3) {
                Context context = fragment.getContext();
                Intent intent = new Intent(context, WaitingDriverActivity.class);
                // The captured string is passed unchanged as the "driverData" extra.
                intent.putExtra("driverData", data);
                fragment.startActivity(intent);
            }
        }
    }
}
