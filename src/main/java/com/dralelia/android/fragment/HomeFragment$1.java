/*
 * Reacts to a service tab being checked or scrolled to in the home screen's radio group. It reads
 * the CityService stored as the tag of the chosen button and swaps in the fragment mapped to that
 * service id. It then writes car and service type codes into both the fragment and its pending
 * order request. Finally it reloads nearby car info and, when those helpers exist, reruns the POI
 * search and the area-info lookup so the map matches the new service.
 */
package com.dralelia.android.fragment;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralelia.android.view.ScrollCheckListener;
import com.dralelia.model.entity.CityService;

class HomeFragment$1 implements ScrollCheckListener {
    /**
     * Outer fragment whose fields and methods this listener reads and changes directly.
     */
    final HomeFragment homeFragment;

    HomeFragment$1(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onScrollChecked(RadioGroup group, int position, float offset) {
        // The switch has only a default branch, so every position runs the full sequence below.
        switch (position) {
            default:
                // The service info travels on the RadioButton's tag, so the child at this position
                // must exist and carry a CityService tag.
                CityService info = (CityService) ((RadioButton) group.getChildAt(position)).getTag();
                // Only ids registered in typeFragmentMap swap the visible fragment; other ids keep
                // the current fragment but still update the types below.
                if (this.homeFragment.typeFragmentMap.containsKey(info.getId())) {
                    this.homeFragment.changeFragment((Fragment) this.homeFragment.typeFragmentMap.get(info.getId()));
                }
                this.homeFragment.centerOffset = offset;
                if (this.homeFragment.orderRequest != null) {
                    this.homeFragment.orderRequest.setTime(0);
                }
                // A request left in status 2 is put back to 0, so the newly chosen service starts
                // from the initial status.
                if (this.homeFragment.orderRequest.getStatue() == 2) {
                    this.homeFragment.orderRequest.setStatue(0);
                }
                // Maps the tab id to type codes: ids "1" and "2" set 1 and 2, "3" sets 5 and "5"
                // sets 7, in all three places. Ids "6" and "7" set carType 1 but put 100 or 101 as
                // serviceType and as the request's car type. Id "4" changes only serviceType, to
                // 6, and leaves carType and the request untouched.
                if (info.getId().equals("1")) {
                    this.homeFragment.orderRequest.setCarType(1);
                    this.homeFragment.carType = 1;
                    this.homeFragment.serviceType = 1;
                } else if (info.getId().equals("2")) {
                    this.homeFragment.orderRequest.setCarType(2);
                    this.homeFragment.carType = 2;
                    this.homeFragment.serviceType = 2;
                } else if (info.getId().equals("3")) {
                    this.homeFragment.orderRequest.setCarType(5);
                    this.homeFragment.carType = 5;
                    this.homeFragment.serviceType = 5;
                } else if (info.getId().equals("5")) {
                    this.homeFragment.orderRequest.setCarType(7);
                    this.homeFragment.carType = 7;
                    this.homeFragment.serviceType = 7;
                } else if (info.getId().equals("6") || info.getId().equals("7")) {
                    this.homeFragment.carType = 1;
                    if (info.getId().equals("6")) {
                        this.homeFragment.serviceType = 100;
                        this.homeFragment.orderRequest.setCarType(100);
                    } else {
                        this.homeFragment.serviceType = 101;
                        this.homeFragment.orderRequest.setCarType(101);
                    }
                } else if (info.getId().equals("4")) {
                    this.homeFragment.serviceType = 6;
                } else if (info.getId().equals("3")) {
                    this.homeFragment.serviceType = 5;
                }
                Log.e("HomeFragment", "onCheckedChanged: " + this.homeFragment.carType);
                // Refetches nearby cars for the newly chosen type, passing 0 as the other handlers
                // here do.
                this.homeFragment.getCarInfo(0);
                // Both helpers are optional; each refresh runs only when its object has been
                // created.
                if (this.homeFragment.poiSearcher != null) {
                    this.homeFragment.poiSearcher.searchPoiPosition();
                }
                if (this.homeFragment.areaInfoLoader != null) {
                    this.homeFragment.areaInfoLoader.exeGetAreaInfo();
                }
        }
    }
}
