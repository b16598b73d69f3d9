/*
 * Handles a position list like the plain one, but with no icon and with a header view in every row
 * layout that is made visible only for the first row. updatePositions appends or replaces the data
 * and calls notifyDataSetChanged. getView caches the three text views in a
 * PositionWithHeaderViewHolder stored in the row's tag.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.PositionBean;

import java.util.ArrayList;
import java.util.List;

public class PositionWithHeaderAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * Empty until updatePositions runs, so the list starts with no rows.
     */
    private List<PositionBean> positions = new ArrayList<>();

    public PositionWithHeaderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * On replace the caller's list object is kept as is, and a later append adds into it.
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
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PositionWithHeaderViewHolder holder;
        if (convertView == null) {
            holder = new PositionWithHeaderViewHolder(this);
            // A null root means the inflated layout takes no params from the list.
            convertView = inflater.inflate(R.layout.adapter_position_with_headitem, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_position_name);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_position_detail);
            // 无限大距离显示
            holder.headerView = (TextView) convertView.findViewById(R.id.tv_header_maxdistance);
            convertView.setTag(holder);
        } else {
            // The tag set when the row was inflated carries the cached views, so reuse skips
            // findViewById.
            holder = (PositionWithHeaderViewHolder) convertView.getTag();
        }
        // Row 0 shows the unlimited-distance header above its title and name.
        if (position == 0) {
            //显示无限大距离标题
            holder.headerView.setVisibility(View.VISIBLE);
        } else {
            // Hidden on every other row because a recycled former row 0 would still show the
            // header.
            holder.headerView.setVisibility(View.GONE);
        }
        // Every row binds title and name, so a recycled view shows none of another row's text.
        holder.titleView.setText(positions.get(position).title);
        holder.nameView.setText(positions.get(position).name);
        return convertView;
    }
}
