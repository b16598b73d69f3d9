/*
 * Makes three separate RadioButtons act as one exclusive group. Each button's tag holds "1" when
 * selected and "0" when not, and typeSelectView shows the chosen label.
 */
package com.dralelia.android.fragment;

import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * Check listener of the three type radios: they act as one group. The checked one gets tag "1"
 * and its text goes to typeSelectView; the others are unchecked with tag "0".
 */
class HomePageFragment$16
  implements CompoundButton.OnCheckedChangeListener
{
  final HomePageFragment fragment;

  HomePageFragment$16(HomePageFragment paramHomePageFragment)
  {
    this.fragment = paramHomePageFragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // Unchecking only resets the tag. typeSelectView keeps showing the last chosen label.
    if (!paramBoolean)
    {
      paramCompoundButton.setTag("0");
      return;
    }
    RadioButton[] arrayOfRadioButton = { this.fragment.typeRadioOne, this.fragment.typeRadioTwo, this.fragment.typeRadioThree };
    for (RadioButton localRadioButton : arrayOfRadioButton)
    {
      if ((localRadioButton != paramCompoundButton) && (localRadioButton.isChecked()))
        localRadioButton.setChecked(false);
    }
    paramCompoundButton.setTag("1");
    this.fragment.typeSelectView.setText(paramCompoundButton.getText());
  }
}
