/*
 * Dismisses fragment.tipDialog on any click, then maps the stored type code onto a MapCallback
 * method.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomePageFragment$5
  implements View.OnClickListener
{
  final HomePageFragment fragment;
  final int type;
  final MapCallback listener;

  HomePageFragment$5(HomePageFragment paramHomePageFragment, int paramInt, MapCallback paramMapCallback)
  {
    this.fragment = paramHomePageFragment;
    this.type = paramInt;
    this.listener = paramMapCallback;
  }

  @Override
  public void onClick(View paramView)
  {
    // Code 2 calls onCancel and 3 calls onBegin; any other code, 1 included, stops after the
    // dismissal.
    this.fragment.tipDialog.dismiss();
    if (this.type != 1)
    {
      if (this.type == 2)
        this.listener.onCancel();
      else if (this.type == 3)
        this.listener.onBegin();
      else if (this.type == 5)
      {
      }
    }
  }
}
