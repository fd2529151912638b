/*
 * Wraps a single CourseCommentBean comment entry under courseAssess.
 */
package com.cylavia.model;

import java.io.Serializable;

public class CourseCommentReviewBean implements Serializable {
    public CourseCommentBean.CourseAssessListBean courseAssess;
}
