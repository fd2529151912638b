/*
 * Wraps a class schedule response: a status code and a DataBean holding a lecturer list and a
 * timetable list. The type itself does not link the two lists. A timetable row refers to a
 * lecturer only through its lecturer string.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class ClassScheduleBean implements Serializable {
    public int status;
    public DataBean data;

    public static class DataBean implements Serializable {
        public List<LecturerListBean> lecturerList;
        public List<TimetableListBean> timetableList;

        public static class LecturerListBean implements Serializable {
            public int id;
            public String name;
            public String picPath;
            public String mobilePhone;
            public String career;
            public int type;
            public String sex;
            public String crtUser;
            public String crtTime;
            public String crtName;
            public String updUser;
            public String updTime;
            public String updName;
            public String updHost;
            public String crtHost;
            public String username;
            public String password;
            public int teacherId;
            /**
             * avgScore is a double that defaults to 0.0, so an unset score and a real score of 0
             * look the same.
             */
            public double avgScore;
        }

        public static class TimetableListBean implements Serializable {
            public int scheduleClassId;
            public String scheduleClassName;
            public int kctypeId;
            public String kctypeChildName;
            public int kctypeChildId;
            public String kctypeName;
            public int userId;
            public int groupId;
            public int scheduleInfoId;
            public String scheduleInfoBeginTime;
            public String scheduleInfoEndTime;
            public int scheduleId;
            public String date;
            public String lecturer;
            /**
             * scheduleInfoDuration is a double while the begin and end times are Strings, and the
             * bean does not derive any of these values from the others.
             */
            public double scheduleInfoDuration;
            public String scheduleInfoTime;
            public String pkScheduleStatus;
            public String picPath;
        }
    }
}
