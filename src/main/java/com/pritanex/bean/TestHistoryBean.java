/*
 * Serves two queries: the history query fills myExercisesHistoryRecord, and the wrong-count query
 * fills applyErrorQuestionNum.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's practice history (MY_TEST_HISTORY) and, for WRONG_NUM, the remaining wrong-book applications.
 */
public class TestHistoryBean implements Serializable {
    public MyExercisesHistoryRecordBean myExercisesHistoryRecord;
    /**
     * Integer rather than int, so an answer without this key leaves it null instead of 0.
     */
    public Integer applyErrorQuestionNum;

    public static class MyExercisesHistoryRecordBean implements Serializable {
        /**
         * list holds this page's records; page carries the paging data.
         */
        public List<ListBean> list;
        public PageBean page;

        /** One answer record of a paper. */
        public static class ListBean implements Serializable {
            public int id;
            public String paperMainName;
            public int fkExamV2PaperMain;
            public String paperMainFrom;
            public String questionView;
            public int fkExamV2PaperCategroy;
            public int answerRecordType;
            /** 3 when the record is finished. */
            public int answerRecordState;
            public int answerRecordAllNum;
            public int answerRecordRightNum;
            public int answerRecordAnswerTotalTime;
            /**
             * The add and update times stay strings as sent.
             */
            public String answerRecordAddTime;
            public String answerRecordUpdateTime;
            /** 1 for self correction, 2 for AI correction. */
            public int correctionType;
        }
    }
}
