/*
 * Holds one class schedule returned with a status code. DataBean carries the class names, type,
 * location, staff and remark text, and nests its dated sessions (ScheduleInfoListBean) and its
 * monitors (MonitorsBean). Every type is a plain Serializable holder with public fields and no
 * logic, so nothing here checks, orders or fills in the session list. The lists stay null until
 * something assigns them.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class ScheduleDataBean implements Serializable {

    /**
     * data : {"pkScheduleClassId":438,"pkScheduleClassName":"2018暑期公务员终身VIP集训营A1班","pkScheduleCode":"DUTY_NORMAL","pkScheduleClassKcType":0,"pkScheduleClassKcTypeName":"公务员","pkScheduleClassType":0,"pkScheduleClassTypeName":"面授班","pkScheduleClassProvinceName":"","pkScheduleClassProvinceId":0,"pkScheduleClassCityId":0,"pkScheduleClassCityName":"","pkCreater":"","pkCreaterUserId":0,"pkCreateTime":null,"pkModify":"","pkModifyUserId":0,"pkModifyTime":null,"pkScheduleStatus":"","pkScheduleMonitor":"","pkScheduleTeacher":"","pkScheduleRemark":"","pkScheduleUpdateTime":"","scheduleInfoList":[{"pkScheduleInfoId":1270,"pkScheduleId":1197,"fkKctypeId":20179,"fkKctypeChildId":21045,"pkScheduleInfoBeginTime":"12:00","pkScheduleInfoEndTime":"15:00","pkScheduleInfoDuration":"3","pkScheduleInfoTime":"2018-09-19","pkScheduleInfoCreateTime":"2018-09-19 12:42:21","pkScheduleInfoUpdateTime":null},{"pkScheduleInfoId":1269,"pkScheduleId":1197,"fkKctypeId":20179,"fkKctypeChildId":21048,"pkScheduleInfoBeginTime":"12:00","pkScheduleInfoEndTime":"15:00","pkScheduleInfoDuration":"3","pkScheduleInfoTime":"2018-09-18","pkScheduleInfoCreateTime":"2018-09-18 12:42:21","pkScheduleInfoUpdateTime":null}],"pkScheduleId":1197}
     * status : 1
     */

    public DataBean data;
    /**
     * Status code sent with data; the sample shows 1, and no other value is interpreted here.
     */
    public int status;

    /**
     * One schedule for one class, identified by pkScheduleId (1197 in the sample).
     */
    public static class DataBean implements Serializable {
        /**
         * pkScheduleClassId : 438
         * pkScheduleClassName : 2018暑期公务员终身VIP集训营A1班
         * pkScheduleCode : DUTY_NORMAL
         * pkScheduleClassKcType : 0
         * pkScheduleClassKcTypeName : 公务员
         * pkScheduleClassType : 0
         * pkScheduleClassTypeName : 面授班
         * pkScheduleClassProvinceName :
         * pkScheduleClassProvinceId : 0
         * pkScheduleClassCityId : 0
         * pkScheduleClassCityName :
         * pkCreater :
         * pkCreaterUserId : 0
         * pkCreateTime : null
         * pkModify :
         * pkModifyUserId : 0
         * pkModifyTime : null
         * pkScheduleStatus :
         * pkScheduleMonitor :
         * pkScheduleTeacher :
         * pkScheduleRemark :
         * pkScheduleUpdateTime :
         * scheduleInfoList : [{"pkScheduleInfoId":1270,"pkScheduleId":1197,"fkKctypeId":20179,"fkKctypeChildId":21045,"pkScheduleInfoBeginTime":"12:00","pkScheduleInfoEndTime":"15:00","pkScheduleInfoDuration":"3","pkScheduleInfoTime":"2018-09-19","pkScheduleInfoCreateTime":"2018-09-19 12:42:21","pkScheduleInfoUpdateTime":null},{"pkScheduleInfoId":1269,"pkScheduleId":1197,"fkKctypeId":20179,"fkKctypeChildId":21048,"pkScheduleInfoBeginTime":"12:00","pkScheduleInfoEndTime":"15:00","pkScheduleInfoDuration":"3","pkScheduleInfoTime":"2018-09-18","pkScheduleInfoCreateTime":"2018-09-18 12:42:21","pkScheduleInfoUpdateTime":null}]
         * pkScheduleId : 1197
         */

        public int pkScheduleClassId;
        public String pkScheduleClassName;
        /**
         * Numeric course-type code paired with the readable name in the next field; the sample
         * sends 0.
         */
        public int pkScheduleClassKcType;
        public String pkScheduleClassKcTypeName;
        public int pkScheduleClassType;
        public String pkScheduleClassTypeName;
        /**
         * Location comes as both ids and names; in the sample an unset location arrives as 0 ids
         * and empty names.
         */
        public String pkScheduleClassProvinceName;
        public int pkScheduleClassProvinceId;
        public int pkScheduleClassCityId;
        public String pkScheduleClassCityName;
        public String pkCreater;
        public int pkCreaterUserId;
        public String pkModify;
        /**
         * Status, monitor, teacher, remark and update time are plain text; the sample sends each
         * one empty.
         */
        public String pkScheduleStatus;
        public String pkScheduleMonitor;
        public String pkScheduleTeacher;
        public String pkScheduleRemark;
        public String pkScheduleUpdateTime;
        public int pkScheduleId;
        /**
         * Dated sessions of this schedule; the sample lists 2018-09-19 before 2018-09-18, so no
         * date order can be assumed.
         */
        public List<ScheduleInfoListBean> scheduleInfoList;
        /**
         * The sample has no monitors key, so this can remain null.
         */
        public List<MonitorsBean> monitors;


        /**
         * One teaching session: a date, a begin and end time of day, and a duration, each kept as
         * received.
         */
        public static class ScheduleInfoListBean implements Serializable {
            /**
             * pkScheduleInfoId : 1270
             * pkScheduleId : 1197
             * fkKctypeId : 20179
             * fkKctypeChildId : 21045
             * pkScheduleInfoBeginTime : 12:00
             * pkScheduleInfoEndTime : 15:00
             * pkScheduleInfoDuration : 3
             * pkScheduleInfoTime : 2018-09-19
             * pkScheduleInfoCreateTime : 2018-09-19 12:42:21
             * pkScheduleInfoUpdateTime : null
             */

            public int pkScheduleInfoId;
            public int fkScheduleId;
            public int fkKctypeId;
            public int fkKctypeChildId;
            /**
             * Begin and end are HH:mm text, and the date sits apart in pkScheduleInfoTime, so a
             * full start moment joins both, e.g. 2018-09-19 with 12:00.
             */
            public String pkScheduleInfoBeginTime;
            public String pkScheduleInfoEndTime;
            /**
             * Session length as a number; in the sample, 12:00 to 15:00 comes with 3, the span in
             * hours.
             */
            public double pkScheduleInfoDuration;
            public String pkScheduleInfoTime;
            public String pkScheduleInfoCreateTime;
            public String pkScheduleInfoUpdateTime;

        }

        /**
         * A monitor of the class with contact and account text; type is a numeric code not read
         * here.
         */
        public static class MonitorsBean implements Serializable {

            public int id;
            public String name;
            public String mobilePhone;
            public int type;
            public String username;
            public String password;
            public String crtTime;


        }

    }
}
