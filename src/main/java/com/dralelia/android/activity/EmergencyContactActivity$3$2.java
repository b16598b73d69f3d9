package com.dralelia.android.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel button of the delete dialog: closes it and keeps the contact.
 */
class EmergencyContactActivity$3$2 implements View.OnClickListener
{
    final EmergencyContactActivity$3 longClickListener;
    final AlertDialog dialog;

    EmergencyContactActivity$3$2(final EmergencyContactActivity$3 longClickListener, final AlertDialog dialog) {
        this.longClickListener = longClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        this.dialog.dismiss();
    }
}
