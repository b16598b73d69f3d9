/*
 * Builds the on-trip marker on the UI thread. It inflates one of two layouts, fills in the
 * distance, minutes, fare and address texts, and hides the fragment's info panel. It then renders
 * the layout to a bitmap, which initRoadData uses as the car icon for the segment from fromPoint
 * to toPoint.
 */
package com.dralelia.android.fragment;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;

class MapFragment$4 implements Runnable {
   final int variant;
   final String distance;
   final String minutes;
   final MapFragment fragment;
   final String fare;
   final String startAddress;
   final String endAddress;
   final LatLng fromPoint;
   final LatLng toPoint;

   MapFragment$4(MapFragment fragment, int variant, String distance, String minutes, String fare, String startAddress, String endAddress, LatLng fromPoint, LatLng toPoint) {
      this.fragment = fragment;
      this.variant = variant;
      this.distance = distance;
      this.minutes = minutes;
      this.fare = fare;
      this.startAddress = startAddress;
      this.endAddress = endAddress;
      this.fromPoint = fromPoint;
      this.toPoint = toPoint;
   }

   @Override
   public void run() {
      View view;
      // variant 1 picks the first layout; any other value, including 0, picks the second.
      if(this.variant == 1) {
         view = LayoutInflater.from(this.fragment.getActivity()).inflate(2130903262, null);
      } else {
         view = LayoutInflater.from(this.fragment.getActivity()).inflate(2130903263, null);
      }

      TextView fareYuan = (TextView)view.findViewById(2131690604);
      TextView fareJiao = (TextView)view.findViewById(2131690605);
      TextView distanceView = (TextView)view.findViewById(2131690599);
      TextView startView = (TextView)view.findViewById(2131690600);
      TextView minutesView = (TextView)view.findViewById(2131690602);
      TextView endView = (TextView)view.findViewById(2131690603);
      ImageView iconView = (ImageView)view.findViewById(2131690606);
      TextView distanceLabel = (TextView)view.findViewById(2131690598);
      TextView minutesLabel = (TextView)view.findViewById(2131690601);
      String distanceHtml = "距离终点<font color=\'#F97437\'>" + this.distance + "</font>公里";
      String minutesHtml = "预计行驶<font color=\'#F97437\'>" + this.minutes + "</font>分钟";
      // A null distance resets both labels to 0.0 km and 0 minutes, even when minutes is set. An
      // empty distance is inserted as it is.
      if(this.distance == null) {
         distanceHtml = "距离终点<font color=\'#F97437\'>" + "0.0" + "</font>公里";
         minutesHtml = "预计行驶<font color=\'#F97437\'>" + 0 + "</font>分钟";
      }

      distanceLabel.setText(Html.fromHtml(distanceHtml));
      minutesLabel.setText(Html.fromHtml(minutesHtml));
      this.fragment.hintText.setText("司机正去往您的目的地。");
      if(this.distance != null && !this.distance.equals("")) {
         distanceView.setText(String.valueOf(this.distance));
      }

      if(this.minutes != null && !this.minutes.equals("")) {
         minutesView.setText(this.minutes);
      }

      if(this.fare != null && !this.fare.equals("")) {
         // The fare is split on a literal dot, because split takes a regex. For example, "12.5"
         // shows 12 and .5, and "12" shows 12 and .0. "." alone yields an empty array and shows 0
         // and .0, and any part after a second dot is dropped.
         String[] taxiDif = this.fare.split("\\.");
         String day = "0";
         String hour = "0";
         if(taxiDif.length > 0) {
            day = taxiDif[0];
         }

         if(taxiDif.length > 1) {
            hour = taxiDif[1];
         }

         fareYuan.setText(day);
         fareJiao.setText("." + hour);
      }

      if(this.startAddress != null && !this.startAddress.equals("")) {
         startView.setText(this.startAddress);
      }

      if(this.endAddress != null && !this.endAddress.equals("")) {
         endView.setText(this.endAddress);
      }

      // The static panel is hidden because these details are carried by the marker bitmap built
      // below.
      if(this.fragment.infoWindowView != null) {
         this.fragment.infoWindowView.setVisibility(View.GONE);
      }

      // fromView takes a snapshot of the view, so later text changes to this view would not reach
      // the marker.
      view.requestLayout();
      BitmapDescriptor viewBitMap = BitmapDescriptorFactory.fromView(view);
      this.fragment.initRoadData(this.fromPoint, this.toPoint, this.fragment.aMap, viewBitMap, 0);
   }
}
