/*
 * Handler for polling nearby taxis. Message 32 requests them with the fragment's meterMode and
 * sends itself again after 4 seconds; other codes are ignored.
 */
package com.dralelia.android.fragment;

import android.os.Handler;
import android.os.Message;

class MapFragment$7 extends Handler {
    final MapFragment fragment;

    MapFragment$7(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
        case 32:
            this.fragment.requestTaxis(this.fragment.meterMode);
            this.fragment.refreshHandler.sendEmptyMessageDelayed(32, 4000L);
        default:
        }
    }
}
