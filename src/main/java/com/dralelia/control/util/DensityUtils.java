/*
 * Converts dp to pixels with the system display density, rounded to the nearest pixel, so no
 * Context is needed.
 */
package com.dralelia.control.util;

import android.content.res.Resources;

/**
 * dp换算，使用系统的屏幕密度（无需Context）
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
