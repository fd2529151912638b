/*
 * Carries one mock-exam entry as plain serializable public fields with no logic: its schedule,
 * subject and paper ids, sign-in state, the exam stations and an optional linked course.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EmuExamListBean implements Serializable {

    public int applicantNum;
    public String areaName;
    public String classType;
    public int courseId;
    public String description;
    public String endTime;
    public int id;
    public int isDelete;
    public int mockId;
    public String mockName;
    public String mockNum;
    public int mockPaperId;
    public String mockSubject;
    /**
     * mockTime is a boxed Long, so it stays null when no value is set, while the int fields fall
     * back to 0.
     */
    public Long mockTime;
    public String mockType;
   public String publicityPage;
    public String qqNum;
    public String startTime;
    public int subjectId;
    public String answerSheet;//答题卡地址
    public int isRelease;//是否发布签到
    public int flag;//0未签到；1已签到；2签到全部结束；
    /**
     * stationInfo and stationList are two separate lists of the same type, and nothing here keeps
     * them in step.
     */
    public ArrayList<StationBean> stationInfo;
    public int paperRecordId;
    public ArrayList<StationBean> stationList;
    public CourseBean course;
    public String paperRecordNum;

    /**
     * 线上线下联动课程
     */
    public static class CourseBean implements Serializable {

        public boolean isok;//是否显示  true显示空间  false不显示空间

        /**
         * Reuses CourseDetailsBean's nested course info type, so that type's shape defines what
         * the linked course holds.
         */
        public CourseDetailsBean.CourseInfoBean courseInfo;

      }


    public static class StationBean implements Serializable {

        public String areaName;
         public int id;

        public int mocktestId;
        public int paperRecordId;  //试卷ID
        public int personNum;  // 考生人数
        public int signNum;  //签到人数
         public String stationName;
        public String unitName;
    }


}
