/*
 * Asks for the driver's position on the current order. It reads the stored order record from
 * preferences, takes the order id from the record's date object, builds the request with the user
 * id, city code and encrypted token, and posts it with estimateCallback.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dralelia.android.application.MyApplication;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxParams;

class HomeFragment$27 implements Runnable {
    final HomeFragment fragment;

    HomeFragment$27(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Every exception is swallowed, including one raised when getActivity() returns null
        // because the fragment is detached, so in that case no request is sent.
        try {
            SharedPreferences preferences = this.fragment.getActivity().getSharedPreferences("orRecord",
                    Context.MODE_PRIVATE);
            String data = preferences.getString("orderReRecord", null);
            String userstatus = JsonParser.getInstance().getField(data, "date");
            // The oid comes from the "date" object inside the record stored under orderReRecord.
            String currentOrderId = JsonParser.getInstance().getField(userstatus, "oid");
            JsonParser.getInstance().getField(userstatus, "type");
            String token = fragment.getUserToken();
            String userId = fragment.getUserId();
            AjaxParams params = new AjaxParams();
            params.put("uid", userId);
            params.put("or_id", currentOrderId);
            params.put("p_id", fragment.getUserId());
            MyApplication.getInstance();
            // cityid is taken from the static MyApplication.cityCode and turned into a string.
            params.put("cityid", "" + MyApplication.cityCode);
            if (token != null && !token.equals("")) {
                params.put("token", SecretTextCipher.getInstance().encrypt(token));
            }

            // p_id and token are put again, this time with an empty string for a null id or token.
            params.put("p_id", fragment.getUserId() == null ? "" : fragment.getUserId());
            params.put("token", fragment.getUserToken() == null ? "" : SecretTextCipher.getInstance().encrypt(fragment.getUserToken()));
            Log.e("---???????????????---", "-------");
            fragment.postRequest("https://api.taxiservice.example/xxx/index.php/Sectionpa_v_1/order/getDriverPosition", params, fragment.estimateCallback);
        } catch (Exception e) {
        }

    }
}
