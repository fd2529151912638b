/*
 * Holds a user id, a subject name and the courses under that subject, with each course carrying
 * prices, sale, lose and live times, QQ links, counters and flags as plain public fields.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class GiveCourseBean implements Serializable {

    public int userId;
    public String subjectName;
    public List<CourseBean> course;


    public static class CourseBean implements Serializable {
        public double sourceprice;
        public int isavaliable;
        public String provinceIds;
        public String manager;
        public String updateTime;
        /**
         * sourceprice and currentprice are doubles, while ptPrice is an int, so any arithmetic
         * that mixes them widens ptPrice to double.
         */
        public double currentprice;
        public int isPay;
        public int losetype;
        public String packageLogo;
        /**
         * ksTime and tsTime are booleans, unlike the other time fields, which are Strings.
         */
        public boolean ksTime;
        public boolean tsTime;
        public String mobileLogo;
        public String loseAbsTime;
        public String managerTel;
        public String liveBeginTime;
        public String examLink;
        public int lessionnum;
        public String qqDesc;
        public int upgType;
        public int sort;
        public String sellType;
        public int id;
        public String addtime;
        public String logo;
        public String context;
        public String title;
        public String saleTime;
        public int pageBuycount;
        public String updateuser;
        public String loseTime;
        public String coursetag;
        public int showInList;
        public String provinceName;
        public String deadlineTime;
        public int pageViewcount;
        public String qqUrl;
        public String courseYear;
        public int couponId;
        public String qqAnsUrl;
        public String name;
        public String liveEndTime;
        public int buycount;
        public int ptPrice;
        public int maxBuyCount;
        /**
         * isDistribution is a String while isDataPost is an int, so the two flags are checked in
         * different ways.
         */
        public String isDistribution;
        public int isDataPost;
        public int subjectId;
    }
}
