/*
 * Handles the single button of the confirm dialog from showConfirmDialog: closes pageDialog, then
 * runs the ActionCallback.
 */
package com.dralelia.android.activity;

import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {

    final BaseMapActivity activity;
    final ActionCallback callback;

    DialogConfirmClickListener(BaseMapActivity activity, ActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {

        this.activity.pageDialog.dismiss();
        // A null callback makes the button a plain close.
        if (this.callback != null) {
            this.callback.onConfirm();
        }
    }

}
