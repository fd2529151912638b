package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the micro courses the user liked.
 */
public class MyMicroCourseBean implements Serializable {
    public List<MicroClassroomListBean> myMicroClassroomList;
}
