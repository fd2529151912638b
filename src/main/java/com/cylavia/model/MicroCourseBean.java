/*
 * Holds one page of micro classroom entries together with their PageBean paging data.
 */
package com.cylavia.model;

import com.pritanex.bean.PageBean;

import java.io.Serializable;
import java.util.List;

public class MicroCourseBean implements Serializable {

    public PageBean page;
    public List<MicroClassroomListBean> microClassroomList;

}
