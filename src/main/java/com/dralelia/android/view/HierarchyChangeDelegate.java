/*
 * Acts only on direct children of its group. When a child is added, it gives the child's button an
 * id if needed and calls setAllchecked. When a child is removed, it clears the button's check
 * listener. delegateListener is called for every parent, even when the group itself did nothing.
 */
package com.dralelia.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * NestRadioGroup's own hierarchy listener: a child added to the group has its buttons joined to
 * the group (given an id and the group's check listener); delegateListener is told afterwards.
 */
class HierarchyChangeDelegate implements ViewGroup.OnHierarchyChangeListener {
    final NestRadioGroup group;
    ViewGroup.OnHierarchyChangeListener delegateListener;

    HierarchyChangeDelegate(NestRadioGroup group) {
        this.group = group;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (parent == group) {
            CompoundButton button = NestRadioGroup.findCompoundButton(child);
            // Buttons are found by id when checked, so a button without one gets one.
            if (button != null && button.getId() == View.NO_ID) {
                // generateViewId gives an id that does not clash with ids generated from
                // resources.
                button.setId(View.generateViewId());
            }
            // Runs for every direct child added, even one with no button or with an id already
            // set.
            group.setAllchecked(group);
        }
        if (delegateListener != null) {
            delegateListener.onChildViewAdded(parent, child);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (parent == group) {
            CompoundButton button = NestRadioGroup.findCompoundButton(child);
            if (button != null) {
                // Unhooked so a removed button no longer changes the group's checked state.
                button.setOnCheckedChangeListener(null);
            }
        }
        if (delegateListener != null) {
            delegateListener.onChildViewRemoved(parent, child);
        }
    }
}
