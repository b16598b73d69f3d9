/*
 * Click handler that closes fragment.messageDialog and then, when a Refreshable was supplied,
 * calls its onTick.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomePageFragment$7
  implements View.OnClickListener
{
  final HomePageFragment fragment;
  final Refreshable listener;

  HomePageFragment$7(HomePageFragment paramHomePageFragment, Refreshable paramRefreshable)
  {
    this.fragment = paramHomePageFragment;
    this.listener = paramRefreshable;
  }

  @Override
  public void onClick(View paramView)
  {
    this.fragment.messageDialog.dismiss();
    // A null listener is allowed; the dialog still closes.
    if (this.listener != null)
      this.listener.onTick();
  }
}
