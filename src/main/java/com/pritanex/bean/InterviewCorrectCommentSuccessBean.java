/*
 * Serializable wrapper holding one evaluation entry. Unlike the entries in the check bean, score
 * here is a String, so numeric use needs parsing.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class InterviewCorrectCommentSuccessBean implements Serializable {

    public StudentEvaluateCorrectionBean studentEvaluateCorrection;

    public static class StudentEvaluateCorrectionBean implements Serializable {

        public int id;
        public String opinion;
        public int teacherCorrectionRecordId;
        public String score;
    }
}
