package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.dralelia.control.dialog.LoadingManager;
import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.download.UpdateService;
import com.dralelia.control.util.ToastUtils;

class MainActivity$4
  implements View.OnClickListener
{
  final MainActivity activity;
  final String downloadPath;
  
  MainActivity$4(MainActivity activity, String downloadPath)
  {
    this.activity = activity;
    this.downloadPath = downloadPath;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.activity.updateDialog != null) {
      this.activity.updateDialog.dismiss();
    }
    this.activity.onUpdateDialogClosed();
    if (LoadingManager.getInstance(this.activity.getActivityContext()).ensureNetwork())
    {
      if ((this.downloadPath != null) && (!this.downloadPath.equals("")))
      {
        Intent intent = new Intent(this.activity, UpdateService.class);
        intent.putExtra("titleId", String.valueOf("car" + DownloadConfig.installCode));
        intent.putExtra("downloadPath", this.downloadPath);
        this.activity.startService(intent);
      }
      else
      {
        ToastUtils.show(this.activity.getActivityContext(), "下载地址出错，请点击返回键，进入应用，或者关闭软件重启应用!", 1);
      }
    }
  }
}
