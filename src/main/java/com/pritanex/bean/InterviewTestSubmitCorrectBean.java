/*
 * Serializable correction payload with correction and paper ids plus per-question teacher records.
 * Each record is keyed by an int smallQuestionId and carries whole, content, lable, expression and
 * opinion as Strings.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class InterviewTestSubmitCorrectBean implements Serializable {

    public int correctionId;
    public int paperId;
    public List<TeacherSubmitRecordsBean> teacherSubmitRecords;

    public static class TeacherSubmitRecordsBean implements Serializable {

        public String whole;
        public String content;
        public String lable;
        public String expression;
        public int smallQuestionId;
        public String opinion;
    }
}
