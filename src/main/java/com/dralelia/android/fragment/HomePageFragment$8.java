/*
 * Handles the reply to an AjaxCallBack request whose JSON carries a ret status and a data array.
 * On ret "200" it saves data to the private taxiTypeImg preferences, then walks each array entry
 * and fetches any mpic_url or apic_url image the BitmapLoader cache lacks. onSuccess casts its
 * Object to String and delegates to handleResponse; onFailure only logs.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.dralelia.control.util.BitmapLoader;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class HomePageFragment$8 extends AjaxCallBack
{
  final HomePageFragment fragment;

  HomePageFragment$8(HomePageFragment paramHomePageFragment)
  {
    this.fragment = paramHomePageFragment;
  }

  public void handleResponse(String response)
  {
    super.onSuccess(response);
    Log.e("HomePage", "onSuccess: " + response);
    if (response == null)
      return;
    String retCode = JsonParser.getInstance().getField(response, "ret");
    // A null, empty or non-"200" ret ends handling, so nothing is saved or fetched.
    if ((retCode == null) || (retCode.equals("")) || (!retCode.equals("200")))
      return;
    String data = JsonParser.getInstance().getField(response, "data");
    if (data != null)
    {
      // Without an attached activity there is no Context for the preferences, so the reply is
      // dropped before anything is written.
      if (this.fragment.getActivity() == null)
        return;
      SharedPreferences.Editor editor = this.fragment.getActivity().getSharedPreferences("taxiTypeImg", Context.MODE_PRIVATE).edit();
      editor.putString("taxiTypeImgData", data);
      // The stored copy replaces any earlier taxiTypeImgData value.
      editor.commit();
      String[] entries = JsonParser.getInstance().parseStringArray(data);
      BitmapLoader bitmapLoader = new BitmapLoader();
      int i = entries.length;
      for (int j = 0; j < i; j++)
      {
        String entry = entries[j];
        String mpicUrl = JsonParser.getInstance().getField(entry, "mpic_url");
        String apicUrl = JsonParser.getInstance().getField(entry, "apic_url");
        Log.e("HomePage", "requestImg: mpicUrl:" + mpicUrl);
        Log.e("HomePage", "requestImg: apicUrL:" + apicUrl);
        Log.e("HomePage", "requestImg:mpHas " + bitmapLoader.hasCache(mpicUrl));
        Log.e("HomePage", "requestImg:apHas " + bitmapLoader.hasCache(apicUrl));
        Bitmap mpicBitmap;
        // Paths are relative; uncached ones are joined to the fixed Public base and loaded under
        // tag100.
        if (!bitmapLoader.hasCache(mpicUrl))
        {
          mpicBitmap = new BitmapLoader().loadBitmap("https://api.service.example/xxx/Public/" + mpicUrl, "tag100", null);
          // The returned bitmap is recycled at once; this callback keeps no reference to it.
          if (mpicBitmap != null)
            mpicBitmap.recycle();
        }
        if (!bitmapLoader.hasCache(apicUrl))
        {
          Bitmap apicBitmap = new BitmapLoader().loadBitmap("https://api.service.example/xxx/Public/" + apicUrl, "tag100", null);
          if (apicBitmap != null)
            apicBitmap.recycle();
        }
      }
      Log.e("HomeNavigationFragment", "onSuccess:" + response);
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
    handleResponse((String)paramObject);
  }
}
