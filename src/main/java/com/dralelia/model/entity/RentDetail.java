/*
 * Models the rental order detail reply: ret and msg at the top level, and a nested DataBean
 * holding the car, both stores and the cost breakdown. There are no setters, so only direct field
 * writes, such as Gson's name-matched parsing, fill the fields, and the field names must match the
 * reply's keys exactly. Unlike RemarkBean it is not Serializable.
 */
package com.dralelia.model.entity;

/**
 * 租车订单详情回复（Gson）：{"ret":200,"msg":"...","data":{...}}
 */
public class RentDetail {
    /**
     * 0 if the reply lacks ret, since an int can't be null.
     */
    private int ret;
    private String msg;
    /**
     * Null when the reply has no data object, so callers must check it before reading any detail.
     */
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Static, so a parser can build it without an outer instance.
     */
    public static class DataBean {
        private String car_url;// 车辆图片路径
        private String car_name;
        private String carinfo;
        private String start_addr;// 取车门店
        private String end_addr;// 还车门店
        /**
         * All amounts are strings as sent; nothing here checks that amount equals the sum of rent,
         * fee and insurance minus the discount.
         */
        private String amount;// 总费用
        private String sevice_money;// 租金
        private String car_shouxf;// 手续费
        private String car_insurance;// 保险
        /**
         * The discount fields are null when the reply leaves them out, so a display should check
         * before showing them.
         */
        private String vou_money;// 优惠金额
        private String vou_name;// 优惠名称

        public String getCar_url() {
            return car_url;
        }

        public String getCar_name() {
            return car_name;
        }

        public String getCarinfo() {
            return carinfo;
        }

        public String getStart_addr() {
            return start_addr;
        }

        public String getEnd_addr() {
            return end_addr;
        }

        public String getAmount() {
            return amount;
        }

        public String getSevice_money() {
            return sevice_money;
        }

        public String getCar_shouxf() {
            return car_shouxf;
        }

        public String getCar_insurance() {
            return car_insurance;
        }

        public String getVou_money() {
            return vou_money;
        }

        public String getVou_name() {
            return vou_name;
        }

    }
}
