/*
 * Declares five callbacks for a listener: a selected index, a result update carrying an int and a
 * string, a loaded array of names, a changed count, and a refresh.
 */
package com.dralelia.android.fragment;

public abstract interface PoiCallback
{
  public abstract void onIndexSelected(int paramInt);

  public abstract void onResultUpdated(int paramInt, String paramString);

  public abstract void onNamesLoaded(String[] paramArrayOfString);

  public abstract void onCountChanged(int paramInt);

  public abstract void onRefresh();
}
