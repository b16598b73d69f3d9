/*
 * Binds the title, icon and delete icon of one hidden-section row, and stops the row's edit-mode
 * shake when a drag starts.
 */
package com.dralelia.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.dragsort.ItemTouchViewHolder;
import com.dralelia.android.view.widget.RoundImageView;

class HiddenServiceViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder
{
    TextView titleView;
    RoundImageView iconView;
    ImageView editIcon;
    final CityServiceAdapter2 adapter;

    /**
     * 隐藏
     */
    public HiddenServiceViewHolder(CityServiceAdapter2 adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        titleView = (TextView) itemView.findViewById(R.id.title);
        iconView = (RoundImageView) itemView.findViewById(R.id.icon);
        editIcon=(ImageView)itemView.findViewById(R.id.edit_icon);
    }

    @Override
    public void onDragStart()
    {
        // Clears the rotation started by the adapter's shake; the adapter's onDragCleared later
        // restarts shaking on rows that are laid out.
        itemView.clearAnimation();
    }

    @Override
    public void onDragEnd()
    {
    }
}
