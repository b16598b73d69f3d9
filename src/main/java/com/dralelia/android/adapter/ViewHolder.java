/*
 * Wraps an inflated item layout so any adapter can use it. get makes a new holder and root view
 * when nothing is recycled, and otherwise returns the holder stored in the recycled view's tag.
 * findView looks up each child id once and caches the result, and setText returns the holder so
 * calls can be chained.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 描述：通用的ViewHolder<br>
 */
public class ViewHolder {
    private final SparseArray<View> viewCache;
    private View mRootView;
    private int position;

    private ViewHolder(Context context, ViewGroup parent, int layoutRes, int position) {
        this.position = position;
        this.viewCache = new SparseArray<>();
        this.mRootView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        this.mRootView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null)
            return new ViewHolder(context, parent, layoutId, position);
        // A recycled view must have been made by this class, because its tag is cast to
        // ViewHolder. The holder returned keeps the position it was created with.
        return (ViewHolder) convertView.getTag();
    }

    public View getRootView() {
        return mRootView;
    }

    public <T extends View> T findView(int viewId) {
        View view = this.viewCache.get(viewId);
        if (view == null) {
            view = this.mRootView.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return (T) view;
    }

    public ViewHolder setText(int viewId, String value) {
        TextView textView = this.findView(viewId);
        textView.setText(value);
        return this;
    }

}
