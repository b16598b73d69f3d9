// Stand-in for AMap search SDK's DistrictResult: the divisions found and the search's status.
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;

public class DistrictResult {
    private final ArrayList<DistrictItem> district;
    private final AMapException exception;

    DistrictResult(ArrayList<DistrictItem> district, AMapException exception) {
        this.district = district;
        this.exception = exception;
    }

    public ArrayList<DistrictItem> getDistrict() {
        return district;
    }

    /** The status; its error code is 1000 on success. */
    public AMapException getAMapException() {
        return exception;
    }
}
