/*
 * Once layout is done, gives the service grid's children a common height, then sizes the scroll
 * panel and the grid from that height. The listener runs once and then removes itself.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class HomeFragment$20 implements ViewTreeObserver.OnGlobalLayoutListener {
    final HomeFragment fragment;

    HomeFragment$20(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // pendingAction ends up as the tallest child's height, and offset as how much taller that
        // is than the first child. The grid needs at least one child.
        this.fragment.pendingAction = this.fragment.serviceGrid.getChildAt(0).getHeight();
        int offset = this.fragment.pendingAction;

        for (int index = 0; index < this.fragment.serviceGrid.getChildCount(); ++index) {
            int height = this.fragment.serviceGrid.getChildAt(index).getHeight();
            if (height > this.fragment.pendingAction) {
                this.fragment.pendingAction = height;
            }
        }

        offset = this.fragment.pendingAction - offset;

        View view;
        for (int index = 0; index < this.fragment.serviceGrid.getChildCount(); ++index) {
            view = this.fragment.serviceGrid.getChildAt(index).findViewById(2131690378);
            if (view.getHeight() != this.fragment.pendingAction) {
                // Each inner view whose height differs from the tallest child's gets the offset as
                // top padding. For example, a first child of 100 and a tallest of 120 give an
                // offset of 20, so an inner view of height 100 gets 20 top padding.
                view.setPadding(0, offset, 0, 0);
            }
        }

        ViewGroup.LayoutParams params = this.fragment.scrollPanel.getLayoutParams();
        // Continuing the example, the unit height becomes 140. The panel's range is then 140 to 3
        // × 140 plus the header height, and the grid is set to 420.
        this.fragment.pendingAction += offset;
        params.height = this.fragment.pendingAction;
        this.fragment.scrollRange = this.fragment.pendingAction * 3 + this.fragment.headerView.getHeight();
        this.fragment.scrollPanel.setLayoutParams(params);
        this.fragment.scrollPanel.setHeightRange(this.fragment.pendingAction, this.fragment.scrollRange);
        view = this.fragment.serviceGrid;
        params = view.getLayoutParams();
        params.height = this.fragment.pendingAction * 3;
        view.setLayoutParams(params);
        // The listener removes itself so this sizing runs only once, even though setting layout
        // params triggers further layout passes.
        this.fragment.scrollPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
