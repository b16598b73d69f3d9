/*
 * Throttled click handler for the home page: every view id falls to the default branch, so each
 * accepted click passes the view to fragment.initLayout.
 */
package com.dralelia.android.fragment;

import android.view.View;

import com.dralelia.control.callback.ThrottledClickListener;

class HomePageFragment$9 extends ThrottledClickListener
{
  final HomePageFragment fragment;

  HomePageFragment$9(HomePageFragment paramHomePageFragment)
  {
    this.fragment = paramHomePageFragment;
  }

  @Override
  protected void onThrottledClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      this.fragment.initLayout(paramView);
      return;
    }
  }
}
