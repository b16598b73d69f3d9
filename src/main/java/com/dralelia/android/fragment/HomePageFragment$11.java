/*
 * Handles the order status reply and decides whether the home page resumes an order that is still
 * running. When it does, the order's record is stored under "orRecord" preferences before
 * onModeChanged switches the page, so the record is already saved when the mode changes.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Response handler for the order status check. With "ret" 200 and an order in progress ("flag"
 * "11") the record is kept as "orderReRecord" and the order mode is entered with the order's
 * type; otherwise the page stays in the plain mode.
 */
class HomePageFragment$11 extends AjaxCallBack
{
  final HomePageFragment fragment;

  HomePageFragment$11(HomePageFragment paramHomePageFragment)
  {
    this.fragment = paramHomePageFragment;
  }

  public void handleResponse(String paramString)
  {
    // The base onSuccess sees the raw string first. onSuccess reaches this method only after
    // casting its result to String.
    super.onSuccess(paramString);
    Log.e("HomePage", "checkorderstat: " + paramString);
    // A null reply or a detached fragment returns without calling onModeChanged, so the page keeps
    // whatever mode it had.
    if ((paramString == null) || (this.fragment.getActivity() == null))
      return;
    if ("200".equals(JsonParser.getInstance().getField(paramString, "ret")))
    {
      String str1 = JsonParser.getInstance().getField(paramString, "data");
      if ("11".equals(JsonParser.getInstance().getField(str1, "flag")))
      {
        // commit writes synchronously, so the record is stored before onModeChanged runs.
        SharedPreferences.Editor localEditor = this.fragment.getActivity().getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
        localEditor.putString("orderReRecord", str1);
        localEditor.commit();
        // The order type is read from the "date" object inside data, not from data itself.
        String str2 = JsonParser.getInstance().getField(str1, "date");
        this.fragment.onModeChanged(true, JsonParser.getInstance().getField(str2, "type"));
        return;
      }
    }
    // A non-200 reply, or any flag other than "11", switches the page to the plain mode.
    this.fragment.onModeChanged(false, null);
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
