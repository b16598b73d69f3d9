/*
 * Pins results of ArithmeticUtils, PriceFormatter and DensityUtil where plain double arithmetic
 * would drift or round differently. Every assertion uses a delta of 0.0 or an exact string, so a
 * change in the last digit fails.
 */
package com.dralelia.control.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Money and coordinate arithmetic the pay and map screens rest on (ArithmeticUtils, PriceFormatter). */
public class MoneyArithmeticTest {

    @Test
    public void yuanToCentsKeepsTheLastCent() {
        // a plain double gives 1233.9999999999998, which the pay screens' (int) cast makes 1233
        assertEquals(1234, (int) ArithmeticUtils.multiply(12.34, 100.0));
        // The (int) cast truncates, so 0.015 yuan must come out as 1 cent.
        assertEquals(1, (int) ArithmeticUtils.multiply(0.015, 100.0));
    }

    @Test
    public void sumsAndDifferencesAreExactDecimals() {
        // As plain doubles, 0.1 + 0.2 is 0.30000000000000004; exactly 0.3 is required here.
        assertEquals(0.3, ArithmeticUtils.add(0.1, 0.2), 0.0);
        assertEquals(12.5, ArithmeticUtils.add("10.5", "2"), 0.0);
        // String inputs with surrounding spaces are accepted: " 20 " minus "3.3" gives 16.7.
        assertEquals(16.7, ArithmeticUtils.subtract(" 20 ", "3.3"), 0.0);
        assertEquals(-0.1, ArithmeticUtils.subtract(1.1, 1.2), 0.0);
    }

    @Test
    public void divisionRoundsHalfUpAtTenDecimals() {
        assertEquals(12.5, ArithmeticUtils.divideDefaultScale(1250, 100.0), 0.0);
        // 1.3 km at 0.5 km per minute: ceil gives 3 minutes
        assertEquals(3, (int) Math.ceil(ArithmeticUtils.divideDefaultScale(1.3, 0.5)));
        // divide with no scale given rounds at ten places, so 1 / 3 gives ten threes.
        assertEquals(0.3333333333, ArithmeticUtils.divide(1.0, 3), 0.0);
    }

    @Test
    public void pricesShowTwoDecimalsRoundedHalfUp() {
        assertEquals("23.50", PriceFormatter.format(23.5));
        // 0.125 rounds half up to 0.13, where half-even rounding would give 0.12.
        assertEquals("0.13", PriceFormatter.format(0.125));
        assertEquals("12.00", DensityUtil.formatAmount(12));
    }
}
