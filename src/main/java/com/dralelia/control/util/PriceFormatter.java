/*
 * Rounds half up through DensityUtil.formatAmount, so 0.125 shows as "0.13".
 */
package com.dralelia.control.util;

/**
 * 价格显示：两位小数，如 23.5 -> "23.50"
 */
public class PriceFormatter {

    public static String format(double price) {
        return DensityUtil.formatAmount(price);
    }
}
