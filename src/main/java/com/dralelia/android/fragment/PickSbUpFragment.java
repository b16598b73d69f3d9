/*
 * Fills in the pickup field of a ride-booking panel and opens address search for the pickup and
 * destination fields. On creation it sets click listeners that hand off to the home fragment under
 * MainActivity and to ReadyReleaseActivity otherwise. It then starts an asynchronous AMap POI
 * search in the app's current city. The reply arrives in onPoiSearched, which writes the first
 * located POI into the pickup field and stores its coordinates as the view's tag. Under
 * ReadyReleaseActivity it also passes that POI to the activity.
 */
package com.dralelia.android.fragment;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dralelia.android.R;
import com.dralelia.android.activity.ReadyReleaseActivity;
import com.dralelia.android.application.MyApplication;

import java.util.List;

public class PickSbUpFragment extends TopMenuBaseFragment implements PoiSearch.OnPoiSearchListener {
    public TextView tvShiftLocation;
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;

    @Override
    public View initView(View view) {
        tvShiftLocation = (TextView) view.findViewById(R.id.select_lacation_tv);
        //点击选择手动编辑上车地点
        tvStartAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base class sets only one of homeFragment and readyReleaseActivity, chosen by
                // this same host check, so this branch picks the one that is set.
                if (getActivity() instanceof MainActivity) {
                    homeFragment.getSearchStartAddressActivity(1, 100);
                } else {
                    readyReleaseActivity.openStartAddressSearch(5, 100);
                }
            }
        });
        //点击选择手动编辑目的地
        tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity) {
                    homeFragment.getDestinationAddressActivity(1, 100);
                } else {
                    readyReleaseActivity.openEndAddressSearch(5, 0);
                }
            }
        });

        // Under ReadyReleaseActivity the activity already holds a destination, so its name is
        // shown straight away.
        if (!(getActivity() instanceof MainActivity)) {
            tvDestinationAddress.setText(readyReleaseActivity.endAddress.getName());
        }

        // Runs after the listeners are set. The search only starts if the pickup field is blank or
        // still shows the choose-location prompt.
        searchPoiPosition();
        return view;
    }

    @Override
    public int setContentId() {
        return R.layout.view_pick_main_sb_up_take;
    }

    /**
     * 设置地点搜索结果
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        Log.e("PickSbUpFragment", "onPoiSearched: 搜索" + rCode);
        // An error code or a null result leaves the pickup field untouched.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null) {
                List<PoiItem> poiItemList = result.getPois();
                Log.e("PickSbUpFragment", "onPoiSearched: 搜索" + rCode);
                // POIs without coordinates are skipped, and the loop ends at the first one that
                // has them.
                for (PoiItem poiItem : poiItemList) {
                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                    if (latLonPoint != null) {
                        double longitude = latLonPoint.getLongitude();
                        double latitude = latLonPoint.getLatitude();

                        String title = poiItem.getTitle();
                        String province = poiItem.getAdName();
                        String snippet = poiItem.getSnippet();
                        // The district name is put in front when it is missing. For example,
                        // district "Nanshan" and title "Science Park" give "NanshanScience Park",
                        // while a title that already contains "Nanshan" is kept as it is.
                        if (!snippet.contains(province)) {
                            snippet = province + snippet;
                        }
                        if (!title.contains(province)) {
                            title = province + title;
                        }
                        // The search is asynchronous, so the user may have filled the pickup field
                        // in the meantime. Any non-blank text there causes this result to be
                        // dropped.
                        if (tvStartAddress != null && tvStartAddress.getText() != null && tvStartAddress.getText().toString().trim() != null
                                && !tvStartAddress.getText().toString().trim().equals("")) {
                            return;
                        }
                        tvStartAddress.setText(title);
                        // The tag holds latitude then longitude as strings, the same order as the
                        // Double array passed to the activity below.
                        tvStartAddress.setTag(new String[]{String.valueOf(latitude), String.valueOf(longitude)});

                        if (getActivity() instanceof ReadyReleaseActivity) {
                            readyReleaseActivity.setStartAddress(title, new Double[]{latitude, longitude});
                        }
                        // only the first result with coordinates is used
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    /**
     * 开启搜索周边附近地址
     */
    public void searchPoiPosition() {
        Log.e("PickSbUpFragment", "searchPoiPosition: " + tvStartAddress + " text:" + tvStartAddress.getText().toString());
        // Skips the search when the field already holds a real address, meaning text that is
        // neither blank nor the choose-location prompt string.
        if (tvStartAddress != null && tvStartAddress.getText() != null && tvStartAddress.getText().toString().trim() != null
                && !tvStartAddress.getText().toString().trim().equals("") && !tvStartAddress.getText().toString().trim().equals(getString(R.string.location_chose_add))) {
            return;
        }
        Log.e("PickSbUpFragment", "searchPoiPosition: city:" + MyApplication.getInstance().city);
        // The keyword comes from a string resource, the category is empty and the city is the one
        // held by MyApplication. The listener must be set before searchPOIAsyn so the reply
        // reaches onPoiSearched.
        poiQuery = new PoiSearch.Query(getString(R.string.location_typing), "", MyApplication.getInstance().city);
        poiSearch = new PoiSearch(getContext(), poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
        Log.e("PickSbUpFragment", "searchPOIAsyn: 搜索");
    }
}
