/*
 * Refreshable implementation for the fragment whose onTick does nothing on each tick.
 */
package com.dralelia.android.fragment;

class HappinessHomeFragment$6 implements Refreshable {
    final HappinessHomeFragment fragment;

    HappinessHomeFragment$6(HappinessHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTick() {
    }
}
