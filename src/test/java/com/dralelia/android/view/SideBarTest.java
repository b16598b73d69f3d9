/*
 * Sizes a SideBar to 40 by 270 pixels, giving 27 rows of 10 px, and drives it with synthetic touch
 * events while recording each letter the listener reports. Moving within a row must report nothing
 * new. Positions below the strip clamp to the last row and positions above it to the first. A new
 * touch after lifting reports its letter again.
 */
package com.dralelia.android.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The A-Z strip of the place list: the letter under the finger, told once per letter reached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SideBarTest {

    @Test
    public void slidingReportsEachLetterReachedOnceAndClampsAtTheEnds() {
        SideBar sideBar = new SideBar(RuntimeEnvironment.getApplication());
        // 27 rows (A-Z and #) of 10 px each
        sideBar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(270, View.MeasureSpec.EXACTLY));
        // Layout gives the view the height that is divided into rows; without it no row can be
        // worked out.
        sideBar.layout(0, 0, 40, 270);
        final List<String> letters = new ArrayList<String>();
        sideBar.setOnTouchingLetterChangedListener(new SideBarListener() {
            @Override
            public void onLetterChanged(String letter) {
                letters.add(letter);
            }
        });

        // With 10 px rows, y 5 and y 8 both fall in the first row, so only one A is recorded.
        touch(sideBar, MotionEvent.ACTION_DOWN, 5);    // A
        touch(sideBar, MotionEvent.ACTION_MOVE, 8);    // still A
        touch(sideBar, MotionEvent.ACTION_MOVE, 25);   // C
        touch(sideBar, MotionEvent.ACTION_MOVE, 255);  // Z
        touch(sideBar, MotionEvent.ACTION_MOVE, 400);  // below the strip: #
        touch(sideBar, MotionEvent.ACTION_UP, 400);
        touch(sideBar, MotionEvent.ACTION_DOWN, -30);  // above the strip: A again after lifting

        assertEquals(Arrays.asList("A", "C", "Z", "#", "A"), letters);
    }

    private static void touch(View view, int action, float y) {
        // x 20 lies inside the 40 px width; the event is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 20, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
