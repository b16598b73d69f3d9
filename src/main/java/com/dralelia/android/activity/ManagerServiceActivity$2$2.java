package com.dralelia.android.activity;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.adapter.OnServiceClickListener;
import com.dralelia.model.entity.CityService;

class ManagerServiceActivity$2$2 implements OnServiceClickListener {
    final ManagerServiceActivity$2 callback;

    ManagerServiceActivity$2$2(ManagerServiceActivity$2 callback) {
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
        // Stored on the activity so onActivityResult knows whether a new service may go into the
        // shown list.
        this.callback.activity.addShow = addShow;
        intent.putExtra("cityServices", cityService);
        this.callback.activity.startActivityForResult(intent, 16711713);
    }
}
