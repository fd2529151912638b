/*
 * Nests a page of ranking rows under pageInfo; each row carries a rank, a user name, a total score
 * and station info.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a mock exam's ranking.
 */
public class MockRankBean implements Serializable {
    public PageInfoBean pageInfo;

    public static class PageInfoBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public int mockRank;
            public String userName;
            public double mockTotalScore;
            public MockStationInfoBean stationInfo;
        }
    }
}
