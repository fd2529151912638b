package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Second stage (strengthening) of an AI course: the specialised lessons with their sub lessons,
 * the stage test points and the lesson being studied now.
 */
public class MyAiRobotSecondClassStrengBean implements Serializable {
    public ArrayList<MyAiRobotItemBean> specializedCourseList;
    public List<AiCourseFilePointVoBean> aiCourseFilePointVo;
    public MyAiRobotItemBean aiCourseListNewest;
    /** Total study time in minutes. */
    public int totalTime;
    public String fkAiCourseId;
    public int fkAiUserInfo;
    /** "2" when the required lessons are the task. */
    public String taskType;

    /**
     * A specialised lesson and its sub lessons.
     */
    public static class MyAiRobotItemBean implements Serializable {
        public int id;
        public String specializedName;
        public String specializedSubjectName;
        public String specializedTeacherName;
        public String specializedTeacherPhoto;
        public String studySchedule;
        /** "done/total" of the lesson's practice. */
        public String examStudySchedule;
        public ArrayList<MyAiRobotChildrenListBean> childrenList;
        /** View state, not sent by the server. */
        public boolean isMustExpand;
        public boolean isXuanXueExpand;
        public boolean isBiBeiExpand;
        public boolean isYouSheExpand;
        /** Set once the lesson was entered by a tap. */
        public boolean isCircleEnter;
        public boolean isCheck;

        /**
         * A sub lesson: its subject, room, study and practice state.
         */
        public static class MyAiRobotChildrenListBean implements Serializable {
            public int id;
            public int fkParentId;
            public String fkAiCourseId;
            public int fkAiUserInfo;
            public String specializedName;
            public String specializedTeacherName;
            public String specializedLiveMinute;
            public String specializedLiveSecond;
            /** "2" or "3" for a lesson with practice (专项). */
            public String specializedCategory;
            public List<SpecializedCategoryListBean> specializedCategoryList;
            /** Position in specializedCategoryList the user has reached. */
            public int specializedCategoryListIndex;
            public String specializedSubjectId;
            public String specializedSubjectName;
            public String specializedSubjectLevel;
            public String specializedRoomId;
            /** "0" not started, "2" done. */
            public String studyStatus;
            public String studySchedule;
            /** "0" or "1" practice pending, "2" done, "3" to redo. */
            public String examStudyStatus;
            public String examFkAnswerRecordId;
            /** View state, not sent by the server. */
            public boolean isCheck;
            public boolean isChangeColor;
            public boolean isBiBeiExpand;
            public boolean isXuanXueExpand;

            /**
             * A step of a practice lesson; marks the step the user is at.
             */
            public static class SpecializedCategoryListBean implements Serializable {
                public boolean specializedCategoryIsEnter;
            }
        }
    }

    /**
     * A stage test point.
     */
    public static class AiCourseFilePointVoBean implements Serializable {
        public int id;
        public String examinationPointContent;
        public String targetAccuracyRate;
        public String studyStatus;
        public String studySchedule;
        public String fkAiCourseId;
        public int fkAiUserInfo;
    }
}
