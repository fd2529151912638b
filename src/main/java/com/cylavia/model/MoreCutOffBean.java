/*
 * Holds one page of RecommendCutOffBean entries in the CourseMergeList field, with paging data.
 */
package com.cylavia.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.List;

public class MoreCutOffBean implements Serializable {

    public PageBean page;
    public List<RecommendCutOffBean> CourseMergeList;

}
