package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the user's courses; plan progress fields are filled in later from the plan request.
 */
public class MyCourseBean implements Serializable {
    public ArrayList<MyLiveListBean> myLiveList;

    public static class MyLiveListBean implements Serializable {
        public int id;
        public String name;
        public String fkPlanService;
        public String fkEduCourseClassId;
        public int studyCount;
        public int lessionnum;
        public String learningDeadline;
        public String totalPlanStudy;
        public String todayFinishStudy;
        public String studyTotal;
        public String todayStudy;
        public String deadlineTime;
        public ArrayList<TeacherDetailsBean.TeacherBean> teacherList;
        public ArrayList<TeacherDetailsBean.TeacherBean> newTeacherList;
    }
}
