/*
 * Scroller that ignores any duration passed to startScroll and always uses its own, which is 1500
 * ms unless setDuration changes it. A ViewPager given this scroller therefore animates page
 * changes at that fixed length.
 */
package com.dralelia.android.customControls;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager切换屏幕动画时长自定义工具
 * this is the customer animation time duration
 */
public class ViewPagerScroller extends Scroller {

    /**
     * ms
     */
    private int duration = 1500;


    public ViewPagerScroller(Context context) {
        super(context);
    }

    /**
     * set the duration time
     *
     * @param duration
     */
    public void setDuration(int duration) {
        // Takes effect from the next startScroll call; a scroll already running keeps its length.
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
