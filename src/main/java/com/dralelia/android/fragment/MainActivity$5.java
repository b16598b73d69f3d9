package com.dralelia.android.fragment;

import net.tsz.afinal.http.AjaxCallBack;

import com.dralelia.control.download.DownloadConfig;
import com.dralelia.model.json.JsonParser;

class MainActivity$5
  extends AjaxCallBack
{
  final MainActivity activity;
  
  MainActivity$5(MainActivity activity)
  {
    this.activity = activity;
  }
  
  public void handleResponse(String response)
  {
    super.onSuccess(response);
    if ((response != null) && (JsonParser.getInstance().getField(response, "ret").equals("200")))
    {
      String data = JsonParser.getInstance().getField(response, "data");
      String version = JsonParser.getInstance().getField(data, "version_number");
      DownloadConfig.installCode = Integer.parseInt(JsonParser.getInstance().getField(data, "install_code"));
      String stop = JsonParser.getInstance().getField(data, "stop");
      String url = JsonParser.getInstance().getField(data, "url_address");
      String content = JsonParser.getInstance().getField(data, "update_content");
      if (stop.equals("停用")) {
        this.activity.showUpdateDialog(this.activity.getActivityContext(), url, content, version, true);
      } else {
        this.activity.showUpdateDialog(this.activity.getActivityContext(), url, content, version, false);
      }
    }
  }
  
  @Override
  public void onFailure(Throwable throwable, int errorNo, String message)
  {
    super.onFailure(throwable, errorNo, message);
  }
  
  @Override
  public void onSuccess(Object result)
  {
    handleResponse((String)result);
  }
}
