/*
 * Renders RouteBean records as trip rows with time, car model, status, start, end and a bottom
 * divider. The row's views are found once on inflation and kept in a RouteViewHolder in the view's
 * tag. Each bind fetches that holder and rewrites every field, so recycled rows carry nothing over
 * from their previous item.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.RouteBean;

import java.util.List;

public class RouteAdapter extends BaseAdapter {

    List<RouteBean> routes;
    Context context;

    public RouteAdapter(List<RouteBean> routes, Context context) {
        this.routes = routes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.route_information_container, null);
            RouteViewHolder holder = new RouteViewHolder(this);
            holder.timeView = (TextView) convertView.findViewById(R.id.rscitem_time);
            holder.modelView = (TextView) convertView.findViewById(R.id.rscitem_type);
            holder.statusView = (TextView) convertView.findViewById(R.id.rscitem_status);
            holder.startView = (TextView) convertView.findViewById(R.id.rscitem_start_address);
            holder.endView = (TextView) convertView.findViewById(R.id.rscitem_end_address);
            holder.dividerView = convertView.findViewById(R.id.rscitem_lastdivider);
            convertView.setTag(holder);
        }
        // The holder is read from the tag for both new and recycled views.
        RouteViewHolder holder = (RouteViewHolder) convertView.getTag();
        RouteBean routeBean = routes.get(position);
        holder.timeView.setText(routeBean.getRoute_time());
        holder.modelView.setText(routeBean.getModels());
        // Route state must be non-null. The two listed states show in red and any other state
        // shows in light grey, with both branches setting text and colour.
        if (routeBean.getRoute_state().equals("已接") || routeBean.getRoute_state().equals("未付款")) {
            holder.statusView.setText(routeBean.getRoute_state());
            holder.statusView.setTextColor(Color.parseColor("#ED1C24"));
        } else {
            holder.statusView.setText(routeBean.getRoute_state());
            holder.statusView.setTextColor(Color.parseColor("#D8D8D8"));
        }
        holder.startView.setText(routeBean.getRoute_start());
        holder.endView.setText(routeBean.getRoute_end());
        // Only index 9 shows the last divider and every other index hides it. With fewer than ten
        // routes no row shows it; with more, only the tenth row does.
        if(position == 9){
            holder.dividerView.setVisibility(View.VISIBLE);
        } else{
            holder.dividerView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
