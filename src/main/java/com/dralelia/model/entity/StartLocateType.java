package com.dralelia.model.entity;

/**
 * 描述当前选择的定位方式类
 */
public @interface StartLocateType {
    int GPS = 1;       //实时定位类型
    int FIXED = 0;      //地址定位类型
}
