/*
 * Holds one teacher's profile together with that teacher's list of course entries, as plain public
 * fields with no behaviour. The course list reuses CourseListBean.CourseMergeListBean, and that
 * course type in turn lists teachers using this nested TeacherBean, so one teacher shape and one
 * course shape serve both directions.
 */
package com.repository.bean.teacher;

import com.repository.bean.wk.CourseListBean;

import java.io.Serializable;
import java.util.List;

public class TeacherDetailsBean implements Serializable {

    public TeacherBean teacher;
    public List<CourseListBean.CourseMergeListBean> CourseMergeList;

    public static class TeacherBean implements Serializable {
        public int id;
        public String name;
        public String address;
        public String qq;
        public String tel;
        public String picPath;
        public String skfg;
        public String jl;
        public int status;
        public String createTime;
        public String updateTime;
        public String shxg;
        public String sex;
        public String card;
        public String education;
        public String career;
        public String req;
        public int sort;
        public int isStar;
        public float score;
        public boolean isShow;
        public String xgtd;

    }
}
