/*
 * Response handler for the remark request sent when a service item is tapped. onSuccess casts the
 * body to a String and hands it to handleResponse, which parses a RemarkBean. When ret is not 200
 * it shows the message. Otherwise it caches the bean in a static field, saves the auth and sex
 * values, applies an extra gate for service type 4, and passes the result to handleRemarkBean with
 * the captured type and position.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsaren.dralelia.service.MqttService;
import com.google.gson.Gson;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.MessageUtil;
import com.dralelia.model.entity.RemarkBean;

import net.tsz.afinal.http.AjaxCallBack;

class HappinessHomeFragment$1$1 extends AjaxCallBack {
    final HappinessHomeFragment$1 listener;
    final int serviceType;
    final int position;

    HappinessHomeFragment$1$1(HappinessHomeFragment$1 listener, int serviceType, int position) {
        super();
        this.listener = listener;
        this.serviceType = serviceType;
        this.position = position;
    }

    public void handleResponse(String response) {
        // The parent's onSuccess receives the raw string before any parsing.
        super.onSuccess(response);
        // Both this path and onFailure call showLoading on the fragment.
        listener.fragment.showLoading();
        RemarkBean remark = new Gson().fromJson(response, RemarkBean.class);
        if (remark.getRet() != 200) {
            MessageUtil.showMessage(listener.fragment.getActivity(), remark.getMsg());
        } else {
            HappinessHomeFragment.remarkBean = remark;
            String authInfo = remark.getData().getAuth();
            String s_sex = remark.getData().getSex();
            try {
                // Values are saved to the "user_id" preferences. Any exception here is swallowed,
                // so a storage failure does not stop the rest of the handling.
                SharedPreferences preferences = listener.fragment.getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("us_Auth", authInfo);
                editor.putString("us_sex", s_sex);
                editor.commit();
            } catch (Exception e) {

            }
            if (serviceType == 4) {
                // Type 4 goes on only when auth and sex are both exactly "1"; otherwise a tip
                // dialog is shown and handleRemarkBean is skipped. When it passes and
                // cityGroupCode is 12, the subscribed topics are "passenger/girl" and
                // "passenger/girl/city/12". With 0 or less, only the first topic is subscribed.
                if ((authInfo == null) || (!authInfo.equals("1")) || (s_sex == null) || (!s_sex.equals("1"))) {
                    listener.fragment.showTipDialog(listener.fragment.getString(R.string.hint_no_auth), null);
                    return;
                } else if (MyApplication.cityGroupCode > 0)
                    MqttService.setSubscribeMqtt(new String[]{"passenger/girl", "passenger/girl/city/" + MyApplication.cityGroupCode});
                else
                    MqttService.setSubscribeMqtt(new String[]{"passenger/girl"});
            }
            HappinessHomeFragment.handleRemarkBean(listener.fragment, serviceType, position, remark);
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        listener.fragment.showLoading();
    }

    @Override
    public void onSuccess(Object result) {
        handleResponse((String) result);
    }
}
