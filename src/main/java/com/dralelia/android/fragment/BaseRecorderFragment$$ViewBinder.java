/*
 * ButterKnife binder that fills BaseRecorderFragment's image and list fields from an inflated view
 * and clears them again. bind looks up each id with findRequiredView, which fails if the view is
 * absent, and then casts it to the field's type. unbind sets both fields back to null.
 */
package com.dralelia.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dralelia.android.R;

public class BaseRecorderFragment$$ViewBinder<T extends BaseRecorderFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_empty_recorder, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.iv_empty_recorder, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.recorder_listview, "field 'xingchengLv'");
        target.xingchengLv = finder.castView(view, R.id.recorder_listview, "field 'xingchengLv'");
    }

    @Override
    public void unbind(T target) {
        target.imageView = null;
        target.xingchengLv = null;
    }
}
