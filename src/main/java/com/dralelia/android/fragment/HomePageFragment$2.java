/*
 * Receives the service open-status reply and passes its "data" to saveTypeOpenSettings, so later
 * mode checks can use stored settings instead of a new request. A null reply or one without "ret"
 * 200 is dropped, and any settings saved earlier stay in place.
 */
package com.dralelia.android.fragment;

import android.util.Log;

import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Response handler for the open-status check: a "ret" 200 reply carries the {type, open} records
 * in "data", which are saved for checkModeEnabled.
 */
class HomePageFragment$2 extends AjaxCallBack
{
  final HomePageFragment fragment;

  HomePageFragment$2(HomePageFragment paramHomePageFragment)
  {
    this.fragment = paramHomePageFragment;
  }

  public void handleResponse(String paramString)
  {
    // The base callback sees the raw string before any filtering.
    super.onSuccess(paramString);
    Log.e("HomePage", "ckopen: " + paramString);
    if ((paramString == null) || (!"200".equals(JsonParser.getInstance().getField(paramString, "ret"))))
      return;
    String str = JsonParser.getInstance().getField(paramString, "data");
    // A detached fragment has no resources to read the keys from.
    if ((str != null) && (this.fragment.getActivity() != null))
      this.fragment.saveTypeOpenSettings(str);
  }

  @Override
  public void onFailure(Throwable paramThrowable, int paramInt, String paramString)
  {
    super.onFailure(paramThrowable, paramInt, paramString);
  }

  @Override
  public void onSuccess(Object paramObject)
  {
    handleResponse((String)paramObject);
  }
}
