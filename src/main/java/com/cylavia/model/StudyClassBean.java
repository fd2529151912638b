/*
 * Holds a status code and a list of classes, each with id, name, label name, lecturer, date and
 * begin time.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class StudyClassBean implements Serializable {

    /**
     * data : [{"classId":445,"className":"2018暑期公务员终身VIP集训营B2班","bqName":"","dateTime":"2018-09-23","beginTime":"13:00"}]
     * status : 1
     */

    public int status;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * classId : 445
         * className : 2018暑期公务员终身VIP集训营B2班
         * bqName :
         * dateTime : 2018-09-23
         * beginTime : 13:00
         */

        public int classId;
        public String className;
        public String bqName;
        /**
         * Absent from the sample, so it stays null unless set.
         */
        public String lecturer;
        /**
         * Date and time of day are kept apart as text, e.g. 2018-09-23 and 13:00.
         */
        public String dateTime;
        public String beginTime;

    }
}
