/*
 * Keeps at most one button of the group checked, and uses the group's ignoreCheckChange flag to
 * tell its own uncheck apart from a user change.
 */
package com.dralelia.android.view;

import android.widget.CompoundButton;

/**
 * Set on every button of a NestRadioGroup: a button that changes state becomes the group's
 * checked one and the previously checked button is unchecked.
 */
class CheckedChangeDelegate implements CompoundButton.OnCheckedChangeListener {
    final NestRadioGroup group;

    CheckedChangeDelegate(NestRadioGroup group) {
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Changes made by the group itself come back here; they must not start another round.
        if (group.ignoreCheckChange) {
            return;
        }
        // Raised around the uncheck so that the callback it causes into this method returns at
        // once.
        group.ignoreCheckChange = true;
        // -1 means no button is checked yet, so the first check unchecks nothing.
        if (group.checkedId != -1) {
            group.setButtonChecked(group.checkedId, false);
        }
        group.ignoreCheckChange = false;
        group.setCheckedId(button.getId());
    }
}
