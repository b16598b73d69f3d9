/*
 * Shows PositionBean entries, each with a title, a detail name and an icon chosen by the bean's
 * icon code. updatePositions is the only way to change the data. It either appends to or replaces
 * the held list, then calls notifyDataSetChanged so the list redraws. Row views are cached in a
 * PositionViewHolder stored in each view's tag.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.PositionBean;

import java.util.ArrayList;
import java.util.List;

public class PositionAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Starts empty, so getCount returns 0 before the first updatePositions call.
     */
    private List<PositionBean> positions = new ArrayList<>();

    public PositionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replacing keeps the caller's list object itself, so a later append adds into that same list.
     */
    public void updatePositions(List<PositionBean> positions, boolean isAppend) {
        if (isAppend) {
            this.positions.addAll(positions);
        } else {
            this.positions = positions;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int position) {
        return positions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PositionViewHolder holder;
        if (convertView == null) {
            holder = new PositionViewHolder(this);
            convertView = inflater.inflate(R.layout.item_position, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_position_name);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_position_detail);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_position_pic);
            convertView.setTag(holder);
        } else {
            holder = (PositionViewHolder) convertView.getTag();
        }
        int iconIndex = positions.get(position).icon;
        // Icon codes 0, 1 and 2 select the three drawables. Any other code leaves whatever image
        // the recycled view already held.
        if (iconIndex == 0) {
            holder.iconView.setImageResource(R.drawable.map_dingwei_blue);
        } else if (iconIndex == 1) {
            //家庭住址
            holder.iconView.setImageResource(R.drawable.address_on_map_home);
        } else if (iconIndex == 2) {
            //公司
            holder.iconView.setImageResource(R.drawable.address_on_map_company);
        }

        holder.titleView.setText(positions.get(position).title);
        holder.nameView.setText(positions.get(position).name);
        return convertView;
    }
}
