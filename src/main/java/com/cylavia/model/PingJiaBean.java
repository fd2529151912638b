/*
 * Nests the prompt data one level down, beside an int status.
 */
package com.cylavia.model;

import java.io.Serializable;

/**
 * Whether a finished course asks the user for an evaluation, with the ids the evaluation needs.
 */
public class PingJiaBean implements Serializable {
    public int status;
    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * Boxed Boolean, so it stays null when unset, and unboxing it without a null check throws.
         */
        public Boolean ifShow;
        /** Date of the last lesson, yyyy-MM-dd first. */
        public String lastTime;
        public String studentId;
        public String scheduleId;
    }
}
