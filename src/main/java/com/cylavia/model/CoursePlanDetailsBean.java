/*
 * Holds a list of study package services, each with text fields, a status, a selection flag and
 * correction task records reused from CoursePlanSubTaskCorrectionList.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * Des:课程计划详情
 */
public class CoursePlanDetailsBean implements Serializable {
    public List<StudyPackageIPageBean> studyPackageIPage;

    public static class StudyPackageIPageBean implements Serializable {
        public String svcName;
        public String svcPrice;
        public String svcCreateBy;
        public String serviceId;
        public String svcType;
        public String svcCreateTime;
        public int svcStatus;
        public String svcShortTitle;
        public int psmId;
        /**
         * Capitalized name ListData; its records use the nested type of
         * CoursePlanSubTaskCorrectionList.
         */
        public List<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean> ListData;
        public boolean isSelected;

    }
}
