/*
 * Works out the width-to-height ratio of a drawable resource and keeps it for getRatio, which
 * stays 0.0 until a resource with a real size is loaded.
 */
package com.dralelia.control.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

/**
 * 读取图片资源的宽高比（宽/高）
 */
public class ImageRatioLoader {

    private double ratio = 0.0;

    /**
     * Reads the size of a bitmap resource without decoding its pixels; for other drawables the
     * intrinsic size is used. The ratio stays as it was when the resource has no size.
     */
    public void load(int resId, Activity activity) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), resId, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // inJustDecodeBounds fills only outWidth and outHeight. A resource BitmapFactory cannot
        // decode, such as a vector, leaves them non-positive, so the drawable's intrinsic size is
        // used instead.
        if (width <= 0 || height <= 0) {
            Drawable drawable = activity.getResources().getDrawable(resId);
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }
        if (width > 0 && height > 0) {
            // For example, 300 by 200 gives 1.5.
            ratio = (double) width / height;
        }
    }

    public double getRatio() {
        return ratio;
    }
}
