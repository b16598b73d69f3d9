/*
 * Routes clicks on the home page's fixed controls to HomePageFragment. Each listed view id maps to
 * exactly one fragment call, and any other id falls through to initLayout, so a view that gets
 * this listener must either have a case here or be handled there. The throttling itself comes from
 * ThrottledClickListener, which calls onThrottledClick.
 */
package com.dralelia.android.fragment;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.callback.ThrottledClickListener;

/**
 * Click handler for the locate button, the broadcast close icon, the booking time row and the note
 * confirm text; every other view it is set on goes to initLayout.
 */
class HomePageFragment$1 extends ThrottledClickListener
{
  final HomePageFragment fragment;

  HomePageFragment$1(HomePageFragment paramHomePageFragment)
  {
    this.fragment = paramHomePageFragment;
  }

  @Override
  protected void onThrottledClick(View paramView)
  {
    switch (paramView.getId())
    {
    case 2131690202:
      // Recentres on the last fix; 0.0 means there is none yet.
      double lat = MyApplication.getInstance().latitude;
      double lng = MyApplication.getInstance().longitude;
      if ((lat != 0.0D) && (lng != 0.0D))
        this.fragment.moveCamera(new LatLng(lat, lng));
      return;
    case 2131690240:
      this.fragment.setBroadcastStatus(0, null);
      return;
    case 2131690259:
      // The booking row opens the picker with modeTime, so the picker's listener also submits the
      // chosen time as an order option.
      this.fragment.showDateTimePicker(this.fragment.bookingTimeView, this.fragment.modeTime);
      return;
    case 2131690270:
      // The note is trimmed before it becomes the place name, so a blank note passes an empty
      // string.
      this.fragment.setPlaceName(this.fragment.noteEdit.getText().toString().trim());
      return;
    default:
      this.fragment.initLayout(paramView);
    }
  }
}
