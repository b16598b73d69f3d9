/*
 * Base for list adapters that bind items of type T into one layout. getView gets a ViewHolder from
 * ViewHolder.get, passes it and the item to the subclass's bindView, and returns the holder's root
 * view. Subclasses implement only bindView.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ViewHolder 方式重构 adapter
 */
public abstract class ViewHolderAdapter<T> extends BaseAdapter{

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Passed to ViewHolder.get on every getView call.
     */
    protected final int layoutRes; //列表项布局资源id
    protected List<T> items; // 数据源

    public ViewHolderAdapter(Context context, List<T> items, int layout){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        layoutRes = layout;
    }

    /**
     * 用于绑定数据源到视图
     */
    public abstract void bindView(ViewHolder holder, T item);

    @Override
    public int getCount() {
        // items must be non-null, since it is read directly.
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // createHolder passes convertView along, so any reuse of recycled rows is left to
        // ViewHolder.get.
        ViewHolder holder = createHolder(position, convertView, parent);
        bindView(holder, getItem(position));
        return holder.getRootView();
    }

    private ViewHolder createHolder(int position, View convertView, ViewGroup parent)
    {
        return ViewHolder.get(context, convertView, parent, layoutRes, position);
    }

}
