/*
 * Carries one page of class package comments: the comment list, a summary with bad, middle and
 * good counts plus an average score, and a PageBean. CourseAssessListBean and
 * QueryCourseAssessBean are local types. Their fields resemble those of the same-named types in
 * CourseCommentBean, but they are separate classes, so the two cannot be used interchangeably.
 */
package com.cylavia.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassPackageCommentBean implements Serializable {
    public ArrayList<CourseAssessListBean> courseAssessList;
    public QueryCourseAssessBean queryCourseAssess;
    public PageBean page;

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
         * This is a boxed Float, unlike the primitive float in CourseCommentBean's copy. It is
         * null when unset, and unboxing it then throws NullPointerException.
         */
        public Float ratingScore;
    }

    public static class QueryCourseAssessBean implements Serializable {


        public int badCount;
        public int middleCount;
        public int goodCount;
        public double avgScore;
        public String nickname;
        public int status;
        public String userip;
        public String mobile;
        public int mobileIsavalible;
        public String email;
        public int emailIsavalible;
        public int isavalible;
    }
}
