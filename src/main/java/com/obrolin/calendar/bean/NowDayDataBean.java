/*
 * Response for one day, whose Body has the same fields as a day in CalendarBean.
 */
package com.obrolin.calendar.bean;

/**
 * 某一天的日历数据（calendarDayUrl）
 */
public class NowDayDataBean {
    private CalendarBean.DaysBean Body;

    public CalendarBean.DaysBean getBody() {
        return Body;
    }
}
