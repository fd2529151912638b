/*
 * Holds a course detail payload shaped like CourseDetailsBean but without the recommended live,
 * class options, course packages or free chapter fields: course info, a two-level chapter tree,
 * live and last-play records and teacher lists. All nested types are its own, so
 * CourseIsBuyBean.FKpointsBean is a different type from CourseDetailsBean.FKpointsBean even where
 * fields match, and moving data between them means copying field by field. Every type implements
 * Serializable, so the referenced download info objects must be serializable or null when an
 * instance is serialized.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * Des:课程详情
 */
public class CourseIsBuyBean implements Serializable {


    /**
     * isfree : 1
     * videourl :
     * touristIsFree : 1
     * livePlayStatu : 2 //直播状态说明：0：直播未开始；1：直播进行中；2：直播已结束;
     */
    public CourseInfoBean courseInfo;
    /**
     * Declared as List, unlike the ArrayList in CourseDetailsBean; it stays null until a list is
     * assigned.
     */
    public List<FKpointsBean> fKpoints;
    public boolean isFav;
    public NowPlayLiveBean nowPlayLive;
    public LastPlayLiveBean lastPlayLive;
    /**
     * Held apart from CourseInfoBean.teacherList, though both use TeacherDetailsBean.TeacherBean.
     */
    public List<TeacherDetailsBean.TeacherBean> newTeacherList;//新的教师团队

    /**
     * Compact course summary; an unset isPay reads as 0, the not-subscribed value in its comment.
     */
    public static class CourseSubBean implements Serializable {
        public int id;
        public String sellType;
        public int isPay;//是否订阅 0-否 1-是
        public String name;
        public String logo;
        //共享模式LoseType1  个人隐私模式LoseType2  基础模式LoseType3
        public int losetype;

        //试听
        public boolean ksTime;
        //体验
        public boolean tsTime;
        public int pageBuycount;
    }

    /**
     * One chapter with its sections in childKpoints; unlike the CourseDetailsBean chapter it has
     * no isOpen flag.
     */
    public static class FKpointsBean implements Serializable {
        public int id;
        public int courseId;
        public String name;
        public int parentId;
        public int type;//0-文件, 1-视频
        public int status;
        public String addTime;
        public int sort;
        public int playcount;
        public int isfree;
        public String videotype;
        public String videourl;
        public int teacherId;
        public int courseMinutes;//课程长度(分)
        public int courseSeconds;//课程长度(秒)
        public String videojson;//视频
        public String fileType;//是否是pdf
        public String courseware;//课件
        public int pageCount;//总页数
        public int touristIsFree;
        public int courseVideoType;//1-直播2-课程视频3-课程文档(pdf)
        public int lookBack;//是否有回放：1、有    2、无
        public int freeMinute;
        public String recordId;
        //0-直播未开始，1-直播进行中，2-直播已结束
        public int livePlayStatu;

        /**
         * Null until assigned, so code walking the tree needs a null check per chapter.
         */
        public List<ChildKpointsBean> childKpoints;

        /**
         * Section record with fewer fields than the CourseDetailsBean section, with no AI
         * assistant flags, token, download models, subject or play and study status, so those
         * values are lost when data is copied into this type.
         */
        public static class ChildKpointsBean implements Serializable {
            public int id;
            public int courseId;
            public String name;
            public int parentId;
            public int type;//0-文件, 1-视频
            public int status;
            public String addTime;
            public int sort;
            public int playcount;
            public int isfree;
            public String videotype;
            public String videourl;
            public int teacherId;
            public int courseMinutes;//课程长度(分)
            public int courseSeconds;//课程长度(秒)
            public String videojson;//视频
            public String fileType;//是否是pdf
            /**
             * Unlike the CourseDetailsBean section, courseware has no empty-string default here
             * and stays null when unset.
             */
            public String courseware;//课件
            public int pageCount;//总页数
            public int touristIsFree;
            public int courseVideoType;//1-直播2-课程视频3-课程文档(pdf)
            public int lookBack;//是否有回放：1、有    2、无
            public int freeMinute;
            public String recordId;
            public String liveStartTime;
            public String liveEndTime;
            public String ccLiveId;
            public String CcVideoUrl;
            public boolean isCheck;//是否勾选
            public boolean isOpen;
            //0-直播未开始，1-直播进行中，2-直播已结束
            public int livePlayStatu;
            //微课封面图
            public String microClassroomImg;
            //微课简介
            public String microClassroomProfile;
            //微课发布
            public String microClassroomRelease;
            public String logo;
            //父目录下标
            public int parentIndex;
            //子目录下标
            public int childIndex;
            //是否点赞
            public int likeNum;
            public String teacherPic;
            public String teacherName;
            //下载状态
            public int state;
            //看点播点赞、学习小结
            public int watchTime;

            //是否购买微课
            public int ifBuyWK;
            //试卷id
            public int paperId;
            /**
             * Defaults to 0; in the other section beans' comments 0 means watching is allowed.
             */
            public int watchLimit = 0;
            /**
             * Defaults to 0, neither of the modes 1 and 2 listed in CourseDetailsBean, whose
             * section defaults to 1.
             */
            public int liveMode = 0;


            public boolean isok;
            /**
             * Homework summary; null when none was supplied for the section.
             */
            public CourseHomeworkListBean.AppCourseHomeWorkVoBean appCourseHomeWorkVo;
            //下载百分比
            public double percent;
            /**
             * Must be serializable or null whenever this bean goes through Java serialization.
             */
            public cn.woblog.android.downloader.domain.DownloadInfo downloadInfo;
            public String courseName;
            public int orderStatus;
            public String courseLogo;
            public String parentName;
            /**
             * Path and date strings start empty rather than null, as in the CourseDetailsBean
             * section.
             */
            public String filePath = "";
            public String fullPath = "";
            public String liveTime = "";
            public String videoDownloadPath = "";
        }

    }

    /**
     * Course metadata; it lacks courseSet, the AI package prices, yhPrice and the class and
     * correction count fields of the CourseDetailsBean version, and its gift items lack
     * fkPlanService.
     */
    public static class CourseInfoBean implements Serializable {
        public int id;
        public String title;
        public String logo;
        public String weixin;
        public String manager;
        public int pageViewcount;
        public int pageBuycount;
        public boolean isok;
        public String qqUrl;
        public String saleTime;
        public String name;
        public String updateuser;
        public String addtime;
        public String updateTime;
        public int buycount;
        public String coursetag;
        //试听
        public boolean ksTime;
        //体验
        public boolean tsTime;
        public String context;
        public String sellType;
        public int subjectId;
        public int lessionnum;
        public int isavaliable;
        public int isPay;
        public int liveId;
        //共享模式LoseType1  个人隐私模式LoseType2  基础模式LoseType3
        public int losetype;
        public String managerTel;
        public String mobileLogo;
        public List<TeacherDetailsBean.TeacherBean> teacherList;
        //最多购买数量
        public int maxBuyCount;
        public String wxImg;
        public String qqAnsUrl;

        public String provinceIds;

        public String provinceName;
        /**
         * 0-课程,1-预报名，2-大礼包
         */
        public int buySet;

        public String deadlineTime;
        /**
         * 1-六级  2-八级;3-申论
         */
        public int upgType;

        //是否上传学员资料 0-否，1-个人头像，2-文件夹，3-直接上传
        public int isDataPost;
        //2017,2018，2019。。。
        public String courseYear;

        /**
         * Current price as text, like sourceprice, so numeric use needs parsing that handles null
         * or non-numeric values.
         */
        public String currentprice;

        public List<CourseLiBaoBean> eduCourseClass;
        /**
         * Default score text, kept when no avgScore value is set.
         */
        public String avgScore = "10.00";

        public static class CourseLiBaoBean implements Serializable {
            public int id;
            public String courseClassName;//礼包名称
            public String attr1;
            public double courseClassPrice;//金额
            /**
             * Starts unselected.
             */
            public boolean isCheck = false;//是否被选中
        }

        public static class PcNumBean implements Serializable {
            public String p;
            public int num;
        }

        public PcNumBean pcNum;
        //专属排队二维码
        public String packageLogo;
        /**
         * currentprice：现价
         * sourceprice：原价
         */
        public String sourceprice;

        //套餐是否显示
        public int showInList;

    }

    /**
     * Live-now snapshot with the same fields as CourseDetailsBean.NowPlayLiveBean, but a separate
     * type.
     */
    public static class NowPlayLiveBean implements Serializable {
        public int id;
        public int courseId;
        public String name;
        public int parentId;
        public int type;
        public int status;
        public String addTime;
        public int sort;
        public int playcount;
        public int isfree;
        public String videotype;
        public String videourl;
        public int teacherId;
        public int courseMinutes;
        public int courseSeconds;
        public String videojson;
        public String fileType;
        public String courseware;
        public int pageCount;
        public int touristIsFree;
        public int courseVideoType;
        public int lookBack;
        public int freeMinute;
        public String recordId;
        public String liveStartTime;
        public String liveEndTime;
        public String ccLiveId;
        public int livePlayStatu;
    }

    /**
     * Playback progress record, a separate type from the CourseDetailsBean one with the same
     * fields.
     */
    public static class LastPlayLiveBean implements Serializable {
        public int id;
        public int studyStatus;
        public int userId;
        public String upDate;
        public int playStatus;
        public double percent;
        public String time;
        public int courseId;
        public String cDate;
        public int playTime;
        public int liveId;
        public String liveName;
        public String videourl;
        //courseVideoType = 2
        public int courseVideoType;
    }
}
