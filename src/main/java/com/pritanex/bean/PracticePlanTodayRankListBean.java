/*
 * Nests the day's ranking rows under todayList; each row pairs a user's avatar and nick name with
 * the number of questions done that day and the time of the first practice.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the practice plan's ranking of the day.
 */
public class PracticePlanTodayRankListBean implements Serializable {
    public TodayListBean todayList;

    public static class TodayListBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String avatar;
            public String nickName;
            public int todayDoneQstNum;
            /** "date time" of the first practice of the day. */
            public String firstTime;
        }
    }
}
