/*
 * Checks DateUtil's three schedule filters against the current date and time in a fixed zone far
 * from UTC, so a filter that used the host's zone would usually see another day. Each test builds
 * its inputs from "now" in that zone, printed in the formats the filters read: MM/dd/yy dates,
 * hh:mma times and three-letter weekday names. Every case is then asserted true or false.
 */
package com.raltania.fmplayer_tablet.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program scheduling rules: date range, period time and weekday, in the program's time zone. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    private static final String TZ = "Pacific/Kiritimati"; // UTC+14: its "today" differs from most hosts'

    @Test
    public void dateRangeIsInclusiveAndHalfOpenRangesWork() {
        DateTimeFormatter f = DateTimeFormat.forPattern("MM/dd/yy");
        LocalDate today = new LocalDate(DateTimeZone.forID(TZ));
        String t = f.print(today), yesterday = f.print(today.minusDays(1)), tomorrow = f.print(today.plusDays(1));
        // A range whose start and end are both today passes, so both ends count. A null start or
        // end leaves that side open, and two nulls pass.
        assertTrue(DateUtil.isInValidDate(t, t, TZ));
        assertTrue(DateUtil.isInValidDate(null, null, TZ));
        assertTrue(DateUtil.isInValidDate(yesterday, null, TZ));
        assertFalse(DateUtil.isInValidDate(tomorrow, null, TZ));
        assertFalse(DateUtil.isInValidDate(null, yesterday, TZ));
        // A range lying wholly in the future fails even though it has both ends.
        assertFalse(DateUtil.isInValidDate(tomorrow, tomorrow, TZ));
    }

    @Test
    public void periodTimeWrapsOverMidnightAndNeedsBothEnds() {
        DateTimeFormatter f = DateTimeFormat.forPattern("hh:mma");
        LocalTime now = new LocalTime(DateTimeZone.forID(TZ));
        // The window is thirty minutes either side of now. Near midnight, "before" prints later
        // than "after", so the first assert also covers a window that crosses midnight. Swapped,
        // the window becomes the other 23 hours and must exclude now.
        String before = f.print(now.minusMinutes(30)), after = f.print(now.plusMinutes(30));
        assertTrue(DateUtil.isInValidTime(before, after, TZ));
        assertFalse(DateUtil.isInValidTime(after, before, TZ));
        // A null start is accepted, while an unparsable start makes the check fail.
        assertTrue(DateUtil.isInValidTime(null, after, TZ));
        assertFalse(DateUtil.isInValidTime("garbage", after, TZ));
    }

    @Test
    public void weekdayIsTakenInTheProgramsTimeZone() {
        String[] names = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        // Joda numbers days 1 for Monday to 7 for Sunday, so names[dow - 1] is today and names[dow
        // % 7] is tomorrow. On a Sunday, 7 % 7 = 0 wraps to "Mon".
        int dow = new LocalDate(DateTimeZone.forID(TZ)).getDayOfWeek();
        // Today's name after another word still passes, so the weekday field may hold several
        // space-separated names. An empty field fails.
        assertTrue(DateUtil.isInValidWeekday("Xyz " + names[dow - 1], TZ));
        assertFalse(DateUtil.isInValidWeekday(names[dow % 7], TZ));
        assertFalse(DateUtil.isInValidWeekday("", TZ));
    }
}
