/*
 * Holds one page of course comments, reusing CourseCommentBean's comment entries alongside its own
 * summary type.
 */
package com.cylavia.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentDetailsBean implements Serializable {
    public PageBean page;
    public QueryCourseAssessBean queryCourseAssess;
    public ArrayList<CourseCommentBean.CourseAssessListBean> courseAssessList;

    public static class QueryCourseAssessBean implements Serializable {
        public int badCount;
        public int middleCount;
        public int goodCount;
        /**
         * avgScore is a float here, a String in CourseCommentBean, and a double in
         * ClassPackageCommentBean, so these summary types cannot be swapped for one another.
         */
        public float avgScore;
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
