/*
 * Handles a click by passing toggleScrollPanel true when scrollPanel's status is CLOSED, and false
 * in any other state.
 */
package com.dralelia.android.fragment;

import android.view.View;

import com.dralelia.android.view.ScrollLinealayout;

class HomeFragment$31 implements View.OnClickListener {
    final HomeFragment fragment;

    HomeFragment$31(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        fragment.toggleScrollPanel(fragment.scrollPanel.getCurStatue() == ScrollLinealayout.STATUS.CLOSED);
    }
}
