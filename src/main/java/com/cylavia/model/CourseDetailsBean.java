/*
 * Holds the course detail payload as plain public fields with no logic: course info, a two-level
 * chapter tree in fKpoints whose sections sit in childKpoints, the live session playing now and
 * the last one played, teacher lists, class options and linked course packages. Every type here
 * implements Serializable, so a whole instance can go through Java serialization only if every
 * non-null object it references, including the download model and download info objects, is
 * serializable too. Two fields use Gson @SerializedName because their JSON keys differ from the
 * field names. The nested types are distinct from the same-named nested types in the other course
 * beans and cannot be assigned to them.
 */
package com.cylavia.model;

import com.baijiayun.download.DownloadModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Des:课程详情
 */
public class CourseDetailsBean implements Serializable {


    /**
     * isfree : 1
     * videourl :
     * touristIsFree : 1
     * livePlayStatu : 2 //直播状态说明：0：直播未开始；1：直播进行中；2：直播已结束;
     */

    public CourseInfoBean courseInfo;
    /**
     * Top level of the chapter tree; each entry is a chapter and its sections are in childKpoints.
     * It is declared as ArrayList rather than List, so callers can use ArrayList methods directly
     * and anything that fills it must supply an ArrayList.
     */
    public ArrayList<FKpointsBean> fKpoints;
    public boolean isFav;
    /**
     * Held as a separate flattened copy of chapter fields, not a reference into fKpoints, because
     * the types differ; changing one never changes the other.
     */
    public NowPlayLiveBean nowPlayLive;
    /**
     * Playback record for the course, with progress values such as percent and playTime rather
     * than chapter content.
     */
    public LastPlayLiveBean lastPlayLive;
    //新的教师团队
    public List<TeacherDetailsBean.TeacherBean> newTeacherList;
    //推荐直播
    public FKpointsBean.ChildKpointsBean rencentLive;

    /**
     * Class options for the course; CourseInfoBean has its own eduCourseClass list of
     * CourseLiBaoBean, where id is int and courseClassPrice is double instead of String, so values
     * cannot be copied between the two lists without conversion.
     */
    public List<CourseExtraBean> eduCourseClass;
    /**
     * Reuses the list item type of CourseListBean; the field name starts with a capital letter,
     * and under Gson's default naming the JSON key must match it exactly, including case.
     */
    public List<CourseListBean.CourseMergeListBean> CoursePackageList;

    /**
     * Gson fills this from the top-level JSON key pointId; when the key is absent the value stays
     * 0, which cannot be told apart from a real id of 0.
     */
    @SerializedName("pointId")
    public int freeChapterId;//可免费观看的节id
    /**
     * Read from the top-level freeMinute key; each chapter and section also has its own freeMinute
     * field, filled from the key at that nesting level, so the two come from different places in
     * the JSON.
     */
    @SerializedName("freeMinute")
    public int freeChapterMinute;//可免费观看的节时长

    /**
     * One chapter of the course; its own fields describe the chapter and childKpoints holds its
     * sections, so this tree is two levels deep.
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
        //是否展开
        public boolean isOpen;
        //0-直播未开始，1-直播进行中，2-直播已结束
        public int livePlayStatu;
        /**
         * Stays null when the JSON has no childKpoints key, so code walking the tree needs a null
         * check per chapter; an empty array gives an empty list.
         */
        public List<ChildKpointsBean> childKpoints;

        /**
         * One section under a chapter, the unit that is played, downloaded, selected in lists and
         * linked to homework; besides the course fields it carries selection flags, position
         * indexes, download progress and local paths.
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
             * Starts as an empty string, so reading it without a courseware key gives empty text
             * instead of null; an explicit JSON null still replaces it.
             */
            public String courseware = "";//课件
            public int pageCount;//总页数
            public int touristIsFree;
            public int courseVideoType;//1-直播2-课程视频3-课程文档(pdf)
            public int lookBack;//是否有回放：1、有    2、无
            public int freeMinute;
            public String recordId;
            public String liveStartTime;
            public String liveEndTime;
            public boolean isCheck;//是否勾选
            public boolean isOpen;
            //0-直播未开始，1-直播进行中，2-直播已结束
            public int livePlayStatu;
            public String microClassroomImg;//微课封面图
            public String microClassroomProfile;//微课简介
            public String microClassroomRelease;//微课发布
            public String logo;
            public int parentIndex;//父目录下标
            public int childIndex;//子目录下标
            public int likeNum;//是否点赞
            public String teacherPic;
            public String teacherPicPath;
            public String teacherName;
            public int state;//下载状态
            public int watchTime;//看点播点赞、学习小结
            public int ifBuyWK;//是否购买微课
            public int paperId;//试卷id
            /**
             * Defaults to 0, the value that allows watching, so a section whose data lacks this
             * key is not restricted.
             */
            public int watchLimit = 0;//是否限制观看： 0 - 让看 1 - 不让看
            /**
             * Defaults to 1 here, while the same field in CourseIsBuyBean and CourseLiveDateBean
             * defaults to 0, so a section missing this key gets a different mode depending on
             * which bean holds it.
             */
            public int liveMode = 1;//直播模式：1 - 以微信扫描为主  2 - 一站式观看    直播模式
            public boolean isok;
            public boolean isAiChecked;

            /**
             * Homework summary of the nested CourseHomeworkListBean type; null when no homework
             * object was supplied for the section.
             */
            public CourseHomeworkListBean.AppCourseHomeWorkVoBean appCourseHomeWorkVo;
            public double percent;//下载百分比
            /**
             * Download state from a separate downloader library, named by its full class name; it
             * must be serializable or null whenever this bean goes through Java serialization.
             */
            public cn.woblog.android.downloader.domain.DownloadInfo downloadInfo;
            public String courseName;//课程名字
            public int orderStatus;//课程订单状态0:已取消；1:待付款；2:未过期；3:已过期；4:已完结
            public String courseLogo;//课程图片
            public int aiTeachingAssistantEnabledFlag;//是否开启AI助教功能
            public int aiTeachingAssistantFlag;//是否开启AI助教
            /**
             * Starts at -1 rather than 0, so an unset value can be told apart from a real 0.
             */
            public int fkAiUserInfo = -1;
            public String bjyToken;
            public String videoDownloadPath = "";
            public DownloadModel downloadModel;//下载模型

            /**
             * Held apart from downloadModel; the two fields are independent references, so
             * updating one leaves the other unchanged.
             */
            public DownloadModel singleDownloadModel;//单个下载模型
            /**
             * These path and date strings start empty rather than null, so calling length() or
             * isEmpty() on them does not throw unless null is assigned later.
             */
            public String filePath = "";//pdf地址
            public String fullPath = "";//直播的路径
            public String liveTime = "";//直播日期小结
            public String parentName;
            public String paperDownloadPath = "";//作业下载地址
            public int subjectId;
            public String ccLiveId;
            public String CcVideoUrl;
            public String fileName;
            public int playStatus;
            public int studyStatus;
            public String subtitle;
        }
    }

    /**
     * Compact course summary with id, name, logo, sale type, a purchase flag, the trial flags and
     * a buy count.
     */
    public static class CourseSubBean implements Serializable {
        public int id;
        public String sellType;
        public int isPay;
        public String name;
        public String logo;
        public int losetype;
        public boolean ksTime;
        public boolean tsTime;
        public int pageBuycount;
    }

    /**
     * Course metadata and pricing for the detail page; all prices are kept as strings, so
     * comparing or adding them needs parsing first, with null or non-numeric text handled.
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
        public String currentprice;
        public int showInList;
        public int lessionnum;
        public int isavaliable;
        public int subjectId;
        //共享模式LoseType1  个人隐私模式LoseType2  基础模式LoseType3
        public int losetype;
        public String managerTel;
        public String mobileLogo;
        /**
         * Teacher list inside the course info, held apart from the top-level newTeacherList; the
         * two lists are independent and can differ.
         */
        public List<TeacherDetailsBean.TeacherBean> teacherList;
        //最多购买数量
        public int maxBuyCount;
        //微信预览图
        public String wxImg;
        //0-课程,1-预报名，2-大礼包
        public int buySet;
        //1-公开课,2-预收费
        public int courseSet;
        public String deadlineTime;
        /**
         * Gift package options; which ones are chosen is tracked per item through
         * CourseLiBaoBean.isCheck.
         */
        public List<CourseLiBaoBean> eduCourseClass;

        public String provinceIds;

        public String provinceName;

        //2017,2018，2019。。。
        public String courseYear;
        /**
         * Defaults to the text 10.00, so a course with no avgScore value shows that score instead
         * of null.
         */
        public String avgScore = "10.00";
        public PcNumBean pcNum;
        /**
         * currentprice：现价
         * sourceprice：原价
         */
        public String sourceprice;

        /**
         * 套餐1 price1   套餐2 price2  套餐3  price3
         */
        public String aiPackageOnePrice;
        public String aiPackageTwoPrice;
        public String aiPackageThreePrice;

        public String yhPrice;
        //AI课程类型
        public int aiCourseOrderType;
        //AI课程描述
        public String aiCourseVideoUrl;

        //1-六级  2-八级  3 申论
        public int upgType;

        //是否上传学员资料 0-否，1-个人头像，2-文件夹，3-直接上传
        public int isDataPost;

        public int fkEduCourseClassId;//班级ID
        public int interviewCorrectNum;//面试纠错次数
        public int isPay;//是否付费
        public int liveId;

        //专属排队二维码
        public String packageLogo;

        public String qqAnsUrl;//入学指导答疑群二维码

        public static class PcNumBean implements Serializable {
            public String p;
            public int num;
        }

        public static class CourseLiBaoBean implements Serializable {
            public int id;
            public String courseClassName;//礼包名称
            public String attr1;
            public double courseClassPrice;//金额
            /**
             * Starts false, so every option is unselected until something sets it.
             */
            public boolean isCheck = false;
            public String fkPlanService;//服务

        }


    }

    /**
     * Flattened copy of the chapter fields for the session live now, plus start and end times and
     * the live room id; it has no childKpoints.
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
     * Viewing progress rather than chapter content: the user, the live item, the dates, how far
     * playback got and how long it ran.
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

    /**
     * Element type of the top-level eduCourseClass list, where id and price are strings and each
     * correction count is an int.
     */
    public static class CourseExtraBean implements Serializable {
        public String id;
        public String courseClassName;
        public String attr1;
        public String courseClassPrice;
        public String isAgr;
        public String isCoupon;
        //课程批改次数问题
        public int courseQuestionsCorrectionNum;
        //课程批改次 论文
        public int courseCompositionCorrectionNum;
        //课程批改次 试卷
        public int coursePaperCorrectionNum;
        //面试纠错次数
        public int interviewCorrectNum;
    }

}
