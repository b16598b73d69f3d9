package com.dralelia.android.activity;

import com.orhanobut.logger.Logger;
import com.dralelia.control.util.CacheUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;

class ManagerServiceActivity$3 extends AjaxCallBack {
    final ManagerServiceActivity activity;

    /**
     * Runs after a delete succeeds: the local cache and subscribers are updated from the in-memory
     * lists, not from the response body.
     */
    public void saveAndPostServices(String obj) {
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
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(Object obj) {
        this.saveAndPostServices((String) obj);
    }

    ManagerServiceActivity$3(ManagerServiceActivity activity) {
        this.activity = activity;
    }
}
