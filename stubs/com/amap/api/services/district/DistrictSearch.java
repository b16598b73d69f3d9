// Stand-in for AMap search SDK's DistrictSearch (administrative divisions). AMap's web service
// can't be had: this looks the divisions of LocalPlaces up and answers on the main looper, the
// result carrying the SDK's code (1000 success).
package com.amap.api.services.district;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

public class DistrictSearch {

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    /** Divisions named by the keywords (at the keywords' level when one is set), each with the level below. */
    public void searchDistrictAnsy() {
        final OnDistrictSearchListener l = listener;
        ArrayList<DistrictItem> items = new ArrayList<>();
        AMapException status = new AMapException();
        if (query == null) {
            status = new AMapException(AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER, "无效的参数 - IllegalArgumentException");
        } else {
            for (LocalPlaces.Division d : LocalPlaces.divisions()) {
                if (d.isNamedBy(query.getKeywords())
                        && (query.getKeywordsLevel() == null || query.getKeywordsLevel().equals(d.level))) {
                    List<DistrictItem> subs = new ArrayList<>();
                    for (LocalPlaces.Division c : d.children()) {
                        subs.add(new DistrictItem(c.adcode, c.name, new ArrayList<>()));
                    }
                    items.add(new DistrictItem(d.adcode, d.name, subs));
                }
            }
        }
        final DistrictResult result = new DistrictResult(items, status);
        LocalPlaces.post(() -> {
            if (l != null) {
                l.onDistrictSearched(result);
            }
        });
    }
}
