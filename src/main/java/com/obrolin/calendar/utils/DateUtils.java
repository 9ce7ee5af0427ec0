/*
 * Computes the weekday of a month's first day for a Monday-first calendar grid.
 */
package com.obrolin.calendar.utils;

import java.util.Calendar;

public class DateUtils {

    /**
     * 某月 1 号是星期几，周一为第一天
     *
     * @param month 1-12
     * @return 1：周一 ... 7：周日
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; Monday (2) gives (2+5)%7+1 = 1, and Sunday
        // (1) gives 7.
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }
}
