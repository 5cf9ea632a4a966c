/*
 * Checks the two-decimal price text that PriceUtil produces.
 */
package com.garrorio.www.goudiwapp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PriceUtilTest {
    @Test
    public void pricesAreRoundedHalfUpToTwoPaddedDigits() {
        assertEquals("12.50", PriceUtil.getPriceString(12.5f));
        assertEquals("3.00", PriceUtil.getPriceString(3f));
        // 0.125f is exact in binary, so the half rounds up to 0.13.
        assertEquals("0.13", PriceUtil.getPriceString(0.125f));
        // 8.1 splits into the whole part 8 and the two-digit fraction 10.
        assertArrayEquals(new String[]{"8", "10"}, PriceUtil.getPrice(8.1f));
    }
}
