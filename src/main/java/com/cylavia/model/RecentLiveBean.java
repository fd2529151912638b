/*
 * Reuses CourseDetailsBean.FKpointsBean.ChildKpointsBean as the element type, so each live lesson
 * has that bean's fields.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * The recent live lessons shown on the recommend pages.
 */
public class RecentLiveBean implements Serializable {
    public List<CourseDetailsBean.FKpointsBean.ChildKpointsBean> list;
}
