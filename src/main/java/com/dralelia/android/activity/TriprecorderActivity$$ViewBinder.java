/*
 * Copies four views from a layout source into the fields of a TriprecorderActivity and clears them
 * again. bind looks up each view with findRequiredView and casts it into its field through the
 * same finder, passing the same id to both calls. unbind nulls the same four fields, so the
 * activity stops holding those views after unbinding.
 */
package com.dralelia.android.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class TriprecorderActivity$$ViewBinder<T extends TriprecorderActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689761, "field 'idHeaderback'");
    target.idHeaderback = finder.castView(view, 2131689761, "field 'idHeaderback'");
    view = finder.findRequiredView(source, 2131689762, "field 'tvBtnRight'");
    target.tvBtnRight = finder.castView(view, 2131689762, "field 'tvBtnRight'");
    view = finder.findRequiredView(source, 2131689763, "field 'tabs'");
    target.tabs = finder.castView(view, 2131689763, "field 'tabs'");
    view = finder.findRequiredView(source, 2131689764, "field 'vpRecorder'");
    target.vpRecorder = finder.castView(view, 2131689764, "field 'vpRecorder'");
  }

  @Override public void unbind(T target) {
    target.idHeaderback = null;
    target.tvBtnRight = null;
    target.tabs = null;
    target.vpRecorder = null;
  }
}
