/*
 * Joins city service ids with commas in list order, and both public names do the same.
 */
package com.dralelia.control.util;

import com.dralelia.model.entity.CityService;

import java.util.List;

/**
 * 城市服务编号列表，按顺序以逗号连接（排序接口的 sort / display 参数）
 */
public class ServiceIds {

    public static String getShownIds(List<CityService> services) {
        return join(services);
    }

    public static String getHiddenIds(List<CityService> services) {
        return join(services);
    }

    /**
     * A null list gives null and an empty list gives "". For example, ids 3 and 7 give "3,7".
     */
    private static String join(List<CityService> services) {
        if (services == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (CityService service : services) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(service.getId());
        }
        return sb.toString();
    }
}
