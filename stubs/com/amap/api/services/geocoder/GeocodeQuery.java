// Stand-in for AMap search SDK's GeocodeQuery: an address or place name to locate, and the city.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String locationName;
    private final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    /**
     * Package-private here, while the SDK's GeocodeQuery offers this getter publicly.
     */
    String getLocationName() {
        return locationName;
    }

    String getCity() {
        return city;
    }
}
