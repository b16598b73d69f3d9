/*
 * Models the reply that says which ordering options are open, as shown in the class comment. There
 * are no setters, so the fields can be filled only by writing them directly, as Gson does by
 * matching each JSON key to the field of the same name. Renaming any field therefore leaves it
 * null after parsing. Both classes are Serializable, so a parsed reply can be passed on whole.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * 下单选项回复（Gson）：{"ret":200,"msg":"...","data":{"tip":"1","car_sharing":"1",...}}
 */
public class RemarkBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An int defaulting to 0, so a reply with no ret key reads 0 rather than 200.
     */
    private int ret;
    private String msg;
    /**
     * Null when the reply has no data object; check before calling getData().getTip() and the
     * like.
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
     * Static nested class, so Gson can build it without an outer RemarkBean instance.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String tip;// 加小费 "1"可用
        private String car_sharing;// 拼车
        private String subscribe;// 预约
        private String remark;// 备注
        /**
         * The remark text, kept apart from the remark flag above.
         */
        private String remark_content;
        private String auth;// 实名认证
        /**
         * Kept as text like every other option; no value is interpreted here.
         */
        private String sex;

        public String getTip() {
            return tip;
        }

        public String getCar_sharing() {
            return car_sharing;
        }

        public String getSubscribe() {
            return subscribe;
        }

        public String getRemark() {
            return remark;
        }

        public String getRemark_content() {
            return remark_content;
        }

        public String getAuth() {
            return auth;
        }

        public String getSex() {
            return sex;
        }

    }
}
