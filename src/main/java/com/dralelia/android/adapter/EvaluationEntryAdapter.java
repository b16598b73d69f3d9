/*
 * Shows one evaluation-entry row per string in items. The strings are used only for the count, and
 * tapping a row's container opens EvaluationActivity from the adapter's context.
 */
package com.dralelia.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dralelia.android.R;
import com.dralelia.android.activity.EvaluationActivity;

import java.util.List;

public class EvaluationEntryAdapter extends BaseAdapter{

    Context context;
    List<String> items;
    LayoutInflater inflater;
    private LinearLayout container;

    public EvaluationEntryAdapter(Context context , List<String> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the string at that position, so getItem gives
        // callers an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView == null) {
            // Inflated with a null root, so the layout's root params are not resolved against the
            // list; the lint warning for this is suppressed above.
            convertView = inflater.inflate(R.layout.item_evaluation_entry, null);
            container = (LinearLayout) convertView.findViewById(R.id.evaluation_container);
        }

        // A new listener is set on every bind. It carries no row data, so every row starts the
        // same activity with no extras.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转订单评价页面
                Intent intent = new Intent(context , EvaluationActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
