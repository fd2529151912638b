/*
 * Models a course-detail response: a success flag, a message and one entity. The entity holds
 * lists of papers, points, live sessions and mock shells, plus a flat set of first-stage fields.
 * Most nested types are non-static inner classes, so each instance is tied to an enclosing object,
 * and serializing one also writes that object. getAiRobotFirstBean is the only method; it copies
 * the flat first-stage fields of entity into a new AiRobotFirstBean.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class  AiRobotCourseDetails implements Serializable {


    public boolean success;

    public String message;

    /**
     * Must be non-null before getAiRobotFirstBean is called, since that method reads its fields
     * without a check.
     */
    public AiRobotCourseDetailBean entity;


    /**
     * Payload of the response; its lists reuse item types from MyAiCourseBean and
     * CourseDetailsBean as well as the inner types below, and its flat first-stage fields are the
     * source that getAiRobotFirstBean copies from.
     */
    public class AiRobotCourseDetailBean implements Serializable{

        public ArrayList<MyAiCourseBean.MyAiLiveListBean.AiCoursePaperListBeam> aiCoursePaperList;
        public ArrayList<PaperMainListBean> paperMainList;
        public List<AiRobotSecondBean> pointList;
        public List<AiRobotFourthBean> aiCourseLiveList;
        public List<AiRobotThirdBean> examV2MockShellList;
        public CourseDetailsBean.CourseInfoBean eduCourse;
        /**
         * A single AiRobotFourthBean kept apart from aiCourseLiveList; nothing here links it to an
         * entry of that list.
         */
        public AiRobotFourthBean aiCourseLiveLast;
        public String specializedLookTime;

        public String days;
        /**
         * Unlike the other status fields here, mockShellStudyStatus is an int rather than a
         * string.
         */
        public int mockShellStudyStatus;
        public String setType;
        public String nowStage;
        public String aiFirstStagePaperName;
        public String courseName;
        public String aiTeacherWechat;
        public String aiFirstStudyStatus;
        public String aiFirstStudySchedule;
        public String aiFirstStageLiveId;
        public String aiFirstStageLiveRoomId;
        /**
         * courseName, days, aiFirstStageLiveTeacherName and the five fields after
         * aiFirstStageLiveStudySchedule's neighbours that getAiRobotFirstBean skips stay only on
         * this entity.
         */
        public String aiFirstStageLiveName;
        public String aiFirstStageLivePattern;
        public String aiFirstStageLiveTeacherName;
        public String aiFirstStageLiveStudyStatus;
        public String aiFirstStageLiveStudySchedule;
        public String aiFirstStageLiveStartTime;
        public String aiFirstStageLiveEndTime;
        public String aiFirstStageLiveMinute;
        public String aiFirstStageLiveSecond;
        public int aiFirstStagePaperId;
        public String aiFirstStageLiveBackId;
        public String aiFirstStageIsLookBack;
        public String aiFirstStageIsGuestMode;
        public int fkSpecializedCourseId;
        public int fkLiveCourseId;
        public int aiFirstFkAnswerRecordId;
        public String timeSaver;
        public String fkMockExamIds;

    }

    /**
     * Unlike its siblings this type is static, so it needs no enclosing instance; every new
     * instance starts with isExpand false and isSelected true and nests its own list of
     * AiRobotFourthBean.
     */
    public static class AiCourseLiveList implements Serializable{

        public int id;
        public String name;
        public int liveSort;
        public boolean isExpand = false;
        public boolean isSelected = true;
        public List<AiRobotFourthBean> aiCourseLiveList;
    }


    /**
     * Item of pointList; the done, correct and wrong counts are ints, while accuracy is a string;
     * parentId is stored as given, and nothing here resolves it.
     */
    public class AiRobotSecondBean implements Serializable{
        public int correctQstNum;
        public String examinationPointContent;
        public String examinationPointFrequency;
        public String path;
        public String pathName;
        public String state;
        public int doneQstNum;
        public int id;
        public int wrongQstNum;
        public String accuracy;

        public int parentId;
    }


    /**
     * Item of aiCourseLiveList and of the list inside AiCourseLiveList, and the type of
     * aiCourseLiveLast; most ids and times are strings, while liveSort, liveType and liveStatus
     * are ints.
     */
    public class AiRobotFourthBean implements Serializable{

        public String fkAiCourseId;

        public int id;
        public String createBy;
        public String createTime;
        public String updateBy;
        public String updateTime;
        public String deleteFlag;
        public int fkParentId;
        public int liveSort;
        public String liveName;
        public String liveTeacherId;
        public String liveTeacherName;
        public String liveTeacherPhoto;
        public String isLookBack;
        public String liveId;
        public String liveRoomId;
        public String liveBackId;
        public String liveStartTime;
        public String liveEndTime;
        public String liveMinute;
        public String liveSecond;
        public String liveSubjectId;
        public String liveSubjectIdList;
        public String liveSubjectPath;
        public String liveSubjectPathName;
        public String liveSubjectName;
        public int liveType;
        public int liveStatus;
        public String livePattern;
        public String isGuestMode;
        public int fkAiCourseService;
        public String studyStatus;
        public String studySchedule;
        public String aiCourseLiveJson;
        public int fkAiUserInfo;


        /**
         * A double beside the string studySchedule; nothing in this class fills it or derives it
         * from that string.
         */
        public double studyScheduleValue;

    }

    /**
     * Flattened copy of entity's first-stage fields that getAiRobotFirstBean builds; it is not a
     * field of the response, so parsing never fills it directly.
     */
    public class AiRobotFirstBean implements Serializable{

        public String fkAiCourseId;
        public String fkAICourseName;
        public String aiFirstStudySchedule;
        public String aiTeacherWechat;
        public String aiFirstStudyStatus;
        public String aiFirstStageLiveName;
        public String aiFirstStageLiveId;
        public String aiFirstStageLiveRoomId;
        public String aiFirstStageLivePattern;
        public String aiFirstStagePaperName;
        public String aiFirstStageLiveBackId;
        public String aiFirstStageLiveMinute;
        public String aiFirstStageLiveSecond;
        public String aiFirstStageLiveStartTime;
        public String aiFirstStageLiveEndTime;
        public String aiFirstStageLiveStudyStatus;
        public String aiFirstStageIsLookBack;
        public String aiFirstStageIsGuestMode;
        public int aiFirstFkAnswerRecordId;
        public int fkAiUserInfo;
        public String aiFirstStageLiveStudySchedule;
        public int fkLiveCourseId;
        public int fkSpecializedCourseId;
        public String timeSaver;
        public String fkMockExamIds;

        /**
         * getAiRobotFirstBean does not set this, so it stays 0.0 until other code fills it.
         */
        public double aiFirstStageLiveStudyScheduleValue;

        public int aiFirstStagePaperId;
        public String nowStage;
        public String setType;

    }

    /**
     * Item of paperMainList; fkAnswerRecordId and paperMainAnswerTime are ints, while the score,
     * year and question count stay strings.
     */
    public class PaperMainListBean implements Serializable{
        public String addPeople;
        public String addTime;
        public String fkAiCourseId;
        public int fkAiUserInfo;
        public int fkAnswerRecordId;
        public String fkExamV2BigQuestionMain;
        public int id;
        public int mockNum;
        public String modifyPeople;
        public int paperMainAnswerTime;
        public String paperMainArea;
        public String paperMainDifficult;
        public String paperMainName;
        public String paperMainScore;
        public String paperMainType;
        public String paperMainUserarea;
        public String paperMainYear;
        public String qstCount;
        public String remark;
        public int remarkstate;
        public String studyStatus;

    }

    /**
     * Item of examV2MockShellList; each shell carries its own examV2MockList of AiRobotMockShell
     * entries.
     */
    public class AiRobotThirdBean implements Serializable{

        public String addPeople;
        public String addTime;
        public String attr1;
        public String attr2;
        public String attr3;
        public String endTime;
        public int id;
        public String ids;
        public int mockAdIsEject;
        public String mockAdvanceTime;
        public String mockArea;
        public int mockAutoSendRank;
        public String mockDescription;
        public String mockDoPaperNum;
        public String mockFlyerPage;
        public int mockIsShow;
        public String mockName;
        public int mockNum;
        public String mockQqGroup;
        public String mockQqGroupKey;
        public String mockQqGroupKeyAndroid;
        public int mockSignNum;
        public int mockSpIsShow;
        public int mockState;
        public String mockSubject;
        public int mockTypeInnerOut;
        public String mockTypeSubject;
        public String modifyPeople;
        public String modifyTime;
        public String startTime;
        public String systemTime;
        public String userId;

        public List<AiRobotMockShell> examV2MockList;

    }

    /**
     * Item of an AiRobotThirdBean's examV2MockList; its times and question total are strings, and
     * fkExamV2MockShell is an int.
     */
    public class AiRobotMockShell implements Serializable{

        public String addPeople;
        public String addTime;
        public String fkExamV2PaperCategroy;
        public String fkExamV2PaperMain;
        public String fkMockAnalysisCourse;
        public int fkExamV2MockShell;
        public int id;
        public String mockAllTime;
        public String mockEndTime;
        public String mockStartTime;
        public String modifyPeople;
        public String modifyTime;
        public String publicityPage;
        public String questionTotalNum;
        public String remark;

    }


    /**
     * Builds a new AiRobotFirstBean from entity by plain field assignment and throws
     * NullPointerException when entity is null. fkAiCourseId, fkAICourseName, fkAiUserInfo and
     * aiFirstStageLiveStudyScheduleValue are not copied, so they keep their defaults: null, null,
     * 0 and 0.0. Strings and boxed values are shared by reference, and ints are copied by value.
     */
    public AiRobotFirstBean getAiRobotFirstBean(){
        // Created from inside an instance method, so this object becomes the enclosing instance
        // the inner class requires.
        AiRobotFirstBean firstBean = new AiRobotFirstBean();

        firstBean.aiTeacherWechat = entity.aiTeacherWechat;
        firstBean.setType = entity.setType;
        firstBean.nowStage = entity.nowStage;
        firstBean.aiFirstStudyStatus = entity.aiFirstStudyStatus;
        firstBean.aiFirstFkAnswerRecordId = entity.aiFirstFkAnswerRecordId;
        firstBean.aiFirstStudySchedule = entity.aiFirstStudySchedule;
        firstBean.aiFirstStagePaperId = entity.aiFirstStagePaperId;
        firstBean.aiFirstStagePaperName = entity.aiFirstStagePaperName;

        firstBean.aiFirstStageLiveStudyStatus = entity.aiFirstStageLiveStudyStatus;
        firstBean.aiFirstStageLiveStudySchedule = entity.aiFirstStageLiveStudySchedule;
        firstBean.fkSpecializedCourseId = entity.fkSpecializedCourseId;
        firstBean.fkLiveCourseId = entity.fkLiveCourseId;

        firstBean.aiFirstStageLiveName = entity.aiFirstStageLiveName;

        firstBean.aiFirstStageLiveMinute = entity.aiFirstStageLiveMinute;
        firstBean.aiFirstStageLiveSecond = entity.aiFirstStageLiveSecond;
        firstBean.aiFirstStageLiveStartTime = entity.aiFirstStageLiveStartTime;
        firstBean.aiFirstStageLiveEndTime = entity.aiFirstStageLiveEndTime;

        firstBean.aiFirstStageLiveRoomId = entity.aiFirstStageLiveRoomId;
        firstBean.aiFirstStageLiveId = entity.aiFirstStageLiveId;


        firstBean.aiFirstStageLiveBackId = entity.aiFirstStageLiveBackId;
        firstBean.aiFirstStageLivePattern = entity.aiFirstStageLivePattern;
        firstBean.aiFirstStageIsLookBack = entity.aiFirstStageIsLookBack;
        firstBean.aiFirstStageIsGuestMode = entity.aiFirstStageIsGuestMode;
        firstBean.timeSaver = entity.timeSaver;
        firstBean.fkMockExamIds = entity.fkMockExamIds;

        return firstBean;

    }

}
