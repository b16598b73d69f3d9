/*
 * Handler for the response listing all services. handleServices calls showLoading and parses an
 * AllServiceBean. When ret is not 200 it shows a toast. Otherwise it turns each non-null sort
 * entry into a CityService with start and end address beans, a passenger phone, image URLs and
 * type fields. The resulting list is passed to an event call and stored in CacheUtil under
 * "cityservice". onFailure only defers to the parent.
 */
package com.dralelia.android.fragment;

import android.widget.Toast;

import com.google.gson.Gson;
import com.dralelia.control.util.CacheUtil;
import com.dralelia.model.entity.AllServiceBean;
import com.dralelia.model.entity.CityService;
import com.dralelia.model.entity.EndAddressBean;
import com.dralelia.model.entity.PassengerInfo;
import com.dralelia.model.entity.StartAddressBean;

import java.util.ArrayList;
import java.util.Iterator;

import net.tsz.afinal.http.AjaxCallBack;

class HappinessHomeFragment$10 extends AjaxCallBack {
    final HappinessHomeFragment fragment;

    HappinessHomeFragment$10(HappinessHomeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleServices(String response) {
        super.onSuccess(response);
        fragment.showLoading();
        com.orhanobut.logger.d.a(response);
        AllServiceBean allServiceBean = new Gson().fromJson(response, AllServiceBean.class);
        if (allServiceBean.getRet() != 200) {
            Toast.makeText(fragment.getHostContext(), 2131230954, 0).show();
        } else {
            // A new list is built for each response, so the cache entry is replaced rather than
            // merged.
            ArrayList servicelist = new ArrayList();
            // One builder serves every entry, and create() is called once per entry.
            CityService.ServiceBuilder serviceBuilder = new CityService.ServiceBuilder();
            Iterator iterator = allServiceBean.getData().getSort().iterator();
            while (iterator.hasNext()) {
                AllServiceBean.DataBean.SortBean sortBean = (AllServiceBean.DataBean.SortBean) iterator.next();
                // Null entries are skipped, so the list can be shorter than the sort array.
                if (sortBean != null) {
                    StartAddressBean startAddressBean = new StartAddressBean();
                    startAddressBean.setName(sortBean.getStart());
                    startAddressBean.setAddr(sortBean.getStart_address());
                    startAddressBean.setStartLocateType(sortBean.getGps());
                    // A latlon string like "31.2,121.5" splits into lat 31.2 and lng 121.5. A null
                    // or empty value leaves the coordinates unset, and a value with no comma makes
                    // the second index fail.
                    if ((sortBean.getStart_latlon() != null) && (!sortBean.getStart_latlon().equals(""))) {
                        String startLatLon = sortBean.getStart_latlon();
                        String separator = ",";
                        String[] latLng = startLatLon.split(separator);
                        startAddressBean.setLat(Double.parseDouble(latLng[0]));
                        startAddressBean.setLng(Double.parseDouble(latLng[1]));
                    }
                    EndAddressBean endAddressBean = new EndAddressBean();
                    endAddressBean.setName(sortBean.getEnd());
                    endAddressBean.setAddr(sortBean.getEnd_address());
                    // Same parsing as the start point, applied to the end coordinates.
                    if ((sortBean.getEnd_latlon() != null) && (!sortBean.getEnd_latlon().equals(""))) {
                        String endLatLon = sortBean.getEnd_latlon();
                        String separator = ",";
                        String endLatLng[] = endLatLon.split(separator);
                        endAddressBean.setLat(Double.parseDouble(endLatLng[0]));
                        endAddressBean.setLng(Double.parseDouble(endLatLng[1]));
                    }
                    PassengerInfo passengerInfo = new PassengerInfo();
                    passengerInfo.setTelNum(sortBean.getT_phone());
                    String id = sortBean.getId();
                    String carName = sortBean.getCarname();
                    String picUrl = null;
                    String sPicUrl = sortBean.getPic_url();
                    String emptyPic = "";
                    // A non-empty image path is prefixed with the Public base URL, and an empty
                    // path leaves picUrl null. The gray image below follows the same rule.
                    if (!sPicUrl.equals(emptyPic)) {
                        picUrl = "https://api.taxiservice.example/xxx/Public/" + sortBean.getPic_url();
                    }
                    String grayUrl = null;
                    String sGrayUrl = sortBean.getGray_url();
                    String emptyGray = "";
                    if (!sGrayUrl.equals(emptyGray)) {
                        grayUrl = "https://api.taxiservice.example/xxx/Public/" + sortBean.getGray_url();
                    }
                    // Each built service carries the raw type, car type, edit type and number
                    // strings from the entry.
                    CityService service = serviceBuilder.setId(id).setServiceName(carName).setPic_url(picUrl).setGray_url(grayUrl).setServiceType(sortBean.getServiceType()).setCarType(sortBean.getO_type()).setEditType(sortBean.getEditType()).setNumber(sortBean.getNumber()).setmStartAddressBean(startAddressBean).setmEndAddressBean(endAddressBean).setmPassengerInfo(passengerInfo).create();
                    servicelist.add(service);
                }
            }
            org.greenrobot.eventbus.c.a().c(servicelist);
            // Stored after the event call, under the same key on every successful response.
            CacheUtil.put("cityservice", servicelist);
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(Object result) {
        handleServices((String) result);
    }
}
