package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的AI课程: the AI course entries of a user (AI_DETAIL_BY_ID and the user's AI course list).
 */
public class MyAiCourseBean implements Serializable {

    /**
     * One AI course of the user, with its stage progress, teachers and first-stage papers.
     */
    public static class MyAiLiveListBean implements Serializable {
        public String fkAiCourseId;
        public int fkAiUserInfo;
        public String aiCourseName;
        public String aiCourseSubjectId;
        /**
         * Non-zero once the user has an answer record, which sends the user to the stage page.
         */
        public int fkAnswerRecordId;
        /**
         * 1 or 2 for a course the user answers stage by stage (opens the stage page).
         */
        public int answerType;
        /**
         * Boxed: the list hides the progress bar when the total is absent.
         */
        public Integer infoNowStage;
        public Integer infoTotalStage;
        public String infoDeadline;
        public List<TeacherDetailsBean.TeacherBean> eduTeacherVoList;
        public List<AiCoursePaperListBeam> aiCoursePaperList;

        /**
         * A first-stage paper (or, with id 0, the first-stage live lesson the app adds to the list).
         */
        public static class AiCoursePaperListBeam implements Serializable {
            public int id;
            public int paperId;
            public int paperType;
            public String paperName;
            public int paperAmount;
            public int subjectId;
            public String subjectName;
            /**
             * The paper the user chose for the first test; set locally.
             */
            public boolean firstTest;
            /**
             * "0" (or null) not started, "2" finished.
             */
            public String studyStatus;
            /**
             * The user's answer record of this paper; its report is reopened once finished.
             */
            public int fkAnswerRecordId;
            public String aiFirstStudySchedule;
            public String fkAiCourseId;
            public String aiFirstStageLiveStartTime;
            public String aiFirstStageLiveEndTime;
            public String aiFirstStageLiveRoomId;
            public String aiFirstStageLiveId;
            public String aiFirstStageLiveBackId;
            public String aiFirstStageLivePattern;
            public AiRobotCourseDetails.AiRobotFirstBean aiRobotFirstBean;
        }
    }
}
