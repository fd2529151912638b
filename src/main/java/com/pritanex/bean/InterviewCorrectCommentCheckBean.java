/*
 * Serializable holder of an int ifEvaluate and a list of evaluation entries. Each entry has an int
 * id, score and record link, an opinion String and a long evaluateDate.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class InterviewCorrectCommentCheckBean implements Serializable {

    public int ifEvaluate;
    public List<StudentEvaluateCorrectionListBean> studentEvaluateCorrectionList;

    public static class StudentEvaluateCorrectionListBean implements Serializable {

        public int id;
        public String opinion;
        public int teacherCorrectionRecordId;
        public long evaluateDate;
        public int score;
    }
}
