/*
 * Remark response callback. After the parent's onSuccess, it forwards the body and the captured
 * list position to HappinessHomeFragment.handleRemarkResponse. Failures get only the parent's
 * handling, so the fragment is not told about them.
 */
package com.dralelia.android.fragment;

import net.tsz.afinal.http.AjaxCallBack;

class HappinessHomeFragment$3 extends AjaxCallBack {
    final HappinessHomeFragment fragment;
    final int position;

    HappinessHomeFragment$3(HappinessHomeFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public void handleRemark(String response) {
        super.onSuccess(response);
        HappinessHomeFragment.handleRemarkResponse(fragment, response, position);
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(Object result) {
        handleRemark((String) result);
    }
}
