/*
 * Works out the current week number and year and formats the Monday-to-Sunday range of a given
 * week as "MM/dd-MM/dd", using java.util.Calendar in the default time zone and locale. getWeek
 * builds the range from two private helpers, each starting from a fresh Calendar for the year.
 */
package com.raltazo.iweight.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static int getWeekNo() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Steps back to the most recent Monday before reading the week: (DAY_OF_WEEK + 5) % 7 is 0
        // for Monday (2), 2 for Wednesday (4) and 6 for Sunday (1), so a Sunday counts in the week
        // that began six days earlier.
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    @SuppressWarnings("deprecation")
    public static int getYear() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return cal.get(Calendar.YEAR);
    }

    private static Calendar getCalendarFormYear(int year) {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK is set here and WEEK_OF_YEAR by the callers, so the date resolves to the
        // Monday of that week in that year.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.set(Calendar.YEAR, year);
        return cal;
    }

    private static String getStartDayOfWeekNo(int year, int weekNo) {
        Calendar cal = getCalendarFormYear(year);
        cal.set(Calendar.WEEK_OF_YEAR, weekNo);
        return formatDate(cal);
    }

    private static String getEndDayOfWeekNo(int year, int weekNo) {
        Calendar cal = getCalendarFormYear(year);
        cal.set(Calendar.WEEK_OF_YEAR, weekNo);
        // Adding 6 days to that Monday gives the Sunday that closes the range.
        cal.add(Calendar.DAY_OF_WEEK, 6);
        return formatDate(cal);
    }

    private static String formatDate(Calendar cal) {
        SimpleDateFormat format1 = new SimpleDateFormat("MM/dd", Locale.US);
        return format1.format(cal.getTimeInMillis());
    }

    public static String getWeek(int weekNo, int year) {

        return getStartDayOfWeekNo(year, weekNo) + "-" + getEndDayOfWeekNo(year, weekNo);

    }

}
