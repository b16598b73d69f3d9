/*
 * Handles the server reply that lists the user's saved home, work and common addresses with their
 * coordinates. On code 200 it copies each usable address and a "lat_lng" coordinate into the
 * activity fields and the "getuserInfoAddr" preferences. When the popup view exists, it also
 * switches each button's background between its set and unset image. It then checks the place type
 * last tapped in ReadyReleaseActivity$2 and opens CommonAddressActivity if that place came back
 * empty. The loading view is hidden on both success and failure.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

class ReadyReleaseActivity$3 extends AjaxCallBack {
    final ReadyReleaseActivity activity;

    ReadyReleaseActivity$3(ReadyReleaseActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Called from onSuccess with the raw response text. The "data" object is extracted first, and
     * each address and coordinate is then read from it with JsonParser's getField.
     */
    public void handleAddresses(String t) {
        super.onSuccess(t);
        activity.hideLoading();
        // Only codes 200 and 201 are handled; any other code changes nothing beyond hiding the
        // loading view.
        int retCode = JsonParser.getInstance().getRetCode(t);
        if (retCode == 200) {
            String strData = JsonParser.getInstance().getField(t, "data");
            String homeAddr = JsonParser.getInstance().getField(strData,"home_addr");
            String comaddr = JsonParser.getInstance().getField(strData,"com_addr");
            String commonAddr = JsonParser.getInstance().getField(strData,"common_addr");
            String latHome = JsonParser.getInstance().getField(strData,"home_lat");
            String lonHome = JsonParser.getInstance().getField(strData,"home_lon");
            String latCom = JsonParser.getInstance().getField(strData,"com_lat");
            String lonCom = JsonParser.getInstance().getField(strData,"com_lon");
            String latCommon = JsonParser.getInstance().getField(strData,"common_lat");
            String lonCommon = JsonParser.getInstance().getField(strData,"common_lon");
            // All edits go into one editor and are written by a single commit after the three
            // addresses are processed.
            SharedPreferences preferParCom = activity.getSharedPreferences("getuserInfoAddr",Context.MODE_PRIVATE);
            SharedPreferences.Editor edParCom = preferParCom.edit();
            //我家 我公司 常用地址 颜色替换
            if(activity.popupView!= null){
                RelativeLayout homeaddr = (RelativeLayout) activity.popupView.findViewById(R.id.iv_favorite);
                RelativeLayout commonaddr = (RelativeLayout) activity.popupView.findViewById(R.id.iv_work);
                RelativeLayout rl_common = (RelativeLayout) activity.popupView.findViewById(R.id.iv_common_address);
                // A real address must be non-empty and differ from both "96166" and "null". It
                // updates the field, "homeAddr" and "coordinateHome", and shows the set image. For
                // example, lat "30.5" and lon "114.3" become "30.5_114.3", the form
                // ReadyReleaseActivity$2 splits on the underscore.
                if(homeAddr!= null && !homeAddr.equals("")&&!homeAddr.equals("96166")&&!homeAddr.equals("null")){ //我家 有地址

                    activity.homeAddress = homeAddr;
                    activity.homeCoordinate = latHome+"_"+lonHome;
                    edParCom.putString("homeAddr", homeAddr);
                    edParCom.putString("coordinateHome", latHome+"_"+lonHome);
                    homeaddr.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.warning_home_yes_img));
                }else{
                    // A missing field leaves homeAddr null and stores nothing here; the same holds
                    // for the work and common checks below.
                    if(homeAddr!= null && (homeAddr.equals("96166")||homeAddr.equals("null"))){//未填地址
                        // Reached only for "96166" or "null". These values are still copied into
                        // the field and preferences, yet the button below shows the unset image.
                        activity.homeAddress = homeAddr;
                        activity.homeCoordinate = latHome+"_"+lonHome;
                        edParCom.putString("homeAddr", homeAddr);
                        edParCom.putString("coordinateHome", latHome+"_"+lonHome);
                    }
                    homeaddr.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.warning_home_no_img));
                }
                // Work follows the home rules, storing "workAddr" and "coordinateWork" and
                // choosing between the work images.
                if(comaddr!= null && !comaddr.equals("")&&!comaddr.equals("96166")&&!comaddr.equals("null")){
                    activity.workAddress = comaddr;
                    activity.workCoordinate = latCom+"_"+lonCom;
                    edParCom.putString("workAddr", comaddr);
                    edParCom.putString("coordinateWork", latCom+"_"+lonCom);
                    commonaddr.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.warning_work_yes_img));
                }else{
                    if(comaddr!= null && (comaddr.equals("96166")||comaddr.equals("null"))){//未填地址
                        activity.workAddress = comaddr;
                        activity.workCoordinate = latCom+"_"+lonCom;
                        edParCom.putString("workAddr", comaddr);
                        edParCom.putString("coordinateWork", latCom+"_"+lonCom);
                    }
                    commonaddr.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.warning_work_no_img));
                }
                // Common follows the same rules with "commonAddr" and "coordinateComm" and the
                // common images.
                if(commonAddr!= null && !commonAddr.equals("")&&!commonAddr.equals("96166")&&!commonAddr.equals("null")){
                    activity.commonAddress = commonAddr;
                    activity.commonCoordinate = latCommon+"_"+lonCommon;
                    edParCom.putString("commonAddr", commonAddr);
                    edParCom.putString("coordinateComm", latCommon+"_"+lonCommon);
                    rl_common.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.warning_common_yes_img));
                }else{
                    if(commonAddr!= null && (commonAddr.equals("96166")||commonAddr.equals("null"))){//未填地址
                        activity.commonAddress = commonAddr;
                        activity.commonCoordinate = latCommon+"_"+lonCommon;
                        edParCom.putString("commonAddr", commonAddr);
                        edParCom.putString("coordinateComm", latCommon+"_"+lonCommon);
                    }
                    rl_common.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.warning_common_no_img));
                }
            }else{
                // Without the popup view, no backgrounds change and only empty or "null" values
                // are skipped, so "96166" is stored here as an address.
                if(homeAddr!= null && !homeAddr.equals("")&&!homeAddr.equals("null")&&!homeAddr.equals("null")){
                    activity.homeAddress = homeAddr;
                    activity.homeCoordinate = latHome+"_"+lonHome;
                    edParCom.putString("homeAddr", homeAddr);
                    edParCom.putString("coordinateHome", latHome+"_"+lonHome);
                }
                if(comaddr!= null && !comaddr.equals("")&&!comaddr.equals("null")){
                    activity.workAddress = comaddr;
                    activity.workCoordinate = latCom+"_"+lonCom;
                    edParCom.putString("workAddr", comaddr);
                    edParCom.putString("coordinateWork", latCom+"_"+lonCom);
                }
                if(commonAddr!= null && !commonAddr.equals("")&&!commonAddr.equals("null")){
                    activity.commonAddress = commonAddr;
                    activity.commonCoordinate = latCommon+"_"+lonCommon;
                    edParCom.putString("commonAddr", commonAddr);
                    edParCom.putString("coordinateComm", latCommon+"_"+lonCommon);
                }
            }
            // commit writes the preferences synchronously on the calling thread before the type
            // check below runs.
            edParCom.commit();

            //判断点击落点验证后是否有地址
            if(activity.selectedAddrType != null){
                // A tapped place opens CommonAddressActivity only when its field came back null or
                // empty; "96166" and "null" do not count as empty here. The type string "1", "2"
                // or "3" is passed both as Type and, parsed, as the integer addrType.
                if(activity.selectedAddrType.equals("1")&&(homeAddr == null || homeAddr.equals(""))){//验证 我家地址有无地址
                    Intent intent = new Intent(activity, CommonAddressActivity.class);
                    intent.putExtra("Type", activity.selectedAddrType);
                    intent.putExtra("City", activity.cityName);
                    intent.putExtra("addrType", Integer.parseInt(activity.selectedAddrType));
                    activity.startActivity(intent);
                    activity.popupWindow.dismiss();
                }else if(activity.selectedAddrType.equals("2")&&(comaddr == null || comaddr.equals(""))){  //验证 公司地址有无地址
                    Intent intent = new Intent(activity, CommonAddressActivity.class);
                    intent.putExtra("Type", activity.selectedAddrType);
                    intent.putExtra("City", activity.cityName);
                    intent.putExtra("addrType", Integer.parseInt(activity.selectedAddrType));
                    activity.startActivity(intent);
                    activity.popupWindow.dismiss();
                }else if(activity.selectedAddrType.equals("3")&&(commonAddr == null || commonAddr.equals(""))){  //验证 常用地址有无地址
                    Intent intent = new Intent(activity, CommonAddressActivity.class);
                    intent.putExtra("Type", activity.selectedAddrType);
                    intent.putExtra("City", activity.cityName);
                    intent.putExtra("addrType", Integer.parseInt(activity.selectedAddrType));
                    activity.startActivity(intent);
                    activity.popupWindow.dismiss();
                }
                // Clearing the type makes this check fire at most once per tap, so a later address
                // refresh does not reopen the screen.
                activity.selectedAddrType = null;
            }

        }else if (retCode == 201) {
            // A 201 reply is only passed to JsonParser's getError.
            JsonParser.getInstance().getError(t);
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // Failure only hides the loading view; fields, preferences and selectedAddrType keep their
        // previous values.
        activity.hideLoading();
    }

    @Override
    public void onSuccess(Object t) {
        // The afinal callback delivers the body as an Object, which is cast to String before
        // parsing.
        String applyResult = (String) t;
        handleAddresses(applyResult);
    }
}
