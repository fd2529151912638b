/*
 * Holds one page of course list results: paging data in page and the entries in CourseMergeList,
 * where each entry has list-level display fields plus a nested courese object with fuller course
 * data. CourseDetailsBean reuses the entry type for its course packages and CourseLiveDateBean for
 * its course list. Every type implements Serializable.
 */
package com.cylavia.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表
 */
public class CourseListBean implements Serializable {
    public PageBean page;
    /**
     * Entries of the current page; stays null until assigned, so check it before iterating.
     */
    public ArrayList<CourseMergeListBean> CourseMergeList;

    /**
     * One list entry; several values such as losetype, upgType, sellType, isPay and isok appear
     * both here and inside courese, and the two copies are independent fields that can disagree.
     */
    public static class CourseMergeListBean implements Serializable {
        public int id;
        public String title;
        public String logo;
        public int count;
        public String name;
        public String addtime;
        public int pageBuycount;
        public String updateTime;
        public String saleTime;
        //试听
        public boolean ksTime;
        //体验
        public boolean tsTime;
        /**
         * Nested full course record; it may be null, so read through it only after a check.
         */
        public CoureseBean courese;
        public int waitTime;
        //共享模式LoseType1  个人隐私模式LoseType2  基础模式LoseType3
        public int losetype;
        public int pageViewcount;
        //0-课程  全民预报名  大礼包
        public int upgType;
        //上课时间
        public int freeTime;
        public int buycount;
        public int freeMinite;
        public String deadlineTime;
        public String packageLogo;//专属排队二维码

        //预报名状态(0 - 未设置  1 - 开启  2 - 关闭)
        public int remindStatus;
        public int livePlayStatu;

        //对应直播类型 1-公开课直播间，2预收费直播间，3全民直播间
        public int liveType;
        //直播状态，1正在直播 2直播回放
        public int liveStatus;
        public int isLookBack;

        public int minute;
        public int second;
        public int OneCount;
        public int endOneCount;
        public int min;
        public int courseId;
        public String sellType;
        public List<TeacherDetailsBean.TeacherBean> teacherList;
        public List<TeacherDetailsBean.TeacherBean> newTeacherList;

        public String aiCourseVideoUrl;//推广视频
        public int fkAiCourseId;
        public int ifPlanService;
        public int isPay;
        public int lessionnum;
        /**
         * Boxed Boolean, so it is null when unset and unboxing it in a condition such as if (isok)
         * throws NullPointerException; Boolean.TRUE.equals(isok) reads null as false.
         */
        public Boolean isok;
        /**
         * Prices are text, including the min and max pair below, so numeric work needs parsing
         * first.
         */
        public String currentprice;
        public String maxPrice;
        public String minPrice;
        public int courseSet;
        public String tagsone;
        public String tagstwo;
        public String tagsthree;

        /**
         * Full course record inside a list entry; its losetype comment gives 1 to 3 different
         * meanings from the comment on the outer entry's losetype, so check which field is being
         * read.
         */
        public static class CoureseBean implements Serializable {
            public int id;
            public String name;
            public String logo;
            public String context;
            public String addtime;
            /**
             * 1公开课 class  2新预收费 course   3全民预报名
             */
            public int losetype;
            public String title;
            public String updateuser;
            public String updateTime;
            public String saleTime;
            public int isDataPost;
            public String managerTel;
            public String manager;
            public String mobileLogo;
            public int lessionnum;
            public boolean ksTime;
            //体验
            public boolean tsTime;
            public int buycount;//购买人数
            public String packageLogo;//专属排队二维码
            public String coursetag;//标签
            public String sellType;//课程类型 普通课程还是公开课
            public String provinceIds;
            public String provinceName;//省份名称

            public String currentprice;
            public String deadlineTime;
            public int maxBuyCount;
            public int isavaliable;
            public int pageViewcount;

            public String qqUrl;
            public String loseTime;//共享时长
            public String loseAbsTime;//绝对过期时长

            //课程的属性:1-付费,2-大礼包,3-预报名
            public int isPay;

            public String sourceprice;
            public int sort;

            //是否在列表中显示课程
            public int showInList;
            public String qqDesc;
            public int subjectId;
            public String tagsone;
            public String tagstwo;
            public String tagsthree;
            public int upgType;
            public int pageBuycount;
            public int waitTime;

            public String liveBeginTime;
            public String liveEndTime;
            public String examLink;//考试连接
            public int ifPlanService;
            public int fkAiCourseId;
            /**
             * Boxed like the outer isok, so unboxing a null value throws NullPointerException.
             */
            public Boolean isok;
            public int couponId;
            public int freeTime;
        }
    }

}
