/*
 * Serializable response tree for a paged list of mock exams. The top object carries a server time
 * and a page block. The page block holds counters, navigation flags and the list of mock entries.
 * Each entry nests a sign-up record with its station and a list of sub-exams, which in turn carry
 * courses, answer records and order details. Every level is public fields with no logic, so values
 * are exactly what the filler put in.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class MockTestListBean implements Serializable {

    public long systemTime;
    public PageInfoBean pageInfo;

    /**
     * Pagination block: pageNum and pageSize describe this page, total and pages the whole result,
     * startRow and endRow this page's row range, and the is/has flags its position; nothing here
     * checks them against list.
     */
    public static class PageInfoBean implements Serializable {
        public int total;
        public int pageNum;
        public int pageSize;
        public int size;
        public int startRow;
        public int endRow;
        public int pages;
        public int prePage;
        public int nextPage;
        public boolean isFirstPage;
        public boolean isLastPage;
        public boolean hasPreviousPage;
        public boolean hasNextPage;
        public int navigatePages;
        public int navigateFirstPage;
        public int navigateLastPage;
        public int firstPage;
        public int lastPage;
        /**
         * Entries of the current page; no default is set, so the field stays null unless something
         * fills it.
         */
        public List<ListBean> list;

        public static class ListBean implements Serializable {

            public int id;
            public String mockName;
            public String mockArea;
            public String addTime;
            public String addPeople;
            /**
             * mockNum and mockSignNum are Strings and must be parsed before any numeric
             * comparison.
             */
            public String mockNum;
            public String mockSignNum;
            public int mockState;
            public int fkExamV2MockShell;
            public String mockFlyerPage;
            public String mockQqGroup;
            public String mockQqGroupKey;
            public String mockQqGroupKeyAndroid;
            /**
             * 活动类型
             */
            public String mockTypeInnerOut;
            public long systemTime;
            /**
             * Sign-up record for this mock, carrying a user id, a mobile number and the chosen
             * station.
             */
            public ExamV2MockSignInfoBean examV2MockSignInfo;
            public List<ExamV2MockListBean> examV2MockList;
            public String mockDescription;
            public String mockAdIsEject;

            public static class ExamV2MockSignInfoBean implements Serializable {

                public int id;
                public int fkExamV2ShellMock;
                public int userId;
                public String mobile;
                public String signInfoStation;
                /**
                 * Station details nested under the sign-up; the fields match MockStationInfoBean
                 * but are declared in a different order.
                 */
                public ExamV2MockStationBean examV2MockStation;

                public static class ExamV2MockStationBean implements Serializable {
                    /**
                     * id : 8
                     * stationInfoStationName : 兵器二厂
                     * stationInfoPersonNum : 180
                     * stationInfoUnitName : 西南二厂
                     * stationInfoAreaName : 1805-18034
                     * fkExamV2MockShell : 1
                     * createtime : 2020-10-05 00:00:00
                     * isDelete : 0
                     */

                    public int id;
                    public String stationInfoStationName;
                    public String stationInfoPersonNum;
                    public String stationInfoUnitName;
                    public String stationInfoAreaName;
                    public int fkExamV2MockShell;
                    public String createtime;
                    public int isDelete;
                }
            }

            /**
             * One sub-exam of the mock. Unlike MockPaperDetailBean.RecordBean, mockAllTime here is
             * a String and the paper category and paper ids are ints, so values need conversion
             * when moved between the two types.
             */
            public static class ExamV2MockListBean implements Serializable {

                public int id;
                public int fkExamV2MockShell;
                public int fkExamV2PaperCategroy;
                public int fkExamV2PaperMain;
                public String mockAllTime;
                public String addTime;
                public String addPeople;
                public String mockStartTime;
                public String fkMockAnalysisCourse;
                public String publicityPage;
                public List<CourseInfoBean> courses;
                /**
                 * Reuses PaperAnswerRecordBean, so changing that class changes this payload as
                 * well.
                 */
                public List<PaperAnswerRecordBean> examV2UserAnswerRecords;

                public List<OrderDetailsBean> orderDetails;

                /**
                 * One order line under the sub-exam; price and freight are Strings and must be
                 * parsed before arithmetic.
                 */
                public static class OrderDetailsBean implements Serializable {
                    /**
                     * id : 1
                     * orderId : 1
                     * shopName : 1
                     * shopImg : 1
                     * price : 1
                     * buyNum : 1
                     * courseType : 1
                     * sellType : 1
                     * freight : 1
                     * orderNo : 1
                     * dataId : 1
                     * dataType : 1
                     * userId : 1
                     * createTime : 1
                     * payState : 1
                     */

                    public int id;
                    public int orderId;
                    public String shopName;
                    public String shopImg;
                    public String price;
                    public int buyNum;
                    public String courseType;
                    public String sellType;
                    public String freight;
                    public String orderNo;
                    public int dataId;
                    /**
                     * 订单类型
                     */
                    public String dataType;
                    public int userId;
                    public String createTime;
                    public String payState;
                }
            }
        }
    }
}
