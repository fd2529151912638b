/*
 * Pairs a page of TeacherDetailsBean.TeacherBean rows with a PageBean from com.pritanex.bean.
 */
package com.cylavia.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of teachers.
 */
public class RecommendTeacherBean implements Serializable {
    public List<TeacherDetailsBean.TeacherBean> teacherList;
    public PageBean page;
}
