/*
 * Drives the expandable option panels of the order form through the fragment's views. All state
 * lives in the fragment: its panels, radios and boxes, and the tags on its summary views. This
 * listener keeps none of its own. Summary clicks read a tag and animate through static fragment
 * helpers. Option clicks hand the tapped label to submitOrderOption, and time rows open
 * showDateTimePicker.
 */
package com.dralelia.android.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Click handler for the order option panels. A summary view toggles its panel by its tag ("1"
 * collapsed, "2" expanded); a tip or number option is sent with submitOrderOption; the boarding
 * and time views open the time picker; the two radios mirror into the two check boxes.
 */
class HomePageFragment$10
  implements View.OnClickListener
{
  final HomePageFragment fragment;

  HomePageFragment$10(HomePageFragment paramHomePageFragment)
  {
    this.fragment = paramHomePageFragment;
  }

  /**
   * Reads the summary view's tag and falls back to "1" when none is set, so a fresh view counts as
   * collapsed. It converts the tag with toStateCode and passes the panel, the summary and its
   * current label to animateOptionSelection.
   */
  private void toggle(LinearLayout paramLinearLayout, TextView paramTextView)
  {
    String str = paramTextView.getTag() == null ? "1" : paramTextView.getTag().toString().trim();
    HomePageFragment.animateOptionSelection(this.fragment, HomePageFragment.toStateCode(this.fragment, str), paramLinearLayout,
        paramTextView, paramTextView.getText().toString());
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case 2131690333:
      toggle(this.fragment.serviceSubLayout, this.fragment.serviceTypeView);
      // Collapsing with nothing chosen puts the summary back in the unselected style.
      if (!HomePageFragment.isAnyChecked(this.fragment, this.fragment.serviceTypeGroup))
        this.fragment.serviceTypeView.setTextColor(this.fragment.getColorRes(2131558429));
      return;
    case 2131690337:
      // The passenger panel gets the same collapse handling as the service panel above.
      toggle(this.fragment.passengerOptionsLayout, this.fragment.passengerTypeView);
      if (!HomePageFragment.isAnyChecked(this.fragment, this.fragment.passengerTypeGroup))
        this.fragment.passengerTypeView.setTextColor(this.fragment.getColorRes(2131558429));
      return;
    case 2131690340:
      // The time option opens the picker with action 0, so the chosen time is only shown and
      // tagged. Unless modeTime happens to be 0, it is not submitted.
      this.fragment.showDateTimePicker(this.fragment.timeOptionView, 0);
      return;
    case 2131690364:
      // The boarding view passes modeTime, so a time picked there is also submitted as the booking
      // time option.
      this.fragment.showDateTimePicker(this.fragment.boardingInfoView, this.fragment.modeTime);
      return;
    case 2131690343:
    case 2131690367:
      // The fee option flips between chosen ("1") and not chosen ("").
      Object localObject = this.fragment.taxiFeeView.getTag();
      this.fragment.setPlaceView((localObject == null) || (localObject.toString().equals("")) ? "1" : "", this.fragment.taxiFeeView);
      return;
    case 2131690349:
    case 2131690350:
    case 2131690351:
    case 2131690352:
    case 2131690353:
      // The value sent is the tapped view's trimmed text, so what is submitted is exactly the
      // label shown. The three number views below work the same way with modeNumber.
      this.fragment.submitOrderOption(this.fragment.modeTip, ((TextView)paramView).getText().toString().trim());
      return;
    case 2131690358:
    case 2131690359:
    case 2131690360:
      this.fragment.submitOrderOption(this.fragment.modeNumber, ((TextView)paramView).getText().toString().trim());
      return;
    case 2131690354:
      toggle(this.fragment.tipSelectLayout, this.fragment.tipSelectView);
      return;
    case 2131690361:
      // The number panel is looked up by id on every click. getView() returns non-null only while
      // the fragment's view exists.
      toggle((LinearLayout)this.fragment.getView().findViewById(2131690356), this.fragment.numberSelectView);
      return;
    case 2131690363:
      // Runs after the click has already toggled the radio, so the box copies the radio's new
      // state.
      this.fragment.firstOptionBox.setChecked(this.fragment.firstOptionRadio.isChecked());
      return;
    case 2131690366:
      this.fragment.secondOptionBox.setChecked(this.fragment.secondOptionRadio.isChecked());
      return;
    default:
    }
  }
}
