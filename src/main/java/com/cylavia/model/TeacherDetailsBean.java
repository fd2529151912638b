/*
 * Holds one teacher's profile and the merged course list that goes with it; TeacherBean has no
 * logic and keeps most values as text, even numeric-looking ones such as qq or card.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class TeacherDetailsBean implements Serializable {

    public TeacherBean teacher;
    /**
     * Courses tied to this teacher, as CourseListBean.CourseMergeListBean entries.
     */
    public List<CourseListBean.CourseMergeListBean> CourseMergeList;


    public static class TeacherBean implements Serializable {
        /**
         * id : 30
         * education :
         * tel :
         * qq : 0
         * career :
         * msjl :
         * jl :
         * address :
         * fax : 0
         * card : 0
         * email : 0
         * skfg : 0
         * shxg : 0
         * xgtd : 0
         * req : 3123
         * createTime : 2017-08-23 16:40:00
         * updateTime : 2017-12-20 17:48:35
         * sort : 99
         * note : 10
         * score : 5.0
         * status : 1
         * provinceCode : 510000
         * cityCode : 511100
         * countyCode : 511102
         * specializedDirection : 111
         * isStar : 1
         */

        public int id;
        public String name;
        public String picPath;
        public String education;
        public String tel;
        public String qq;
        public String career;
        public String msjl;
        public String jl;
        public String address;
        public String card;
        public String skfg;
        public String shxg;
        public String xgtd;
        public String req;
        public String createTime;
        public String updateTime;
        /**
         * Sort key, 99 in the sample; the order it implies is not decided here.
         */
        public int sort;
        /**
         * Rating as a float; the sample shows 5.0.
         */
        public float score;
        public int status;
        public String specializedDirection;
        public int isStar;
        public String sex;

        /**
         * Not part of the sample payload; false until set.
         */
        public boolean isShow;


    }
}
