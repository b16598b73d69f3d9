package com.dralelia.android.activity;

import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.entity.PositionBean;
import com.dralelia.model.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Callback for the hot-address request. It appends hot rows (type 2) after the history rows
 * already held in activity.positions.
 */
class SearchAddressEnd$1 extends AjaxCallBack<String> {
    final SearchAddressEnd activity;

    SearchAddressEnd$1(SearchAddressEnd searchAddressEnd) {
        activity = searchAddressEnd;
    }

    public void parseHotAddresses(String t) {
        // The overridden onSuccess forwards here, so this super call runs the base AjaxCallBack
        // success handling.
        super.onSuccess(t);
        if (t != null) {
            String ret = JsonParser.getInstance().getField(t, "ret");
            if (ret != null && ret.equals("200")) {
                for (String addr : JsonParser.getInstance().getStringArray(t,
                        "data")) {
                    String title = JsonParser.getInstance().getField(addr,
                            "address");
                    String name = JsonParser.getInstance().getField(addr,
                            "detail_address");
                    // "lat_lon" is expected as "lat,lng". A missing comma throws
                    // ArrayIndexOutOfBoundsException, and a non-number throws
                    // NumberFormatException.
                    String[] coordinate = JsonParser.getInstance()
                            .getField(addr, "lat_lon").split(",");
                    PositionBean model = new PositionBean(
                            Double.parseDouble(coordinate[0]),
                            Double.parseDouble(coordinate[1]), title,
                            name, 2);
                    // This assumes positions was created, which only happens in initComponents
                    // when mark is not 101.
                    activity.positions.add(model);
                }
                if (activity.positions != null
                        && activity.positions.size() > 0) {
                    activity.adapter
                            .updatePositions(activity.positions,
                                    false);
                }
            } else if (ret != null && ret.equals("500")) {
                List<HisRecordBean> records = activity.getHistoryRecords();
                if (records != null && records.size() > 0) {
                    ArrayList<PositionBean> positions = new ArrayList<PositionBean>();
                    // Caps the rebuilt list at six. For example, 9 records give 6 rows, and 3
                    // records give 3 rows.
                    int len = records.size() > 6 ? 6 : records
                            .size();
                    for (int i = 0; i < len; i++) {
                        HisRecordBean record = records
                                .get(i);
                        PositionBean model = new PositionBean(
                                record.getLat(),
                                record.getLng(),
                                record.getAddress(),
                                record.getDetAddress(),
                                1);
                        positions.add(model);
                    }
                    if (positions != null && positions.size() > 0) {
                        activity.adapter.updatePositions(
                                positions, false);
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(String t) {
        parseHotAddresses(t);
    }
}
