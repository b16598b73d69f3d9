/*
 * Lets SharePopupWindow take the QQ result listener from its owner activity.
 */
package com.dralelia.android.view;

import com.tencent.tauth.IUiListener;

/**
 * A screen that can share through QQ: it hands out the listener for QQ's share result.
 */
public interface Sharable {
    IUiListener getShareListener();
}
