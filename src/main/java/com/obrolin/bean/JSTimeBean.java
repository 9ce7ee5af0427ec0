/*
 * Holds a chosen date as strings; with setters only, it is read out as a whole rather than field
 * by field.
 */
package com.obrolin.bean;

/**
 * 时间选择器返回给页面的数据
 */
public class JSTimeBean {
    private String year;
    private String month;
    private String day;
    private String weekday;// 0：周日 ... 6：周六

    public void setYear(String year) {
        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }
}
