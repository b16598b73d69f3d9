/*
 * A single callback with no arguments and no result, so the host decides what refreshing means.
 */
package com.dralelia.android.fragment;

/**
 * Implemented by the activity that hosts HomeNavigationFragment; its menu button asks the host to
 * refresh its main view.
 */
public interface MainCallback {
    void refreshMain();
}
