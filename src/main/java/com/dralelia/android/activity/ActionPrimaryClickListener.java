/*
 * Click handler for the submit button of the action dialog built by
 * BaseMapActivity.showActionDialog. It closes the shared dialog, then maps the dialog type to one
 * MapCallback method, passing the four strings captured at build time only for the refund type.
 */
package com.dralelia.android.activity;

import android.view.View;

import com.dralelia.android.fragment.MapCallback;

class ActionPrimaryClickListener implements View.OnClickListener {

    final BaseMapActivity activity;

    final int actionType;
    final MapCallback callback;
    final String value1;
    final String value2;
    final String value3;
    final String value4;

    ActionPrimaryClickListener(BaseMapActivity activity, int actionType, MapCallback callback, String value1,
                               String value2, String value3, String value4) {
        this.activity = activity;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.actionType = actionType;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {

        // Closing happens before any callback, and for a type matching none of the four constants
        // it is all the click does.
        this.activity.actionDialog.dismiss();

        if (this.actionType == this.activity.typeConfirm) {
            this.callback.onBegin();
        } else if (this.actionType == this.activity.typeCancel) {
            this.callback.onError();
            return;
        } else if (this.actionType == this.activity.typeWait) {
            callback.onFinish();
        } else if (this.actionType == this.activity.typeRefund) {
            callback.onResult(this.value1, this.value2, this.value3, this.value4);
        }

    }

}
