/*
 * Serializable submission holding user, paper, module and class ids, an int type and a list of
 * per-question answer records. In each record answerType starts at 1 and stays 1 unless changed,
 * while its own type field defaults to 0.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class InterviewTestSubmitPaperBean implements Serializable {
    public int userId;
    public int paperId;
    public int moduleId;
    public int type;//0=非试题，1=专属名师
    public int classId;
    public List<StudentSubmitRecordsBean> studentSubmitRecords;

    public static class StudentSubmitRecordsBean implements Serializable {
        public int smallQuestionId;
        public String answer;
        public String answerText;
        public int answerType=1;//1=答案类型文本
        public String lengthOfTime;
        public int type;
    }
}
