/*
 * Caches the seven text views of one rental row so binding skips lookups; it lives in the row's
 * tag and keeps its adapter.
 */
package com.dralelia.android.adapter;

import android.widget.TextView;

class RentInfoViewHolder {
    TextView timeView;
    TextView typeView;
    TextView statusView;
    TextView startView;
    TextView endView;
    TextView carInfoView;
    TextView amountView;
    final RentInfoAdapter owner;

    RentInfoViewHolder(RentInfoAdapter adapter) {
        this.owner = adapter;
    }
}
