/*
 * Holds a course id with its chapter list, reusing the CourseDetailsBean chapter type, and defines
 * the homework summary that section beans embed.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * Des:课程作业列表
 */
public class CourseHomeworkListBean implements Serializable {
    public int courseId;
    public List<CourseDetailsBean.FKpointsBean> courseKpointList;


    public static class AppCourseHomeWorkVoBean implements Serializable {
        /**
         * A null answerRecordTime means the paper has not been answered, so check it before
         * reading the score fields.
         */
        public String answerRecordTime;//作答记录时间（状态说明：answerRecordTime=null未作答
        public int subjectAllNum;//作答客观题数
        public int subjectCorrectionStatus;
        //联考客观题正确率
        public String objectiveAccuracy;
        public int fkExamV2PaperMain;
        public int fkExamV2PaperCategroy;
        public int isDone;
        //联考客观题答对题数
        public int objectiveRightNum;
        //联考客观题总题数
        public int objectiveAllNum;
        public int recordId;
        //主观题得分
        public String subjectSocre;

    }
}
