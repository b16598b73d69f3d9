/*
 * Processes the reply logged as requestGetOn and moves the home screen into or out of an active
 * order. Flag "1" with status "1" reads coupon, balance, tip and driver fields and reloads car
 * info. When an order record is stored, it also saves those values to the "orRecord" preferences
 * and hands the same values to WXPayEntryActivity, then sets order mode 2. Flag "1" with another
 * status clears the stored record and restores the idle layout in order mode 0. Flag "0" only
 * shows the message, and flag "-1" resets order, panels and modes.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.draratra.happinesscar.R;
import com.draratra.happinesscar.wxapi.WXPayEntryActivity;
import com.dralelia.control.util.DensityUtils;
import com.dralelia.model.json.JsonParser;

import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;

class HomeFragment$32 extends AjaxCallBack {
    final HomeFragment fragment;

    HomeFragment$32(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * showLoading runs on every reply before the flag is examined, and onFailure calls it too, so
     * every request outcome reaches it.
     */
    public void handleGetOnResponse(final String response) {
        Log.e("requestGetOn", "requestGetOn:" + response);
        super.onSuccess(response);
        fragment.showLoading();
        // The flag is compared null-safely; nothing guards the "status" check below.
        final String flag = JsonParser.getInstance().getFlag(response);
        if ("1".equals(flag)) {
            // Status "1" keeps the order going, and any other status ends it.
            if (JsonParser.getInstance().getField(response, "status").equals("1")) {
                final SharedPreferences sharedPreferences = fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                // Read before any edit, and its presence alone decides whether the payment screen
                // opens below.
                final String string = sharedPreferences.getString("orderReRecord", null);
                final SharedPreferences.Editor edit = sharedPreferences.edit();
                final String field = JsonParser.getInstance().getField(response, "coupons");
                final String field2 = JsonParser.getInstance().getField(response, "coupons_description");
                final String field3 = JsonParser.getInstance().getField(response, "coupons_simple");
                final String field4 = JsonParser.getInstance().getField(response, "coupons_standard");
                final String field5 = JsonParser.getInstance().getField(response, "coupons_version");
                final String field6 = JsonParser.getInstance().getField(response, "budget_price");
                final String field7 = JsonParser.getInstance().getField(response, "likemoney");
                final String field8 = JsonParser.getInstance().getField(response, "balance");
                final String field9 = JsonParser.getInstance().getField(response, "givemoney");
                final String field10 = JsonParser.getInstance().getField(response, "usetime");
                final String field11 = JsonParser.getInstance().getField(response, "tip");
                final String field12 = JsonParser.getInstance().getField(response, "driver_info");
                // haopin and oc come from the nested driver_info object and are saved as starLevel
                // and orderNumber.
                final String field13 = JsonParser.getInstance().getField(field12, "haopin");
                final String field14 = JsonParser.getInstance().getField(field12, "oc");
                // The periodic refresh is cancelled before car info is reloaded, and message 4656
                // is then queued on uiHandler4 after 500 ms.
                fragment.uiHandler4.removeCallbacks(fragment.refreshRunnable);
                fragment.needsTaxiRefresh = true;
                fragment.getCarInfo(0);
                fragment.uiHandler4.sendEmptyMessageDelayed(4656, 500L);
                if (string != null) {
                    final Intent intent = new Intent(fragment.getActivity(), WXPayEntryActivity.class);
                    final Bundle bundle = new Bundle();
                    // Uses the same set of fare-bearing types that HomeFragment$28 uses for its
                    // end marker: 2, 3, 4, 7 or any type isSpecialCarType accepts. Other types
                    // carry no fare breakdown.
                    if (fragment.carType == 2 || fragment.carType == 3 || fragment.carType == 4 || fragment.isSpecialCarType(String.valueOf(fragment.carType)) || fragment.carType == 7) {
                        final String field15 = JsonParser.getInstance().getField(response, "money");
                        final String field16 = JsonParser.getInstance().getField(response, "length");
                        final String field17 = JsonParser.getInstance().getField(response, "nmoney");
                        final String field18 = JsonParser.getInstance().getField(response, "otime");
                        final String field19 = JsonParser.getInstance().getField(response, "tmoney");
                        final String field20 = JsonParser.getInstance().getField(response, "et");
                        // Each fare value goes to preferences and to the bundle under the same
                        // key, with et stored as endThePrici.
                        edit.putString("endThePrici", field20);
                        edit.putString("speMoneyBill", field15);
                        edit.putString("speDistanceBill", field16);
                        edit.putString("speDistanceBillMoney", field17);
                        edit.putString("speOtimeBill", field18);
                        edit.putString("speOtimeBillMoney", field19);
                        bundle.putString("endThePrici", field20);
                        bundle.putString("speMoneyBill", field15);
                        bundle.putString("speDistanceBill", field16);
                        bundle.putString("speDistanceBillMoney", field17);
                        bundle.putString("speOtimeBill", field18);
                        bundle.putString("speOtimeBillMoney", field19);
                    }
                    // orderIsGetOn is set only on this path, where a stored order record exists.
                    edit.putBoolean("orderIsGetOn", true);
                    edit.putString("couponsNum", field);
                    edit.putString("couponsDes", field2);
                    edit.putString("couponsSimple", field3);
                    edit.putString("couponsStandard", field4);
                    edit.putString("couponsVersion", field5);
                    edit.putString("budgetPrice", field6);
                    edit.putString("balance", field8);
                    edit.putString("kimsSecurities", field7);
                    edit.putString("giveMoney", field9);
                    edit.putString("usetime", field10);
                    edit.putString("tipD", field11);
                    edit.putString("starLevel", field13);
                    edit.putString("orderNumber", field14);
                    // commit writes synchronously, so the saved values are in place before the
                    // payment activity starts.
                    edit.commit();
                    // The bundle also carries the stored order record string itself, and the whole
                    // bundle travels as the "onCarCall" extra.
                    bundle.putString("orderReRecord", string);
                    bundle.putString("couponsNum", field);
                    bundle.putString("couponsDes", field2);
                    bundle.putString("couponsSimple", field3);
                    bundle.putString("couponsStandard", field4);
                    bundle.putString("couponsVersion", field5);
                    bundle.putString("budgetPrice", field6);
                    bundle.putString("balance", field8);
                    bundle.putString("kimsSecurities", field7);
                    bundle.putString("giveMoney", field9);
                    bundle.putString("usetime", field10);
                    bundle.putString("tipD", field11);
                    bundle.putString("starLevel", field13);
                    bundle.putString("orderNumber", field14);
                    intent.putExtra("onCarCall", bundle);
                    fragment.startPayActivity(intent);
                }
                // Order mode 2 is set whenever the status is "1", even when no record was stored
                // and no payment screen opened.
                fragment.setOrderMode(2);
            } else {
                fragment.resetOrderState();
                final SharedPreferences.Editor edit2 = fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
                // Putting null removes the key, so later reads of orderReRecord return null.
                // HomeFragment$29 checks that value before drawing a route overlay.
                edit2.putString("orderReRecord", null);
                edit2.commit();
                // These four panels are static fields reached through the class, while the other
                // views belong to this fragment instance.
                HomeFragment.waitButtonPanel.setVisibility(View.GONE);
                fragment.serviceLayout.setVisibility(View.GONE);
                fragment.addressLayout.setVisibility(View.GONE);
                HomeFragment.waitInfoPanel.setVisibility(View.GONE);
                HomeFragment.orderPanel.setVisibility(View.GONE);
                HomeFragment.tipPanel.setVisibility(View.GONE);
                fragment.orderInfoLayout.setVisibility(View.GONE);
                fragment.titleBar.setVisibility(View.VISIBLE);
                fragment.bottomScrollView.setVisibility(View.VISIBLE);
                // The divider gets full width (-1 is MATCH_PARENT) and a 44 dp height, and rule 3
                // (BELOW) places it under R.id.interval.
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dpToPx(44.0f));
                layoutParams.addRule(3, R.id.interval);
                fragment.dividerView.setLayoutParams(layoutParams);
                // Each top-menu fragment resets its destination text so no old destination stays
                // visible.
                final Iterator<TopMenuBaseFragment> iterator = fragment.topMenuFragments.iterator();
                while (iterator.hasNext()) {
                    iterator.next().restTvDestination();
                }
                fragment.serviceCallView.setVisibility(View.VISIBLE);
                fragment.searchPanel.setVisibility(View.VISIBLE);
                fragment.resetLayouts();
                fragment.uiHandler4.removeCallbacks(fragment.refreshRunnable);
                fragment.needsTaxiRefresh = true;
                fragment.getCarInfo(0);
                fragment.setOrderMode(0);
            }
            // A non-null server message is shown for both status outcomes.
            final String generic = JsonParser.getInstance().getMessage(response);
            if (generic != null) {
                fragment.showMessage(generic);
            }
            fragment.setPanelMode(0);
            // Clearing needRefresh stops the camera recentering in HomeFragment$28 after this
            // reply.
            fragment.needRefresh = false;
        } else if ("0".equals(flag)) {
            final String generic2 = JsonParser.getInstance().getMessage(response);
            fragment.showMessage(generic2);
        } else if ("-1".equals(flag)) {
            // Flag "-1" does the same refresh and error reset as the other handlers, then also
            // resets the order state, panel mode and order mode. A null or unknown flag does
            // nothing beyond showLoading.
            fragment.needRefresh = false;
            fragment.resetOrderState();
            fragment.uiHandler4.removeCallbacks(fragment.refreshRunnable);
            fragment.needsTaxiRefresh = true;
            fragment.getCarInfo(0);
            final String error = JsonParser.getInstance().getError(response);
            fragment.showMessage(error);
            fragment.resetReservationView();
            fragment.setPanelMode(0);
            fragment.setOrderMode(0);
        }
    }

    @Override
    public void onFailure(final Throwable t, final int n, final String s) {
        super.onFailure(t, n, s);
        fragment.showLoading();
    }

    @Override
    public void onSuccess(final Object o) {
        this.handleGetOnResponse((String) o);
    }
}
