/*
 * Describes one page of course listings: a PageBean with the paging counters plus a list of
 * CourseMergeListBean entries. Each entry nests a CoureseBean that repeats many course fields, and
 * holds two lists of TeacherDetailsBean.TeacherBean, so the course and teacher types refer to each
 * other across packages. Every type here has public mutable fields and no methods. Any field not
 * assigned keeps Java's default of zero, false or null. Each referenced bean type implements
 * Serializable.
 */
package com.repository.bean.wk;

import com.repository.bean.PageBean;
import com.repository.bean.teacher.TeacherDetailsBean;

import java.io.Serializable;
import java.util.List;

public class CourseListBean implements Serializable {

    public PageBean page;
    public List<CourseMergeListBean> CourseMergeList;

    /**
     * One course entry; CourseCollectionBean and TeacherDetailsBean reuse this type for their
     * course lists, so a change to a field here changes all three shapes.
     */
    public static class CourseMergeListBean implements Serializable {

        public int isPay;
        public int OneCount;
        public int buycount;
        public int remindStatus;
        public String logo;
        /**
         * Overlaps with fields on the entry itself, such as title, lessionnum, buycount,
         * currentprice and updateTime; nothing here keeps the two copies in step.
         */
        public CoureseBean courese;
        public int liveType;
        public int waitTime;
        public int id;
        /**
         * Prices are held as strings, unlike the int counters, so any arithmetic on them needs
         * parsing first.
         */
        public String maxPrice;
        public String minPrice;
        public int pageBuycount;
        public int pageViewcount;
        public String addtime;
        public String currentprice;
        public String deadlineTime;
        public String name;
        public String packageLogo;
        public int lessionnum;
        public int losetype;
        public String saleTime;
        public String title;
        public String updateTime;


        /**
         * Shares its element type with teacherList below; nothing in this class relates the two
         * lists or fills one from the other.
         */
        public List<TeacherDetailsBean.TeacherBean> newTeacherList;
        public String tagstwo;
        public int endOneCount;


        public int min;
        public int liveStatus;
        public int freeTime;
        public String sellType;
        public int count;
        public int courseId;
        public int freeMinite;
        public int isLookBack;
        public boolean ksTime;
        public int livePlayStatu;
        public int minute;
        public int second;
        public String tagsone;
        public String tagsthree;
        public List<TeacherDetailsBean.TeacherBean> teacherList;
        public boolean tsTime;

        public static class CoureseBean implements Serializable {

            public int id;
            public int lessionnum;
            public int isavaliable;
            public String title;
            public int buycount;
            public String tagsone;
            public String tagstwo;
            public String tagsthree;
            public String mobileLogo;
            public String provinceName;
            public int pageBuycount;
            public int pageViewcount;
            public String deadlineTime;
            public int maxBuyCount;
            public String manager;
            public String managerTel;
            public String saleTime;
            public String updateTime;
            public String currentprice;
            public int isPay;
            public int losetype;
            public String loseAbsTime;
            public String packageLogo;
            public String sellType;
            public int couponId;
            public boolean ksTime;
            public boolean tsTime;
            public String coursetag;
            public String addtime;
            public String context;
            public String examLink;
            public int freeTime;
            public int isDataPost;
            public String liveBeginTime;
            public String liveEndTime;
            public String logo;
            public String loseTime;
            public String name;
            public String provinceIds;
            public String qqDesc;
            public String qqUrl;
            public int showInList;
            public int sort;
            public String sourceprice;
            public int subjectId;
            public String updateuser;
            public int upgType;
            public int waitTime;

        }

    }
}
