// Stand-in for AMap search SDK's GeocodeSearch (address -> point and point -> address). AMap's web
// service can't be had: this looks the place table of LocalPlaces up and answers on the main
// looper with the SDK's result codes (1000 success).
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Point -> the address of the nearest place, and the places within the query's radius. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // The lookup runs here on the calling thread and only the callback is posted, whereas the
        // SDK searches in the background; the answer goes to the listener set at call time.
        final OnGeocodeSearchListener l = listener;
        RegeocodeAddress address = null;
        int code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        LatLonPoint point = query == null ? null : query.getPoint();
        if (point != null) {
            code = AMapException.CODE_AMAP_SUCCESS;
            double lat = point.getLatitude(), lng = point.getLongitude();
            LocalPlaces.Place nearest = LocalPlaces.nearestKnown(lat, lng);
            List<PoiItem> pois = new ArrayList<>();
            if (nearest == null) {
                address = new RegeocodeAddress("", "", "", "", "", pois);
            } else {
                for (LocalPlaces.Place p : LocalPlaces.around(lat, lng, query.getRadius())) {
                    pois.add(p.toPoiItem());
                }
                // The table is sparse: when no place lies within the radius, the nearest one
                // stands for the neighbourhood.
                if (pois.isEmpty()) {
                    pois.add(nearest.toPoiItem());
                }
                // With radius 200 and the nearest place 350 m away, building is empty but the
                // address is still that place's.
                String building = nearest.distanceTo(lat, lng) <= query.getRadius() ? nearest.name : "";
                address = new RegeocodeAddress(nearest.formatAddress(), building, nearest.province(),
                        nearest.city, nearest.district, pois);
            }
        }
        final RegeocodeResult result = new RegeocodeResult(query, address);
        final int rCode = code;
        LocalPlaces.post(() -> {
            if (l != null) {
                l.onRegeocodeSearched(result, rCode);
            }
        });
    }

    /** Name or address -> matching places, best match first; else the division it names. */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        final List<GeocodeAddress> list = new ArrayList<>();
        int code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        String name = query == null ? null : query.getLocationName();
        if (name != null && !name.trim().isEmpty()) {
            code = AMapException.CODE_AMAP_SUCCESS;
            String text = name.trim();
            LocalPlaces.Division in = LocalPlaces.divisionNamed(query.getCity());
            // One pass per rank over the table, so an exact name comes before a containing one,
            // and places of rank -1 never enter.
            for (int rank = 0; rank < 4; rank++) {
                for (LocalPlaces.Place p : LocalPlaces.places()) {
                    if ((in == null || in.contains(p)) && rank(p, text) == rank) {
                        list.add(new GeocodeAddress(p.formatAddress(), p.name, p.province(),
                                new LatLonPoint(p.lat, p.lng)));
                    }
                }
            }
            LocalPlaces.Division d = LocalPlaces.divisionNamed(text);
            if (list.isEmpty() && d != null) {
                list.add(new GeocodeAddress(d.name, "", LocalPlaces.provinceOf(d.adcode),
                        new LatLonPoint(d.lat, d.lng)));
            }
        }
        final GeocodeResult result = new GeocodeResult(list);
        final int rCode = code;
        LocalPlaces.post(() -> {
            if (l != null) {
                l.onGeocodeSearched(result, rCode);
            }
        });
    }

    /** 0 name equal, 1 text holds the name, 2 name holds the text, 3 formatted address holds the text; -1 none. */
    private static int rank(LocalPlaces.Place p, String text) {
        if (p.name.equals(text)) {
            return 0;
        } else if (text.contains(p.name)) {
            return 1;
        } else if (p.name.contains(text)) {
            return 2;
        } else if (p.formatAddress().contains(text)) {
            return 3;
        }
        return -1;
    }
}
