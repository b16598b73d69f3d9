/*
 * Handles the reply to a recharge request from WXPayEntryActivity. onSuccess casts the body to a
 * String and passes it to handleRechargeResponse, which hides the progress indicator and branches
 * on the JsonParser return code. Code 200 builds a payment summary from amount and kid, shows the
 * success screen and closes the activity. Code 201 refreshes the pay option for the current pay
 * mode with the returned balance and givemoney, then toasts; 204 toasts and closes. Failure only
 * hides the progress indicator.
 */
package com.draratra.happinesscar.wxapi;

import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class WXPayEntryActivity$25 extends AjaxCallBack
{
    final WXPayEntryActivity activity;

    WXPayEntryActivity$25(WXPayEntryActivity activity)
    {
        this.activity = activity;
    }

    public void handleRechargeResponse(String json)
    {
        super.onSuccess(json);
        activity.hideProgress();
        
        String message;
        int retCode = JsonParser.getInstance().getRetCode(json);
        
        switch(retCode)
        {
            case 200:
                // Unlike the pay callback, this branch shows the success screen without calling
                // checkAndSetPaying and passes getPayMode() instead of a fixed value.
                String data = JsonParser.getInstance().getData(json);
                String amount = JsonParser.getInstance().getField(data, "amount");
                String kid = JsonParser.getInstance().getField(data, "kid");
                int kId = 0;
                if(kid != null)
                {
                    // A non-numeric kid throws NumberFormatException. Examples: "5" gives
                    // couponType 2, "-5" gives 1, and an absent kid gives 0.
                    kId = Integer.parseInt(kid);
                }
                
                // the sign of kid selects the coupon type
                int couponType = 0;
                if(kId == 0)
                {
                    couponType = 0;
                }
                else if(kId > 0)
                {
                    couponType = 2;
                }
                else if(kId < 0)
                {
                    couponType = 1;
                }
                
                String showMsg = activity.buildPayParams(amount, couponType, "0", 
                        kid, 0, null, null);
                
                activity.showPaySucceed(amount, showMsg, activity.getPayDescription(), activity.getPayMode());
                // The activity closes after a 200 reply, whereas after a 201 reply it stays open
                // with the refreshed amounts.
                activity.finishAndRemove();
                break;
            case 201:
                String moneyInfo = JsonParser.getInstance().getData(json);
                
                // Unlike the pay callback, these values are not stored with putStringValue; only
                // the visible option is refreshed, and a null value counts as 0.
                String balance = JsonParser.getInstance().getField(moneyInfo, "balance");
                String giveMoney = JsonParser.getInstance().getField(moneyInfo, "givemoney");
                // Pay modes other than 2, 3 and 5 refresh nothing before the toast.
                if(activity.getPayMode() == Integer.valueOf("2"))
                {
                    activity.updatePayRadioState(activity.invoiceRadio, activity.invoiceAmountInput,
                            balance != null ? Double.valueOf(balance) : 0, giveMoney != null ? Double.valueOf(giveMoney) : 0, false);
                }
                else if(activity.getPayMode() == Integer.valueOf("3"))
                {
                    activity.updatePayRadioState(activity.penaltyRadio, activity.penaltyAmountInput,
                            balance != null ? Double.valueOf(balance) : 0, giveMoney != null ? Double.valueOf(giveMoney) : 0, false);
                }
                else if(activity.getPayMode() == Integer.valueOf("5"))
                {
                    activity.updatePayRadioState(activity.rentalRadio, activity.rentalAmountInput,
                            balance != null ? Double.valueOf(balance) : 0, giveMoney != null ? Double.valueOf(giveMoney) : 0, false);
                }
                message = JsonParser.getInstance().getMessage(json);
                activity.showToast(message);
                break;
            case 204:
                message = JsonParser.getInstance().getMessage(json);
                activity.showToast(message);
                // Here 204 also closes the activity, unlike the same code in the pay callback.
                activity.finishAndRemove();
                break;
        }
    }
    
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg)
    {
        // On failure only the progress indicator is hidden.
        super.onFailure(t, errorNo, strMsg);
        activity.hideProgress();
    }
    
    @Override
    public void onSuccess(Object t)
    {
        handleRechargeResponse( (String) t);
    }
}
