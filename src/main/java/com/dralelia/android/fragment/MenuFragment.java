/*
 * Inflates the menu layout and makes this fragment the click listener of every entry id. It
 * reloads the stored phone number each time the fragment resumes. A click is matched against the
 * same ids, and each known entry starts one activity. Only after that is a host that implements
 * PoiCallback given index 0. A click on any other id returns before that callback.
 */
package com.dralelia.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.activity.AkeyTaxiActivity;
import com.dralelia.android.activity.AutoShareTourActivity;
import com.dralelia.android.activity.ContactsActivity;
import com.dralelia.android.activity.EmergencyContactActivity;
import com.dralelia.android.activity.IntegralMallActivity;
import com.dralelia.android.activity.MainAty;
import com.dralelia.android.activity.QuickWalletActivity;
import com.dralelia.android.activity.TriprecorderActivity;
import com.dralelia.android.activity.UserInformationActivity;
import com.dralelia.android.activity.happiness.AuthenticationAutonymActivity;
import com.dralelia.android.activity.happiness.FeedBackActivity;

/**
 * The side drawer of MainHappinessActivity: the signed-in phone number and one entry per account
 * screen. Trip records are started for result 8738, which the host reads back (result 8739 with
 * "toPayFeeResult") to go on to payment. Each click closes the drawer through the host.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView; onResume relies on that having run first, which the fragment lifecycle
     * ensures.
     */
    private TextView phoneText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        phoneText = (TextView) view.findViewById(R.id.menu_phone);
        // These ids must match the cases in onClick and must all exist in fragment_menu, because
        // findViewById returns null for an id the layout lacks and setOnClickListener would then
        // throw.
        int[] entries = {R.id.menu_user_info, R.id.menu_trip_records, R.id.menu_wallet,
                R.id.menu_emergency_contacts, R.id.menu_auto_share, R.id.menu_common_address, R.id.menu_feedback,
                R.id.menu_authentication, R.id.menu_contact_us, R.id.menu_integral_mall, R.id.menu_navigation};
        for (int id : entries) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so a number saved while another screen was in front shows on
        // return. With no "us_phone" entry in the "user_id" preferences the text is empty.
        phoneText.setText(getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE)
                .getString("us_phone", ""));
    }

    @Override
    public void onClick(View v) {
        Activity host = getActivity();
        switch (v.getId()) {
            case R.id.menu_user_info:
                startActivity(new Intent(host, UserInformationActivity.class));
                break;
            case R.id.menu_trip_records:
                // Started through the host activity rather than the fragment, so the result
                // reaches the activity's onActivityResult with request code 8738 as given.
                // Fragment.startActivityForResult would route the result to the fragment instead.
                host.startActivityForResult(new Intent(host, TriprecorderActivity.class), 8738);
                break;
            case R.id.menu_wallet:
                startActivity(new Intent(host, QuickWalletActivity.class));
                break;
            case R.id.menu_emergency_contacts:
                startActivity(new Intent(host, EmergencyContactActivity.class));
                break;
            case R.id.menu_auto_share:
                startActivity(new Intent(host, AutoShareTourActivity.class));
                break;
            case R.id.menu_common_address:
                startActivity(new Intent(host, AkeyTaxiActivity.class));
                break;
            case R.id.menu_feedback:
                startActivity(new Intent(host, FeedBackActivity.class));
                break;
            case R.id.menu_authentication:
                startActivity(new Intent(host, AuthenticationAutonymActivity.class));
                break;
            case R.id.menu_contact_us:
                startActivity(new Intent(host, ContactsActivity.class));
                break;
            case R.id.menu_integral_mall:
                startActivity(new Intent(host, IntegralMallActivity.class));
                break;
            case R.id.menu_navigation:
                startActivity(new Intent(host, MainAty.class));
                break;
            // Any other id leaves here, so the PoiCallback step below runs only after an activity
            // was started.
            default:
                return;
        }
        // A host that does not implement PoiCallback is told nothing, and the index passed is
        // always 0 whichever entry was clicked.
        if (host instanceof PoiCallback) {
            ((PoiCallback) host).onIndexSelected(0);
        }
    }
}
