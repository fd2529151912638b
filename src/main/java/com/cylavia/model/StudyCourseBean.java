/*
 * Holds two lists of the same section type: reserved sections and a list named WkListZJ. Each
 * entry describes one course section with its chapter, point, video, live and teacher details plus
 * pay and sale fields.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class StudyCourseBean implements Serializable {

    public List<WkListZJBean> reservedSectionList;
    public List<WkListZJBean> WkListZJ;

    public static class WkListZJBean implements Serializable {
        /**
         * courseId : 1388
         * name : 2017省考公安专业科目自主精讲-公安法律（一）
         * recordId : 1277
         * chapterName : 第三章 刑事法律知识
         * pointName : 第三章 正当防卫（上）
         * videourl : ed5c7f9403d793279640e4e6094d3373eb552f3d6389ecc950314aef8e3ce3ad_0
         * ccLiveId :
         * liveBeginTime :
         * liveStatus : 0
         * roomId : 0
         * isBook : true
         * teacherId : 40490
         * isPay : 1
         * sellType : 0
         * losetype : 2
         */

        public int courseId;
        public String name;
        public String recordId;
        public String chapterName;
        public String pointName;
        /**
         * Video reference kept as an opaque string.
         */
        public String videourl;
        public String ccLiveId;
        public String liveBeginTime;
        public int livePlayStatus;
        public int roomId;
        public int teacherId;
        public String teacherName;
        public String teacherPicPath;
        public int isPay;
        public String sellType;
        public int losetype;
        public String remarks;
        public String isDistribution;

        /**
         * These two booleans and the float price are absent from the sample; they keep false and
         * 0.0 until set.
         */
        public boolean tsTime;
        public boolean ksTime;

        public float ptPrice;



    }
}
