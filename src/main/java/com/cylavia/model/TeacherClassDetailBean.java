/*
 * Reuses ClassPackageCommentBean.CourseAssessListBean for each comment and carries no paging data
 * of its own.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of comments on a teacher's class.
 */
public class TeacherClassDetailBean implements Serializable {
    public List<ClassPackageCommentBean.CourseAssessListBean> courseAssessList;
}
