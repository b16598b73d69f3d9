/*
 * Stops the search ripple when any car icon's animation finishes. Start and repeat events are
 * ignored.
 */
package com.dralelia.android.fragment;

import android.view.animation.Animation;

/**
 * Listener of each car icon animation made by createAnimation: the search ripple is stopped when
 * an animation ends.
 */
class HomePageFragment$13
  implements Animation.AnimationListener
{
  final HomePageFragment fragment;

  HomePageFragment$13(HomePageFragment paramHomePageFragment)
  {
    this.fragment = paramHomePageFragment;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    // With five icons animating, hideWhew is called once for each finished icon, up to five times
    // per search.
    this.fragment.hideWhew();
  }

  @Override
  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
