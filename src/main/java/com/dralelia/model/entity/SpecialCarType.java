/*
 * Groups the car-type codes for tailored taxi classes as int constants.
 */
package com.dralelia.model.entity;

/**
 * 特殊车型类
 */
public @interface SpecialCarType {
    /**
     * Members of an annotation type are implicitly public static final, and the codes are not
     * contiguous, so they cannot serve as array indices.
     */
    int TAILORED_TAXI_LUXURY_TYPE = 20;//20:豪华型
    int TAILORED_TAXI_BUSINESS_TYPE = 4;//4:商务型
    int TAILORED_TAXI_COMM_7_TYPE = 3;//3：经济型7座
    int TAILORED_TAXI_COMM_5_TYPE = 2;//2：经济型5座

}
