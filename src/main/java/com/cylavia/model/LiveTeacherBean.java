/*
 * Pairs a course's teacher list with a list of past courses.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class LiveTeacherBean implements Serializable {
    //课程讲师列表
    public List<TeacherDetailsBean.TeacherBean> teacherList;
    //往期列表
    public List<CourseListBean.CourseMergeListBean> wkList;
}
