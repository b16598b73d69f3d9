/*
 * Holds the title, detail and icon views of one position row, kept in the row's tag, plus the
 * adapter that owns it.
 */
package com.dralelia.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PositionViewHolder {
    TextView titleView;
    TextView nameView;
    ImageView iconView;

    final PositionAdapter owner;

    PositionViewHolder(PositionAdapter adapter) {
        owner = adapter;
    }
}
