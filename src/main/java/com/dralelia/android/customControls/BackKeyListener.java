/*
 * Key listener for dialogs that consumes Back and Search by returning true, so those keys neither
 * close the dialog nor reach default handling; every other key returns false and is processed as
 * usual.
 */
package com.dralelia.android.customControls;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements android.content.DialogInterface.OnKeyListener {

    final CustomDialog dialog;

    BackKeyListener(CustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            default:
                return false;
        }
    }
}
