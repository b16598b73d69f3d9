/*
 * Supplies the map's info window: getInfoWindow returns whatever the fragment's infoWindowView
 * holds at that moment, so reassigning that field changes the window for every marker.
 */
package com.dralelia.android.fragment;

import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

class MapFragment$1 implements AMap.InfoWindowAdapter {
   final MapFragment fragment;

   MapFragment$1(MapFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public View getInfoContents(Marker marker) {
      return null;
   }

   @Override
   public View getInfoWindow(Marker marker) {
      return this.fragment.infoWindowView;
   }
}
