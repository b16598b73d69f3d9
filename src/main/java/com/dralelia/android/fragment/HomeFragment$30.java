/*
 * Handles the driver-info reply. Flag "-1" stops the periodic refresh, reloads car info, shows the
 * server error, resets the reservation view and restarts the loading animation. Any other non-null
 * flag publishes the reply and stops the refresh. A null response or null flag is ignored, and
 * onFailure only forwards to the base class.
 */
package com.dralelia.android.fragment;

import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;

class HomeFragment$30 extends AjaxCallBack {
    final HomeFragment fragment;

    HomeFragment$30(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleDriverInfoResponse(final String response) {
        super.onSuccess(response);
        if (response != null) {
            final String s = JsonParser.getInstance().getFlag(response);
            if (s != null) {
                if (s.equals("-1")) {
                    fragment.uiHandler4.removeCallbacks(fragment.refreshRunnable);
                    fragment.needsTaxiRefresh = true;
                    fragment.getCarInfo(0);
                    final String error = JsonParser.getInstance().getError(response);
                    fragment.showMessage(error);
                    fragment.resetReservationView();
                    fragment.startLoadingAnimation();
                } else {
                    // The event carries the whole response string unparsed, so subscribers read
                    // its fields themselves.
                    EventBus.getDefault().post(new DriverInfoEvent(response));
                    fragment.uiHandler4.removeCallbacks(fragment.refreshRunnable);
                }
            }
        }
    }

    @Override
    public void onFailure(final Throwable t, final int n, final String s) {
        super.onFailure(t, n, s);
    }

    @Override
    public void onSuccess(final Object o) {
        this.handleDriverInfoResponse((String) o);
    }
}
