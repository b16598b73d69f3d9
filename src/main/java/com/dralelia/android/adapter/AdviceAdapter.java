/*
 * Turns a list of AdviceBean entries into list rows that each show the entry's address. getView
 * inflates item_address only when there is no recycled row, keeps the row's views in an
 * AdviceViewHolder stored as the row's tag, and on reuse only binds the address text and click
 * listener again.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.AdviceBean;

import java.util.List;

public class AdviceAdapter extends BaseAdapter {
	Context context;
	List<AdviceBean> advices;
	LayoutInflater inflater;
	String label;

	public AdviceAdapter(Context context, List<AdviceBean> info) {
		this.context = context;
		this.advices = info;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// The row count follows the list passed in, which is kept by reference, so callers must
		// call notifyDataSetChanged after changing it.
		return advices.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AdviceViewHolder viewHolder;
		// Reused rows already carry their holder in the tag, so the findViewById lookups run once
		// per row view.
		if (convertView == null) {
			viewHolder = new AdviceViewHolder(AdviceAdapter.this);
			convertView = inflater.inflate(R.layout.item_address, null);

			viewHolder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_view);
			viewHolder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (AdviceViewHolder) convertView.getTag();
		}
		viewHolder.addressText.setText(advices.get(position).getAddress());
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return convertView;
	}
}
