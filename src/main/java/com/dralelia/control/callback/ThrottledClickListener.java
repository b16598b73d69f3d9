/*
 * Attached as a view's click listener, it sorts each click by elapsed time into a State. Every
 * click goes through onClick(View, State), which by default forwards only valid clicks to
 * onThrottledClick.
 */
package com.dralelia.control.callback;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止快速重复点击。一次点击后 MIN_CLICK_INTERVAL 毫秒内的点击无效。
 * 子类可重写 onThrottledClick(View)（只收到有效点击），
 * 或重写 onClick(View, State)（每次点击都收到，并带有是否有效）。
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    public enum State {
        CLICK_VALID, CLICK_TOO_FAST
    }

    private static final long MIN_CLICK_INTERVAL = 1000;

    /**
     * elapsedRealtime is used, so changing the wall clock does not affect throttling.
     */
    private long lastClickTime;
    /**
     * False until the first click, so that click is valid whatever elapsedRealtime reads.
     */
    private boolean clicked = false;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        State state;
        if (!clicked || now - lastClickTime >= MIN_CLICK_INTERVAL) {
            clicked = true;
            // Only valid clicks restart the window: clicks at 0, 600 and 1100 ms are valid, too
            // fast, and valid.
            lastClickTime = now;
            state = State.CLICK_VALID;
        } else {
            state = State.CLICK_TOO_FAST;
        }
        onClick(v, state);
    }

    public void onClick(View v, State state) {
        if (state == State.CLICK_VALID) {
            onThrottledClick(v);
        }
    }

    protected void onThrottledClick(View v) {
    }
}
