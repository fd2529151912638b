package com.cylavia.model;

import java.io.Serializable;

/**
 * Holder of the per-plan progress parsed from the plan request's entity, keyed by plan id.
 */
public class MyBean implements Serializable {

    public static class MyBean1 implements Serializable {
        public String totalPlanStudy;
        public String todayFinishStudy;
        public String studyTotal;
        public String todayStudy;
        public String deadlineTime;
    }
}
