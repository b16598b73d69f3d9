/*
 * Pairs an AMap PoiItem with a float distance, and keeps the MapPoiAroundFragment given at
 * construction.
 */
package com.dralelia.android.fragment;

import com.amap.api.services.core.PoiItem;

public class PoiEntry
{
  public float distance;
  public PoiItem poiItem;
  final MapPoiAroundFragment fragment;

  public PoiEntry(MapPoiAroundFragment mapPoiAroundFragment)
  {
    this.fragment = mapPoiAroundFragment;
  }
}
