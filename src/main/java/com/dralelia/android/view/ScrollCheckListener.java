/*
 * Callback with one method, called each time a tab is checked, with the group, the index and the
 * slot width.
 */
package com.dralelia.android.view;

import android.widget.RadioGroup;

/**
 * Told by MyScrollView when a tab of its radio group is checked: the group, the checked index and
 * the width of one tab slot.
 */
public interface ScrollCheckListener {
    void onScrollChecked(RadioGroup group, int position, float offset);
}
