/*
 * Shows selection rows, each a single RadioButton carrying the bean's text, a left icon and text
 * colour picked by the bean's id, and a fixed right icon. Checked state is driven by each bean's
 * isChecked. The shared checkListener is attached to every button with the row position as the
 * button's tag, so the listener can tell which bean was toggled. setListViewHeightBasedOnChildren
 * sizes a ListView tall enough to lay out all rows at once.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dralelia.android.R;
import com.dralelia.model.entity.KimsSecuritiesBean;

import java.util.List;

public class SecuritiesAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<KimsSecuritiesBean> beans;
    private CompoundButton.OnCheckedChangeListener checkListener;

    public SecuritiesAdapter(Context context, List<KimsSecuritiesBean> beans,
                             CompoundButton.OnCheckedChangeListener checkListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.beans = beans;
        this.checkListener = checkListener;
    }

    /**
     * 通过给ListView设置高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {//用作计算listView的高度
        // The adapter is taken from the list view, not from this instance, and it must be a
        // SecuritiesAdapter. A list with no adapter is left untouched.
        SecuritiesAdapter listAdapter = (SecuritiesAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built fresh with a null convertView and measured with 0, 0, which is
            // MeasureSpec.UNSPECIFIED in both dimensions, so each row adds its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int divider = listView.getDividerHeight();
        // Example: three rows of 120 px with a 2 px divider give 360 + 2*2 = 364, since only the
        // gaps between rows carry a divider. The margin cast on the next line needs the list's
        // params to be MarginLayoutParams.
        params.height = totalHeight + divider * (listAdapter.getCount() - 1); //这里减1去掉最后一条分隔线
        ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        // Setting the params back requests a new layout with the computed height.
        listView.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecuritiesViewHolder holder;
        // A view with no tag is treated as new and inflated afresh.
        if (convertView == null || convertView.getTag() == null) {
            holder = new SecuritiesViewHolder(this);
            convertView = inflater.inflate(R.layout.item_kims_select, null);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_selections);
            convertView.setTag(holder);
        } else {
            holder = (SecuritiesViewHolder) convertView.getTag();
        }
        KimsSecuritiesBean bean = beans.get(position);
        // Text is written only for non-empty content; otherwise the button keeps the text from its
        // layout or from the row it last showed.
        if (bean.getKimsContent() != null && !bean.getKimsContent().equals("")) {
            holder.radioButton.setText(bean.getKimsContent());
        }
        Drawable rightDrawable= context.getResources().getDrawable(R.drawable.kims_jugou);
        // setCompoundDrawables draws each drawable at its own bounds, so the bounds are set first,
        // here to the drawable's minimum size.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        Drawable leftDrawable;
        // The id must be non-null. "-1" and "0" each get their own icon and colour; any other id
        // uses the third icon with the same colour as "-1".
        if (bean.getKimsId().equals("-1")) {
            leftDrawable = context.getResources().getDrawable(R.drawable.kims_icon_asked);
            holder.radioButton.setTextColor(context.getResources().getColor(R.color.yellow_f2953f));
        } else if (bean.getKimsId().equals("0")) {
            leftDrawable = context.getResources().getDrawable(R.drawable.kims_icon_security);
            holder.radioButton.setTextColor(context.getResources().getColor(R.color.blue_00afea));
        } else {
            leftDrawable = context.getResources().getDrawable(R.drawable.kims_youhui);
            holder.radioButton.setTextColor(context.getResources().getColor(R.color.yellow_f2953f));
        }
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        holder.radioButton.setCompoundDrawables(leftDrawable, null, rightDrawable, null);


        // setChecked is called only when the button's state differs from the bean's, so a button
        // that already matches raises no change event.
        if(bean.isChecked()){
            if(!holder.radioButton.isChecked()){
                holder.radioButton.setChecked(true);
            }
        }else{
            if(holder.radioButton.isChecked()){
                holder.radioButton.setChecked(false);
            }

        }
        // The listener is attached after the state sync. The tag is refreshed to this position so
        // the listener can read it with getTag to find the bean.
        holder.radioButton.setOnCheckedChangeListener(checkListener);
        holder.radioButton.setTag(position);//这里给RadioButton设置一个Tag，作为标识

        return convertView;
    }
}
