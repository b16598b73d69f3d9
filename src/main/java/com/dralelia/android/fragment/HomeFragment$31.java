package com.dralelia.android.fragment;

import android.view.View;

import com.dralelia.android.view.ScrollLinealayout;

/**
 * Click handler that opens the scroll panel when it is closed and closes it otherwise.
 */
class HomeFragment$31 implements View.OnClickListener {
    final HomeFragment this$0;

    HomeFragment$31(final HomeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(final View view) {
        this$0.toggleScrollPanel(this$0.scrollPanel.getCurStatue() == ScrollLinealayout.STATUS.CLOSED);
    }
}
