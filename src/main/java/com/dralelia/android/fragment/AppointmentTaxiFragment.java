/*
 * Builds the booking top bar on the view the base class inflates from setContentId: it labels the
 * booking type, wires both address rows to the host screen's searches and pre-fills them from the
 * host's current addresses.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.widget.TextView;

import com.dralelia.android.R;

/**
 * Top bar of ReadyReleaseActivity for booking types 2, 3, 4 and 999 (argument "homeCarType"):
 * the start and destination of the booking; a tap on either opens the address search of the
 * host screen, which fills both fields again when it returns.
 */
public class AppointmentTaxiFragment extends TopMenuBaseFragment {
    public TextView tvBookingType;

    @Override
    public View initView(View view) {
        tvBookingType = (TextView) view.findViewById(R.id.appointment_type_tv);
        // Without arguments the label defaults to type 2. Example: homeCarType 999 shows 定制专车, and
        // any other value shows 预约用车.
        int homeType = getArguments() == null ? 2 : getHomeType();
        tvBookingType.setText(homeType == 999 ? "定制专车" : "预约用车");
        //点击选择上车地点
        tvStartAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read at tap time and code 0 is passed; with no host screen set the
                // tap does nothing.
                if (readyReleaseActivity != null) {
                    readyReleaseActivity.openStartAddressSearch(getHomeType(), 0);
                }
            }
        });
        //点击选择目的地
        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readyReleaseActivity != null) {
                    readyReleaseActivity.openEndAddressSearch(getHomeType(), 0);
                }
            }
        });
        // the host screen already holds the addresses it was opened with
        if (readyReleaseActivity != null) {
            // Each field is filled only when its address and name exist; otherwise the layout's
            // own text stays.
            if (readyReleaseActivity.startAddress != null && readyReleaseActivity.startAddress.getName() != null) {
                tvStartAddress.setText(readyReleaseActivity.startAddress.getName());
            }
            if (readyReleaseActivity.endAddress != null && readyReleaseActivity.endAddress.getName() != null) {
                tvDestinationAddress.setText(readyReleaseActivity.endAddress.getName());
            }
        }
        return view;
    }

    @Override
    public int setContentId() {
        return R.layout.view_appointment_taxi;
    }
}
