/*
 * Search result page: total counts every match, list holds only this page, and each question's
 * source list reuses the nested source type of PaperMainBean, so that class's fields decide how
 * sources are read.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of questions found by a keyword search, with the total count.
 */
public class SearchQuestionBean implements Serializable {
    public PageInfoBean pageInfo;

    public static class PageInfoBean implements Serializable {
        public int total;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int id;
            public String smallMainQuestionContent;
            public String smallMainType;
            public List<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.ExamV2SmallQuestionFromBean> examV2SmallQuestionFromList;
        }
    }
}
