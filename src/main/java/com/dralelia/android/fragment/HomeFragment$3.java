/*
 * Reacts to the start of an animation by hiding fadeView and running a 400 ms linear fade from
 * fully opaque to transparent on it. The end and repeat callbacks do nothing.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

class HomeFragment$3 implements Animation.AnimationListener {
    final HomeFragment fragment;

    HomeFragment$3(final HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        fragment.fadeView.setVisibility(View.GONE);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(400L);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        fragment.fadeView.startAnimation(alphaAnimation);
    }
}
