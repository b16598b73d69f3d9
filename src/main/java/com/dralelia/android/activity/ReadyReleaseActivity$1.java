/*
 * Touch listener that swallows every touch on the view it is attached to by reporting each event
 * as handled.
 */
package com.dralelia.android.activity;

import android.view.MotionEvent;
import android.view.View;

class ReadyReleaseActivity$1 implements View.OnTouchListener {
    final ReadyReleaseActivity activity;

    ReadyReleaseActivity$1(ReadyReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
