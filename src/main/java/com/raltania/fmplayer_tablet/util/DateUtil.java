/*
 * Decides whether the current moment falls inside configured date, time-of-day and weekday
 * windows, each read in a given timezone. Every check uses a do-while(false) block, so a break
 * exits early with the result chosen so far. An unknown or invalid timezone ID falls back to the
 * device's default zone. Bounds that fail to parse are treated as absent rather than thrown, so
 * bad input shifts the outcome instead of raising errors.
 */
package com.raltania.fmplayer_tablet.util;

import android.text.TextUtils;
import android.util.Log;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtil {
    /**
     * The constants are reached by name in the switch below, so the declaration order of this enum
     * does not affect any result.
     */
    public enum WEEKDAY {Mon,Tue,Thu,Wed,Fri,Sat,Sun}

    public static final int UNKNOWN=0;
    /**
     * Values 1 to 7 match Joda's getDayOfWeek numbering, which runs from Monday=1 to Sunday=7.
     */
    public static final int MONDAY=1;
    public static final int TUESDAY=2;
    public static final int WEDNESDAY=3;
    public static final int THURSDAY=4;
    public static final int FRIDAY=5;
    public static final int SATURDAY=6;
    public static final int SUNDAY=7;

    /**
     *
     * @param from
     * @param to
     * @param timezoneId
     * @return true if today lies within the range or no range is given
     */
    public static boolean isInValidDate(String from, String to, String timezoneId) {
        boolean result = false;
        do {
            // With neither bound set, the date is always valid; if bounds were given but none of
            // them parse, result stays false.
            if( TextUtils.isEmpty(from) && TextUtils.isEmpty(to)) {
                result = true;
                break;
            }
            final DateTimeFormatter format = DateTimeFormat.forPattern("MM/dd/yy");
            LocalDate now, fromDate=null, toDate=null;
            try {
                now = new LocalDate(DateTimeZone.forID(timezoneId));
            }
            catch (Exception ex) {
                now = new LocalDate();
            }
            if( !TextUtils.isEmpty(from) ) {
                try{
                    fromDate = LocalDate.parse(from, format);
                }
                catch (Exception ex) {
                    fromDate = null;
                }
            }
            if( !TextUtils.isEmpty(to) ) {
                try {
                    toDate = LocalDate.parse(to, format);
                }
                catch (Exception ex) {
                    toDate = null;
                }
            }
            // 时间范围
            if( fromDate != null && toDate != null ) {
                // Both ends are inclusive, so a range that starts and ends on the same day matches
                // exactly that day.
                result = (now.isAfter(fromDate) || now.isEqual(fromDate)) && (now.isBefore(toDate)||now.isEqual(toDate));
                break;
            }
            // 开始时间
            if (fromDate != null ) {
                result = now.isAfter(fromDate)||now.isEqual(fromDate);
                break;
            }
            if( toDate != null ) {
                result = now.isBefore(toDate) || now.isEqual(toDate);
                break;
            }
        } while(false);
        return result;
    }

    /**
     *
     * @param from
     * @param to
     * @param timezoneId
     * @return true if the current time lies within the range or no complete range is given
     */
    public static boolean isInValidTime(String from, String to, String timezoneId) {
        boolean result = true;
        do {
            // Unlike the date check, one missing end disqualifies the range and the time is
            // treated as valid.
            if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
                break;
            }
            LocalTime now;
            try {
                now = new LocalTime(DateTimeZone.forID(timezoneId));
            } catch (Exception ex) {
                now = new LocalTime();
            }
            // Twelve-hour clock with an am/pm marker, parsed with the formatter's default locale,
            // so input like 10:30pm is expected.
            final DateTimeFormatter format = DateTimeFormat.forPattern("hh:mma");
            try {
                LocalTime.parse("12:00am", format);
            } catch (Exception ex) {
                Log.e("DateUtil", ex.toString());
            }
            LocalTime fromTime=null, toTime=null;
            if( !TextUtils.isEmpty(from) ) {
                try{
                    fromTime = LocalTime.parse(from, format);
                }
                catch (Exception ex) {
                    fromTime = null;
                    Log.e("DateUtil", ex.toString());
                }
            }
            if( !TextUtils.isEmpty(to) ) {
                try {
                    toTime = LocalTime.parse(to, format);
                }
                catch (Exception ex) {
                    toTime = null;
                    Log.e("DateUtil", ex.toString());
                }
            }
            // 时间范围
            if( fromTime != null && toTime != null ) {
                // Identical ends leave result true, so the whole day counts as valid.
                if( fromTime.isEqual(toTime) ) {
                    break;
                }
                else if( fromTime.isBefore(toTime) ) {
                    // Normal same-day window, inclusive at both ends: 09:00am to 05:00pm matches
                    // 05:00pm.
                    result = (now.isAfter(fromTime)||now.isEqual(fromTime)) && (now.isBefore(toTime)||now.isEqual(toTime));
                }
                else {
                    // A from later than to means the window wraps past midnight, so the time is
                    // valid unless it lies in the gap from to up to from, ends included. With
                    // 10:00pm to 06:00am, 11:30pm is valid, but 12:00pm and exactly 10:00pm are
                    // not.
                    result = (now.isAfter(toTime)||now.isEqual(toTime))&&(now.isBefore(fromTime)||now.isEqual(fromTime)) ?
                               false : true;
                }
            }
            else {
                // A bound that failed to parse makes the time invalid.
                result = false;
            }
        } while(false);
        return result;
    }

    public static boolean isInValidWeekday(String weekday, String timezoneId){
        boolean result = false;
        do {
            // An empty weekday list never matches.
            if( TextUtils.isEmpty(weekday) )
                break;
            LocalDate now;
            try {
                now = new LocalDate(DateTimeZone.forID(timezoneId));
            } catch (Exception ex) {
                now = new LocalDate();
            }
            try {
                int dayOfWeek = now.getDayOfWeek();
                // Tokens are split on single spaces and must match enum names exactly, case
                // included; "Mon Wed" on a Wednesday matches. A stray token, or the empty token
                // left by a double space, maps to UNKNOWN (0), which getDayOfWeek never returns.
                String[] list = weekday.split(" ");
                for( int i=0; i<list.length; ++i ) {
                   int n;
                    try {
                        switch (WEEKDAY.valueOf(list[i])) {
                            case Mon:
                                n = MONDAY;
                                break;
                            case Tue:
                                n = TUESDAY;
                                break;
                            case Thu:
                                n = THURSDAY;
                                break;
                            case Wed:
                                n = WEDNESDAY;
                                break;
                            case Fri:
                                n = FRIDAY;
                                break;
                            case Sat:
                                n = SATURDAY;
                                break;
                            case Sun:
                                n = SUNDAY;
                                break;
                            default:
                                n = UNKNOWN;
                        }
                    }
                    catch (Exception ex) {
                        n = UNKNOWN;
                    }
                    // The first match ends the loop; with none, result stays false.
                    if( n == dayOfWeek ) {
                        result = true;
                        break;
                    }
                }
            }
            catch (Exception ex) {

            }
        } while (false);

        return result;
    }

}
