/*
 * Runs the searching animation on the UI thread. The fragment posts message 1 to start and message
 * 2 to stop, and this handler drives the five car icons and the ripple through fragment methods. A
 * Handler built with no looper argument binds to the thread that creates it.
 */
package com.dralelia.android.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * UI handler: message 1 shows the search ripple and starts the car icons' animation (each with
 * its own instance from createAnimation), message 2 stops them.
 */
class HomePageFragment$12 extends Handler
{
  final HomePageFragment fragment;

  HomePageFragment$12(HomePageFragment paramHomePageFragment)
  {
    this.fragment = paramHomePageFragment;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    // A null carIcon1 means the icons are not bound, so both start and stop are ignored. The other
    // four icons are used whenever carIcon1 is set.
    if (this.fragment.carIcon1 == null)
      return;
    switch (paramMessage.what)
    {
    case 1:
      this.fragment.showWhew();
      // The index 0 to 4 lets createAnimation build a separate animation for each icon.
      this.fragment.carIcon1.startAnimation(HomePageFragment.createAnimation(this.fragment, 0));
      this.fragment.carIcon2.startAnimation(HomePageFragment.createAnimation(this.fragment, 1));
      this.fragment.carIcon3.startAnimation(HomePageFragment.createAnimation(this.fragment, 2));
      this.fragment.carIcon4.startAnimation(HomePageFragment.createAnimation(this.fragment, 3));
      this.fragment.carIcon5.startAnimation(HomePageFragment.createAnimation(this.fragment, 4));
      return;
    case 2:
      this.fragment.carIcon1.clearAnimation();
      this.fragment.carIcon2.clearAnimation();
      this.fragment.carIcon3.clearAnimation();
      this.fragment.carIcon4.clearAnimation();
      this.fragment.carIcon5.clearAnimation();
      this.fragment.hideWhew();
      return;
    default:
    }
  }
}
