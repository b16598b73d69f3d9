/*
 * MapCallback created inside HomeFragment$17 that acts only in onResult. There it opens
 * WXPayEntryActivity with "enter" set to "3" and the four returned values as string extras, using
 * the owning fragment's context. The begin, cancel, finish and error callbacks do nothing.
 */
package com.dralelia.android.fragment;

import android.content.Intent;

import com.draratra.happinesscar.wxapi.WXPayEntryActivity;

class HomeFragment$17$1 implements MapCallback {
    /**
     * Enclosing callback, through whose fragment field the context and startActivity are reached.
     */
    final HomeFragment$17 owner;

    HomeFragment$17$1(HomeFragment$17 owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onResult(String ldamagesID, String ldamount, String ldbalance, String ldgivemoney) {
        Intent intent = new Intent(this.owner.fragment.getContext(), WXPayEntryActivity.class);
        intent.putExtra("enter", "3");
        intent.putExtra("ldamagesID", ldamagesID);
        intent.putExtra("ldamount", ldamount);
        intent.putExtra("ldbalance", ldbalance);
        intent.putExtra("ldgivemoney", ldgivemoney);
        this.owner.fragment.startActivity(intent);
    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
    }
}
