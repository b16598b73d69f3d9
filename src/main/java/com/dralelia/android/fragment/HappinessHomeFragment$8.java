/*
 * One-shot layout listener. After the first global layout, when view sizes are known, it calls
 * updateScrollHeights and then unregisters itself from scrollLayout's observer so later layouts do
 * not repeat the work.
 */
package com.dralelia.android.fragment;

import android.view.ViewTreeObserver;

class HappinessHomeFragment$8 implements ViewTreeObserver.OnGlobalLayoutListener {
    final HappinessHomeFragment fragment;

    HappinessHomeFragment$8(HappinessHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        fragment.updateScrollHeights();
        fragment.scrollLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
