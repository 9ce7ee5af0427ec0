/*
 * Shape of the side panel response. Body carries two URLs and a list of job groups; each group is
 * a name with its jobs, and each job has a name, a page URL and a finished flag. Group names and
 * job names have the two-level shape that MyExpandableAdapter takes. DictJsonStatus and Msg sit
 * beside Body at the top level.
 */
package com.obrolin.calendar.bean;

import java.util.List;

/**
 * 侧滑界面数据（calendarSkidhUrl）
 */
public class SkidDataBean {
    private BodyBean Body;
    private String DictJsonStatus;
    private String Msg;

    public BodyBean getBody() {
        return Body;
    }

    public String getDictJsonStatus() {
        return DictJsonStatus;
    }

    public String getMsg() {
        return Msg;
    }

    public static class BodyBean {
        private String CommontUrl;
        private String StopUrl;
        private List<GroupBean> JobList;

        public String getCommontUrl() {
            return CommontUrl;
        }

        public String getStopUrl() {
            return StopUrl;
        }

        public List<GroupBean> getJobList() {
            return JobList;
        }
    }

    /**
     * 工作分组
     */
    public static class GroupBean {
        private String Name;
        private List<JobBean> JobList;

        public String getName() {
            return Name;
        }

        public List<JobBean> getJobList() {
            return JobList;
        }
    }

    public static class JobBean {
        private String Name;
        private String HtmlUrl;
        private boolean IsFinish;

        public String getName() {
            return Name;
        }

        public String getHtmlUrl() {
            return HtmlUrl;
        }

        public boolean isIsFinish() {
            return IsFinish;
        }
    }
}
