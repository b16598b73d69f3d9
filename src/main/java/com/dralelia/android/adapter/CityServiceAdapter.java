/*
 * Shows each CityService as a grid cell with its name and a round icon, reusing cells through a
 * CityServiceViewHolder kept in the view's tag. A service with a non-empty picture URL has it
 * loaded by Glide. Otherwise the service's bundled resource image is shown.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralelia.android.R;
import com.dralelia.android.view.widget.RoundImageView;
import com.dralelia.model.entity.CityService;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CityServiceAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with its argument and keeps that list by reference.
	 */
	private List<CityService> services = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;
	private FinalBitmap bitmapLoader;
	private GridView gridView;

	public CityServiceAdapter(Context context,List<CityService> services,
							  GridView gridView) {
		this.context = context;
		this.gridView = gridView;
		inflater = LayoutInflater.from(context);
		bitmapLoader = FinalBitmap.create(context);
		this.services=services;
	}



	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityServiceViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_cityservice, null);
			holder = new CityServiceViewHolder(this);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_cityserivce_class);
			holder.iconImage = (RoundImageView) convertView
					.findViewById(R.id.iv_cityservice_avatar);
			convertView.setTag(holder);
		} else {
			holder = (CityServiceViewHolder) convertView.getTag();
		}
		CityService cityService = services.get(position);
		holder.nameText.setText(cityService.getServiceName());
		if (cityService.getPic_url()!=null&&!cityService.getPic_url().equals("")) {
			// Edit type 3 selects RoundImageView type 0, and everything else selects type 1. The
			// type is set on every path because a recycled cell may still hold the previous
			// service's type.
			if(cityService.getEditType()==3){
				holder.iconImage.setType(0);
			}else{
				holder.iconImage.setType(1);
			}


			Glide.with(context).load(cityService.getPic_url()).into(holder.iconImage);

		}else{
			holder.iconImage.setType(1);
			holder.iconImage.setImageResource(cityService.getResId());
		}

		// The name view's tag records the position this cell was last bound to.
		holder.nameText.setTag(position);
		return convertView;
	}

}
