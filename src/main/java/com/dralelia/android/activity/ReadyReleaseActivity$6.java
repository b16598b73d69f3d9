/*
 * Handles the server reply to placing an order. A 200 reply branches on the inner "data" field:
 * "3" opens a payment dialog and "2" goes to the driver flow. Any other value stores the reply,
 * starts push messaging, moves the map and opens WaitingOrderActivity. A 202 reply with data "3"
 * also opens the payment dialog, 201 shows the message and 204 logs out. showWaitDialog is called
 * on every success and failure.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amap.api.maps.model.LatLng;
import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.application.MyApplication;
import com.dralelia.control.util.ServiceUtils;
import com.dralelia.model.login.SessionManager;
import com.dralelia.model.entity.PeakAwardBean;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

class ReadyReleaseActivity$6 extends AjaxCallBack {
    final ReadyReleaseActivity activity;

    ReadyReleaseActivity$6(ReadyReleaseActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleOrderResponse(String t) {
        super.onSuccess(t);
        // Called before the body is examined, so it runs even for a null body or an unhandled
        // code.
        activity.showWaitDialog();
        if (t != null) {
            // Codes other than 200, 201, 202 and 204 are ignored.
            int retCode = JsonParser.getInstance().getRetCode(t);
            if (retCode == 200) {  // 成功下单
                String strData = JsonParser.getInstance().getData(t);
                String data = JsonParser.getInstance().getField(strData, "data");
                // A missing inner data field skips the whole success path, including clearing the
                // deduction records.
                if (data != null) {
                    SharedPreferences preferenceszhuan = MyApplication.getInstance().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editorszhuan = preferenceszhuan.edit();//获取编辑器
                    // In SharedPreferences, putting a null string removes the key, so both
                    // deduction records are cleared before branching.
                    editorszhuan.putString("hasBeenDeducted",null);
                    editorszhuan.putString("topUpDeducted", null);
                    editorszhuan.commit();
                    //下订单成功
                    if (data != null && !data.equals("") && data.equals("3")) { //支付到积压单(弹出积压单Dialog)
                        String enter = JsonParser.getInstance().getField(strData,
                                "or_id");
                        String ldamagesID = JsonParser.getInstance().getField(strData,
                                "money");
                        String ldamount = JsonParser.getInstance().getField(strData,
                                "balance");
                        String ldbalance = JsonParser.getInstance().getField(strData,
                                "givemon");
                        // The fields are passed in the order or_id, money, balance, givemon, and
                        // ReadyReleaseActivity$6$1 forwards them to the payment screen.
                        activity.showActionDialog(5, new ReadyReleaseActivity$6$1(this), enter, ldamagesID, ldamount, ldbalance);
                    } else if (data.equals("2")) { // 有司机响应 跳转等待司机响应界面
                        String strdata = JsonParser.getInstance().getField(strData,"date");
                        String status = JsonParser.getInstance().getField(strData,"status");
                        // Status "5" keeps the user here: the date record is saved and an order
                        // dialog is shown. Any other status, including a missing one, opens
                        // WaitingDriverActivity with the date and finishes this screen.
                        if(status != null&&status.equals("5")){
                            activity.saveOrderRecord(strdata);
                            activity.showOrderDialog(0,"1", null);
                        }else{
                            Intent intent = new Intent(activity.getActivityContext(), WaitingDriverActivity.class);
                            intent.putExtra("driverData", strdata);
                            activity.startActivity(intent);
                            activity.finishAndRemove();
                        }
                    } else {
                        // The peak award is parsed from the full reply's data object. If that
                        // fails, the bean stays null and is still passed on.
                        PeakAwardBean peakAwardBean = null;
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            peakAwardBean = activity.parsePeakAwardBeanInfo(dataJson);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        //存入一条新的下单记录
                        SharedPreferences preferencesssssss = MyApplication.getInstance().getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorsssssss = preferencesssssss.edit();//获取编辑器
                        // The full raw reply is stored under "orRecordPar" before the screen
                        // changes.
                        editorsssssss.putString("orRecordPar", t);
                        editorsssssss.commit();
                        // 开启mqtt推送并等待.
                        activity.orderId = JsonParser.getInstance().getField(strData,"or_id");
                        // The service is looked up by its fully qualified class name, built from
                        // the package plus the simple name, and started only if it is not already
                        // running.
                        if (!ServiceUtils.isServiceRunning(
                                MyApplication.getInstance(),
                                MqttService.class.getPackage().getName() + "."
                                        + MqttService.class.getSimpleName())) {
                            MqttService.actionStart(MyApplication.getInstance());
                        }
                        // 启动所有排队推送
                        MqttService.actionEnableRequest(activity.getActivityContext());
                        // 设置相机位置.
                        String startLonLat = JsonParser.getInstance().getField(strData,"start_lonlat");
                        if (startLonLat != null) {
                            // start_lonlat is "lat,lng": "30.5,114.3" gives LatLng(30.5, 114.3).
                            // Any other number of parts leaves the camera where it is.
                            String latlonlats[] = startLonLat.split(",");
                            if (latlonlats != null && latlonlats.length == 2) {
                                activity.moveCameraTo(new LatLng(Double.parseDouble(latlonlats[0]), Double.parseDouble(latlonlats[1])));
                            }
                        }


                        String is_send = JsonParser.getInstance().getField(strData,"is_send");
                        String driverinfo = JsonParser.getInstance().getField(strData,"driverinfo");
                        String strdata = JsonParser.getInstance().getField(driverinfo,"date");
                        // 跳转等待应答界面
                        Intent intent = new Intent(activity.getActivityContext(), WaitingOrderActivity.class);
                        // The order id read above, the car type, the remark data, the peak award
                        // and the wait tip go to WaitingOrderActivity, and this screen is then
                        // finished.
                        intent.putExtra("or_id", activity.orderId);
                        intent.putExtra("type", activity.defaultCarType);
                        intent.putExtra("remarkStr", activity.remarkBean.getData().getRemark_content());
                        intent.putExtra("REMARK", activity.remarkBean);
                        intent.putExtra("peakAwardBean", peakAwardBean);
                        intent.putExtra("waitTipTime", activity.buildWaitTipMsg());
                        activity.startActivity(intent);
                        activity.finishAndRemove();
                    }
                }
            } else if (retCode == 201) {
                JsonParser.getInstance().showMsg(t);
            } else if (retCode == 202) {    //需要支付
                String strData = JsonParser.getInstance().getData(t);
                String data = JsonParser.getInstance().getField(strData,"data");
                // For a 202 reply, only data "3" opens the dialog; other values do nothing.
                if (data != null && !data.equals("") && data.equals("3")) {
                    String enter = JsonParser.getInstance().getField(strData,
                            "or_id");
                    String ldamagesID = JsonParser.getInstance().getField(strData,
                            "money");
                    String ldamount = JsonParser.getInstance().getField(strData,
                            "balance");
                    String ldbalance = JsonParser.getInstance().getField(strData,
                            "givemon");
                    activity.showActionDialog(5, new ReadyReleaseActivity$6$2(this), enter, ldamagesID, ldamount, ldbalance);
                }

            } else if (retCode == 204) { // TOKEN过期
                JsonParser.getInstance().showMsg(t);
                SessionManager.getInstance().logout(false);
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // Any failure shows the timeout message, whatever the error cause.
        activity.showToast(activity.getString(R.string.timeout_error));
        activity.showWaitDialog();
    }

    @Override
    public void onSuccess(Object t) {
        String orderResult = (String) t;
        handleOrderResponse(orderResult);
    }
}
