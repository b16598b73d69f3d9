/*
 * Applies the order options that the server confirms after an option change. Each field of "data"
 * goes to a static update helper on the fragment, so the screen shows the server's values rather
 * than the tapped ones. A reply that is not "ret" 200 only shows its "msg" and leaves the option
 * views untouched.
 */
package com.dralelia.android.fragment;

import android.util.Log;

import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.json.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Response handler for an added order option (tip, number, booking time, fee). A "ret" 200 reply
 * echoes the order's options in "data", which select the matching option views; any other reply
 * shows its "msg".
 */
class HomePageFragment$15 extends AjaxCallBack
{
  final HomePageFragment fragment;

  HomePageFragment$15(HomePageFragment paramHomePageFragment)
  {
    this.fragment = paramHomePageFragment;
  }

  public void handleResponse(String paramString)
  {
    // The base onSuccess runs first with the raw string. A null reply or a detached fragment then
    // stops before any view is touched.
    super.onSuccess(paramString);
    Log.e("HomePage", "tip: " + paramString);
    if ((paramString == null) || (this.fragment.getActivity() == null))
      return;
    if (!"200".equals(JsonParser.getInstance().getField(paramString, "ret")))
    {
      ToastUtils.show(this.fragment.getActivity(), JsonParser.getInstance().getField(paramString, "msg"), 0);
      return;
    }
    String str = JsonParser.getInstance().getField(paramString, "data");
    // Tip and number are passed on as raw strings, unchecked, exactly as getField returns them.
    HomePageFragment.updateTipOptions(this.fragment, JsonParser.getInstance().getField(str, "tip"));
    HomePageFragment.updateNumberOptions(this.fragment, JsonParser.getInstance().getField(str, "number"));
    String yytime = JsonParser.getInstance().getField(str, "yytime");
    // The boarding option takes "type_text"; type 1 is a booked time.
    if ((yytime != null) && (!yytime.equals("")) && (!yytime.equals("0")))
      HomePageFragment.updateBoardingOption(this.fragment, "1_" + new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault())
          .format(new Date(Long.parseLong(yytime))));
    // The fee is passed on as a raw string, like tip and number.
    HomePageFragment.updateTaxiFeeOption(this.fragment, JsonParser.getInstance().getField(str, "taxifee"));
  }

  @Override
  public void onFailure(Throwable paramThrowable, int paramInt, String paramString)
  {
    super.onFailure(paramThrowable, paramInt, paramString);
  }

  @Override
  public void onSuccess(Object paramObject)
  {
    handleResponse((String)paramObject);
  }
}
