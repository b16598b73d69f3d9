package com.dralelia.android.adapter;

import android.widget.TextView;

/**
 * Caches the title, name and header views of one row.
 */
class PositionWithHeaderViewHolder {
    TextView titleView;
    TextView nameView;
    TextView headerView;

    final PositionWithHeaderAdapter owner;

    PositionWithHeaderViewHolder(PositionWithHeaderAdapter adapter) {
        owner = adapter;
    }
}
