/*
 * Holds the details of a study plan: day counts and dates as text, the task list, the study record
 * id, the course and teachers used, the package settings and a list of study packages. ListBean
 * and PlanStudyPackageBean share the same pack flags, each starting at -1, and ZnttModel groups
 * the package, user, subtask and service ids of a record. No type here has logic; every value is
 * whatever the filler sets.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class StudyPlanDetailsBean implements Serializable {


    /**
     * Boxed Boolean set to false, so it is only null if null is assigned.
     */
    public Boolean isQian = false;
    /**
     * Day counts arrive as text, so arithmetic on them needs parsing first.
     */
    public String totalDays;
    public String todayStudy;
    public String studyTotalDays;
    public String unStudy;
    public String taskStartTime;
    public String taskEndTime;
    public List<ListBean> list;
    public PlanStudyRecordBean planStudyRecord;
    public CourseDetailsBean.CourseInfoBean eduCourse;
    public List<TeacherDetailsBean.TeacherBean> eduTeacherList;
    public PlanStudyPackageBean planStudyPackage;
    public List<StudyPackageIPageBean> studyPackageIPage;

    public static class ListBean implements Serializable {


        /**
         * deleteFlag : 0
         * fkUser : 2120
         * lvLiveMode : 4
         * packCorrectType : 2
         * packName : 三级试题(套卷).包2
         * packageId : 59
         * paperMainAnswerTime : 0
         * paperQuestionTotalNum : 8
         * psmId : 3232
         * recFinishTime : null
         * serviceId : 7
         * subTaskId : 3232
         * svcName : 做图示
         * svcType : paper
         * taskEndTime : 2019-01-05
         * taskStartTime : 2018-10-22
         */

        public String deleteFlag;
        public String fkUser;
        public int lvLiveMode;
        /**
         * Boxed, so it stays null when not set, and unboxing it then throws NullPointerException.
         */
        public Integer packCorrectType;
        /**
         * The three pack flags start at -1 rather than null or 0, so an unset flag can be told
         * apart from a received 0.
         */
        public Integer packAdvancePlanFlag = -1;
        public Integer packAdvancedStudyFlag = -1;
        public Integer packExpiredStudyFlag = -1;
        public String packName;
        public String packageId;
        public String paperMainAnswerTime;
        public String paperQuestionTotalNum;
        public int psmId;
        public String recFinishTime;
        public String serviceId;
        public String subTaskId;
        public String svcName;
        public String subTaskName;
        public String svcType;
        public String attr1;
        public String attr2;
        public String attr3;
        public String attr4;
        public String taskEndTime;
        public String taskStartTime;
        public String taskUniversal1;
        public String taskUniversal3;
        public String taskUniversal4;
        public String taskUniversal5;
        public String taskUniversal6;
        /**
         * Defaults to true, so an entry counts as studyable unless set otherwise.
         */
        public boolean canStudy = true;
        public String recRemark;
        /**
         * Starts as "0"; the string fields below start empty rather than null, so they read
         * without null checks when never set.
         */
        public String recStatus = "0";
        public String subTaskType;
        public String taskUniversal2 = "";
        public String taskUniversal9 = "";
        public String taskUniversal8 = "";
        public String planStudyRecordId = "";
        public String videoDownloadPath = "";
        public int isQuestionType = 0;


    }

    /**
     * Groups the ids of one study record (package, user, subtask, service) with four attribute
     * strings; studyRecordType starts at 5 and fkService at 0.
     */
    public static class ZnttModel implements Serializable {

        public int studyRecordType = 5;
        public String fkPackage;
        public String fkUser;
        public String fkSubTask;
        public String attr1;
        public String attr2;
        public String attr3;
        public String attr4;
        public int fkService = 0;
    }

    public static class PlanStudyRecordBean implements Serializable {

        public String id;
    }


    /**
     * Package-level copy of the ListBean flags with the same -1 and true defaults.
     */
    public static class PlanStudyPackageBean implements Serializable {

        public int packWeeklyStatisticsDisplayFlag;
        public Integer packCorrectType;
        public Integer packAdvancePlanFlag = -1;
        public Integer packAdvancedStudyFlag = -1;
        public Integer packExpiredStudyFlag = -1;
        public boolean canStudy = true;
    }

    /**
     * 我的试用 和 我的视听 模型类
     */
    public static class StudyPackageIPageBean implements Serializable {
        /**
         * Selection state for this package; starts false.
         */
        public boolean isSelected;//是否选择
        public List<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean> ListData;//数据

        public int psmId;
        public String svcName;
        public String title;
        public int svcStatus;
        public String svcCreateBy;
        public String svcCreateTime;
        public String svcType;
        public String serviceId;
        public String svcPrice;
        public String svcShortTitle; //简短标题
        public String subTaskNum; //任务数量
        public String totalFinishNum;//完成总数


    }
}
