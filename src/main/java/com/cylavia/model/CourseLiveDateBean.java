/*
 * Holds the data for a course's live page: the live chapter with its sections, offline class
 * listings, the live teacher team, teacher lists, lottery prize records, joined public class info
 * and related course packages. Two fields use Gson @SerializedName to read the top-level pointId
 * and freeMinute keys into differently named fields. Both toString methods build readable text
 * from part of the state, and nested types without their own toString print through Object's
 * default. Every type is Serializable, so referenced download info objects must be serializable or
 * null when an instance is serialized.
 */
package com.cylavia.model;

import com.google.gson.annotations.SerializedName;
import com.cylavia.module.player.bean.LuckyDrawListBean;

import java.io.Serializable;
import java.util.List;

/**
 * Des:课程列表直播数据
 */
public class CourseLiveDateBean implements Serializable {
    /**
     * A single live chapter rather than a list; its sections are in courseKpoint.childKpoints.
     */
    public CourseFKpointsBean courseKpoint;//直播课程
    public List<ClassPageListBean> classPackageList;//线下面授
    public List<CourseKpointTeacherListBean> courseKpointTeacherList;//直播团队
    public List<TeacherDetailsBean.TeacherBean> newTeacherList;//新的教师团队
    /**
     * Element type is the nested bean of LuckyDrawListBean from the player module.
     */
    public List<LuckyDrawListBean.LuckyDrawBean> lotteryMainRecordList;//系统奖品
    public List<ClassPackageDetailsBean.ClassInfoListBean> classInfoList;//公开课直播已参与
    /**
     * Same entry type as CourseListBean.CourseMergeList.
     */
    public List<CourseListBean.CourseMergeListBean> courseList;//课程包

    /**
     * Read from the JSON key pointId; when the key is absent the field stays 0.
     */
    @SerializedName("pointId")
    public int freeChapterId;//可免费观看的节id
    /**
     * Read from the top-level freeMinute key; CourseFKpointsBean.freeMinute is filled from the key
     * inside courseKpoint, a separate value.
     */
    @SerializedName("freeMinute")
    public int freeChapterMinute;//可免费观看的节时长

    /**
     * Concatenates the fields in declaration order but leaves out classInfoList and courseList;
     * null fields print as null, and each list prints through its elements' toString, so
     * ClassPageListBean entries show only the class name and hash code.
     */
    @Override
    public String toString() {
        return "CourseLiveDateBean{" +
                "courseKpoint=" + courseKpoint +
                ", classPackageList=" + classPackageList +
                ", courseKpointTeacherList=" + courseKpointTeacherList +
                ", newTeacherList=" + newTeacherList +
                ", lotteryMainRecordList=" + lotteryMainRecordList +
                ", freeChapterId=" + freeChapterId +
                ", freeChapterMinute=" + freeChapterMinute +
                '}';
    }

    //直播数据
    public static class CourseFKpointsBean implements Serializable {
        public int id;
        public int courseId;
        public String name;
        public String lotterySet;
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
        public String lotteryDescribe;
        //0-直播未开始，1-直播进行中，2-直播已结束
        public int livePlayStatu;
        public String ccLiveId;
        /**
         * Null when no sections were supplied, so check it before iterating.
         */
        public List<ChildKpointsBean> childKpoints;

        /**
         * Prints every field except ccLiveId in declaration order and puts string values in single
         * quotes, so a null name appears as name='null'; childKpoints entries print as class name
         * and hash code because ChildKpointsBean has no toString.
         */
        @Override
        public String toString() {
            return "CourseFKpointsBean{" +
                    "id=" + id +
                    ", courseId=" + courseId +
                    ", name='" + name + '\'' +
                    ", lotterySet='" + lotterySet + '\'' +
                    ", parentId=" + parentId +
                    ", type=" + type +
                    ", status=" + status +
                    ", addTime='" + addTime + '\'' +
                    ", sort=" + sort +
                    ", playcount=" + playcount +
                    ", isfree=" + isfree +
                    ", videotype='" + videotype + '\'' +
                    ", videourl='" + videourl + '\'' +
                    ", teacherId=" + teacherId +
                    ", courseMinutes=" + courseMinutes +
                    ", courseSeconds=" + courseSeconds +
                    ", videojson='" + videojson + '\'' +
                    ", fileType='" + fileType + '\'' +
                    ", courseware='" + courseware + '\'' +
                    ", pageCount=" + pageCount +
                    ", touristIsFree=" + touristIsFree +
                    ", courseVideoType=" + courseVideoType +
                    ", lookBack=" + lookBack +
                    ", freeMinute=" + freeMinute +
                    ", recordId='" + recordId + '\'' +
                    ", lotteryDescribe='" + lotteryDescribe + '\'' +
                    ", livePlayStatu=" + livePlayStatu +
                    ", childKpoints=" + childKpoints +
                    '}';
        }

        /**
         * Section under the live chapter, with the same fields as the CourseIsBuyBean section
         * except that courseware here starts as an empty string.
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
            public String courseware = "";//课件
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
            //是否观看限制
            public int watchLimit = 0;//是否限制观看：0-让看 1-不让看
            /**
             * Defaults to 0, neither of the two modes listed beside it, while the
             * CourseDetailsBean section defaults to 1.
             */
            public int liveMode = 0;//直播模式：1-以微信扫描为主   2-一站式观看  直播模式

            public boolean isok;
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
            public String filePath = "";
            public String fullPath = "";
            public String liveTime = "";
            public String videoDownloadPath = "";
        }
    }

    //线下面授  多个地址
    public static class ClassPageListBean implements Serializable {
        public int id;
        public String name;
        public int kcType;
        public String kcTypeSub;
        public String kcTypeName;
        public int classType;
        public String classYear;
        //授课等级 1-小班 2-中班 3-大班
        public int teacherType;
        //开班场景（1-全民课，2-保过全款课，3-优选限报课，4-新开设课程）
        public int openingSceneType;
        /**
         * Price range held as doubles, unlike the string prices in the course beans.
         */
        public double maxPrice;
        public double minPrice;
        public String classContentApp;
        public int content2Type;
        public String tagsone;
        public String tagstwo;
        public String tagsthree;
        //学员考评（学员考评图片）（1-图片，2-视频）（0-空）
        public int studentEvaluateType;
        public String studentEvaluateImg;
        //荣誉资质(1-图片)
        public int honorType;
        public String honorImg;
        //名师授课  1.老师多次获得最高分  2.老师参与命题，审题，阅卷  3.口碑好
        public String famousTeacher;
        //开班场景（1-{"p":"全民课"} 2-{"p":"保过全款课"} 3-{"p":"优选限报课"} 4-{"p":"新开设课程"}）
        public String openingScene;
        //其它说明（{"type":"1","p":"其它说明","content":"内容"}）type：1文本 2：视频 3：图片，content：文本-内容，视频/图片（url）
        public int otherType;
        /**
         * Stored as a plain String, so any structured content in it must be parsed by whoever
         * reads it.
         */
        public String otherInstructions;
        public String outerchain;
        public String province;

        public String city;

        public String qqNum;
        //签约班主任
        public String classManagerName;
        public String classManagerSysuserId;
        public String classManagerMobile;
        //1-启用,2-禁用
        public int shopState;

        public int type;

        public String updateTime;
        //城市id
        public int cityId;
        public int provinceId;
        public int sort;
        public String createTime;

        public int buyCount;
    }

    /**
     * Pairs a chapter id, held as a String unlike the int ids elsewhere, with a course id, a
     * teacher name and a QR code value.
     */
    public static class CourseKpointTeacherListBean implements Serializable {
        public int id;
        public String kpointId;
        public int courseId;
        public String teacherName;
        public String teacherQrCode;
    }
}
