/*
 * Pins compareVersion's contract: 1 only when the first version is newer, with segments compared
 * as numbers.
 */
package com.garrorio.www.goudiwapp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExampleUtilTest {
    @Test
    public void compareVersionIsOneOnlyWhenTheRemoteIsNewer() {
        assertEquals(1, ExampleUtil.compareVersion("1.0.1", "1.0"));
        // 10 beats 9 as numbers, although as text "10" sorts before "9".
        assertEquals(1, ExampleUtil.compareVersion("1.10", "1.9"));
        // A trailing zero segment counts as equal, so 1.0.0 equals 1.0.
        assertEquals(0, ExampleUtil.compareVersion("1.0.0", "1.0"));
        assertEquals(-1, ExampleUtil.compareVersion("0.0.0", "1.0"));
        assertEquals(1, ExampleUtil.compareVersion("1.0", null));
    }
}
