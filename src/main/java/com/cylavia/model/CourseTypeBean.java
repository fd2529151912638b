/*
 * Holds the list of subject entries for one course category.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分类model
 */
public class CourseTypeBean implements Serializable {
    public List<VideoTypeBean> subjectList;
}
