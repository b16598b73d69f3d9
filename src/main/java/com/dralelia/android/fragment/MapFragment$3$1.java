/*
 * Runs on the UI thread for each tick of the arrival countdown. It inflates a marker layout, puts
 * the headline into it and the subline into the fragment's hint text. It then renders the layout
 * to a bitmap that initRoadData installs as the new car icon.
 */
package com.dralelia.android.fragment;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

class MapFragment$3$1 implements Runnable {
   final String headline;
   final String subline;
   final MapFragment$3 outer;

   MapFragment$3$1(MapFragment$3 outer, String headline, String subline) {
      this.outer = outer;
      this.headline = headline;
      this.subline = subline;
   }

   @Override
   public void run() {
      // The countdown thread can outlive the activity. Without one there is nothing to inflate
      // from, so the tick is dropped.
      if(this.outer.fragment.getActivity() == null) {
         return;
      }
      View view = LayoutInflater.from(this.outer.fragment.getActivity()).inflate(2130903261, null);
      LinearLayout layout = (LinearLayout)view.findViewById(2131690593);
      TextView priceView = (TextView)view.findViewById(2131690594);
      TextView secondView = (TextView)view.findViewById(2131690596);
      TextView diffView = (TextView)view.findViewById(2131690595);
      ImageView iconView = (ImageView)view.findViewById(2131690597);
      diffView.setText(Html.fromHtml(this.headline));
      this.outer.fragment.hintText.setText(Html.fromHtml(this.subline));
      if(this.outer.fragment.getActivity() != null) {
         view.requestLayout();
         BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
         // Object references are compared, not coordinates. If both points are the same objects
         // drawn on an earlier tick, the segment becomes toPoint to toPoint: two identical points,
         // so the car stays at the target. A new pair is drawn once from fromPoint to toPoint and
         // then remembered as the last pair.
         if(this.outer.fragment.fromPoint == this.outer.fragment.lastFromPoint && this.outer.fragment.lastToPoint == this.outer.fragment.toPoint) {
            this.outer.fragment.initRoadData(this.outer.fragment.toPoint, this.outer.fragment.toPoint, this.outer.fragment.aMap, descriptor, 0);
         } else {
            this.outer.fragment.initRoadData(this.outer.fragment.fromPoint, this.outer.fragment.toPoint, this.outer.fragment.aMap, descriptor, 0);
            this.outer.fragment.lastFromPoint = this.outer.fragment.fromPoint;
            this.outer.fragment.lastToPoint = this.outer.fragment.toPoint;
         }
      }

   }
}
