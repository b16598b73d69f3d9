/*
 * Holds the header row and keeps a reference to the adapter that created it.
 */
package com.dralelia.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class AddViewHolder extends RecyclerView.ViewHolder
{
    final CityServiceAdapter2 adapter;

    public AddViewHolder(CityServiceAdapter2 adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
    }
}
