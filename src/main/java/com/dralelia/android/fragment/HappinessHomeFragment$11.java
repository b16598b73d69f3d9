/*
 * Pay-state callback that reports to the fragment's handlePayState after the parent's handling. On
 * success it passes true with the response body; on failure it passes false with null.
 */
package com.dralelia.android.fragment;

import net.tsz.afinal.http.AjaxCallBack;

class HappinessHomeFragment$11 extends AjaxCallBack {
    final HappinessHomeFragment fragment;

    HappinessHomeFragment$11(HappinessHomeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleResult(String response) {
        super.onSuccess(response);
        fragment.handlePayState(true, response);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        fragment.handlePayState(false, null);
    }

    @Override
    public void onSuccess(Object result) {
        handleResult((String) result);
    }
}
