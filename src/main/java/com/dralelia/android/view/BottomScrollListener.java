/*
 * Two callbacks with no arguments, one for each direction the animation can finish in.
 */
package com.dralelia.android.view;

/**
 * Told by ScrollLinealayout when its open or close animation has finished.
 */
public interface BottomScrollListener {
    void onExpand();

    void onCollapse();
}
