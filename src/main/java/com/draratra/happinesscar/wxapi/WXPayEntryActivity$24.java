/*
 * Handles the server's reply to a pay request made from WXPayEntryActivity. On success the body is
 * cast to a String and passed to handlePayResponse; on failure only the progress indicator is
 * hidden. The handler reads the return code through the JsonParser singleton and branches on it.
 * Codes 200 and 205 toast the message, then either open the customer web page or build a payment
 * summary and show the success screen. Code 201 stores the new balance and givemoney and refreshes
 * the matching pay option, and 204 only toasts.
 */
package com.draratra.happinesscar.wxapi;

import com.draratra.happinesscar.R;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class WXPayEntryActivity$24 extends AjaxCallBack
{
    /**
     * Owning activity; every UI update and every shared field this callback uses (payEnterType,
     * the radios, the amount inputs) is reached through it.
     */
    final WXPayEntryActivity activity;

    WXPayEntryActivity$24(WXPayEntryActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Called from onSuccess with the raw response body. A return code other than 200, 201, 204 or
     * 205 falls through the switch, so only the progress indicator is hidden.
     */
    public void handlePayResponse(String json)
    {
        super.onSuccess(json);
        activity.hideProgress();
        
        int retCode = JsonParser.getInstance().getRetCode(json);
        // data is read once here and reused by both the 200/205 branch and the 201 branch.
        String data = JsonParser.getInstance().getData(json);
        String message;
        
        switch(retCode)
        {
            case 200:
            case 205:
                message = JsonParser.getInstance().getMessage(json);
                activity.showToast(message);
                // When payEnterType is "2", the customer page opens and the method returns, so no
                // summary or success screen is built.
                if(activity.payEnterType != null && activity.payEnterType.equals("2"))
                {
                    activity.openCustomerWebPage();
                    return ;
                }
                // If the reply has no data object, the 200/205 case ends after the toast.
                if(data != null)
                {
                    String paytotal = JsonParser.getInstance().getField(data, "paytotal");
                    String amount = JsonParser.getInstance().getField(data, "amount");
                    String likemoney = JsonParser.getInstance().getField(data, "likemoney");
                    String kid = JsonParser.getInstance().getField(data, "kid");
                    int kId = 0;
                    if(kid != null)
                    {
                        // kid must be a decimal integer string, otherwise Integer.parseInt throws
                        // NumberFormatException out of this callback.
                        kId = Integer.parseInt(kid);
                    }
                    // the sign of kid selects the coupon type
                    int couponType = 0;
                    // Example: kid "-3" gives kId -3 and couponType 1; kid "12" gives couponType
                    // 2; a missing kid leaves kId 0 and couponType 0.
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
                    // The raw kid string is passed rather than kId, so a missing kid reaches
                    // buildPayParams as null.
                    String showMsg = activity.buildPayParams(amount, couponType, "0", 
                            kid, 0, null, null);
                    
                    // The success screen is shown only when checkAndSetPaying returns false, and
                    // this path always passes a fixed 3 as its last argument.
                    boolean state = activity.checkAndSetPaying();
                    if(!state)
                    {
                        activity.showPaySucceed(amount, showMsg, activity.getPayDescription(), 3);
                    }
                }
                break;
            case 201:
                String balance;
                String giveMoney;
                
                // data is not null-checked in this branch; a null balance or givemoney becomes 0
                // in the pay-option update below.
                balance = JsonParser.getInstance().getField(data, "balance");
                giveMoney = JsonParser.getInstance().getField(data, "givemoney");
                activity.putStringValue("balance", balance);
                activity.putStringValue("giveMoney", giveMoney);
                // getPayMode() picks the option to refresh: 2 uses the invoice controls, 3 the
                // penalty controls, 5 the rental controls, and any other mode re-reads
                // amountInput2.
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
                else
                {
                    // The market_pay_amount text is removed (used as a regex by replaceAll) so
                    // that only the number is left; if "50" remains, updateBalanceOption receives
                    // 50.0, while an empty or non-numeric rest makes parseDouble throw.
                    String balanceValue = activity.amountInput2.getText().toString().trim().replaceAll(
                            activity.getString(R.string.market_pay_amount), "");
                    activity.updateBalanceOption(Double.parseDouble(balanceValue), true);
                }
                
                // In this branch the toast comes after the option refresh.
                message = JsonParser.getInstance().getMessage(json);
                activity.showToast(message);
                break;
            case 204:
            	message = JsonParser.getInstance().getMessage(json);
            	activity.showToast(message);
                break;
        }
    }
    
    
    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg)
    {
        // On a network or server failure only the progress indicator is cleared; no toast is shown
        // and no state changes.
        super.onFailure(t, errorNo, strMsg);
        activity.hideProgress();
    }


    @Override
    public void onSuccess(Object t)
    {
        // The success body is cast to String, and any other type throws ClassCastException.
        handlePayResponse( (String) t);
    } 
}
