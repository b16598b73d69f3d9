package com.dralelia.android.activity;

import com.orhanobut.logger.Logger;
import com.dralelia.control.util.CacheUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;

class ManagerServiceActivity$4 extends AjaxCallBack {
    final ManagerServiceActivity activity;

    ManagerServiceActivity$4(ManagerServiceActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs after a sort request succeeds and saves the current in-memory order under the same
     * cache keys used elsewhere on this screen.
     */
    public void saveAndPostSortedServices(String obj) {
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
        this.saveAndPostSortedServices((String) obj);
    }
}
