/*
 * Passing the group lets one listener serve several groups and tell them apart.
 */
package com.dralelia.android.view;

/**
 * NestRadioGroup's own check listener: the group and the id of the newly checked button (-1 when
 * cleared).
 */
public interface GroupCheckListener {
    void onCheckedChanged(NestRadioGroup group, int checkedId);
}
