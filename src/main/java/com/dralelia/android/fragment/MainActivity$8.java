package com.dralelia.android.fragment;

import android.content.SharedPreferences;

import net.tsz.afinal.http.AjaxCallBack;

import com.dralelia.model.json.JsonParser;

class MainActivity$8
  extends AjaxCallBack
{
  final MainActivity activity;
  
  MainActivity$8(MainActivity activity)
  {
    this.activity = activity;
  }
  
  public void handleResponse(String response)
  {
    super.onSuccess(response);
    if (response != null)
    {
      SharedPreferences preferences = this.activity.getSharedPreferences("launch_page", 0);
      SharedPreferences.Editor editor = preferences.edit();
      String display = JsonParser.getInstance().getField(response, "diaplay");
      String time = JsonParser.getInstance().getField(response, "time");
      String imgUrl = JsonParser.getInstance().getField(response, "imgurl");
      String httpUrl = JsonParser.getInstance().getField(response, "httpurl");
      String savedDisplay = preferences.getString("diaplay", null);
      String savedTime = preferences.getString("time", null);
      String savedImgUrl = preferences.getString("imgurl", null);
      String savedHttpUrl = preferences.getString("httpurl", null);
      if ((savedDisplay == null) || (!savedDisplay.equals(display))) {
        editor.putString("diaplay", display);
      }
      if ((savedTime == null) || (!savedTime.equals(time))) {
        editor.putString("time", time);
      }
      if ((savedImgUrl == null) || (!savedImgUrl.equals(imgUrl))) {
        editor.putString("imgurl", imgUrl);
      }
      if ((savedHttpUrl == null) || (!savedHttpUrl.equals(httpUrl))) {
        editor.putString("httpurl", httpUrl);
      }
      // LanchurActivity shows the advert only for whom and until when the answer says
      editor.putString("is_registered", JsonParser.getInstance().getField(response, "is_registered"));
      editor.putString("end_time", JsonParser.getInstance().getField(response, "end_time"));
      editor.commit();
      MainActivity.access$3400(this.activity, imgUrl);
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
