/*
 * Receives a loaded bitmap with a tag string; since the call may come from a loader thread, UI
 * work inside must be posted to the main thread.
 */
package com.dralelia.control.util;

import android.graphics.Bitmap;

/**
 * 图片加载完成回调（可能在下载线程中调用）
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap, String tag);
}
