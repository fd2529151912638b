/*
 * Holds a user's sign-in summary: current points, whether today is signed, a total day count,
 * several sign_ counters and the per-day records.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class SignDetailBean implements Serializable {

    /**
     * myIntegral : 191
     * sign_fifteen : 3
     * sign_seven : 2
     * sign_twentyFive : 1
     * detailList : [{"id":3878,"userId":2120,"signDate":"2018-10-24","niceNum":0},{"id":3874,"userId":2120,"signDate":"2018-10-23","niceNum":0},{"id":3870,"userId":2120,"signDate":"2018-10-22","niceNum":100},{"id":3866,"userId":2120,"signDate":"2018-10-21","niceNum":0},{"id":3864,"userId":2120,"signDate":"2018-10-20","niceNum":0}]
     * sign_today : false
     * sign_ten : 2
     * count_date : 48
     * sign_three : 1
     */

    public int myIntegral;
    public int sign_fifteen;
    public int sign_seven;
    public int sign_twentyFive;
    public boolean sign_today;
    public int sign_ten;
    public int count_date;
    public int sign_three;
    /**
     * Daily sign-in records, newest first in the sample (2018-10-24 down to 2018-10-20).
     */
    public List<DetailListBean> detailList;

    public static class DetailListBean implements Serializable {
        /**
         * id : 3878
         * userId : 2120
         * signDate : 2018-10-24
         * niceNum : 0
         */

        public int id;
        public int userId;
        public String signDate;
        /**
         * Per-day count; in the sample one day shows 100 and the rest 0.
         */
        public int niceNum;

    }
}
