/*
 * Checks ThrottledClickListener in both of its styles. One subclass overrides onThrottledClick and
 * hears only the clicks that pass. The other overrides onClick(View, State) and hears every click
 * with its verdict. Each gets two clicks in a row, then Robolectric's clock moves on one second
 * and each gets another click, all written to one list to fix their order.
 */
package com.dralelia.control.callback;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** Every screen's buttons go through this listener: the first click passes, a fast repeat does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThrottledClickListenerTest {

    @Test
    public void fastRepeatIsDroppedAndBothStylesSeeTheSameRule() {
        final List<String> seen = new ArrayList<String>();
        ThrottledClickListener throttled = new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                seen.add("click");
            }
        };
        ThrottledClickListener stated = new ThrottledClickListener() {
            @Override
            public void onClick(View v, State state) {
                seen.add(state.name());
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        throttled.onClick(view);
        // The immediate repeat is dropped silently in this style: nothing is added.
        throttled.onClick(view);
        // stated keeps its own timing, so its first click is valid even right after throttled's
        // clicks.
        stated.onClick(view);
        // In this style the repeat is reported as CLICK_TOO_FAST instead of vanishing.
        stated.onClick(view);
        // 1000 ms is enough for both listeners to accept a click again.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        throttled.onClick(view);
        stated.onClick(view);
        assertEquals("[click, CLICK_VALID, CLICK_TOO_FAST, click, CLICK_VALID]", seen.toString());
    }
}
