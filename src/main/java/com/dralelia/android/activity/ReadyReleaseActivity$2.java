/*
 * Click handler for the destination popup and for a dialog's confirm and cancel buttons, writing
 * straight into the owning activity's fields. Tapping one of the three saved-place buttons records
 * its type in selectedAddrType, copies the saved name and "lat_lng" coordinate into endAddress,
 * shows the name, plans a route from startAddress and closes the popup. If that place is unset, it
 * calls showMapAddr(true) instead. The dialog buttons hide views handed to them through the
 * clicked view's tags.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.dralelia.model.entity.EndAddressBean;

class ReadyReleaseActivity$2 implements View.OnClickListener {
    final ReadyReleaseActivity activity;

    ReadyReleaseActivity$2(ReadyReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_favorite:// 家
                // The type code "1" is what the address callback in ReadyReleaseActivity$3 later
                // checks to decide whether to open CommonAddressActivity for the home entry.
                activity.selectedAddrType = "1";
                // A null or empty home address means nothing is saved yet, so showMapAddr(true)
                // runs and selectedAddrType stays set for that later check.
                if (activity.homeAddress != null && !activity.homeAddress.equals("")) {
                    // An existing endAddress is reused, so only its name, address and coordinates
                    // are overwritten.
                    if (activity.endAddress == null) {
                        activity.endAddress = new EndAddressBean();
                    }

                    activity.endAddress.setName(activity.homeAddress);
                    activity.endAddress.setAddr(activity.homeAddress);
                    // homeCoordinate holds "lat_lng" as built by the address callback; for
                    // "30.5_114.3", index 0 gives latitude 30.5 and index 1 gives longitude 114.3.
                    String strs2[] = activity.homeCoordinate.split("_");
                    activity.endAddress.setLat(Double.parseDouble(strs2[0]));
                    activity.endAddress.setLng(Double.parseDouble(strs2[1]));

                    activity.topMenuFragment.setTvDestinationAddress(activity.endAddress.getName());
                    // The route runs from the current startAddress to the chosen place, so
                    // startAddress must already be set when this button is tapped.
                    activity.searchRoute(new LatLonPoint(activity.startAddress.getLat(),
                                    activity.startAddress.getLng()),
                            new LatLonPoint(activity.endAddress.getLat(), activity.endAddress
                                    .getLng()));
                    activity.popupWindow.dismiss();
                } else {
                    activity.showMapAddr(true);
                }
                break;
            case R.id.iv_work: // 公司
                activity.selectedAddrType = "2";

                if (activity.workAddress != null && !activity.workAddress.equals("")) {
                    // Unlike the home and common buttons, the work button treats the stored values
                    // "96166" and "null" as having no usable address. In that case it opens
                    // CommonAddressActivity for a result instead of routing.
                    if (!activity.workAddress.equals("96166") && !activity.workAddress.equals("null")) {
                        if (activity.endAddress == null) {
                            activity.endAddress = new EndAddressBean();
                        }

                        activity.endAddress.setName(activity.workAddress);
                        activity.endAddress.setAddr(activity.workAddress);
                        String strs3[] = activity.workCoordinate.split("_");
                        activity.endAddress.setLat(Double.parseDouble(strs3[0]));
                        activity.endAddress.setLng(Double.parseDouble(strs3[1]));

                        activity.topMenuFragment.setTvDestinationAddress(activity.endAddress
                                .getName());
                        activity.searchRoute(new LatLonPoint(activity.startAddress.getLat(),
                                        activity.startAddress.getLng()),
                                new LatLonPoint(activity.endAddress.getLat(), activity.endAddress
                                        .getLng()));
                        activity.popupWindow.dismiss();
                    } else {
                        Intent intent = new Intent(activity, CommonAddressActivity.class);
                        intent.putExtra("Type", "2");
                        intent.putExtra("City", activity.cityName);
                        // The result comes back to the activity under its reqeustCode, with Type
                        // "2" and the current city as extras.
                        activity.startActivityForResult(intent, activity.reqeustCode);
                        activity.popupWindow.dismiss();
                    }
                } else {
                    // 验证公司地址
                    activity.showMapAddr(true);
                }
                break;
            case R.id.iv_common_address: // 常用地址
                // Same flow as home, using commonAddress and commonCoordinate with type code "3".
                activity.selectedAddrType = "3";
                if (activity.commonAddress != null && !activity.commonAddress.equals("")) {
                    if (activity.endAddress == null) {
                        activity.endAddress = new EndAddressBean();
                    }

                    activity.endAddress.setName(activity.commonAddress);
                    activity.endAddress.setAddr(activity.commonAddress);
                    String strs4[] = activity.commonCoordinate.split("_");
                    activity.endAddress.setLat(Double.parseDouble(strs4[0]));
                    activity.endAddress.setLng(Double.parseDouble(strs4[1]));

                    activity.topMenuFragment.setTvDestinationAddress(activity.endAddress
                            .getName());
                    activity.searchRoute(
                            new LatLonPoint(activity.startAddress.getLat(),
                                    activity.startAddress.getLng()),
                            new LatLonPoint(activity.endAddress.getLat(), activity.endAddress
                                    .getLng()));
                    activity.popupWindow.dismiss();
                } else {
                    // 验证常用地址
                    activity.showMapAddr(true);
                }
                break;
            case R.id.btn_cancel: // 关闭
                activity.popupWindow.dismiss();
                break;
            // The cancel button's plain tag holds the dialog view to hide.
            case R.id.tv_refreshgpspoint_cancel: // 取消
            {
                // 取消dialog
                ((View) v.getTag()).setVisibility(View.GONE);
            }
            break;
            case R.id.tv_refreshgpspoint_confirm: // 确认
            {
                // The confirm button carries two keyed tags: the view to hide under R.id.show and
                // the place number under R.id.dialog_for_close. Without both tags, the click does
                // nothing.
                if (v.getTag(R.id.show) != null
                        && v.getTag(R.id.dialog_for_close) != null) {
                    ((View) v.getTag(R.id.show)).setVisibility(View.GONE);
                    // The number is parsed from the tag's string form. A 0 shows an alert toast
                    // and returns before the popup is dismissed; 1 to 3 pick the home, work or
                    // common name and coordinate.
                    int tag = Integer.parseInt(v.getTag(R.id.dialog_for_close)
                            .toString());
                    String sName = "";
                    String sRenewPosition = "";
                    switch (tag) {
                        case 0:
                            activity.showToast(activity.getString(R.string.commonAdress_dialog_alert));
                            return;
                        case 1:
                            sName = activity.homeAddress;
                            sRenewPosition = activity.homeCoordinate;
                            break;
                        case 2:
                            sName = activity.workAddress;
                            sRenewPosition = activity.workCoordinate;
                            break;
                        case 3:
                            sName = activity.commonAddress;
                            sRenewPosition = activity.commonCoordinate;
                            break;
                        default:
                            break;
                    }

                    // Any tag other than 0, including numbers outside 1 to 3, reaches this
                    // dismissal.
                    if(activity.popupWindow != null){
                        activity.popupWindow.dismiss();
                    }
                    long mCurrentTime = System.currentTimeMillis();

                }
            }
            break;
            default:
                break;
        }
    }
}
