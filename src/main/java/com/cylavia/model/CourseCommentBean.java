/*
 * Carries a course comment page: a rating summary, a PageBean, the comment list, and a
 * PlanEvaluationBean with its own records. CommentDetailsBean and CourseCommentReviewBean reuse
 * the CourseAssessListBean comment type defined here, so its fields shape all three beans. The
 * four nested types are static and Serializable, so serializing the outer bean reaches every
 * entry.
 */
package com.cylavia.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseCommentBean implements Serializable {
    public QueryCourseAssessBean queryCourseAssess;
    public PageBean page;
    public ArrayList<CourseAssessListBean> courseAssessList;
    public PlanEvaluationBean planEvaluation;

    public static class CourseAssessListBean implements Serializable {

        public int id;
        public int courseId;
        public int userId;
        public String content;
        public int status;
        public String createTime;
        public String updateTime;
        public String nickname;
        public String userip;
        public String password;
        public String mobile;
        public int mobileIsavalible;
        public String email;
        public int emailIsavalible;
        public int isavalible;
        public String createdate;
        public String packageName;
        public String avatar;
        public String shortContent;
        public String customerkey;
        public String courseName;
        /**
         * ratingScore is a primitive float, so a missing score reads 0.0 and cannot be told apart
         * from a real zero.
         */
        public float ratingScore;
        public int courseLiveId;
        public String courseLiveName;
        public int kpointId;
        public String teacherName;
    }

    public static class QueryCourseAssessBean implements Serializable {
        public int badCount;
        public int middleCount;
        public int goodCount;
        /**
         * avgScore is a String in this summary, so numeric use needs parsing, and a null value has
         * to be handled first.
         */
        public String avgScore;
        public String nickname;
        public int status;
        public String userip;
        public String mobile;
        public int mobileIsavalible;
        public String email;
        public int emailIsavalible;
        public int isavalible;
    }

    public static class PlanEvaluationBean implements Serializable {
        /**
         * total is a String while records is a list, and the bean does not tie total to
         * records.size().
         */
        public String total;
        public List<CourseRecordsListBean> records;

        public static class CourseRecordsListBean implements Serializable {
            public int id;
            public String svcName;
            public String courseTaskName;
            public int evalLevel;
            public String evalStatus;
            public String evalSvcNameAndSubTaskName;
            public String fkUser;
            public String fkService;
            public String evalTime;
            public String fkSubTask;
            public String fkPackage;
            public String evalTeacherId;
            public String evalTeacherName;
            public String realName;
            public String nickName;
            public String mobile;
            public String evalContent;
            public String avatar;
        }
    }
}
