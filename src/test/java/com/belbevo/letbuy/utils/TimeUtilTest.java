/*
 * Checks TimeUtil's parse-and-format round trip, its results for bad or null input, timestamp
 * formatting with the default and an explicit pattern, and the relative descriptions for recent
 * and older timestamps.
 */
package com.belbevo.letbuy.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TimeUtilTest {

    /** Birthdays are stored yyyyMMdd and shown yyyy-MM-dd; server seconds × 1000 format by default to the minute. */
    @Test
    public void formats() {
        assertEquals("1990-03-07", TimeUtil.getStringFromTime(TimeUtil.getTimeFromString("19900307", "yyyyMMdd"), "yyyy-MM-dd"));
        // Unparsable input is expected to give null rather than throw.
        assertNull(TimeUtil.getTimeFromString("1990-3-7x", "yyyyMMdd"));
        assertEquals("", TimeUtil.getStringFromTime(null, "yyyy-MM-dd"));

        Calendar c = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the millisecond value is a whole number of
        // seconds and the divide and multiply by 1000 lose nothing.
        c.clear();
        c.set(2016, Calendar.MAY, 4, 9, 30);
        long seconds = c.getTimeInMillis() / 1000;
        assertEquals("2016-05-04 09:30", TimeUtil.getFormatTimeFromTimestamp(seconds * 1000, null));
        assertEquals("2016-05-04", TimeUtil.getFormatTimeFromTimestamp(seconds * 1000, "yyyy-MM-dd"));

        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtil.getDescriptionTimeFromTimestamp(now));
        // Elapsed time is five minutes and one second at the call, which must still read as five
        // minutes.
        assertEquals("5分钟前", TimeUtil.getDescriptionTimeFromTimestamp(now - 5 * 60000 - 1000));
        // The timestamp works out to one minute past midnight, three calendar days before today:
        // at 15:00 now, it subtracts three days, adds a minute and then subtracts the 15 hours
        // since midnight.
        assertEquals("3天前", TimeUtil.getDescriptionTimeFromTimestamp(now - 3 * 24 * 3600000L + 60000 - (now - startOfToday())));
    }

    /**
     * Midnight at the start of today in the default time zone, in milliseconds.
     */
    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
