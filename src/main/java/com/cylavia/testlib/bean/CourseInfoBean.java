/*
 * Serializable data holder for a course: many plain fields, a nested count object and a list of
 * teachers, each with its own list of short course entries. Prices and times are kept as strings
 * and nothing here parses them. Flags mix int and boolean types, so an absent value reads 0 or
 * false, the same as a real one.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;
import java.util.List;

public class CourseInfoBean implements Serializable{

    public int id;
    public String name;
    public String provinceIds;
    public int subjectId;
    public String title;
    public String logo;
    public String mobileLogo;
    public String context;
    public String addtime;
    public String sourceprice;
    public String currentprice;
    public int losetype;
    public int showInList;
    public int upgType;
    public int maxBuyCount;
    public int pageViewcount;
    public String updateTime;
    public String updateuser;
    public int lessionnum;
    public String manager;
    public String managerTel;
    public String sellType;
    public int isPay;
    public int isavaliable;
    public int isDataPost;
    public int liveId;
    public String qqUrl;
    public String qqAnsUrl;
    public String saleTime;
    public String deadlineTime;
    public String coursetag;
    public PcNumBean pcNum;

    public boolean ksTime;
    public boolean tsTime;
    public int pageBuycount;
    public int buycount;
    public String provinceName;
    public String courseYear;
    public boolean isok;
    public String packageLogo;
    /**
     * Stays null, not empty, when the source omits it, because no default list is created.
     */
    public List<TeacherListBean> teacherList;

    /**
     * Pairs a string field with an int count.
     */
    public static class PcNumBean implements Serializable{
        public String p;
        public int num;
    }


    public static class TeacherListBean implements Serializable {

        public int id;
        public String name;
        public String picPath;
        public String career;
        public String education;
        public int sort;
        public int status;
        public boolean isShow;
        /**
         * Nests CourseSubBean inside each teacher, forming a course, teachers, courses tree.
         */
        public List<CourseSubBean> courseList;
        public float score;
    }


    public static class CourseSubBean implements Serializable {

        public int id;
        public String name;
        public int losetype;
        public String sellType;
        public String logo;
        public int pageBuycount;
        public int isPay;
        public boolean tsTime;
        public boolean ksTime;

    }
}
