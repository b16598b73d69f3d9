package com.dralelia.android.fragment;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

class MainActivity$7
  implements ImageLoader.ImageCache
{
  final MainActivity activity;
  
  MainActivity$7(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public Bitmap getBitmap(String url)
  {
    return (Bitmap)this.activity.bitmapCache.get(url);
  }
  
  @Override
  public void putBitmap(String url, Bitmap bitmap)
  {
    this.activity.bitmapCache.put(url, bitmap);
  }
}
