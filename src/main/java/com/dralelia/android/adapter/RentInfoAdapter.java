/*
 * Renders RentInfo records as rental rows showing time, type, status, start and end address, car
 * model and amount. Each row's seven text views are looked up once on inflation and cached in a
 * RentInfoViewHolder in the view's tag. Every bind reads the holder back and rewrites all fields
 * from the record at that position.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.RentInfo;

import java.util.List;

public class RentInfoAdapter extends BaseAdapter {
    List<RentInfo> rentInfos;
    Context context;

    public RentInfoAdapter(List<RentInfo> rentInfos , Context context){
        this.rentInfos = rentInfos;
        this.context = context;
    }
    @Override
    public int getCount() {
        return rentInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return rentInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
        {
            // View.inflate with a null root, so the row takes no layout params from the list.
            convertView = View.inflate(context , R.layout.rent_car_information_container , null);
            RentInfoViewHolder holder = new RentInfoViewHolder(this);
            holder.timeView = (TextView)convertView.findViewById(R.id.rscitem_time);
            holder.typeView = (TextView)convertView.findViewById(R.id.rscitem_type);
            holder.statusView = (TextView)convertView.findViewById(R.id.rscitem_status);
            holder.startView = (TextView)convertView.findViewById(R.id.rscitem_start_address);
            holder.endView = (TextView)convertView.findViewById(R.id.rscitem_end_address);
            holder.carInfoView = (TextView)convertView.findViewById(R.id.carinformation_content);
            holder.amountView = (TextView)convertView.findViewById(R.id.carinformation_pay);
            convertView.setTag(holder);
        }
        // Read from the tag on both paths, so new and recycled rows share one binding block.
        RentInfoViewHolder holder = (RentInfoViewHolder)convertView.getTag();
        RentInfo rentInfo = rentInfos.get(position);
        holder.timeView.setText(rentInfo.getTimes());
        holder.typeView.setText(rentInfo.getRtype());
        // The model text gets a fixed label prefix, and the amount below gets a currency suffix.
        holder.carInfoView.setText("车型："+rentInfo.getCarinfo());
        // Status must be non-null. The two listed statuses get the red colour and all others get
        // light grey. Both branches set text and colour, so a recycled row never keeps the
        // previous row's colour.
        if(rentInfo.getStatus().equals("待取车") || rentInfo.getStatus().equals("未付款")){
            holder.statusView.setText(rentInfo.getStatus());
            holder.statusView.setTextColor(Color.parseColor("#ED1C24"));
        } else{
            holder.statusView.setText(rentInfo.getStatus());
            holder.statusView.setTextColor(Color.parseColor("#D8D8D8"));
        }
        holder.startView.setText(rentInfo.getStart_addr());
        holder.endView.setText(rentInfo.getEnd_addr());
        // String concatenation, so the amount shows in its string form, and a null amount shows as
        // "null".
        holder.amountView.setText(rentInfo.getAmount()+ "元");
        return convertView;
    }
}
