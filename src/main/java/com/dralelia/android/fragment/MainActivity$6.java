package com.dralelia.android.fragment;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class MainActivity$6
  implements IUiListener
{
  final MainActivity activity;
  
  MainActivity$6(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCancel()
  {
    Log.d("tedu", "onCancel");
  }
  
  @Override
  public void onError(UiError error)
  {
    Log.d("tedu", "onError");
  }
  
  @Override
  public void onComplete(Object response)
  {
    Log.d("tedu", "complete");
    JSONObject json = (JSONObject)response;
  }
}
