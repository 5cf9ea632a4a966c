/*
 * Checks TimeUtil.isInDate against windows placed around the current time, given as yyyy-MM-dd
 * HH:mm:ss strings.
 */
package com.garrorio.www.goudiwapp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtilTest {
    /**
     * Formats now plus the offset, so the windows move with the clock.
     */
    private static String at(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    @Test
    public void isInDateOnlyBetweenStartAndEnd() {
        long day = 24 * 3600 * 1000L;
        assertTrue(TimeUtil.isInDate(at(-day), at(day)));
        assertFalse(TimeUtil.isInDate(at(-2 * day), at(-day)));
        assertFalse(TimeUtil.isInDate(at(day), at(2 * day)));
        // A null start gives false rather than an exception.
        assertFalse(TimeUtil.isInDate(null, at(day)));
    }
}
