/*
 * Wraps one evaluation entry whose score is a String, unlike the int score in
 * InterviewCorrectCommentCheckBean, so values need converting between them.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;

public class InterviewCorrectCommentSuccessBean implements Serializable{

    public StudentEvaluateCorrectionBean studentEvaluateCorrection;

    public static class StudentEvaluateCorrectionBean implements Serializable{

        public int id;
        public int teacherCorrectionRecordId;
        public String score;
        public String opinion;
    }
}
