package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dralelia.android.R;
import com.dralelia.android.adapter.CityServiceAdapter2;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.http.ValueCallback;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.model.crypto.SecretTextCipher;
import com.dralelia.model.entity.CityService;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;

public class ManagerServiceActivity extends BaseActivity implements ValueCallback {

    @Bind(R.id.name_headerview) TextView nameHeaderview;
    @Bind(R.id.tv_btn_right) TextView tvBtnRight;
    @Bind(R.id.id_headerback) ImageButton idHeaderback;
    @Bind(R.id.RecyclerView) RecyclerView mRecy;
    @Bind(R.id.textView9) TextView textView9;

    CityServiceAdapter2 adapter;
    List<CityService> services;
    List<CityService> hiddenServices;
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
        // Both lists are created together the first time only; the response parser and
        // onActivityResult add to them without null checks.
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
        // Views are bound here rather than in initViews, so bound fields are only usable from this
        // point on.
        ButterKnife.bind(this);
        tvBtnRight.setVisibility(View.VISIBLE);
        tvBtnRight.setText(getString(R.string.update));
        nameHeaderview.setText(R.string.managerservice);
        mRecy = (RecyclerView) findViewById(R.id.RecyclerView);
        idHeaderback.setOnClickListener(new ManagerServiceActivity$1(this));
    }

    @Override
    protected void initExtras() {

        // Loads every service for the current user and city; ManagerServiceActivity$2 fills the
        // lists and builds the grid when it returns.
        showProgress();
        AjaxParams params = new AjaxParams();
        params.put("p_id", getUid());
        params.put("cityid", MyApplication.cityCode+"");
        postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/Index/allowCar", params,
                new ManagerServiceActivity$2(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code shared with the ManagerServiceActivity$2$2 launch of AddServiceActivity;
        // both sides must use the same value.
        if (requestCode == 16711713) {
            if (resultCode == RESULT_OK) {
                // 根据返回数据修改列表中服务项目数据
                CityService cityService = (CityService) data.getSerializableExtra("cityServices");
                for (int i = 0; i < services.size(); i++) {
                    if (services.get(i).getId().equals(cityService.getId())) {
                        services.set(i, cityService);
                        // Adapter position is offset by one, so the first visible item sits at
                        // position 1 rather than 0.
                        adapter.notifyItemChanged(1 + i);
                        // 刷新后发送更新
                        EventBus.getDefault().post(services);
                        CacheUtil.save("cityservice", services);
                        CacheUtil.save("hidecityservice", hiddenServices);
                        return;
                    }
                }
                for (int j = 0; j < hiddenServices.size(); j++) {
                    if (hiddenServices.get(j).getId().equals(cityService.getId())) {
                        hiddenServices.set(j, cityService);
                        // Hidden items sit after the shown items plus two extra rows, so with 5
                        // shown services, hidden index 0 maps to position 7.
                        adapter.notifyItemChanged(2 + j + services.size());
                        // 刷新后发送更新
                        EventBus.getDefault().post(services);
                        CacheUtil.save("cityservice", services);
                        CacheUtil.save("hidecityservice", hiddenServices);
                        return;
                    }
                }
                // New entries go to the shown list only while it has fewer than 12 items and the
                // editor was opened with addShow true; otherwise they go to the hidden list.
                if ((services.size() < 12) && (addShow)) {
                    services.add(cityService);
                    adapter.notifyItemInserted(services.size());
                } else {
                    hiddenServices.add(cityService);
                    adapter.notifyItemInserted(1 + services.size() + hiddenServices.size());
                }
                // 刷新后发送更新
                EventBus.getDefault().post(services);
                // Both lists are cached under fixed keys and the shown list is posted on the event
                // bus after every change, so other screens see the same order.
                CacheUtil.save("cityservice", services);
                CacheUtil.save("hidecityservice", hiddenServices);
            }
        }
    }

    @Override
    public void requestMidPhone(String midPhone) {
        AjaxParams params = new AjaxParams();
        params.put("p_id", getUid());
        // The token is encrypted before sending; the plain token never goes into the request.
        params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        params.put("cid", midPhone);
        postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/Customized/delCust", params,
                new ManagerServiceActivity$3(this));
    }

    @Override
    public void onValuePair(String dragList, String dropList) {
        AjaxParams params = new AjaxParams();
        params.put("p_id", getUid());
        params.put("token", SecretTextCipher.getInstance().encrypt(getToken()));
        params.put("sort", dragList);
        // The display parameter is sent only when dropList is non-null, so sorting can be posted
        // without touching the hidden set.
        if (dropList != null) {
            params.put("display", dropList);
        }
        postRequest("https://api.ridehail.example/xxx/index.php/Sectionpa_v_1/Customized/sort", params,
                new ManagerServiceActivity$4(this));
    }
}
