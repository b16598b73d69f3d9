/*
 * Caches the single RadioButton of a selection row, stored in the row's tag, with its adapter.
 */
package com.dralelia.android.adapter;

import android.widget.RadioButton;

public class SecuritiesViewHolder {
    RadioButton radioButton;

    final SecuritiesAdapter owner;

    public SecuritiesViewHolder(SecuritiesAdapter adapter) {
        owner = adapter;
    }
}
