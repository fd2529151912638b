/*
 * Holds an int flag and a list of evaluation entries with ids, an int score and an opinion.
 * evaluateDate is a long, so the date arrives as a number, not text.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;
import java.util.List;

public class InterviewCorrectCommentCheckBean implements Serializable {

    public int ifEvaluate;
    public List<StudentEvaluateCorrectionListBean> studentEvaluateCorrectionList;

    public static class StudentEvaluateCorrectionListBean implements Serializable{

        public int id;
        public int teacherCorrectionRecordId;
        public int score;
        public String opinion;
        public long evaluateDate;
    }
}
