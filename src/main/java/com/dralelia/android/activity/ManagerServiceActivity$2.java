package com.dralelia.android.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dralelia.android.adapter.CityServiceAdapter2;
import com.dralelia.android.dragsort.ServiceItemTouchCallback;
import com.dralelia.model.entity.AllServiceBean;
import com.dralelia.model.entity.AllServiceBean.DataBean.SortBean;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.PassengerInfo;
import com.dralelia.model.entity.StartAddressBean;

import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;

class ManagerServiceActivity$2 extends AjaxCallBack {
    final ManagerServiceActivity activity;

    /**
     * Builds the shown and hidden service lists from the response, then sets up the grid, drag
     * helper and adapter.
     */
    public void parseAllServices(String allServices) {
        super.onSuccess(allServices);
        this.activity.hideProgress();
        Log.d("tedu", "onSuccess: " + allServices);
        Logger.json(allServices);
        AllServiceBean allServiceBean = (new Gson()).fromJson(allServices, AllServiceBean.class);
        // On any ret other than 200 a toast is shown and the lists and adapter stay untouched.
        if(allServiceBean.getRet() != 200) {
            Toast.makeText(this.activity, 2131230954, 0).show();
            return;
        }

        // One builder is reused for every entry, so each item relies on create() and every field
        // being set again on each pass.
        CityService.ServiceBuilder builder = new CityService.ServiceBuilder();
        Iterator iterator = allServiceBean.getData().getSort().iterator();

        SortBean bean;
        StartAddressBean startAddressBean;
        String[] s;
        EndAddressBean endAddressBean;
        while(iterator.hasNext()) {
            bean = (SortBean)iterator.next();
            if(bean != null) {
                startAddressBean = new StartAddressBean();
                startAddressBean.setName(bean.getStart());
                startAddressBean.setAddr(bean.getStart_address());
                startAddressBean.setStartLocateType(bean.getGps());
                // Coordinates arrive as a "lat,lng" string; an empty or null value leaves the
                // coordinates unset.
                if(bean.getStart_latlon() != null && !bean.getStart_latlon().equals("")) {
                    s = bean.getStart_latlon().split(",");
                    startAddressBean.setLat(Double.parseDouble(s[0]));
                    startAddressBean.setLng(Double.parseDouble(s[1]));
                }

                endAddressBean = new EndAddressBean();
                endAddressBean.setName(bean.getEnd());
                endAddressBean.setAddr(bean.getEnd_address());
                if(bean.getEnd_latlon() != null && !bean.getEnd_latlon().equals("")) {
                    s = bean.getEnd_latlon().split(",");
                    endAddressBean.setLat(Double.parseDouble(s[0]));
                    endAddressBean.setLng(Double.parseDouble(s[1]));
                }

                PassengerInfo passengerInfo = new PassengerInfo();
                passengerInfo.setTelNum(bean.getT_phone());
                // Image paths are prefixed with the public base URL; an empty path becomes null
                // rather than a bare base URL.
                this.activity.services.add(builder.setId(bean.getId()).setServiceName(bean.getCarname()).setPic_url(!bean.getPic_url().equals("")?"https://api.ridehail.example/xxx/Public/" + bean.getPic_url():null).setGray_url(!bean.getGray_url().equals("")?"https://api.ridehail.example/xxx/Public/" + bean.getGray_url():null).setServiceType(bean.getServiceType()).setCarType(bean.getO_type()).setEditType(bean.getEditType()).setNumber(bean.getNumber()).setmStartAddressBean(startAddressBean).setmEndAddressBean(endAddressBean).setmPassengerInfo(passengerInfo).create());
            }
        }

        // The display list may be absent, in which case the hidden list stays empty.
        if(allServiceBean.getData().getDisplay() != null) {
            iterator = allServiceBean.getData().getDisplay().iterator();

            while(iterator.hasNext()) {
                com.dralelia.model.entity.AllServiceBean.DataBean.DisplayBean bean1 = (com.dralelia.model.entity.AllServiceBean.DataBean.DisplayBean)iterator.next();
                if(bean1 != null) {
                    startAddressBean = new StartAddressBean();
                    startAddressBean.setName(bean1.getStart());
                    startAddressBean.setAddr(bean1.getStart_address());
                    startAddressBean.setStartLocateType(bean1.getGps());
                    if(bean1.getStart_latlon() != null && !bean1.getStart_latlon().equals("")) {
                        s = bean1.getStart_latlon().split(",");
                        startAddressBean.setLat(Double.parseDouble(s[0]));
                        startAddressBean.setLng(Double.parseDouble(s[1]));
                    }

                    endAddressBean = new EndAddressBean();
                    endAddressBean.setName(bean1.getEnd());
                    endAddressBean.setAddr(bean1.getEnd_address());
                    if(bean1.getEnd_latlon() != null && !bean1.getEnd_latlon().equals("")) {
                        s = bean1.getEnd_latlon().split(",");
                        endAddressBean.setLat(Double.parseDouble(s[0]));
                        endAddressBean.setLng(Double.parseDouble(s[1]));
                    }

                    PassengerInfo passengerInfo = new PassengerInfo();
                    passengerInfo.setTelNum(bean1.getT_phone());
                    this.activity.hiddenServices.add(builder.setId(bean1.getId()).setServiceName(bean1.getCarname()).setPic_url(!bean1.getPic_url().equals("")?"https://api.ridehail.example/xxx/Public/" + bean1.getPic_url():null).setGray_url(!bean1.getGray_url().equals("")?"https://api.ridehail.example/xxx/Public/" + bean1.getGray_url():null).setServiceType(bean1.getServiceType()).setCarType(bean1.getO_type()).setNumber(bean1.getNumber()).setEditType(bean1.getEditType()).setmStartAddressBean(startAddressBean).setmEndAddressBean(endAddressBean).setmPassengerInfo(passengerInfo).create());
                }
            }
        }

        // The adapter can only be built after both lists are filled; the span lookup reads the
        // adapter, so it must be set before items are laid out.
        GridLayoutManager layoutManager = new GridLayoutManager(this.activity, 4);
        this.activity.mRecy.setLayoutManager(layoutManager);
        ServiceItemTouchCallback touchCallback = new ServiceItemTouchCallback();
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(this.activity.mRecy);
        this.activity.adapter = new CityServiceAdapter2(this.activity, touchHelper, this.activity.services, this.activity.hiddenServices, this.activity.tvBtnRight, this.activity.mRecy);
        layoutManager.setSpanSizeLookup(new ManagerServiceActivity$2$1(this));
        this.activity.mRecy.setAdapter(this.activity.adapter);
        this.activity.adapter.setListener(new ManagerServiceActivity$2$2(this));
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        Log.d("tedu", "onFailure: " + strMsg);
        this.activity.hideProgress();
        Toast.makeText(this.activity, 2131230954, 0).show();
    }

    @Override
    public void onSuccess(Object obj) {
        this.parseAllServices((String) obj);
    }

    ManagerServiceActivity$2(ManagerServiceActivity activity) {
        this.activity = activity;
    }
}
