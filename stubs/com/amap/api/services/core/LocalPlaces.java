// Stand-in helper, not an AMap SDK class: the place table (places.tsv) that the stand-ins of
// AMap's search web service and location device read, and the main-looper delivery they share.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalPlaces {

    /** One place of the table. */
    public static final class Place {
        public final String poiId, name, type, address, district, adcode, city, cityCode;
        public final double lat, lng;

        Place(String poiId, String[] f) {
            this.poiId = poiId;
            name = f[1];
            type = f[2];
            address = f[3];
            district = f[4];
            adcode = f[5];
            city = f[6];
            cityCode = f[7];
            lat = Double.parseDouble(f[8]);
            lng = Double.parseDouble(f[9]);
        }

        public String province() {
            return provinceOf(adcode);
        }

        /** Province, city, district and street, as AMap writes a formatted address. */
        public String formatAddress() {
            return province() + city + district + address;
        }

        /** This place as a search result; the table keeps one point per place, which is also its entrance. */
        public PoiItem toPoiItem() {
            LatLonPoint point = new LatLonPoint(lat, lng);
            PoiItem item = new PoiItem(poiId, point, name, address);
            item.setAdCode(adcode);
            item.setAdName(district);
            item.setCityCode(cityCode);
            item.setCityName(city);
            item.setProvinceName(province());
            item.setEnter(point);
            return item;
        }

        public double distanceTo(double lat2, double lng2) {
            return distance(lat, lng, lat2, lng2);
        }
    }

    /** One administrative division (province, city, district). */
    public static final class Division {
        public final String adcode, name, level, parent, cityCode;
        public final double lat, lng;

        Division(String[] f) {
            adcode = f[1];
            name = f[2];
            level = f[3];
            parent = f[4];
            cityCode = f[5];
            lat = Double.parseDouble(f[6]);
            lng = Double.parseDouble(f[7]);
        }

        public List<Division> children() {
            List<Division> list = new ArrayList<>();
            for (Division d : DIVISIONS) {
                if (d.parent.equals(adcode)) {
                    list.add(d);
                }
            }
            return list;
        }

        /** True when text names this division: full name, name without its suffix, adcode or city code. */
        public boolean isNamedBy(String text) {
            if (text == null || text.trim().isEmpty()) {
                return false;
            }
            String t = text.trim();
            String shortName = name.replaceAll("(回族自治区|自治区|省|市|区|县)$", "");
            return t.equals(name) || t.equals(adcode) || (!cityCode.isEmpty() && t.equals(cityCode))
                    || (shortName.length() >= 2 && t.equals(shortName));
        }

        /** True when the place lies in this division. */
        public boolean contains(Place p) {
            if (level.equals("province")) {
                return p.adcode.startsWith(adcode.substring(0, 2));
            } else if (level.equals("city")) {
                return p.adcode.startsWith(adcode.substring(0, 4));
            }
            return p.adcode.equals(adcode);
        }
    }

    private static final List<Place> PLACES = new ArrayList<>();
    private static final List<Division> DIVISIONS = new ArrayList<>();

    static {
        try (InputStream in = LocalPlaces.class.getResourceAsStream("places.tsv")) {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t", -1);
                if (f[0].equals("D")) {
                    DIVISIONS.add(new Division(f));
                } else if (f[0].equals("P")) {
                    PLACES.add(new Place(String.format("YC%03d", PLACES.size() + 1), f));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("places.tsv", e);
        }
    }

    private LocalPlaces() {
    }

    public static List<Place> places() {
        return Collections.unmodifiableList(PLACES);
    }

    public static List<Division> divisions() {
        return Collections.unmodifiableList(DIVISIONS);
    }

    public static Division division(String adcode) {
        for (Division d : DIVISIONS) {
            if (d.adcode.equals(adcode)) {
                return d;
            }
        }
        return null;
    }

    /** The division the text names, or null when it names none. */
    public static Division divisionNamed(String text) {
        for (Division d : DIVISIONS) {
            if (d.isNamedBy(text)) {
                return d;
            }
        }
        return null;
    }

    /** The name of the province an administrative code lies in, or "" when the data has none. */
    public static String provinceOf(String adcode) {
        Division d = division(adcode.substring(0, 2) + "0000");
        return d == null ? "" : d.name;
    }

    /** Beyond this distance from every place the data knows nothing about a point. */
    private static final double KNOWN_AREA = 50000;

    /** The place nearest to the point, or null when none lies within the known area around it. */
    public static Place nearestKnown(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = p.distanceTo(lat, lng);
            if (d < bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return bestDistance <= KNOWN_AREA ? best : null;
    }

    /** Places within radius metres of the point, nearest first. */
    public static List<Place> around(double lat, double lng, double radius) {
        List<Place> list = new ArrayList<>();
        for (Place p : PLACES) {
            if (p.distanceTo(lat, lng) <= radius) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Double.compare(a.distanceTo(lat, lng), b.distanceTo(lat, lng)));
        return list;
    }

    /** Great-circle distance in metres (chord of the unit sphere turned into the arc). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double f1 = Math.toRadians(lat1), l1 = Math.toRadians(lng1);
        double f2 = Math.toRadians(lat2), l2 = Math.toRadians(lng2);
        double dx = Math.cos(f1) * Math.cos(l1) - Math.cos(f2) * Math.cos(l2);
        double dy = Math.cos(f1) * Math.sin(l1) - Math.cos(f2) * Math.sin(l2);
        double dz = Math.sin(f1) - Math.sin(f2);
        double chord = Math.sqrt(dx * dx + dy * dy + dz * dz);
        return 12742001.579854401 * Math.asin(Math.min(1.0, chord / 2));
    }

    /** Delivers a result on the main looper, as the SDK does. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
