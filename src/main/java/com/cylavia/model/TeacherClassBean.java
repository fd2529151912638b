/*
 * Holds a status code and the list of scheduled classes a teacher runs, each with id, name,
 * course-type name, class type, which sessions, price, class status, average score and student
 * count. The types are plain Serializable holders without logic. In the sample the status is 200
 * and the list holds twenty classes, ordered neither by id (461, 276, 117…) nor by price (430.0,
 * 150.0, 170.0…), so any sorting falls to the reader.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * 老师直播中心
 */
public class TeacherClassBean implements Serializable {

    /**
     * data : [{"pkScheduleClassId":"461","pkScheduleClassName":"2018暑期公务员B5班","pkScheduleClassKcTypeName":"公务员","pkScheduleClassType":2,"whens":"第1,4次课","price":"430.0","classStatus":1,"avgScore":"0","studentNum":"1"},{"pkScheduleClassId":"276","pkScheduleClassName":"2018暑期特岗教师A7班","pkScheduleClassKcTypeName":"特岗教师","pkScheduleClassType":2,"whens":"第2次课","price":"150.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"117","pkScheduleClassName":"教资精品面试课小学A4班","pkScheduleClassKcTypeName":"特岗教师","pkScheduleClassType":2,"whens":"第1次课","price":"170.0","classStatus":0,"avgScore":"0","studentNum":"1"},{"pkScheduleClassId":"112","pkScheduleClassName":"教招面试A1班","pkScheduleClassKcTypeName":"特岗教师","pkScheduleClassType":0,"whens":"第3次课","price":"520.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"395","pkScheduleClassName":"2018暑期特岗教师A30班","pkScheduleClassKcTypeName":"特岗教师","pkScheduleClassType":2,"whens":"第1次课","price":"175.0","classStatus":1,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"394","pkScheduleClassName":"2018暑期特岗教师A29班","pkScheduleClassKcTypeName":"特岗教师","pkScheduleClassType":2,"whens":"第1次课","price":"175.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"82","pkScheduleClassName":"事业单位D2班","pkScheduleClassKcTypeName":"事业单位","pkScheduleClassType":2,"whens":"第1次课","price":"128.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"81","pkScheduleClassName":"事业单位D1班","pkScheduleClassKcTypeName":"事业单位","pkScheduleClassType":2,"whens":"第1次课","price":"128.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"439","pkScheduleClassName":"2018暑期事业单位D9班","pkScheduleClassKcTypeName":"事业单位","pkScheduleClassType":2,"whens":"第1次课","price":"258.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"438","pkScheduleClassName":"2018暑期公务员终身VIP集训营A1班","pkScheduleClassKcTypeName":"公务员","pkScheduleClassType":0,"whens":"1-4","price":"6850.0","classStatus":1,"avgScore":"0","studentNum":"1"},{"pkScheduleClassId":"381","pkScheduleClassName":"特岗教师C1班","pkScheduleClassKcTypeName":"特岗教师","pkScheduleClassType":2,"whens":"第1次课","price":"188.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"118","pkScheduleClassName":"教资精品面试课语数英A5班","pkScheduleClassKcTypeName":"教师资格","pkScheduleClassType":2,"whens":"第1次课","price":"170.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"115","pkScheduleClassName":"教招面试A4班","pkScheduleClassKcTypeName":"教师资格","pkScheduleClassType":2,"whens":"第1次课","price":"170.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"114","pkScheduleClassName":"教招面试A3班","pkScheduleClassKcTypeName":"教师资格","pkScheduleClassType":2,"whens":"第1次课","price":"170.0","classStatus":0,"avgScore":"0","studentNum":"1"},{"pkScheduleClassId":"80","pkScheduleClassName":"事业单位C2班","pkScheduleClassKcTypeName":"事业单位","pkScheduleClassType":2,"whens":"第1次课","price":"118.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"79","pkScheduleClassName":"事业单位C1班","pkScheduleClassKcTypeName":"事业单位","pkScheduleClassType":2,"whens":"第1次课","price":"118.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"78","pkScheduleClassName":"事业单位B2班","pkScheduleClassKcTypeName":"事业单位","pkScheduleClassType":2,"whens":"第1次课","price":"108.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"77","pkScheduleClassName":"事业单位B1班","pkScheduleClassKcTypeName":"事业单位","pkScheduleClassType":2,"whens":"第1次课","price":"108.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"76","pkScheduleClassName":"事业单位A2班","pkScheduleClassKcTypeName":"事业单位","pkScheduleClassType":2,"whens":"第1次课","price":"98.0","classStatus":0,"avgScore":"0","studentNum":"0"},{"pkScheduleClassId":"75","pkScheduleClassName":"事业单位A1班","pkScheduleClassKcTypeName":"事业单位","pkScheduleClassType":2,"whens":"第1次课","price":"98.0","classStatus":0,"avgScore":"0","studentNum":"0"}]
     * status : 200
     */

    public int status;
    /**
     * Null until assigned, so code that iterates it checks for null first.
     */
    public List<DataBean> data;

    /**
     * One class row in the teacher's list.
     */
    public static class DataBean implements Serializable {
        /**
         * pkScheduleClassId : 461
         * pkScheduleClassName : 2018暑期公务员B5班
         * pkScheduleClassKcTypeName : 公务员
         * pkScheduleClassType : 2
         * whens : 第1,4次课
         * price : 430.0
         * classStatus : 1
         * avgScore : 0
         * studentNum : 1
         */

        public int pkScheduleClassId;
        public String pkScheduleClassName;
        public String pkScheduleClassKcTypeName;
        /**
         * Numeric class type; the sample uses only 0 and 2, and the schedule sample pairs 0 with a
         * readable type name.
         */
        public int pkScheduleClassType;
        /**
         * Which sessions, as free text: the sample has a lesson phrase with a comma list in one
         * row and a bare range 1-4 in another, so no single parse rule fits.
         */
        public String whens;
        /**
         * Price as text with one decimal, e.g. 430.0 or 6850.0; parse it before comparing, since
         * as strings "6850.0" sorts before "98.0".
         */
        public String price;
        /**
         * Numeric class status; the sample holds only 0 and 1, with 1 on three of the twenty
         * classes.
         */
        public int classStatus;
        /**
         * Average score as a float; the sample sends 0 for every class.
         */
        public float avgScore;
        /**
         * Student count; in the sample four classes have 1 and the rest 0.
         */
        public int studentNum;

    }
}
