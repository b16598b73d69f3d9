/*
 * Gson fills these classes from reply keys of the same names, so renaming a field breaks its
 * mapping. DisplayBean adds nothing to SortBean, so shown and hidden services can both be handled
 * as SortBean.
 */
package com.dralelia.model.entity;

import java.util.List;

/**
 * 城市服务列表回复（Gson）：{"ret":200,"data":{"sort":[...],"display":[...]}}，
 * sort 为显示的服务，display 为隐藏的服务，两者的项字段相同。
 */
public class AllServiceBean {
    /**
     * Result code of the reply. It stays 0 when the key is missing.
     */
    private int ret;
    /**
     * Null when the reply has no data object, so check it before calling getSort or getDisplay.
     */
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Either list is null when its key is absent from the reply.
         */
        private List<SortBean> sort;
        private List<DisplayBean> display;

        public List<SortBean> getSort() {
            return sort;
        }

        public List<DisplayBean> getDisplay() {
            return display;
        }

        /**
         * One service entry. Missing int fields stay 0 and missing string fields stay null.
         */
        public static class SortBean {
            private String id;
            private String carname;// 服务名称
            private String pic_url;
            private String gray_url;
            private String serviceType;
            private int o_type;// SpecialCarType
            private int editType;// EditType
            private String number;
            private String start;// 起点名称
            private String start_address;
            private int gps;// StartLocateType
            private String start_latlon;// "lat,lng"
            private String end;
            private String end_address;
            private String end_latlon;// "lat,lng"
            private String t_phone;// 乘车人电话

            public String getId() {
                return id;
            }

            public String getCarname() {
                return carname;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getGray_url() {
                return gray_url;
            }

            public String getServiceType() {
                return serviceType;
            }

            public int getO_type() {
                return o_type;
            }

            public int getEditType() {
                return editType;
            }

            public String getNumber() {
                return number;
            }

            public String getStart() {
                return start;
            }

            public String getStart_address() {
                return start_address;
            }

            public int getGps() {
                return gps;
            }

            public String getStart_latlon() {
                return start_latlon;
            }

            public String getEnd() {
                return end;
            }

            public String getEnd_address() {
                return end_address;
            }

            public String getEnd_latlon() {
                return end_latlon;
            }

            public String getT_phone() {
                return t_phone;
            }
        }

        /**
         * A separate type for the display list, with exactly the same fields as SortBean.
         */
        public static class DisplayBean extends SortBean {
        }
    }
}
