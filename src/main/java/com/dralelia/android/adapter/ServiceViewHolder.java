/*
 * Binds the title, icon and delete icon of one shown-section row; starting a drag clears the row's
 * shake animation, and ending one does nothing.
 */
package com.dralelia.android.adapter;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.dragsort.ItemTouchViewHolder;
import com.dralelia.android.view.widget.RoundImageView;

class ServiceViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder
{
    TextView titleView;
    RoundImageView iconView;
    final CityServiceAdapter2 adapter;


    ImageView editIcon;

    public ServiceViewHolder(CityServiceAdapter2 adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        titleView = (TextView) itemView.findViewById(R.id.title);
        editIcon = (ImageView) itemView.findViewById(R.id.edit_icon);
        iconView = (RoundImageView) itemView.findViewById(R.id.icon);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDragStart()
    {
        // Stops the edit-mode rotation so the dragged row does not wobble; the adapter's
        // onDragCleared starts shaking again afterwards.
        itemView.clearAnimation();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDragEnd()
    {
    }
}
