/*
 * Throttled click handler for the home fragment that picks one of four actions from the clicked
 * view's numeric id. Two ids send the order record stored under orderReRecord in the private
 * orRecord preferences to HomeFragment.handleOrderRecord, with flag "1" or "0". When no record is
 * available they show a message instead. Another id opens the address popup, but only when the
 * service check passes. The last id either opens the dialer with a service number or sends the
 * record, depending on the order status label.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.dralelia.control.callback.ThrottledClickListener;

class HomeFragment$7 extends ThrottledClickListener {
    final HomeFragment fragment;

    HomeFragment$7(HomeFragment nothing) {
        super();
        this.fragment = nothing;
    }

    @Override
    protected void onThrottledClick(View view) {
        SharedPreferences prefs;
        String value;
        // Ids are compared as literal resource values, and any other id does nothing.
        switch(view.getId()) {
            case 2131689761: {
                this.fragment.handlePrimaryClick();
                break;
            }
            case 2131690043: {
                prefs = this.fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                // the tag value is read but the stored record is what gets sent
                if(view.getTag() == null || view.getTag().toString().equals("")) {
                    prefs.getString("orderReRecord", null);
                }
                else {
                    view.getTag().toString().trim();
                }

                // Only this second read decides the outcome: an absent or empty record shows the
                // message instead of calling handleOrderRecord.
                String orderRecord = prefs.getString("orderReRecord", null);
                if((orderRecord == null) || (orderRecord.equals(""))) {
                    this.fragment.showMessage(this.fragment.getActivity().getString(2131231249));
                }
                else {
                    HomeFragment.handleOrderRecord(this.fragment, orderRecord, "1");
                }

                break;
            }
            case 2131690208: {
                if(this.fragment.checkServiceAvailable()) {
                    this.fragment.showAddressPopup();
                }

                break;
            }
            case 2131690633: {
                // The status label's text is compared with a fixed string. A match opens the
                // dialer, and anything else follows the order record path.
                if(this.fragment.orderStatusText.getText().equals("投诉")) {
                    prefs = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity());
                    value = prefs.getString("SERVICE_PHONE", null);
                    // isEmpty treats both a missing key (null) and an empty value as absent. Only
                    // a stored number gets the tel: prefix, and the fallback resource string is
                    // parsed as it is.
                    if(TextUtils.isEmpty(value)) {
                        value = this.fragment.getString(2131230911);
                    }
                    else {
                        value = "tel:" + value;
                    }

                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call.
                    Intent dialIntent = new Intent("android.intent.action.DIAL", Uri.parse(value));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.fragment.startActivity(dialIntent);
                }
                else {
                    SharedPreferences recordPrefs = this.fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                    value = view.getTag() == null || view.getTag().toString().equals("") ? recordPrefs.getString("orderReRecord", null) : view.getTag().toString().trim();
                    if(value == null || value.equals("")) {
                        this.fragment.showMessage(this.fragment.getActivity().getString(2131231249));
                    }
                    else {
                        String savedRecord = recordPrefs.getString("orderReRecord", null);
                        // This branch passes flag "0" and then resets the button styles, unlike
                        // the first record case, which passes "1" and leaves the styles alone.
                        HomeFragment.handleOrderRecord(this.fragment, savedRecord, "0");
                        this.fragment.resetButtonStyles();
                    }
                }

                break;
            }
        }

    }
}
