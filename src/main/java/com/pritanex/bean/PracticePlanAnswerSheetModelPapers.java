/*
 * Serializable list of paper entries. Each entry flattens a paper name and ids together with its
 * answer record's counts and states (right, wrong, unanswered, corrected) into plain ints.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class PracticePlanAnswerSheetModelPapers implements Serializable {

    public List<PaperMianListBean> paperMianList;

    public static class PaperMianListBean implements Serializable {

        public String paperMainName;
        public int id;
        /**
         * rownum is carried as a plain int on each entry; nothing here sorts by it.
         */
        public int rownum;
        public int alreadyCorrectionNum;
        public String answerRecordAddTime;
        public int answerRecordAllNum;
        public int answerRecordNoAnswer;
        public int answerRecordRightNum;
        public int answerRecordState;
        public int answerRecordType;
        public int answerRecordUserId;
        public int answerRecordWrongNum;
        public int findType;

        public int fkExamV2PaperCategroy;
        public int fkExamV2PaperMain;
        public int qstCount;
        public int subjectiveQuestionCorrectionStatus;

    }
}
