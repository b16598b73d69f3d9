/*
 * Dismisses fragment.tipDialog on click, then calls one MapCallback method picked by the type code
 * given at construction.
 */
package com.dralelia.android.fragment;

import android.view.View;

class HomePageFragment$6
  implements View.OnClickListener
{
  final HomePageFragment fragment;
  final int type;
  final MapCallback listener;
  /**
   * Only type 5 reads the four strings, handing them to onResult in the same order.
   */
  final String text1;
  final String text2;
  final String text3;
  final String text4;

  HomePageFragment$6(HomePageFragment paramHomePageFragment, int paramInt, MapCallback paramMapCallback, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    this.fragment = paramHomePageFragment;
    this.type = paramInt;
    this.listener = paramMapCallback;
    this.text1 = paramString1;
    this.text2 = paramString2;
    this.text3 = paramString3;
    this.text4 = paramString4;
  }

  @Override
  public void onClick(View paramView)
  {
    this.fragment.tipDialog.dismiss();
    // 1 calls onBegin, 2 onError, 3 onFinish, 5 onResult; any other code only closes the dialog.
    if (this.type == 1)
      this.listener.onBegin();
    else if (this.type == 2)
      this.listener.onError();
    else if (this.type == 3)
      this.listener.onFinish();
    else if (this.type == 5)
      this.listener.onResult(this.text1, this.text2, this.text3, this.text4);
  }
}
