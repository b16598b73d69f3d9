package com.dralelia.android.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.dralelia.control.util.BitmapLoader;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Response handler for the taxi type image list: stores the raw data and prefetches every image
 * not already cached.
 */
class HomePageFragment$8 extends AjaxCallBack
{
  final HomePageFragment fragment;

  HomePageFragment$8(HomePageFragment paramHomePageFragment)
  {
    this.fragment = paramHomePageFragment;
  }

  public void handleResponse(String paramString)
  {
    super.onSuccess(paramString);
    Log.e("HomePage", "onSuccess: " + paramString);
    if (paramString == null)
      return;
    String retCode = JsonParser.getInstance().getField(paramString, "ret");
    // Any response whose "ret" field is not exactly "200" is ignored, so nothing is stored or
    // fetched.
    if ((retCode == null) || (retCode.equals("")) || (!retCode.equals("200")))
      return;
    String str = JsonParser.getInstance().getField(paramString, "data");
    if (str != null)
    {
      // The raw "data" string is saved under "taxiTypeImg"/"taxiTypeImgData" before parsing, so it
      // is stored even if no image loads.
      if (this.fragment.getActivity() == null)
        return;
      SharedPreferences.Editor localEditor = this.fragment.getActivity().getSharedPreferences("taxiTypeImg", 0).edit();
      localEditor.putString("taxiTypeImgData", str);
      localEditor.commit();
      String[] arrayOfString = JsonParser.getInstance().parseStringArray(str);
      BitmapLoader localBitmapLoader = new BitmapLoader();
      int i = arrayOfString.length;
      for (int j = 0; j < i; j++)
      {
        String str1 = arrayOfString[j];
        String str2 = JsonParser.getInstance().getField(str1, "mpic_url");
        String str3 = JsonParser.getInstance().getField(str1, "apic_url");
        Log.e("HomePage", "requestImg: mpicUrl:" + str2);
        Log.e("HomePage", "requestImg: apicUrL:" + str3);
        Log.e("HomePage", "requestImg:mpHas " + localBitmapLoader.hasCache(str2));
        Log.e("HomePage", "requestImg:apHas " + localBitmapLoader.hasCache(str3));
        Bitmap localBitmap2;
        // Each entry has two images, "mpic_url" and "apic_url"; each is fetched only when hasCache
        // reports it missing.
        if (!localBitmapLoader.hasCache(str2))
        {
          localBitmap2 = new BitmapLoader().loadBitmap("https://api.service.example/xxx/Public/" + str2, "tag100", null);
          // The returned bitmap is recycled at once, so this loop only warms the loader's cache
          // and keeps no image in memory.
          if (localBitmap2 != null)
            localBitmap2.recycle();
        }
        if (!localBitmapLoader.hasCache(str3))
        {
          Bitmap localBitmap1 = new BitmapLoader().loadBitmap("https://api.service.example/xxx/Public/" + str3, "tag100", null);
          if (localBitmap1 != null)
            localBitmap1.recycle();
        }
      }
      Log.e("HomeNavigationFragment", "onSuccess:" + paramString);
    }
  }

  @Override
  public void onFailure(Throwable paramThrowable, int paramInt, String paramString)
  {
    super.onFailure(paramThrowable, paramInt, paramString);
    Log.e("HomePage", "onFailure: " + paramString);
  }

  @Override
  public void onSuccess(Object paramObject)
  {
    // The result is cast to String, so any other result type throws ClassCastException here.
    handleResponse((String)paramObject);
  }
}
