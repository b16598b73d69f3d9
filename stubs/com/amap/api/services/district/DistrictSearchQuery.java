// Stand-in for AMap search SDK's DistrictSearchQuery: the division to look for and its level.
package com.amap.api.services.district;

public class DistrictSearchQuery {
    private String keywords;
    private String keywordsLevel;

    public DistrictSearchQuery() {
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setKeywordsLevel(String keywordsLevel) {
        this.keywordsLevel = keywordsLevel;
    }

    /** The place data holds no boundaries; the flag has no effect. */
    public void setShowBoundary(boolean showBoundary) {
    }

    String getKeywords() {
        return keywords;
    }

    String getKeywordsLevel() {
        return keywordsLevel;
    }
}
