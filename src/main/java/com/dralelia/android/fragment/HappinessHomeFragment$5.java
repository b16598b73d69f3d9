/*
 * Runnable that shows the qxx dialog with type 2, "0" and the captured message, so the dialog can
 * be posted to run later.
 */
package com.dralelia.android.fragment;

class HappinessHomeFragment$5 implements Runnable {
    final HappinessHomeFragment fragment;
    final String message;

    HappinessHomeFragment$5(HappinessHomeFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.showQxxDialog(2, "0", message, null);
    }
}
