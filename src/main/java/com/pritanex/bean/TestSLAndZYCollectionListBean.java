/*
 * collectionList wraps only the row list, with no total count; each row has text fields plus
 * fkExamV2UserAnswerRecord as an int.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's collected essay (申论) and composition questions.
 */
public class TestSLAndZYCollectionListBean implements Serializable {
    public CollectionListBean collectionList;

    public static class CollectionListBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String smallMainQuestionContent;
            public String smallMainType;
            public String questionView;
            public String paperMainName;
            public String pointName;
            /** Collection time. */
            public String attr2;
            public int fkExamV2UserAnswerRecord;
        }
    }
}
