/*
 * Fills the five view fields of ManagerServiceActivity from the given source and clears them
 * again. bind looks up each view by id as a required view and casts it to the field's type; unbind
 * sets each of the same five fields back to null so the activity no longer holds the views.
 */
package com.dralelia.android.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dralelia.android.R;

public class ManagerServiceActivity$$ViewBinder<T extends ManagerServiceActivity> implements ViewBinder<T> {
    @Override
    public void bind(Finder finder, final T target, Object source) {
        // The string passed with each id names the field it fills; the same id and string are
        // given to both the lookup and the cast.
        target.nameHeaderview = finder.castView(((View) finder.findRequiredView(source, R.id.name_headerview, "field 'nameHeaderview'")), R.id.name_headerview, "field 'nameHeaderview'");
        target.tvBtnRight = finder.castView(((View) finder.findRequiredView(source, R.id.tv_btn_right, "field 'tvBtnRight'")), R.id.tv_btn_right, "field 'tvBtnRight'");
        target.idHeaderback = finder.castView(((View) finder.findRequiredView(source, R.id.id_headerback, "field 'idHeaderback'")), R.id.id_headerback, "field 'idHeaderback'");

        target.textView9 = finder.castView(((View) finder.findRequiredView(source, R.id.textView9, "field 'textView9'")), R.id.textView9, "field 'textView9'");
        // The layout id RecyclerView fills the field mRecy, so the id and the field name differ
        // here.
        target.mRecy = finder.castView(((View) finder.findRequiredView(source, R.id.RecyclerView, "field 'mRecy'")), R.id.RecyclerView,"field 'mRecy'");

    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields set in bind, in the same set, so adding a binding above means
        // adding its reset here.
        target.nameHeaderview = null;
        target.tvBtnRight = null;
        target.idHeaderback = null;
        target.textView9 = null;
        target.mRecy = null;
    }
}
