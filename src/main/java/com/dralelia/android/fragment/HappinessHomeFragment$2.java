/*
 * Runnable that calls refresh on the fragment's refresher, so that call can be posted to run
 * later.
 */
package com.dralelia.android.fragment;

class HappinessHomeFragment$2 implements Runnable {
    final HappinessHomeFragment fragment;

    HappinessHomeFragment$2(HappinessHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresher.refresh();
    }
}
