/*
 * Nests the rows two levels deep: list holds a ListBeanX, whose own list holds the record rows
 * next to their page data.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the user's interview practice records (entity of MY_INTERVIEW_TEST_HISTORY).
 */
public class InterviewTestRecordListBean implements Serializable {
    public ListBeanX list;

    public static class ListBeanX implements Serializable {
        public ArrayList<ListBean> list;
        public PageBean page;

        public static class ListBean implements Serializable {
            public int id;
            public int paperId;
            public int smallQuestionId;
            public String paperName;
            public String smallMainQuestionContent;
            public String createDate;
            /** 1 awaiting marking; anything else marked */
            public int status;
        }
    }
}
