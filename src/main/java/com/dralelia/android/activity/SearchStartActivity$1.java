package com.dralelia.android.activity;

import android.text.TextUtils;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.dralelia.android.adapter.AdviceAdapter;
import com.dralelia.model.entity.AdviceBean;

import java.util.List;

/**
 * Tips listener for the start screen. It tags each tip "50" instead of the destination's "40".
 */
class SearchStartActivity$1 implements Inputtips.InputtipsListener {
    final SearchStartActivity activity;

    SearchStartActivity$1(SearchStartActivity searchStartActivity) {
        activity = searchStartActivity;
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Any rCode but 1000 (the search SDK's success) leaves the earlier suggestions on screen.
        if (rCode == 1000) {
            activity.adviceList.clear();

            for (Tip tip : tipList) {
                if (tip.getName() != null) {
                    AdviceBean advice = new AdviceBean(tip.getName(), "50");
                    // getDistrict must be non-null, or toString throws. An empty district becomes
                    // null, so no district joining happens later.
                    if (TextUtils.isEmpty(tip.getDistrict().toString())) {
                        advice.setDistrict(null);
                    } else {
                        advice.setDistrict(tip.getDistrict().toString());
                    }

                    activity.adviceList.add(advice);
                }
            }

            AdviceAdapter adapter = new AdviceAdapter(activity.getActivityContext(), activity.adviceList);
            activity.resultList.setAdapter(adapter);
        }

    }
}
