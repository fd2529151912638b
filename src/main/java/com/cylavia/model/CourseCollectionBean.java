/*
 * Pairs a PageBean with one page of favourite courses, each one a
 * CourseListBean.CourseMergeListBean.
 */
package com.cylavia.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseCollectionBean implements Serializable {
    public PageBean page;
    public ArrayList<CourseListBean.CourseMergeListBean> favouriteCourses;
}
