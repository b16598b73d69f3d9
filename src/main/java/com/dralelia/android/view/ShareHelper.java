/*
 * Fills the inherited title and url fields from a ShareInfo instead of a ShareBean, and shows the
 * same panel as its parent through show.
 */
package com.dralelia.android.view;

import android.app.Activity;
import android.view.View;

import com.dralelia.model.entity.ShareInfo;

/**
 * The share panel for an invitation link (title and link only).
 */
public class ShareHelper extends SharePopupWindow {

    public ShareHelper(View contentView, int width, int height, boolean focusable, View anchor,
                       Activity activity) {
        super(contentView, width, height, focusable, anchor, activity);
    }

    /**
     * Call this before show, because the panel's buttons read these fields only when tapped.
     */
    public void setShareInfo(ShareInfo shareInfo) {
        title = shareInfo.getTitle();
        url = shareInfo.getUrl();
    }

    public void show(int layoutId) {
        showWithLayout(layoutId);
    }
}
