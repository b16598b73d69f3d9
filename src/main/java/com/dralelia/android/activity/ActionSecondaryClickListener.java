/*
 * Click handler for the cancel button of the action dialog. After closing the dialog it calls
 * onCancel for the cancel type and onBegin for the wait type; for the confirm and refund types the
 * button only closes the dialog.
 */
package com.dralelia.android.activity;

import android.view.View;

import com.dralelia.android.fragment.MapCallback;

class ActionSecondaryClickListener implements View.OnClickListener {

    final MapCallback callback;
    final int actionType;
    final BaseMapActivity activity;

    ActionSecondaryClickListener(BaseMapActivity activity, int actionType, MapCallback callback) {
        this.activity = activity;
        this.actionType = actionType;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        this.activity.actionDialog.dismiss();

        if (this.actionType == this.activity.typeConfirm) {

        } else if (this.actionType == this.activity.typeCancel) {
            callback.onCancel();
        } else if (this.actionType == this.activity.typeWait) {
            callback.onBegin();
        } else if (this.actionType == this.activity.typeRefund) {

        }
    }

}
