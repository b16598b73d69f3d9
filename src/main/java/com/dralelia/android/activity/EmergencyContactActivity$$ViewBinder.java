/*
 * Copies the two view references EmergencyContactActivity needs from its inflated layout into its
 * fields, and clears them again. bind looks up each required view by resource id and casts it into
 * the target field, and unbind sets both fields back to null.
 */
package com.dralelia.android.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class EmergencyContactActivity$$ViewBinder<T extends com.dralelia.android.activity.EmergencyContactActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131689679, "field 'lvEmergencyContact'");
    target.lvEmergencyContact = finder.castView(view, 2131689679, "field 'lvEmergencyContact'");
    view = finder.findRequiredView(source, 2131689765, "field 'rlUserInforCoupon'");
    target.rlUserInforCoupon = finder.castView(view, 2131689765, "field 'rlUserInforCoupon'");
  }

  @Override public void unbind(T target) {
    target.lvEmergencyContact = null;
    target.rlUserInforCoupon = null;
  }
}
