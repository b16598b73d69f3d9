/*
 * Route overlay for a searched driving path that uses its own drawable images for the start, end
 * and waypoint markers.
 */
package com.dralelia.android.fragment;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.dralelia.map.RouteOverlay;

import java.util.List;

class MapFragment$2$1 extends RouteOverlay {
   final MapFragment$2 listener;

   /**
    * The listener is only stored as a back-reference. The other arguments go straight to
    * RouteOverlay, and MapFragment$2 passes null for the point list.
    */
   MapFragment$2$1(MapFragment$2 listener, Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end, List points) {
      super(context, map, path, start, end, points);
      this.listener = listener;
   }

   @Override
   protected BitmapDescriptor getStartIcon() {
      return BitmapDescriptorFactory.fromResource(2130837978);
   }

   @Override
   protected BitmapDescriptor getEndIcon() {
      return BitmapDescriptorFactory.fromResource(2130837924);
   }

   @Override
   protected BitmapDescriptor getWaypointIcon() {
      return BitmapDescriptorFactory.fromResource(2130838091);
   }
}
