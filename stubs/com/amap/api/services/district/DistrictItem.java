// Stand-in for AMap search SDK's DistrictItem: one division and the divisions under it.
package com.amap.api.services.district;

import java.util.List;

public class DistrictItem {
    private final String adcode;
    private final String name;
    private final List<DistrictItem> subDistrict;

    DistrictItem(String adcode, String name, List<DistrictItem> subDistrict) {
        this.adcode = adcode;
        this.name = name;
        this.subDistrict = subDistrict;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getName() {
        return name;
    }

    public List<DistrictItem> getSubDistrict() {
        return subDistrict;
    }
}
