/*
 * Base class for the booking panels. onCreateView creates the HTTP manager and records the host:
 * the home fragment under MainActivity, otherwise the activity cast to ReadyReleaseActivity. It
 * then inflates the subclass layout from setContentId, binds the start and destination fields and
 * calls initView. Subclasses can use these fields and host references inside initView, but they
 * must check the host type because only one reference is set.
 */
package com.dralelia.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralelia.android.activity.ReadyReleaseActivity;
import com.dralelia.android.http.AuthHttpManager;
import com.dralelia.android.http.HttpRequestManager;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public abstract class TopMenuBaseFragment
  extends Fragment
{
  public HomeFragment homeFragment;
  public HttpRequestManager rManagerFinal;
  public ReadyReleaseActivity readyReleaseActivity;
  protected Object tag;
  public TextView tvDestinationAddress;
  public TextView tvStartAddress;
  
  /**
   * These empty hooks, and setObj below, are for subclasses to override.
   */
  public void allCircuitSingleEnd() {}
  
  public void exeGetAreaInfo() {}
  
  public TextView getCurTextView()
  {
    return tvStartAddress;
  }
  
  protected String getToken()
  {
    // Returns null when no token is stored in the "user_id" preferences.
    return getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("token", null);
  }
  
  protected String getUserId()
  {
    return getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE).getString("uid", null);
  }
  
  public int getHomeType()
  {
    // Needs arguments to have been set on the fragment. An absent "homeCarType" key gives 0.
    return getArguments().getInt("homeCarType");
  }
  
  public String getTvDestinationAddress()
  {
    // The cast assumes getText returns a String; styled text would throw ClassCastException.
    return (String)tvDestinationAddress.getText();
  }
  
  public String getTvStartAddress()
  {
    return (String)tvStartAddress.getText();
  }
  
  public abstract View initView(View view);
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rManagerFinal = new AuthHttpManager(getActivity());
    if ((getActivity() instanceof MainActivity)) {
      homeFragment = ((MainActivity)getActivity()).getHomeFragment();
    } else {
      // Any host that is not MainActivity must be a ReadyReleaseActivity, or this cast throws
      // ClassCastException.
      readyReleaseActivity = ((ReadyReleaseActivity)getActivity());
    }
    View view = inflater.inflate(setContentId(), null);
    tvStartAddress = ((TextView)view.findViewById(2131690141));
    tvDestinationAddress = ((TextView)view.findViewById(2131689635));
    // initView runs last so subclasses see the fields bound above. Its return value becomes the
    // fragment's view.
    return initView(view);
  }
  
  public void restTvDestination()
  {
    tvDestinationAddress.setText("");
  }
  
  protected void sendRequest(String url, AjaxParams params, AjaxCallBack callBack)
  {
    // Uses the manager created in onCreateView, so this only works after the view has been
    // created.
    rManagerFinal.post(url, params, callBack);
  }
  
  public void setObj(Object obj) {}
  
  public abstract int setContentId();
  
  public void setTvDestinationAddress(String address)
  {
    tvDestinationAddress.setText(address);
  }
  
  public void setTvStartAddress(String address)
  {
    tvStartAddress.setText(address);
  }
}
