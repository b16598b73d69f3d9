/*
 * Callback for a car query that keeps the car type it was issued for and hands the raw reply,
 * together with that type, to queryTaxis; failures go only to the base class.
 */
package com.dralelia.android.fragment;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$15 extends AjaxCallBack<String> {
    final HomeFragment homeFragment;
    final int cartype;

    HomeFragment$15(HomeFragment homeFragment, int i) {
        this.homeFragment = homeFragment;
        this.cartype = i;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        this.homeFragment.queryTaxis(result, this.cartype);
    }
}
