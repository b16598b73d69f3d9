/*
 * Connects RentDetailsActivity's view fields to the views found in a given source. bind looks up
 * each required view by its numeric id, casts it to the field's type and stores it on the target.
 * unbind sets the same nineteen fields back to null. bind must run before the activity reads any
 * of these fields, and after unbind every one of them is null again. The quoted text passed with
 * each lookup names the field, and ButterKnife uses it to describe that field when a lookup or
 * cast fails.
 */
package com.dralelia.android.activity;

import android.view.View;

import butterknife.ButterKnife;

public class RentDetailsActivity$$ViewBinder<T extends RentDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps, a lookup and then a cast. findRequiredView throws rather than
   * returning null when the id is absent from source, so a layout missing any one of these views
   * stops binding at that field. Fields assigned before it stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same id goes to castView as well, so a view of the wrong type is reported against that
    // id and field name.
    view = finder.findRequiredView(source, 2131690148, "field 'nameHeaderview'");
    target.nameHeaderview = finder.castView(view, 2131690148, "field 'nameHeaderview'");
    view = finder.findRequiredView(source, 2131689762, "field 'tvBtnRight'");
    target.tvBtnRight = finder.castView(view, 2131689762, "field 'tvBtnRight'");
    view = finder.findRequiredView(source, 2131689761, "field 'idHeaderback'");
    target.idHeaderback = finder.castView(view, 2131689761, "field 'idHeaderback'");
    view = finder.findRequiredView(source, 2131689915, "field 'ivCarPic'");
    target.ivCarPic = finder.castView(view, 2131689915, "field 'ivCarPic'");
    view = finder.findRequiredView(source, 2131689916, "field 'tvCarName'");
    target.tvCarName = finder.castView(view, 2131689916, "field 'tvCarName'");
    view = finder.findRequiredView(source, 2131689917, "field 'tvCarinfo'");
    target.tvCarinfo = finder.castView(view, 2131689917, "field 'tvCarinfo'");
    view = finder.findRequiredView(source, 2131689918, "field 'tvTakeCarDate'");
    target.tvTakeCarDate = finder.castView(view, 2131689918, "field 'tvTakeCarDate'");
    view = finder.findRequiredView(source, 2131689919, "field 'tvTakeCarWeek'");
    target.tvTakeCarWeek = finder.castView(view, 2131689919, "field 'tvTakeCarWeek'");
    view = finder.findRequiredView(source, 2131689920, "field 'tvReturnCarDate'");
    target.tvReturnCarDate = finder.castView(view, 2131689920, "field 'tvReturnCarDate'");
    view = finder.findRequiredView(source, 2131689921, "field 'tvReturnCarWeek'");
    target.tvReturnCarWeek = finder.castView(view, 2131689921, "field 'tvReturnCarWeek'");
    view = finder.findRequiredView(source, 2131689922, "field 'tvTakeCarStore'");
    target.tvTakeCarStore = finder.castView(view, 2131689922, "field 'tvTakeCarStore'");
    view = finder.findRequiredView(source, 2131689923, "field 'tvReturnCarStore'");
    target.tvReturnCarStore = finder.castView(view, 2131689923, "field 'tvReturnCarStore'");
    view = finder.findRequiredView(source, 2131689924, "field 'tvTotalFee'");
    target.tvTotalFee = finder.castView(view, 2131689924, "field 'tvTotalFee'");
    view = finder.findRequiredView(source, 2131689925, "field 'tvRentFee'");
    target.tvRentFee = finder.castView(view, 2131689925, "field 'tvRentFee'");
    view = finder.findRequiredView(source, 2131689926, "field 'tvInsuranceFee'");
    target.tvInsuranceFee = finder.castView(view, 2131689926, "field 'tvInsuranceFee'");
    view = finder.findRequiredView(source, 2131689927, "field 'tvOtherFee'");
    target.tvOtherFee = finder.castView(view, 2131689927, "field 'tvOtherFee'");
    view = finder.findRequiredView(source, 2131689929, "field 'tvPreferentialFee'");
    target.tvPreferentialFee = finder.castView(view, 2131689929, "field 'tvPreferentialFee'");
    // activityAddService is bound as a LinearLayout while the other fields are TextView, ImageView
    // or ImageButton. castView returns whatever type the target field declares.
    view = finder.findRequiredView(source, 2131689626, "field 'activityAddService'");
    target.activityAddService = finder.castView(view, 2131689626, "field 'activityAddService'");
    view = finder.findRequiredView(source, 2131689928, "field 'tvPreferentialName'");
    target.tvPreferentialName = finder.castView(view, 2131689928, "field 'tvPreferentialName'");
  }

  /**
   * Drops every view reference that bind stored, so the target no longer holds views. Other fields
   * of the activity, such as orderId, are left untouched. Calling this before bind only writes
   * nulls.
   */
  @Override public void unbind(T target) {
    target.nameHeaderview = null;
    target.tvBtnRight = null;
    target.idHeaderback = null;
    target.ivCarPic = null;
    target.tvCarName = null;
    target.tvCarinfo = null;
    target.tvTakeCarDate = null;
    target.tvTakeCarWeek = null;
    target.tvReturnCarDate = null;
    target.tvReturnCarWeek = null;
    target.tvTakeCarStore = null;
    target.tvReturnCarStore = null;
    target.tvTotalFee = null;
    target.tvRentFee = null;
    target.tvInsuranceFee = null;
    target.tvOtherFee = null;
    target.tvPreferentialFee = null;
    target.activityAddService = null;
    target.tvPreferentialName = null;
  }
}
