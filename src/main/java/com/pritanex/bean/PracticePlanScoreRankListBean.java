/*
 * Nests the ranking rows under estimateList; each row pairs a user's avatar and nick name with a
 * practice count, an accuracy and an assessed score.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the practice plan's score ranking.
 */
public class PracticePlanScoreRankListBean implements Serializable {
    public EstimateListBean estimateList;

    public static class EstimateListBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String avatar;
            public String nickName;
            public int doneQstNum;
            /** Fraction of right answers, 0 to 1. */
            public double accuracyRate;
            public double assessUserScore;
        }
    }
}
