package com.dralelia.android.fragment;

import android.view.View;

class MainActivity$9
  implements View.OnClickListener
{
  final MainActivity activity;
  
  MainActivity$9(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.handleClick();
  }
}
