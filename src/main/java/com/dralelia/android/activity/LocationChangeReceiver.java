/*
 * Receives the location broadcast registered in BaseMapActivity.initData and, when the intent
 * marks a location change, moves the activity's location marker and camera.
 */
package com.dralelia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralelia.android.application.MyApplication;

class LocationChangeReceiver extends BroadcastReceiver {

    final BaseMapActivity activity;

    LocationChangeReceiver(final BaseMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            boolean locationChange = intent.getBooleanExtra("locationChange", false);

            // Coordinates come from the application singleton, not the intent; a missing extra
            // reads as false, and locationEnabled set to false mutes updates.
            if (locationChange && this.activity.locationEnabled) {
                String city = MyApplication.getInstance().city;
                double curLatitude = MyApplication.getInstance().latitude;
                double curLongitude = MyApplication.getInstance().longitude;

                activity.showCurrentLocation(city, curLatitude, curLongitude);
            }
        }

    }

}
