// Stand-in for AMap search SDK's Inputtips (suggestions while typing). AMap's web service can't be
// had: this matches names of the place table of LocalPlaces and answers on the main looper with
// the SDK's result codes (1000 success).
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LocalPlaces;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private static final int MAX_TIPS = 10;

    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    /** Names starting with keyword come first, then names containing it; a known city narrows the list. */
    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new AMapException(AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER, "无效的参数 - IllegalArgumentException");
        }
        String k = keyword.trim();
        LocalPlaces.Division in = LocalPlaces.divisionNamed(city);
        List<Tip> starts = new ArrayList<>();
        List<Tip> contains = new ArrayList<>();
        for (LocalPlaces.Place p : LocalPlaces.places()) {
            if (in != null && !in.contains(p)) {
                continue;
            }
            Tip tip = new Tip(p.name, p.province() + p.city + p.district);
            if (p.name.startsWith(k)) {
                starts.add(tip);
            } else if (p.name.contains(k)) {
                contains.add(tip);
            }
        }
        starts.addAll(contains);
        // At most ten tips, with starts-with matches first: 8 of those and 5 containing ones give
        // the 8 and then 2, while the SDK's count comes from the service.
        final List<Tip> tips = new ArrayList<>(starts.subList(0, Math.min(MAX_TIPS, starts.size())));
        final InputtipsListener l = listener;
        LocalPlaces.post(() -> {
            if (l != null) {
                l.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
