package com.dralelia.android.fragment;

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

/**
 * Callback for the get-on request; it either hands the order to payment or clears it, depending on
 * "status".
 */
class HomeFragment$32 extends AjaxCallBack {
    final HomeFragment this$0;

    HomeFragment$32(final HomeFragment this$0) {
        this.this$0 = this$0;
    }

    public void handleGetOnResponse(final String response) {
        Log.e("requestGetOn", "requestGetOn:" + response);
        super.onSuccess(response);
        // showLoading runs on both success and failure, so it is the call that ends this request's
        // loading state.
        this$0.showLoading();
        // The flag is compared null-safely; nothing guards the "status" check below.
        final String flag = JsonParser.getInstance().getFlag(response);
        if ("1".equals(flag)) {
            // Status "1" means the passenger is on board; any other status is treated as the order
            // having ended and resets the whole screen.
            if (JsonParser.getInstance().getField(response, "status").equals("1")) {
                final SharedPreferences sharedPreferences = this$0.getActivity().getSharedPreferences("orRecord", 0);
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
                // Rating and order count are read from the nested "driver_info" object, not from
                // the top-level reply.
                final String field13 = JsonParser.getInstance().getField(field12, "haopin");
                final String field14 = JsonParser.getInstance().getField(field12, "oc");
                this$0.uiHandler4.removeCallbacks(this$0.refreshRunnable);
                this$0.needsTaxiRefresh = true;
                this$0.getCarInfo(0);
                // Message 4656 is posted 500 ms later on uiHandler4, after car polling has been
                // restarted.
                this$0.uiHandler4.sendEmptyMessageDelayed(4656, 500L);
                // Payment data is stored and the pay screen opened only while an order record
                // exists; setOrderMode(2) runs either way.
                if (string != null) {
                    final Intent intent = new Intent(this$0.getActivity(), WXPayEntryActivity.class);
                    final Bundle bundle = new Bundle();
                    // These car types share the itemised fare fields; the same set also selects
                    // the fare marker in the order-status and route callbacks.
                    if (this$0.carType == 2 || this$0.carType == 3 || this$0.carType == 4 || this$0.isSpecialCarType(String.valueOf(this$0.carType)) || this$0.carType == 7) {
                        final String field15 = JsonParser.getInstance().getField(response, "money");
                        final String field16 = JsonParser.getInstance().getField(response, "length");
                        final String field17 = JsonParser.getInstance().getField(response, "nmoney");
                        final String field18 = JsonParser.getInstance().getField(response, "otime");
                        final String field19 = JsonParser.getInstance().getField(response, "tmoney");
                        final String field20 = JsonParser.getInstance().getField(response, "et");
                        // Each value goes to both the stored prefs and the intent bundle under the
                        // same key, so the pay screen can read either one; keys must be kept
                        // matching in both places.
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
                    // commit writes synchronously, so the stored values exist before the pay
                    // activity starts.
                    edit.commit();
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
                    this$0.startPayActivity(intent);
                }
                this$0.setOrderMode(2);
            } else {
                this$0.resetOrderState();
                final SharedPreferences.Editor edit2 = this$0.getActivity().getSharedPreferences("orRecord", 0).edit();
                // Storing null for orderReRecord is what the other callbacks read as "no active
                // order".
                edit2.putString("orderReRecord", null);
                edit2.commit();
                HomeFragment.waitButtonPanel.setVisibility(View.GONE);
                this$0.serviceLayout.setVisibility(View.GONE);
                this$0.addressLayout.setVisibility(View.GONE);
                HomeFragment.waitInfoPanel.setVisibility(View.GONE);
                HomeFragment.orderPanel.setVisibility(View.GONE);
                HomeFragment.tipPanel.setVisibility(View.GONE);
                this$0.orderInfoLayout.setVisibility(View.GONE);
                this$0.titleBar.setVisibility(View.VISIBLE);
                this$0.bottomScrollView.setVisibility(View.VISIBLE);
                // The divider is given a 44 dp height and placed below R.id.interval, the layout
                // without an order.
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dpToPx(44.0f));
                layoutParams.addRule(3, R.id.interval);
                this$0.dividerView.setLayoutParams(layoutParams);
                final Iterator<TopMenuBaseFragment> iterator = this$0.topMenuFragments.iterator();
                while (iterator.hasNext()) {
                    iterator.next().restTvDestination();
                }
                this$0.serviceCallView.setVisibility(View.VISIBLE);
                this$0.searchPanel.setVisibility(View.VISIBLE);
                this$0.resetLayouts();
                this$0.uiHandler4.removeCallbacks(this$0.refreshRunnable);
                this$0.needsTaxiRefresh = true;
                this$0.getCarInfo(0);
                this$0.setOrderMode(0);
            }
            // A generic message is shown for either status, after the mode change.
            final String generic = JsonParser.getInstance().getMessage(response);
            if (generic != null) {
                this$0.showMessage(generic);
            }
            this$0.setPanelMode(0);
            this$0.needRefresh = false;
        } else if ("0".equals(flag)) {
            final String generic2 = JsonParser.getInstance().getMessage(response);
            this$0.showMessage(generic2);
        } else if ("-1".equals(flag)) {
            this$0.needRefresh = false;
            this$0.resetOrderState();
            this$0.uiHandler4.removeCallbacks(this$0.refreshRunnable);
            this$0.needsTaxiRefresh = true;
            this$0.getCarInfo(0);
            final String error = JsonParser.getInstance().getError(response);
            this$0.showMessage(error);
            this$0.resetReservationView();
            this$0.setPanelMode(0);
            this$0.setOrderMode(0);
        }
    }

    @Override
    public void onFailure(final Throwable t, final int n, final String s) {
        super.onFailure(t, n, s);
        this$0.showLoading();
    }

    @Override
    public void onSuccess(final Object o) {
        this.handleGetOnResponse((String) o);
    }
}
