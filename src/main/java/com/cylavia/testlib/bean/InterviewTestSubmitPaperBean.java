/*
 * Carries ids plus per-question entries, each with an answer type, a question id, a type and an
 * answer string.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;
import java.util.List;

public class InterviewTestSubmitPaperBean implements Serializable {
    public int paperId;
    public int userId;
    public int classId;
    public int moduleId;
    public List<StudentSubmitRecordsBean> studentSubmitRecords;

    public static class StudentSubmitRecordsBean implements Serializable {
        /**
         * Set to 1 on construction, while the other fields start at 0 or null.
         */
        public int answerType = 1;
        public int smallQuestionId;
        public int type;
        public String answer;
    }
}
