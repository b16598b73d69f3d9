// Stand-in for AMap search SDK's SuggestionCity: a city proposed when a keyword search finds
// nothing in the city asked for. The place data holds one city, so none is ever proposed.
package com.amap.api.services.core;

public class SuggestionCity {
    private String cityName;
    private String cityCode;
    private String adCode;

    /**
     * No field is ever set here, so every getter gives null.
     */
    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
