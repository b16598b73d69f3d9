// Stand-in for AMap search SDK's PoiSearch (keyword, category, in-city and around searches with
// paging). AMap's web service can't be had: this searches the place table of LocalPlaces and
// answers on the main looper with the SDK's result codes (1000 success).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** What to look for: keywords (query), categories (ctgr) and city, '|' separating alternatives. */
    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return Objects.equals(query, q.query) && Objects.equals(ctgr, q.ctgr) && Objects.equals(city, q.city)
                    && pageNum == q.pageNum && pageSize == q.pageSize;
        }

        @Override
        public int hashCode() {
            return Objects.hash(query, ctgr, city, pageNum, pageSize);
        }
    }

    /** A circle: radius in metres around center; nearest first when isDistanceSort. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
            this.isDistanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        final Query q = query;
        final SearchBound b = bound;
        final ArrayList<PoiItem> pois = new ArrayList<>();
        // The search runs on the calling thread and only the callback is posted, unlike the SDK's
        // background search.
        int code = search(q, b, pois);
        final PoiResult result = new PoiResult(q, b, pois);
        final int rCode = code;
        LocalPlaces.post(() -> {
            if (l != null) {
                l.onPoiSearched(result, rCode);
            }
        });
    }

    private static int search(Query q, SearchBound b, List<PoiItem> out) {
        String[] keywords = split(q == null ? null : q.query);
        String[] categories = split(q == null ? null : q.ctgr);
        if (q == null || (keywords.length == 0 && categories.length == 0 && b == null)
                || (b != null && b.center == null)) {
            return AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        }
        // A city the data does not know does not narrow the search (AMap then searches the country).
        LocalPlaces.Division city = LocalPlaces.divisionNamed(q.city);
        List<LocalPlaces.Place> found = new ArrayList<>();
        final List<Integer> ranks = new ArrayList<>();
        for (LocalPlaces.Place p : LocalPlaces.places()) {
            if (city != null && !city.contains(p)) {
                continue;
            }
            if (b != null && p.distanceTo(b.center.getLatitude(), b.center.getLongitude()) > b.radius) {
                continue;
            }
            int rank = keywords.length == 0 ? 0 : rank(p, keywords);
            if (rank < 0 || (categories.length > 0 && !inCategory(p, categories))) {
                continue;
            }
            found.add(p);
            ranks.add(rank);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            order.add(i);
        }
        // Ties keep table order because List.sort is stable, and with no keywords every rank is 0,
        // so table order stands; the SDK's order comes from the service.
        if (b != null && b.isDistanceSort) {
            order.sort((x, y) -> Double.compare(
                    found.get(x).distanceTo(b.center.getLatitude(), b.center.getLongitude()),
                    found.get(y).distanceTo(b.center.getLatitude(), b.center.getLongitude())));
        } else {
            order.sort((x, y) -> Integer.compare(ranks.get(x), ranks.get(y)));
        }
        // A page size of 0 or less falls back to 20, and page numbers below 1 count as 1; pageNum
        // 2 with size 20 gives from 20, so items 20 to 39 of the sorted list.
        int size = q.pageSize > 0 ? q.pageSize : 20;
        int from = (Math.max(1, q.pageNum) - 1) * size;
        for (int i = from; i < order.size() && i < from + size; i++) {
            out.add(found.get(order.get(i)).toPoiItem());
        }
        return AMapException.CODE_AMAP_SUCCESS;
    }

    private static String[] split(String s) {
        List<String> parts = new ArrayList<>();
        if (s != null) {
            for (String part : s.split("\\|")) {
                if (!part.trim().isEmpty()) {
                    parts.add(part.trim());
                }
            }
        }
        return parts.toArray(new String[0]);
    }

    /** 0 name equal, 1 name starts with, 2 name contains, 3 address, district or type contains; -1 no match. */
    private static int rank(LocalPlaces.Place p, String[] keywords) {
        int best = -1;
        for (String k : keywords) {
            int r = p.name.equals(k) ? 0 : p.name.startsWith(k) ? 1 : p.name.contains(k) ? 2
                    : (p.address.contains(k) || p.district.contains(k) || p.type.contains(k)) ? 3 : -1;
            if (r >= 0 && (best < 0 || r < best)) {
                best = r;
            }
        }
        return best;
    }

    private static boolean inCategory(LocalPlaces.Place p, String[] categories) {
        for (String c : categories) {
            if (p.type.contains(c)) {
                return true;
            }
        }
        return false;
    }
}
