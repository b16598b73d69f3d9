/*
 * Static helpers that turn doubles into BigDecimal through their decimal strings, compute exactly,
 * and convert back to double. Each result is the double nearest the exact decimal answer.
 */
package com.dralelia.control.util;

import java.math.BigDecimal;

/**
 * 精确的十进制运算（金额、坐标）。double 先按其十进制文字转成 BigDecimal，
 * 所以 0.1 + 0.2 得 0.3，12.34 * 100 得 1234。
 */
public class ArithmeticUtils {

    // 除法默认保留的小数位数
    private static final int DEF_DIV_SCALE = 10;

    /**
     * Double.toString gives the shortest decimal form, so 0.1 becomes 0.1 rather than its long
     * binary expansion.
     */
    private static BigDecimal of(double v) {
        return new BigDecimal(Double.toString(v));
    }

    public static double add(double v1, double v2) {
        return of(v1).add(of(v2)).doubleValue();
    }

    public static double subtract(double v1, double v2) {
        return of(v1).subtract(of(v2)).doubleValue();
    }

    public static double multiply(double v1, double v2) {
        return of(v1).multiply(of(v2)).doubleValue();
    }

    public static double divide(double v1, double v2) {
        return divideDefaultScale(v1, v2);
    }

    /**
     * v1 / v2 rounded half up to DEF_DIV_SCALE decimals.
     */
    public static double divideDefaultScale(double v1, double v2) {
        // Example: 1 divided by 3 gives 0.3333333333, and a zero divisor throws
        // ArithmeticException.
        return of(v1).divide(of(v2), DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    // 两个金额文字相加，如 "10.5" + "2" = 12.5
    public static double add(String v1, String v2) {
        // Whitespace is trimmed; null text throws NullPointerException and non-numeric text throws
        // NumberFormatException.
        return new BigDecimal(v1.trim()).add(new BigDecimal(v2.trim())).doubleValue();
    }

    public static double subtract(String v1, String v2) {
        return new BigDecimal(v1.trim()).subtract(new BigDecimal(v2.trim())).doubleValue();
    }
}
