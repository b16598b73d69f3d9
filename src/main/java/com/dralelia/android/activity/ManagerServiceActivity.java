/*
 * Lets the user view, edit and reorder their city services in a four-column grid. initExtras posts
 * a request for all services; AllServicesCallback parses the reply into services (the sort list)
 * and hiddenServices (the display list) and only then builds the adapter, drag helper and span
 * lookup. Tapping an editable item opens AddServiceActivity through EditServiceClick, and
 * onActivityResult replaces the matching item or inserts a new one. requestMidPhone and
 * onValuePair send delete and sort requests. After any of these succeeds, both lists are saved
 * through CacheUtil under "cityservice" and "hidecityservice" and services is posted on EventBus.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dralelia.android.R;
import com.dralelia.android.adapter.CityServiceAdapter2;
import com.dralelia.android.adapter.OnServiceClickListener;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.dragsort.ServiceItemTouchCallback;
import com.dralelia.android.http.ValueCallback;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.AllServiceBean;
import com.dralelia.model.entity.AllServiceBean.DataBean.SortBean;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.PassengerInfo;
import com.dralelia.model.entity.StartAddressBean;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ValueCallback so that requestMidPhone and onValuePair can be called from outside this
 * class to send delete and sort requests.
 */
public class ManagerServiceActivity extends BaseActivity implements ValueCallback {

    @Bind(R.id.name_headerview) TextView nameHeaderview;
    @Bind(R.id.tv_btn_right) TextView tvBtnRight;
    @Bind(R.id.id_headerback) ImageButton idHeaderback;
    @Bind(R.id.RecyclerView) RecyclerView mRecy;
    @Bind(R.id.textView9) TextView textView9;

    /**
     * Created only in AllServicesCallback.parseAllServices, so it stays null until a successful
     * list reply arrives; onActivityResult and ServiceSpanLookup both call it.
     */
    CityServiceAdapter2 adapter;
    /**
     * Visible services; item i is shown at adapter position 1 + i.
     */
    List<CityService> services;
    /**
     * Hidden services; item j is shown at adapter position 2 + j + services.size().
     */
    List<CityService> hiddenServices;
    /**
     * Last flag passed by EditServiceClick; onActivityResult reads it to decide whether a new
     * service can join the visible list.
     */
    boolean addShow = true;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_managerservice;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onViewClick(View v) {
    }

    @Override
    protected void initListeners() {
        // Both lists are created together, and only when hiddenServices is still null, so a
        // repeated call keeps the data already loaded; AllServicesCallback appends to these lists.
        if (hiddenServices == null) {
            hiddenServices = new ArrayList<>();
            services = new ArrayList<>();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
        // Fills the @Bind fields through the ViewBinder; the setters below need the views to be
        // bound first.
        ButterKnife.bind(this);
        tvBtnRight.setVisibility(View.VISIBLE);
        tvBtnRight.setText(getString(R.string.update));
        nameHeaderview.setText(R.string.managerservice);
        // Looks up the same id the binder already used, so mRecy points to the same view.
        mRecy = (RecyclerView) findViewById(R.id.RecyclerView);
        idHeaderback.setOnClickListener(new BackClick(this));
    }

    @Override
    protected void initExtras() {

        // Loads every service for the current user and city; AllServicesCallback fills the
        // lists and builds the grid when it returns.
        showProgress();
        AjaxParams params = new AjaxParams();
        // The user id and city code identify which services to return; the city code is turned
        // into a string by concatenation.
        params.put("p_id", getUid());
        params.put("cityid", MyApplication.cityCode+"");
        postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/Index/allowCar", params,
                new AllServicesCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code shared with the EditServiceClick launch of AddServiceActivity;
        // both sides must use the same value.
        if (requestCode == 16711713) {
            if (resultCode == RESULT_OK) {
                // 根据返回数据修改列表中服务项目数据
                CityService cityService = (CityService) data.getSerializableExtra("cityServices");
                // The returned service is matched by id in the visible list first; a match is
                // replaced in place. Example: a match at i = 0 refreshes adapter position 1.
                for (int i = 0; i < services.size(); i++) {
                    if (services.get(i).getId().equals(cityService.getId())) {
                        services.set(i, cityService);
                        adapter.notifyItemChanged(1 + i);
                        // 刷新后发送更新
                        EventBus.getDefault().post(services);
                        // Both lists are saved on every path, because the cache holds them as a
                        // pair.
                        CacheUtil.save("cityservice", services);
                        CacheUtil.save("hidecityservice", hiddenServices);
                        return;
                    }
                }
                // No visible match, so the hidden list is searched next. Example: with 5 visible
                // items, hidden item j = 0 is at position 2 + 0 + 5 = 7.
                for (int j = 0; j < hiddenServices.size(); j++) {
                    if (hiddenServices.get(j).getId().equals(cityService.getId())) {
                        hiddenServices.set(j, cityService);
                        adapter.notifyItemChanged(2 + j + services.size());
                        // 刷新后发送更新
                        EventBus.getDefault().post(services);
                        CacheUtil.save("cityservice", services);
                        CacheUtil.save("hidecityservice", hiddenServices);
                        return;
                    }
                }
                // No id matched in either list, so this is a new service. It goes into the visible
                // list only while fewer than 12 are visible and the last editor launch allowed it.
                // Example: with 12 visible it goes into the hidden list even when addShow is true.
                if ((services.size() < 12) && (addShow)) {
                    services.add(cityService);
                    // After add, services.size() equals the new index plus one, which is its
                    // adapter position 1 + i.
                    adapter.notifyItemInserted(services.size());
                } else {
                    hiddenServices.add(cityService);
                    // After add, hiddenServices.size() is j + 1, so this equals the position 2 + j
                    // + services.size().
                    adapter.notifyItemInserted(1 + services.size() + hiddenServices.size());
                }
                // 刷新后发送更新
                EventBus.getDefault().post(services);
                CacheUtil.save("cityservice", services);
                CacheUtil.save("hidecityservice", hiddenServices);
            }
        }
    }

    @Override
    public void requestMidPhone(String midPhone) {
        AjaxParams params = new AjaxParams();
        params.put("p_id", getUid());
        params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        params.put("cid", midPhone);
        postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/Customized/delCust", params,
                new DeleteServiceCallback(this));
    }

    @Override
    public void onValuePair(String dragList, String dropList) {
        AjaxParams params = new AjaxParams();
        params.put("p_id", getUid());
        params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        params.put("sort", dragList);
        if (dropList != null) {
            params.put("display", dropList);
        }
        postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/Customized/sort", params,
                new SortServicesCallback(this));
    }

    /**
     * Closes the activity when the header back button is tapped.
     */
    static class BackClick implements View.OnClickListener {
        final ManagerServiceActivity activity;

        BackClick(ManagerServiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.finish();
        }
    }

    /**
     * Handles the reply to the all-services request and builds the grid from it.
     */
    static class AllServicesCallback extends AjaxCallBack {
        final ManagerServiceActivity activity;

        public void parseAllServices(String allServices) {
            // Runs the base handling before parsing, and hides the progress shown by initExtras.
            super.onSuccess(allServices);
            this.activity.hideProgress();
            Log.d("tedu", "onSuccess: " + allServices);
            Logger.json(allServices);
            AllServiceBean allServiceBean = (new Gson()).fromJson(allServices, AllServiceBean.class);
            // Any ret other than 200 shows a short toast and returns, leaving both lists empty and
            // the adapter unset.
            if(allServiceBean.getRet() != 200) {
                Toast.makeText(this.activity, 2131230954, Toast.LENGTH_SHORT).show();
                return;
            }

            // One builder is reused for every item. Both loops call every setter for each item, so
            // no value is left over from the previous item.
            CityService.ServiceBuilder builder = new CityService.ServiceBuilder();
            Iterator iterator = allServiceBean.getData().getSort().iterator();

            SortBean bean;
            StartAddressBean startAddressBean;
            String[] s;
            EndAddressBean endAddressBean;
            while(iterator.hasNext()) {
                bean = (SortBean)iterator.next();
                // Null entries are skipped, so the list can be shorter than the reply.
                if(bean != null) {
                    startAddressBean = new StartAddressBean();
                    startAddressBean.setName(bean.getStart());
                    startAddressBean.setAddr(bean.getStart_address());
                    startAddressBean.setStartLocateType(bean.getGps());
                    // Coordinates come as "lat,lng" and are split on the comma. Example:
                    // "30.5,114.3" gives lat 30.5 and lng 114.3. A null or empty value leaves both
                    // unset.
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
                    // An empty pic_url or gray_url becomes null; otherwise the relative path is
                    // appended to the Public base address. Example: "img/a.png" becomes the base
                    // followed by "img/a.png".
                    this.activity.services.add(builder.setId(bean.getId()).setServiceName(bean.getCarname()).setPic_url(!bean.getPic_url().equals("")?"https://api.ridehail.example/xxx/Public/" + bean.getPic_url():null).setGray_url(!bean.getGray_url().equals("")?"https://api.ridehail.example/xxx/Public/" + bean.getGray_url():null).setServiceType(bean.getServiceType()).setCarType(bean.getO_type()).setEditType(bean.getEditType()).setNumber(bean.getNumber()).setmStartAddressBean(startAddressBean).setmEndAddressBean(endAddressBean).setmPassengerInfo(passengerInfo).create());
                }
            }

            // The display list is optional; when it is null, no services are hidden.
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

            // Four columns per row; ServiceSpanLookup decides how many of them each item takes.
            GridLayoutManager layoutManager = new GridLayoutManager(this.activity, 4);
            this.activity.mRecy.setLayoutManager(layoutManager);
            ServiceItemTouchCallback touchCallback = new ServiceItemTouchCallback();
            ItemTouchHelper touchHelper = new ItemTouchHelper(touchCallback);
            touchHelper.attachToRecyclerView(this.activity.mRecy);
            // The adapter gets both lists plus the right-hand button and the RecyclerView, after
            // both lists are fully filled.
            this.activity.adapter = new CityServiceAdapter2(this.activity, touchHelper, this.activity.services, this.activity.hiddenServices, this.activity.tvBtnRight, this.activity.mRecy);
            // The lookup is set after the adapter exists, because getSpanSize asks the adapter for
            // view types.
            layoutManager.setSpanSizeLookup(new ServiceSpanLookup(this));
            this.activity.mRecy.setAdapter(this.activity.adapter);
            // The edit listener is attached last, once the adapter exists.
            this.activity.adapter.setListener(new EditServiceClick(this));
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Log.d("tedu", "onFailure: " + strMsg);
            this.activity.hideProgress();
            Toast.makeText(this.activity, 2131230954, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Object obj) {
            // The reply body is expected as a String and is passed straight to the parser.
            this.parseAllServices((String) obj);
        }

        AllServicesCallback(ManagerServiceActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Maps adapter view types to column widths in the four-column grid.
     */
    static class ServiceSpanLookup extends GridLayoutManager.SpanSizeLookup {
        final AllServicesCallback callback;

        ServiceSpanLookup(AllServicesCallback callback) {
            this.callback = callback;
        }

        @Override
        public int getSpanSize(int position) {
            int itemViewType = this.callback.activity.adapter.getItemViewType(position);
            // Types 1 and 3 take one column, so four fit on a row; type 2 and any other type take
            // all 4 columns, a full row.
            switch(itemViewType) {
                case 1:
                case 3:
                    return 1;
                case 2:
                default:
                    return 4;
            }
        }
    }

    /**
     * Opens the editor for a tapped service and remembers the addShow flag the adapter passed.
     */
    static class EditServiceClick implements OnServiceClickListener {
        final AllServicesCallback callback;

        EditServiceClick(AllServicesCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceClick(View view, CityService cityService, boolean addShow) {
            // Only service types "9" and "999" open the editor; taps on other types are ignored.
            if(!cityService.getServiceType().equals("9") && !cityService.getServiceType().equals("999")) {
                return;
            }

            // 跳转到添加（编辑）界面并携带数据
            Intent intent = new Intent(this.callback.activity, AddServiceActivity.class);
            intent.putExtra("ADD_SHOW", addShow);
            // Kept on the activity because onActivityResult needs it and the returned intent does
            // not carry it.
            this.callback.activity.addShow = addShow;
            intent.putExtra("cityServices", cityService);
            // Uses the request code that onActivityResult checks.
            this.callback.activity.startActivityForResult(intent, 16711713);
        }
    }

    /**
     * Handles the reply to a delete request.
     */
    static class DeleteServiceCallback extends AjaxCallBack {
        final ManagerServiceActivity activity;

        public void saveAndPostServices(String obj) {
            // The reply is only logged; the saved lists are whatever the activity holds now.
            super.onSuccess(obj);
            Logger.json(obj);
            // 更新本地存储的服务信息
            CacheUtil.save("cityservice", this.activity.services);
            CacheUtil.save("hidecityservice", this.activity.hiddenServices);
            // 更新数据后发送更新
            EventBus.getDefault().post(this.activity.services);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // On failure nothing is saved or posted.
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(Object obj) {
            this.saveAndPostServices((String) obj);
        }

        DeleteServiceCallback(ManagerServiceActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Handles the reply to a sort request, in the same way as DeleteServiceCallback.
     */
    static class SortServicesCallback extends AjaxCallBack {
        final ManagerServiceActivity activity;

        SortServicesCallback(ManagerServiceActivity activity) {
            this.activity = activity;
        }

        public void saveAndPostSortedServices(String obj) {
            super.onSuccess(obj);
            // The reply content is only logged and does not change the lists.
            Logger.json(obj);
            // 更新本地存储的服务信息
            CacheUtil.save("cityservice", this.activity.services);
            CacheUtil.save("hidecityservice", this.activity.hiddenServices);
            // 更新数据后发送更新
            EventBus.getDefault().post(this.activity.services);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // On failure the cache and subscribers are not updated.
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(Object obj) {
            this.saveAndPostSortedServices((String) obj);
        }
    }
}
