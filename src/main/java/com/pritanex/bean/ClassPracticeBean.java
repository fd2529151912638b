/*
 * Serializable holder for one page of practice papers, with the rows in the nested ListBean type.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a class's practice papers (to do or done); the rows are in list.
 */
public class ClassPracticeBean implements Serializable {

    public List<ListBean> list;

    /**
     * A practice paper of the class; the answer-record fields are filled for done papers.
     */
    public static class ListBean implements Serializable {

        public int paperId;
        /**
         * The name and the time fields start as empty text rather than null, so they can be shown
         * without a null check.
         */
        public String paperName = "";
        public int category;
        public String teacher;
        /** Publish time, "yyyy-MM-dd HH:mm:ss". */
        public String dataTime = "";
        public int examV2UserAnswerRecord;
        /** Answer time, "yyyy-MM-dd HH:mm:ss". */
        public String answerRecordAddTime = "";
        public int answerRecordAllNum;
        public int answerRecordRightNum;
    }
}
