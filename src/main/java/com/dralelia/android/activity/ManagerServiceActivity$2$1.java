package com.dralelia.android.activity;

import android.support.v7.widget.GridLayoutManager;

class ManagerServiceActivity$2$1 extends GridLayoutManager.SpanSizeLookup {
    final ManagerServiceActivity$2 callback;

    ManagerServiceActivity$2$1(ManagerServiceActivity$2 callback) {
        this.callback = callback;
    }

    /**
     * In the 4-column grid, view types 1 and 3 take one cell each; type 2 and any other type span
     * the full row.
     */
    @Override
    public int getSpanSize(int position) {
        int itemViewType = this.callback.activity.adapter.getItemViewType(position);
        switch(itemViewType) {
            case 1:
            case 3:
                return 1;
            case 2:
            default:
                return 4;
        }
    }
}
