/*
 * Handles the reply to an order payment request. onSuccess passes the body to the synchronized
 * handleOrderResponse, which first hides the progress indicator. For code 200 in pay mode 0 with a
 * saved order record, it starts PaySucceedActivity, resets the order keys in the orRecord
 * preferences, toasts and closes the activity. Codes 201 and 204 only toast. The cash confirm text
 * is disabled after a completed success and re-enabled on failure.
 */
package com.draratra.happinesscar.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class WXPayEntryActivity$5 extends AjaxCallBack
{
    final WXPayEntryActivity activity;

    WXPayEntryActivity$5(WXPayEntryActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Synchronized on this callback instance, so two replies delivered to it run one after the
     * other. A null body is ignored once the progress indicator is hidden.
     */
    public synchronized void handleOrderResponse(String json)
    {
        super.onSuccess(json);
        activity.hideProgress();
        
        if(json != null)
        {
            int retCode = JsonParser.getInstance().getRetCode(json);
            String message;
            switch(retCode)
            {
                case 200:
                    // Only pay mode 0 takes the success path; in other modes a 200 reply gets no
                    // toast.
                    if(activity.getPayMode() == 0)
                    {
                        SharedPreferences orderIdShared = activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
                        // The saved orderReRecord must be present and non-empty. It is set to null
                        // below, so a second 200 reply finds nothing and does nothing.
                        if(orderIdShared.getString("orderReRecord", null) != null 
                                && !orderIdShared.getString("orderReRecord", null).equals(""))
                        {
                            // If checkAndSetPaying returns true, the whole success path is skipped
                            // and the saved record stays in place.
                            boolean state = activity.checkAndSetPaying();
                            if(!state)
                            {
                                // The bundle carries car, plate, contact, rating and order details
                                // under the paySucceed key, and paySucceedDataCash is always true
                                // on this path.
                                Intent intent = new Intent(activity.getActivityContext(), PaySucceedActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("paySucceedCarName", activity.carName);
                                bundle.putString("paySucceedLp", activity.getLicensePlate());
                                bundle.putString("paySucceedName", activity.getName());
                                bundle.putString("paySucceedPhone", activity.getPhone());
                                bundle.putString("PaySucceedEvaluation", activity.getStarLevel());
                                bundle.putString("PaySucceedOrderCount", activity.getOrderNumber());
                                bundle.putString("PaySucceedOrderId", activity.getOrderId());
                                bundle.putBoolean("paySucceedDataCash", true);
                                bundle.putString("PaySucceedCarType", activity.getOrderType());
                                bundle.putString("paySucceedDriverHead", activity.getDriverHead());
                                intent.putExtra("paySucceed", bundle);
                                activity.startActivityOnce(intent);
                                // Result code 160 is set for the caller before the activity
                                // finishes.
                                activity.setResult(160);
                                // Each order-related key in orRecord is reset, including the
                                // coupon and deduction markers, and commit() writes them
                                // synchronously before the toast.
                                SharedPreferences.Editor orRecMerc = orderIdShared.edit();
                                orRecMerc.putString("orderReRecord", null);
                                orRecMerc.putBoolean("orderIsGetOn", false);
                                orRecMerc.putString("orRecordPar", null);
                                orRecMerc.putString("couponsDes", null);
                                orRecMerc.putString("couponsSimple", null);
                                orRecMerc.putString("couponsVersion", null);
                                
                                orRecMerc.putString("hasBeenDeducted", null);
                                orRecMerc.putString("topUpDeducted", null);
                                
                                orRecMerc.commit();
                                // null is passed to saveTaxiFeePush together with the preference
                                // reset.
                                activity.saveTaxiFeePush(null);
                                message = JsonParser.getInstance().getMessage(json);
                                activity.showToast(message);
                                if(activity.cashConfirmText != null)
                                {
                                    // Disabled after success; in this class only onFailure enables
                                    // it again.
                                    activity.cashConfirmText.setEnabled(false);
                                }
                                
                                activity.finishAndRemove();
                            }
                        }
                    }
                    break;
                case 201:
                    message = JsonParser.getInstance().getMessage(json);
                    activity.showToast(message);
                    break;
                case 204:
                    message = JsonParser.getInstance().getMessage(json);
                    activity.showToast(message);
                    break;
            }
        }
    }
    
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg)
    {
        super.onFailure(t, errorNo, strMsg);
        // Failure hides the progress indicator and re-enables the cash confirm text when the
        // activity has one.
        activity.hideProgress();
        if(activity.cashConfirmText != null)
        {
            activity.cashConfirmText.setEnabled(true);
        }
    }
    
    @Override
    public void onSuccess(Object t)
    {
        handleOrderResponse( (String) t);
    }
    
}
