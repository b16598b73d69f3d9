package com.dralelia.android.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.dralelia.android.customControls.CustomDialog;

class MainActivity$2
  extends Handler
{
  final MainActivity activity;
  
  MainActivity$2(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    try
    {
      switch (message.what)
      {
      default: 
        return;
      case 4: 
        if (this.activity.customDialog == null) {
          this.activity.customDialog = new CustomDialog(this.activity.getActivityContext());
        }
        if (this.activity.dialogView != null)
        {
          // detach the view from its current parent before handing it to the dialog
          if (this.activity.dialogView.getParent() != null) {
            ((ViewGroup)this.activity.dialogView.getParent()).removeView(this.activity.dialogView);
          }
          this.activity.customDialog.showCustomView(this.activity.dialogView);
          return;
        }
        break;
      }
    }
    catch (Exception e) {}
  }
}
