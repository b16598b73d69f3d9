/*
 * Keeps a grid cell's name text and round icon views so CityServiceAdapter can fill recycled cells
 * again without new lookups.
 */
package com.dralelia.android.adapter;

import android.widget.TextView;

import com.dralelia.android.view.widget.RoundImageView;

class CityServiceViewHolder {
    final CityServiceAdapter adapter;
    TextView nameText;
    RoundImageView iconImage;

    CityServiceViewHolder(CityServiceAdapter adapter) {
        this.adapter = adapter;
    }
}
