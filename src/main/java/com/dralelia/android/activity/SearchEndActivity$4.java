package com.dralelia.android.activity;

import android.text.TextUtils;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.dralelia.android.adapter.AdviceAdapter;
import com.dralelia.model.entity.AdviceBean;

import java.util.List;

/**
 * Replaces the suggestion list with the new tips and tags each one "40".
 */
class SearchEndActivity$4 implements Inputtips.InputtipsListener {
    final SearchEndActivity activity;

    SearchEndActivity$4(SearchEndActivity searchEndActivity) {
        activity = searchEndActivity;
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Only rCode 1000 (the search SDK's success) updates the list. Other codes keep the previous suggestions.
        if (rCode == 1000) {
            activity.adviceList.clear();

            for (Tip tip : tipList) {
                if (tip.getName() != null) {
                    AdviceBean advice = new AdviceBean(tip.getName(), "40");
                    // This calls toString on getDistrict, so a null district would throw. An empty
                    // district is stored as null, which skips district joining in
                    // onAdviceSelected.
                    if (TextUtils.isEmpty(tip.getDistrict().toString())) {
                        advice.setDistrict(null);
                    } else {
                        advice.setDistrict(tip.getDistrict().toString());
                    }

                    activity.adviceList.add(advice);
                }
            }

            // A new adapter is set on each response instead of notifying the old one.
            AdviceAdapter adapter = new AdviceAdapter(activity.getActivityContext(), activity.adviceList);
            activity.resultList.setAdapter(adapter);
        }

    }
}
