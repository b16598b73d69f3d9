/*
 * Order status callback. handleOrderStatus is synchronized, calls showLoading, and then branches
 * on the ret code read by JsonParser. onFailure also calls showLoading. Codes other than 200, 201
 * and 204 do nothing further.
 */
package com.dralelia.android.fragment;

import com.calsaren.dralelia.service.MqttService;
import com.dralelia.model.login.SessionManager;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class HappinessHomeFragment$4 extends AjaxCallBack {
    final HappinessHomeFragment fragment;

    HappinessHomeFragment$4(HappinessHomeFragment fragment) {
        this.fragment = fragment;
    }

    public synchronized void handleOrderStatus(String response) {
        super.onSuccess(response);
        fragment.showLoading();
        int retCode = JsonParser.getInstance().getRetCode(response);
        // For 200, it disables MQTT requests and passes the full response and its data part to
        // toPayFeeInfo. For 201, it toasts the message.
        if (retCode == 200) {
            MqttService.actionDisEnableRequset(fragment.getActivity());
            String str = JsonParser.getInstance().getData(response);
            fragment.toPayFeeInfo(response, str);
        } else if (retCode == 201) {
            response = JsonParser.getInstance().showMsg(response);
            fragment.showToast(response);
        } else if (retCode == 204) {
            // For 204, it resets the order state, marks sessionExpired, refreshes car info and the
            // views with 0, toasts the message, and logs out. Login views are refreshed only after
            // the logout so they see the ended session.
            fragment.resetOrderState();
            fragment.sessionExpired = true;
            fragment.getCarInfo(0);
            String str = JsonParser.getInstance().showMsg(response);
            fragment.showToast(str);
            fragment.updateOrderView(0);
            fragment.updateServiceView(0);
            SessionManager.getInstance().logout(false);
            fragment.refreshLoginViews();
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        fragment.showLoading();
    }

    @Override
    public void onSuccess(Object result) {
        handleOrderStatus((String) result);
    }
}
