/*
 * Lists plan rows whose counters are plain ints and whose deadline stays an unparsed string.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's study plans with their progress.
 */
public class PlanSubTaskListBean implements Serializable {
    public List<DataBean> data;

    /**
     * One plan row; classId is an int while fkPlanService is a string.
     */
    public static class DataBean implements Serializable {
        public int classId;
        public String fkPlanService;
        public String names;
        public int todayFinishStudy;
        public int todayStudy;
        public int studyTotal;
        public int totalPlanStudy;
        public String deadlineTime;
    }
}
