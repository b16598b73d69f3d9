/*
 * Updates the countdown view and stops the search ripple on the UI thread, acting on messages
 * posted to this handler.
 */
package com.dralelia.android.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Timer handler: message 1 sets the countdown to arg1 minutes, message 2 stops the search ripple.
 */
class HomePageFragment$4 extends Handler
{
  final HomePageFragment fragment;

  HomePageFragment$4(HomePageFragment paramHomePageFragment)
  {
    this.fragment = paramHomePageFragment;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 1:
      // arg1 carries the minutes. If countTimeView2 is not bound yet, the update is dropped.
      if (this.fragment.countTimeView2 != null)
        this.fragment.countTimeView2.setTime(paramMessage.arg1);
      return;
    case 2:
      this.fragment.hideWhew();
      return;
    default:
    }
  }
}
