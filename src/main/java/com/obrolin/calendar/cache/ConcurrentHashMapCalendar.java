/*
 * Static month cache shared by the whole process; reads and writes may come from any thread.
 */
package com.obrolin.calendar.cache;

import com.obrolin.calendar.bean.CalendarBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 各月份日历数据的缓存，key 为 "yyyy-MM"；CalendarActivity 与 MonthDateView 共用一份
 */
public class ConcurrentHashMapCalendar {
    /**
     * ConcurrentHashMap accepts no null keys or values, so putCache with a null bean, or any call
     * with a null key, throws NullPointerException.
     */
    private static ConcurrentHashMap<String, CalendarBean> sCache = new ConcurrentHashMap<>();

    public static CalendarBean getCache(String projectDate) {
        // Returns null when the month was never cached or has been removed.
        return sCache.get(projectDate);
    }

    public static void putCache(String projectDate, CalendarBean calendarBean) {
        sCache.put(projectDate, calendarBean);
    }

    public static void removeCache(String projectDate) {
        sCache.remove(projectDate);
    }
}
