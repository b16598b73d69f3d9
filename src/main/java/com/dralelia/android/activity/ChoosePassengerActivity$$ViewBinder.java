/*
 * Binds ChoosePassengerActivity's annotated view fields and click handlers to the views found in a
 * source, and clears those fields again on unbind. bind looks up each required view by id, casts
 * it to the field's type and assigns it directly into the target's package-private fields. Three
 * of the views also get a DebouncingOnClickListener that forwards to target.onClick. unbind sets
 * the same ten fields back to null.
 */
package com.dralelia.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class ChoosePassengerActivity$$ViewBinder<T extends ChoosePassengerActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method, and it is used in the error
    // findRequiredView raises when the id is missing from the layout. The three views that get
    // click listeners here are the same ids listed in the activity's @OnClick.
    view = finder.findRequiredView(source, R.id.tv_address_book, "field 'tvAddressBook' and method 'onClick'");
    target.tvAddressBook = finder.castView(view, R.id.tv_address_book, "field 'tvAddressBook'");
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick, so one
    // quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // Views without click handlers are looked up and cast in one expression, with no listener
    // attached.
    target.etName = finder.castView(finder.findRequiredView(source, R.id.et_name, "field 'etName'"), R.id.et_name, "field 'etName'");
    target.etTelNum = finder.castView(finder.findRequiredView(source, R.id.et_tel_num, "field 'etTelNum'"), R.id.et_tel_num, "field 'etTelNum'");
    target.nameHeaderview = finder.castView(finder.findRequiredView(source, R.id.header_nameview, "field 'nameHeaderview'"), R.id.header_nameview, "field 'nameHeaderview'");
    view = finder.findRequiredView(source, R.id.tv_btnRight, "field 'tvBtnRight' and method 'onClick'");
    target.tvBtnRight = finder.castView(view, R.id.tv_btnRight, "field 'tvBtnRight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.id_headerback, "field 'idHeaderback' and method 'onClick'");
    target.idHeaderback = finder.castView(view, R.id.id_headerback, "field 'idHeaderback'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.lvPassengerChoose = finder.castView(finder.findRequiredView(source, R.id.lv_passenger_choose, "field 'lvPassengerChoose'"), R.id.lv_passenger_choose, "field 'lvPassengerChoose'");
    target.relativeLayout1 = finder.castView(finder.findRequiredView(source, R.id.relativeLayout1, "field 'relativeLayout1'"), R.id.relativeLayout1, "field 'relativeLayout1'");
    target.activityAddService = finder.castView(finder.findRequiredView(source, R.id.activity_add_service, "field 'activityAddService'"), R.id.activity_add_service, "field 'activityAddService'");
    target.tvChoosePassengerAlert = finder.castView(finder.findRequiredView(source, R.id.tv_choosePassengerAlert, "field 'tvChoosePassengerAlert'"), R.id.tv_choosePassengerAlert, "field 'tvChoosePassengerAlert'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.tvAddressBook = null;
    target.etName = null;
    target.etTelNum = null;
    target.nameHeaderview = null;
    target.tvBtnRight = null;
    target.idHeaderback = null;
    target.lvPassengerChoose = null;
    target.relativeLayout1 = null;
    target.activityAddService = null;
    target.tvChoosePassengerAlert = null;
  }
}
