/*
 * Shape of the month calendar response: Body holds the year, the month and one DaysBean per day of
 * the month. DaysBean is also the body of NowDayDataBean, so a single day and a day within a month
 * are read the same way.
 */
package com.obrolin.calendar.bean;

import java.util.List;

/**
 * 月份日历数据（calendarMonthUrl）
 */
public class CalendarBean {
    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public static class BodyBean {
        private int Year;
        private int Month;// 1-12
        /**
         * So Days.get(0) is the 1st, and a 30-day month has 30 entries.
         */
        private List<DaysBean> Days;// 第 i 个为该月 i+1 日

        public int getYear() {
            return Year;
        }

        public int getMonth() {
            return Month;
        }

        public List<DaysBean> getDays() {
            return Days;
        }
    }

    /**
     * 一天的数据，也是 NowDayDataBean 的 Body
     */
    public static class DaysBean {
        private String Date;
        private String Mark;// 标记文字，可为空
        private String StatusCode;// yichuan weichuan daichuan buchuan tinggong xuchuan weiwangong
        private String ClickActionType;// html | scroll
        private String HtmlUrl;

        public String getDate() {
            return Date;
        }

        public String getMark() {
            return Mark;
        }

        public String getStatusCode() {
            return StatusCode;
        }

        /**
         * The setters for status, click type and URL let a day be changed in place. Beans kept in
         * ConcurrentHashMapCalendar are shared by reference, so such a change is seen by every
         * reader of that month.
         */
        public void setStatusCode(String statusCode) {
            StatusCode = statusCode;
        }

        public String getClickActionType() {
            return ClickActionType;
        }

        public void setClickActionType(String clickActionType) {
            ClickActionType = clickActionType;
        }

        public String getHtmlUrl() {
            return HtmlUrl;
        }

        public void setHtmlUrl(String htmlUrl) {
            HtmlUrl = htmlUrl;
        }
    }
}
