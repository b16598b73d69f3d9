/*
 * Receives a time chosen in the picker for one target view fixed at construction. The time is
 * formatted for display and its raw milliseconds are kept in the view's tag for later reading. It
 * is submitted as an order option only when the listener was built with modeTime.
 */
package com.dralelia.android.fragment;

import com.jzxiang.pickerview.a_2;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time picker listener: the chosen time is shown as "MM月dd日 HH:mm" and kept in the view's tag
 * as epoch milliseconds; for modeTime it is also sent as the booking time option.
 */
class HomePageFragment$14
  implements OnDateSetListener
{
  final HomePageFragment fragment;
  final android.widget.TextView textView;
  final int action;

  HomePageFragment$14(HomePageFragment paramHomePageFragment, android.widget.TextView paramTextView, int paramInt)
  {
    this.fragment = paramHomePageFragment;
    this.textView = paramTextView;
    this.action = paramInt;
  }

  @Override
  public void a(a_2 parama_2, long paramLong)
  {
    // The pattern has no year and uses the device's default time zone and locale, so only the tag
    // keeps the exact instant.
    this.textView.setText(new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(new Date(paramLong)));
    // setTag boxes the value as a Long, so readers of this tag must treat it as a Long.
    this.textView.setTag(paramLong);
    if (this.action == this.fragment.modeTime)
      this.fragment.submitOrderOption(this.action, String.valueOf(paramLong));
  }
}
