/*
 * Pairs an ifBuy int with one CourseDetailsBean child point.
 */
package com.cylavia.model;

import java.io.Serializable;

public class BookCourseDetailBean implements Serializable{
    public int ifBuy;
    public CourseDetailsBean.FKpointsBean.ChildKpointsBean point;
}
