package com.dralelia.android.fragment;

import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;

/**
 * Callback for the driver-info request; any flag other than "-1" is forwarded whole as a
 * DriverInfoEvent.
 */
class HomeFragment$30 extends AjaxCallBack {
    final HomeFragment this$0;

    HomeFragment$30(final HomeFragment this$0) {
        this.this$0 = this$0;
    }

    public void handleDriverInfoResponse(final String response) {
        super.onSuccess(response);
        if (response != null) {
            final String s = JsonParser.getInstance().getFlag(response);
            // A missing flag is ignored, so neither the event is posted nor the refresh loop
            // stopped.
            if (s != null) {
                if (s.equals("-1")) {
                    this$0.uiHandler4.removeCallbacks(this$0.refreshRunnable);
                    this$0.needsTaxiRefresh = true;
                    this$0.getCarInfo(0);
                    final String error = JsonParser.getInstance().getError(response);
                    this$0.showMessage(error);
                    this$0.resetReservationView();
                    this$0.startLoadingAnimation();
                } else {
                    EventBus.getDefault().post(new DriverInfoEvent(response));
                    // Stops polling once driver info has arrived; subscribers take over the
                    // update.
                    this$0.uiHandler4.removeCallbacks(this$0.refreshRunnable);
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
