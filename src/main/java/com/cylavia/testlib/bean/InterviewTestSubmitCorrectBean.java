/*
 * Serializable payload of a paper id, a correction id and per-question records, each holding a
 * question id and five strings.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;
import java.util.List;

public class InterviewTestSubmitCorrectBean implements Serializable {

    public int paperId;
    public int correctionId;
    public List<TeacherSubmitRecordsBean> teacherSubmitRecords;

    public static class TeacherSubmitRecordsBean implements Serializable {

        public int smallQuestionId;
        public String opinion;
        public String expression;
        public String content;
        public String whole;
        public String lable;
    }
}
