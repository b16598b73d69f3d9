/*
 * Handles the reply that decides how a top-up is paid. For flag "1" it reads pay_type, the voucher
 * and coupon fields and the info object. When info's id matches the activity's order id, it stores
 * budget_price and calls startAlipayTopUp, startWxTopUp or startAppConsumePay for pay_type 1, 2 or
 * 3; any other pay type shows the get_payType_fail toast. Flag "0" toasts the server's error
 * message, and failure only hides the progress indicator.
 */
package com.draratra.happinesscar.wxapi;

import com.draratra.happinesscar.R;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class WXPayEntryActivity$6 extends AjaxCallBack
{
    final WXPayEntryActivity activity;

    WXPayEntryActivity$6(WXPayEntryActivity activity)
    {
        this.activity = activity;
    }
    
    public void handleVoucherResponse(String json)
    {
        super.onSuccess(json);
        activity.hideProgress();
        
        // A flag other than "1" or "0" leaves only the progress indicator hidden.
        String flag = JsonParser.getInstance().getFlag(json);
        if(flag.equals("1"))
        {
            String payType = JsonParser.getInstance().getField(json, "pay_type");
            String info = JsonParser.getInstance().getField(json, "info");
            String budgetPrice = JsonParser.getInstance().getField(info, "budget_price");
            String infoId = JsonParser.getInstance().getField(info, "id");
            
            String isVouchers = JsonParser.getInstance().getField(json, "isVouchers");
            String couponsVersion = JsonParser.getInstance().getField(json, "coupons_version");
            String kimsCouponsNum = JsonParser.getInstance().getField(json, "kimsCouponsNum");
            String kimsId = JsonParser.getInstance().getField(json, "kimsId");
            
            // A reply whose info id differs from getOrderId() is dropped without a toast.
            if(activity.getOrderId().equals(infoId))
            {
                // A missing or empty budget_price keeps whatever value was stored before.
                if(budgetPrice != null && !budgetPrice.equals(""))
                {
                    activity.putStringValue("budgetPrice", budgetPrice);
                }
                // pay_type is compared as a string against "1", "2" and "3"; in each of these
                // branches isVouchers must parse as an integer.
                if(payType.equals(String.valueOf(1)))
                {
                    activity.startAlipayTopUp(activity.amountInput2, Integer.parseInt(isVouchers), couponsVersion, kimsId, kimsCouponsNum);
                }
                else if(payType.equals(String.valueOf(2)))
                {
                    activity.startWxTopUp(activity.amountInput2, Integer.parseInt(isVouchers), couponsVersion, kimsId, kimsCouponsNum);
                }
                else if(payType.equals(String.valueOf(3)))
                {
                    activity.startAppConsumePay(activity.amountInput2, Integer.parseInt(isVouchers), couponsVersion, kimsId, kimsCouponsNum);
                }
                else
                {
                    activity.showToast(activity.getString(R.string.get_payType_fail));
                }
            }
        }
        else if(flag.equals("0"))
        {
            String message = JsonParser.getInstance().getErrorMessage(json);
            activity.showToast(message);
        }
    }
    
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg)
    {
        super.onFailure(t, errorNo, strMsg);
        activity.hideProgress();
    }
    
    @Override
    public void onSuccess(Object t)
    {
        handleVoucherResponse( (String) t);
    }
}
