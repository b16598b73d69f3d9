/*
 * Click handler used with the qxx dialog that dismisses it. For type 0, it first clears the saved
 * order record.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class HappinessHomeFragment$13 implements View.OnClickListener {
    final HappinessHomeFragment fragment;
    final int type;

    HappinessHomeFragment$13(HappinessHomeFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (type == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("orRecord");
            SharedPreferences sharedPreferences = fragment.getActivity().getSharedPreferences(sb.toString(), Context.MODE_PRIVATE);
            // Clears the record, boolean flag and parameter keys in the same "orRecord"
            // preferences that HappinessHomeFragment$12 reads. commit writes synchronously before
            // the dialog is dismissed.
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("orderReRecord", null);
            edit.putBoolean("orderIsGetOn", false);
            edit.putString("orRecordPar", null);
            edit.commit();
        }
        fragment.qxxDialog.dismiss();
    }
}
