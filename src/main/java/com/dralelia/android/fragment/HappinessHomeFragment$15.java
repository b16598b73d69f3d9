/*
 * Handler subclass holding the fragment. It overrides nothing, so its messages get the default
 * Handler behavior.
 */
package com.dralelia.android.fragment;

import android.os.Handler;

class HappinessHomeFragment$15 extends Handler {
    final HappinessHomeFragment fragment;

    HappinessHomeFragment$15(HappinessHomeFragment fragment) {
        this.fragment = fragment;
    }
}
