/*
 * Holds one page of intended-area entries: page number, page size, count on this page, total, and
 * each entry's exam category, sort text, test time, scoring note and checked flag.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * 意向地区
 */
public class TestLibIntentAreaBean implements Serializable {

    public PageInfoBean pageInfo;

    public static class PageInfoBean implements Serializable {
        /**
         * pageNum : 1
         * pageSize : 10
         * size : 10
         * total : 10
         * list : [{"id":6,"fkEduUserArea":2921,"fkPaperCategroy":2,"intentionManagerSort":"2","intentionManagerTestTime":"2018年上半年","intentionManagerAllSocre":"按小程序计分","intentionManagerPaperType":null,"isChecked":false}]
         */

        public int pageNum;
        public int pageSize;
        /**
         * In the sample size and total are both 10, one full page of pageSize 10.
         */
        public int size;
        public int total;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            /**
             * id : 6
             * fkEduUserArea : 2921
             * fkPaperCategroy : 2
             * intentionManagerSort : 2
             * intentionManagerTestTime : 2018年上半年
             * intentionManagerAllSocre : 按小程序计分
             * intentionManagerPaperType : null
             * isChecked : false
             */

            public int id;
            public int fkEduUserArea;
            public int fkPaperCategroy;
            /**
             * Sort position kept as text ("2" in the sample), so ordering by it needs parsing.
             */
            public String intentionManagerSort;
            public String intentionManagerTestTime;
            public String intentionManagerAllSocre;
            public String intentionManagerPaperType;
            /**
             * Selection state carried with each entry; false in the sample.
             */
            public boolean isChecked;

        }
    }
}
