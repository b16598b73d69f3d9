/*
 * Shows the user's rental records in the list inherited from the base class and opens a web page
 * for a tapped record. loadData parses the JSON reply into RentInfo objects and appends them to
 * rentList, which also backs the adapter. onRecordItemClick reads rentList at the position the
 * list reports, so both rely on the same ordering.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dralelia.android.adapter.RentInfoAdapter;
import com.dralelia.android.activity.web.WebActivity;
import com.dralelia.control.util.ToastUtils;
import com.dralelia.model.entity.RentInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class RentCarFragment
  extends BaseRecorderFragment
{
  private RentInfoAdapter rentAdapter;
  private List<RentInfo> rentList = new ArrayList();
  
  @Override
  protected void onRecordItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    RentInfo info = rentList.get(position);
    // The record id is the uid followed by a random number from 1000 to 9999, since nextInt(9000)
    // returns 0 to 8999. With uid "42" and a draw of 4831, the suffix is 5831 and the id is
    // "425831".
    String recordId = getUid() + String.valueOf(new Random().nextInt(9000) + 1000);
    Intent intent = new Intent(getActivity(), WebActivity.class);
    intent.putExtra("webUrl", "https://api.rides.example/xxx/index.php/dailyrent/index/carrecord/id/" + recordId + "/did/" + info.getId());
    startActivity(intent);
  }
  
  @Override
  public <T> void loadData(T data)
  {
    // Set before parsing, so it stays set even when the reply is null or malformed.
    loaded = true;
    String response = (String)data;
    try
    {
      com.orhanobut.logger.Logger.json(response);
      if (response != null)
      {
        JSONObject json = new JSONObject(response);
        String ret = json.getString("ret");
        // "200" means success and "500" shows the server's msg as a toast. Any other code is
        // ignored silently.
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
          rentAdapter = new RentInfoAdapter(rentList, getActivity());
          String list = json.getString("data");
          RentInfo rentInfo;
          // The literal text "null" means there are no records. The empty view is attached along
          // with the adapter so the placeholder image shows.
          if (list.equals("null"))
          {
            xingchengLv.setEmptyView(imageView);
            xingchengLv.setAdapter(rentAdapter);
          }
          else
          {
            JSONArray array = new JSONArray(list);
            int i = 0;
            while (i < array.length())
            {
              JSONObject item = (JSONObject)array.get(i);
              String times = item.getString("times");
              String rtype = item.getString("rtype");
              String status = item.getString("status");
              String startAddr = item.getString("start_addr");
              String endAddr = item.getString("end_addr");
              String carInfo = item.getString("carinfo");
              String amount = item.getString("amount");
              String rentId = item.getString("id");
              String rentBrzType = item.getString("rent_brztype");
              String rentType = item.getString("rent_type");
              // The constructor order differs from the read order: rent_type and rent_brztype go
              // second and third, and rtype goes ninth.
              rentInfo = new RentInfo(times, rentType, rentBrzType, status, amount, rentId, startAddr, endAddr, rtype, carInfo);
              // rentList is not cleared in this method, so each successful load adds to what
              // earlier loads left.
              rentList.add(rentInfo);
              i += 1;
            }
            xingchengLv.setAdapter(rentAdapter);
          }
        }
      }
    }
    catch (Exception e) {}
  }
}
