/*
 * A booking panel with start and destination fields. Taps open the matching address search in the
 * home fragment (search type 1, code 101) or in ReadyReleaseActivity (booking type 6). It accepts
 * destination updates only when the current search or booking belongs to it, and it keeps its
 * destination when a reset is requested.
 */
package com.dralelia.android.fragment;

import android.view.View;

import com.dralelia.android.activity.ReadyReleaseActivity;

public class SendSbFragment
  extends TopMenuBaseFragment
{
  @Override
  public View initView(View view)
  {
    tvStartAddress.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if ((getActivity() instanceof MainActivity)) {
          homeFragment.getSearchStartAddressActivity(1, 101);
        } else {
          readyReleaseActivity.openStartAddressSearch(6, 0);
        }
      }
    });
    tvDestinationAddress.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if ((getActivity() instanceof MainActivity)) {
          homeFragment.getDestinationAddressActivity(1, 101);
        } else {
          readyReleaseActivity.openEndAddressSearch(6, 101);
        }
      }
    });
    if ((getActivity() instanceof ReadyReleaseActivity))
    {
      // Under ReadyReleaseActivity both fields are filled in advance from the activity's chosen
      // addresses.
      tvStartAddress.setText(readyReleaseActivity.startAddress.getName());
      tvDestinationAddress.setText(readyReleaseActivity.endAddress.getName());
    }
    return view;
  }
  
  /**
   * Left empty so the base-class reset does not clear this panel's destination.
   */
  @Override
  public void restTvDestination() {}
  
  @Override
  public int setContentId()
  {
    // The layout that the base class inflates for this panel.
    return 2130903158;
  }
  
  @Override
  public void setTvDestinationAddress(String address)
  {
    if ((getActivity() instanceof MainActivity))
    {
      // Only a search started with type 1 and code 101, the pair this panel's own listeners use,
      // updates the field. Results from other searches are ignored.
      if ((homeFragment.searchType == 1) && (homeFragment.searchCode == 101)) {
        tvDestinationAddress.setText(address);
      }
    }
    else if (readyReleaseActivity.getBookingType() == 6) {
      tvDestinationAddress.setText(address);
    }
  }
  
  /**
   * Sets the destination without the ownership check above.
   */
  public void setTvDestinationAddressFirst(String address)
  {
    tvDestinationAddress.setText(address);
  }
}
