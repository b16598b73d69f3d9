/*
 * Car animation thread. Each animateCar pass takes the first queued route segment and puts
 * carMarker on its first point. It then steps the marker through the segment's points 10 ms apart
 * and dequeues the segment with updateRoute(1). An empty queue makes the pass sleep one second.
 * While needsTaxiRefresh is set, every pass first empties the whole queue.
 */
package com.dralelia.android.fragment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

class MapFragment$6 extends Thread {

   final MapFragment fragment;

   MapFragment$6(MapFragment fragment) {
      this.fragment = fragment;
   }

   public void animateCar() {
      if(this.fragment.needsTaxiRefresh) {
         // 清除路线
         this.fragment.updateRoute(2, null);
      }
      if(this.fragment.aMap != null && this.fragment.routeSegments != null && this.fragment.routeSegments.size() > 0) {
         // The second check adds the first segment's options and point list to the outer guard, so
         // a segment without points is never indexed.
         if(fragment.aMap != null && fragment.routeSegments != null && fragment.routeSegments.size() > 0
                 && fragment.routeSegments.get(0) != null && fragment.routeSegments.get(0).getPolylineOptions() != null
                 && fragment.routeSegments.get(0).getPolylineOptions().getPoints() != null) {

            try {
               // The marker is created once and then reused. The icon is set from the latest
               // carIcon each pass, so a new bitmap from initRoadData shows from the next segment
               // on.
               if(this.fragment.carMarker == null) {
                  MarkerOptions options = new MarkerOptions();
                  options.anchor(0.5F, 1.0F);
                  options.icon(this.fragment.carIcon);
                  options.position(this.fragment.routeSegments.get(0).getPolylineOptions().getPoints().get(0));
                  this.fragment.carMarker = fragment.aMap.addMarker(options);
                  this.fragment.carMarker.setRotateAngle(0.0F);
               } else {
                  this.fragment.carMarker.setIcon(this.fragment.carIcon);
                  this.fragment.carMarker.setPosition(this.fragment.routeSegments.get(0).getPolylineOptions().getPoints().get(0));
                  this.fragment.carMarker.setRotateAngle(0.0F);
               }

               if(!this.fragment.carMarker.isVisible()) {
                  this.fragment.carMarker.setVisible(true);
               }

               //根据返回的经纬度来移动车
               for (int i = 0; i < fragment.routeSegments.get(0).getPolylineOptions().getPoints().size() - 1; i++) {
                  LatLng eachLatLng = fragment.routeSegments.get(0).getPolylineOptions().getPoints().get(i);
                  fragment.carMarker.setPosition(eachLatLng);
                  if (!fragment.carMarker.isVisible()) {
                     fragment.carMarker.setVisible(true);
                  }
                  try {
                     Thread.sleep(10);
                  } catch (InterruptedException e) {
                     // The interrupt flag is restored so run's loop ends; the current segment
                     // stays queued.
                     Thread.currentThread().interrupt();
                     return;
                  }
               }
               if(this.fragment.routeSegments != null && this.fragment.routeSegments.size() > 0) {
                  this.fragment.updateRoute(1, null);
               }
            } catch (Exception e) {
               e.printStackTrace();
               try {
                  this.fragment.updateRoute(1, null);
               } catch (Exception ignored) {
               }
               try {
                  Thread.sleep(10);
               } catch (InterruptedException ie) {
                  Thread.currentThread().interrupt();
               }
            }
         }
      } else {
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }
      }
   }

   @Override
   public void run() {
      // Runs until the thread is interrupted.
      while(!Thread.currentThread().isInterrupted()) {
         this.animateCar();
      }
   }
}
