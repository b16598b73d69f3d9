/*
 * Single callback run when the confirm dialog's button is pressed.
 */
package com.dralelia.android.activity;

public interface ActionCallback {
    void onConfirm();
}
