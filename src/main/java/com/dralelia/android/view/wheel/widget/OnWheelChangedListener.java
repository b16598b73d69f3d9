/*
 * Receives the wheel together with the previous and new current item indexes after each change.
 */
package com.dralelia.android.view.wheel.widget;

/**
 * Told by a WheelView when its current item changes.
 */
public interface OnWheelChangedListener {
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
