/*
 * Lists the user's special-car trips and routes a tapped trip by its state text. loadData turns
 * the JSON reply into RouteBean entries appended to routeList, the list behind the adapter.
 * Tapping an unpaid trip opens the payment screen, and tapping a completed or paid one opens the
 * detail screen. A trip in the state named by a string resource triggers an order lookup, whose
 * reply may open MainHappinessActivity.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dralelia.android.adapter.RouteAdapter;
import com.dralelia.android.activity.TriprecorInfoActivity;
import com.dralelia.android.activity.TriprecornotPaidActivity;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.entity.RouteBean;
import com.dralelia.model.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialCarFragment
  extends BaseRecorderFragment
{
  private RouteAdapter carAdapter;
  private List<RouteBean> routeList = new ArrayList();
  
  @Override
  protected void onRecordItemClick(AdapterView<?> parent, View view, int position, long itemId)
  {
    final RouteBean routeBean = routeList.get(position);
    String orderId = routeBean.getId();
    String payment = routeBean.getPayment();
    String coupon = routeBean.getCoupon();
    String typeNum = routeBean.getTypeNum();
    String yyTime = routeBean.getYyTime();
    if (routeBean.getRoute_state().equals("未付款"))
    {
      Intent intent = new Intent(getActivity(), TriprecornotPaidActivity.class);
      intent.putExtra("info_order", orderId);
      intent.putExtra("typenum", typeNum);
      // Started through the host activity, so the result for request code 13107 goes to the
      // activity's onActivityResult, not to this fragment.
      getActivity().startActivityForResult(intent, 13107);
    }
    else if ((routeBean.getRoute_state().equals("已完成")) || (routeBean.getRoute_state().equals("已付款")) || (routeBean.getRoute_state().equals("未付款")))
    {
      // Passes the coupon, payment, order id, type number and booking time to the detail screen.
      Intent intent = new Intent(getActivity(), TriprecorInfoActivity.class);
      intent.putExtra("coupon", coupon);
      intent.putExtra("payment", payment);
      intent.putExtra("info_order", orderId);
      intent.putExtra("typenum", typeNum);
      intent.putExtra("yytime", yyTime);
      startActivity(intent);
    }
    else if ((!routeBean.getRoute_state().equals("新增")) && (routeBean.getRoute_state().equals(getString(2131231224))))
    {
      AjaxParams params = new AjaxParams();
      params.put("oid", routeBean.getId());
      // Sends the order id as oid with way "0". onSuccess hands the String result to
      // parseResponse.
      params.put("way", "0");
      recorder.post("https://api.rides.example/xxx/index.php/Sectionpa_v_1/order/listerorder", params, new AjaxCallBack()
      {
        public void parseResponse(String response)
        {
          super.onSuccess(response);
          if (response != null)
          {
            // The order object sits under "data". Its "status" must be a non-empty numeric string
            // other than "null" for the check below; for example, "3" or "4" opens the screen and
            // "2" does nothing.
            String order = JsonParser.getInstance().getField(response, "data");
            String status = JsonParser.getInstance().getField(order, "status");
            JsonParser.getInstance().getField(order, "date");
            // open the trip screen once the order status has reached 3
            if ((status != null) && (!status.equals("")) && (!status.equals("null")) && (Integer.parseInt(status) >= 3))
            {
              Intent intent = new Intent(getActivity(), MainHappinessActivity.class);
              intent.putExtra("status", routeBean.getRoute_state());
              // The driver extra is filled from the order's "date" field.
              intent.putExtra("driver", JsonParser.getInstance().getField(order, "date"));
              startActivity(intent);
            }
          }
        }
        
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg)
        {
          // A failure is only passed to the base callback, and the user sees nothing.
          super.onFailure(t, errorNo, strMsg);
        }
        
        @Override
        public void onSuccess(Object result)
        {
          parseResponse((String)result);
        }
      });
    }
  }
  
  @Override
  public <T> void loadData(T data)
  {
    // Set before parsing, so a null or malformed reply still counts as loaded.
    loaded = true;
    String response = (String)data;
    try
    {
      com.orhanobut.logger.Logger.json(response);
      if (response != null)
      {
        JSONObject json = new JSONObject(response);
        String ret = json.getString("ret");
        // Follows the same reply rules as the rental list: "200" parses data, "500" shows msg as a
        // toast, and any other code is ignored.
        if ((ret == null) || (!ret.equals("200")))
        {
          if ((ret != null) && (ret.equals("500")))
          {
            String msg = json.getString("msg");
            String text = msg;
            if (msg == null) {
              text = "";
            }
            ToastUtils.show(getActivity(), text, 1);
          }
        }
        else
        {
          String list = json.getString("data");
          carAdapter = new RouteAdapter(routeList, getActivity());
          RouteBean routeBean;
          // The text "null" means there are no trips. The empty view is attached so the
          // placeholder image shows.
          if (list.equals("null"))
          {
            xingchengLv.setEmptyView(imageView);
            xingchengLv.setAdapter(carAdapter);
          }
          else
          {
            JSONArray array = new JSONArray(list);
            int i = 0;
            while (i < array.length())
            {
              JSONObject item = (JSONObject)array.get(i);
              String routeId = item.getString("id");
              String time = item.getString("time");
              String type = item.getString("type");
              String status = item.getString("status");
              String startAddr = item.getString("start_addr");
              String endAddr = item.getString("end_addr");
              String typeNum = item.getString("typenum");
              String yyTime = item.getString("yytime");
              // Two fields are fixed here, an empty string and null, and are not read from the
              // reply. The other eight come from the item.
              routeBean = new RouteBean(routeId, time, type, status, startAddr, endAddr, "", null, typeNum, yyTime);
              // Appended without clearing, so repeated loads add to earlier entries.
              routeList.add(routeBean);
              i += 1;
            }
            xingchengLv.setAdapter(carAdapter);
          }
        }
      }
    }
    catch (Exception e) {}
  }
}
