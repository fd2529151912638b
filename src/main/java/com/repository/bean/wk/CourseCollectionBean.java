/*
 * Pairs one PageBean of paging counters with the list of favourite course entries.
 */
package com.repository.bean.wk;

import com.repository.bean.PageBean;

import java.io.Serializable;
import java.util.List;

public class CourseCollectionBean implements Serializable {

    public PageBean page;
    public List<CourseListBean.CourseMergeListBean> favouriteCourses;

}
