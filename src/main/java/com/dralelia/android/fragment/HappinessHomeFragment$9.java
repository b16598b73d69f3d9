/*
 * Bottom scroll listener that switches the fragment's header text between two fixed labels, one
 * set on collapse and the other on expand.
 */
package com.dralelia.android.fragment;

import com.dralelia.android.view.BottomScrollListener;

class HappinessHomeFragment$9 implements BottomScrollListener {
    final HappinessHomeFragment fragment;

    HappinessHomeFragment$9(HappinessHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCollapse() {
        fragment.headerText.setText("隐藏全部业务");
    }

    @Override
    public void onExpand() {
        fragment.headerText.setText("展开全部业务");
    }
}
