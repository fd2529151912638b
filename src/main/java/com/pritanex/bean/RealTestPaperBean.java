/*
 * One page of real papers: pageInfo.list holds this page's rows and total counts every match, so
 * more pages remain while the rows loaded so far are fewer than total. For example, 20 loaded of
 * 45 leaves two more pages of 20.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of real exam papers (GET_REAL_PAPER_LIST, SEARCH_PAPERS).
 */
public class RealTestPaperBean implements Serializable {
    public PageInfoBean pageInfo;

    public static class PageInfoBean implements Serializable {
        public List<ListBean> list;
        /** The number of papers found in all pages. */
        public int total;

        public static class ListBean implements Serializable {
            public int id;
            public String paperMainName;
            public int fkExamV2PaperCategroy;
            /** "1" when the paper supports AI correction. */
            public String isSupportIntellCorrect;
            public String howManyPersonDone;
            /** "3" when the user has finished the paper. */
            public String userIsDone;
            /** "1" for a self-corrected record. */
            public String correctionType;
            public int fkExamV2UserAnswerRecord;
        }
    }
}
