package com.dralelia.android.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Caches one route row's views, including its last divider.
 */
class RouteViewHolder {
    TextView timeView;
    TextView statusView;
    TextView startView;
    TextView endView;
    TextView modelView;
    View dividerView;

    final RouteAdapter owner;

    RouteViewHolder(RouteAdapter adapter) {
        this.owner = adapter;
    }
}
