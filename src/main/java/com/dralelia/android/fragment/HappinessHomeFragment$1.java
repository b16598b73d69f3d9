/*
 * Item click handler for the service list, which checks cases in a fixed order. First, an empty or
 * null value from addLayoutListener opens LoginActivity. Next, service type 1 starts a phone call.
 * Then a zero MyApplication.cityCode shows a message. Then type 9 opens AddServiceActivity for
 * result 240. Every other type posts a remark request with that value, the type and the city code,
 * and HappinessHomeFragment$1$1 handles the response.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dralelia.android.R;
import com.dralelia.android.activity.AddServiceActivity;
import com.dralelia.android.activity.LoginActivity;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.MessageUtil;

import net.tsz.afinal.http.AjaxParams;

class HappinessHomeFragment$1 implements AdapterView.OnItemClickListener {
    final HappinessHomeFragment fragment;

    HappinessHomeFragment$1(HappinessHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ((fragment.addLayoutListener() == null) || (fragment.addLayoutListener().equals(""))) {
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            fragment.startActivity(intent);
            return;
        }
        // The tapped position indexes the static cityServices list, and the type string must parse
        // as an int or parseInt throws.
        int serviceType = Integer.parseInt(HappinessHomeFragment.cityServices.get(position).getServiceType());
        if (serviceType == 1) {
            // A stored SERVICE_PHONE such as "12345" becomes "tel:12345". When none is stored, the
            // string resource is parsed as the URI unchanged. The CALL action needs the call-phone
            // permission at run time.
            String phoneNum = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).getString("SERVICE_PHONE", null);
            if (TextUtils.isEmpty(phoneNum)) {
                phoneNum = fragment.getString(R.string.callMilltuCarPhone);
            } else {
                phoneNum = "tel:" + phoneNum;
            }
            fragment.startActivity(new Intent("android.intent.action.CALL", Uri.parse(phoneNum)));
            return;
        }
        // Checked after the phone case, so calling works even without a city code, while type 9
        // and the request both need one.
        if (MyApplication.cityCode == 0) {
            MessageUtil.showMessage(fragment.getActivity(), "城市业务不能为空");
            return;
        }
        if (serviceType == 9) {
            Intent intent = new Intent(fragment.getActivity(), AddServiceActivity.class);
            fragment.startActivityForResult(intent, 240);
            return;
        }
        // hideLoading is called before the request is sent; the callback calls showLoading on both
        // success and failure.
        fragment.hideLoading();
        AjaxParams params = new AjaxParams();
        params.put("p_id", fragment.addLayoutListener());
        params.put("service_type", String.valueOf(serviceType));
        params.put("city_id", String.valueOf(MyApplication.cityCode));
        // The type and position travel with the callback so the response can be tied back to the
        // tapped item.
        fragment.loadDataWithParams("https://api.taxiservice.example/xxx/index.php/Sectionpa_v_1/Customized/getRemark", params,
                new HappinessHomeFragment$1$1(this, serviceType, position));
    }
}
