/*
 * A taxi booking panel with start and destination fields and a button that exchanges them.
 * Depending on the host, taps on the fields open the address search in the home fragment (type 1,
 * code 101) or in ReadyReleaseActivity (type 1, code 12294).
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.widget.ImageButton;

public class TaxiFragment
  extends TopMenuBaseFragment
{
  private ImageButton imageButton;
  
  @Override
  public View initView(View view)
  {
    imageButton = ((ImageButton)view.findViewById(2131690146));
    tvStartAddress.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if ((getActivity() instanceof MainActivity)) {
          homeFragment.getSearchStartAddressActivity(1, 101);
        } else {
          readyReleaseActivity.openStartAddressSearch(1, 12294);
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
          readyReleaseActivity.openEndAddressSearch(1, 12294);
        }
      }
    });
    // swaps start and destination
    imageButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        if ((getActivity() instanceof MainActivity))
        {
          String start = homeFragment.getTvStartAddress();
          String destination = homeFragment.getTvDestinationAddress();
          // The swap happens only when the destination holds a real address, not the placeholder
          // string resource, an empty string or "null". In that case start "A" and destination "B"
          // become start "B" and destination "A".
          if ((!destination.equals(getString(2131231046))) && (!destination.equals("")) && (!destination.equals("null")))
          {
            // Under MainActivity the exchange goes through the home fragment's getters and
            // setters.
            homeFragment.setTvStartAddress(destination);
            homeFragment.setTvDestinationAddress(start);
          }
        }
        else
        {
          String start = readyReleaseActivity.startAddress.getName();
          String destination = readyReleaseActivity.endAddress.getName();
          if ((!destination.equals(getString(2131231046))) && (!destination.equals("")) && (!destination.equals("null")))
          {
            // Under ReadyReleaseActivity the names on the activity's two address objects are
            // exchanged first and then shown in this panel. Only the names move between the
            // objects.
            readyReleaseActivity.startAddress.setName(destination);
            readyReleaseActivity.endAddress.setName(start);
            setTvStartAddress(destination);
            setTvDestinationAddress(start);
          }
        }
      }
    });
    return view;
  }
  
  @Override
  public int setContentId()
  {
    // The layout that the base class inflates for this panel.
    return 2130903159;
  }
}
