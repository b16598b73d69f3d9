package com.dralelia.android.activity;

import android.widget.CompoundButton;

import com.dralelia.android.R;

class TriprecorInfoActivity$4 implements CompoundButton.OnCheckedChangeListener {
    final TriprecorInfoActivity outerActivity;

    TriprecorInfoActivity$4(TriprecorInfoActivity activity) {
        this.outerActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView.setTextColor(this.outerActivity.getResources().getColor(R.color.none));
        } else {
            buttonView.setTextColor(this.outerActivity.getResources().getColor(R.color.color_translucent_hint));
        }
    }
}
