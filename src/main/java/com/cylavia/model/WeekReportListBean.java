/*
 * Wraps a weekly report list: a numeric code, a message and a list of DataBean entries, one per
 * week. Each entry keeps every value as text, counts and ids included. Its per-exam-point
 * breakdown stays an unparsed JSON string that callers must decode themselves.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

public class WeekReportListBean implements Serializable {

    /**
     * code : 1
     * data : 周报告列表，元素见 DataBean
     * msg : 请求周报告列表成功
     */

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * createTime : 2017-11-10  10:26:45
         * fkPackage : 421
         * id : 63
         * weekAnsweredQuestionNum : 198
         * weekEndTime : 2017-11-10
         * weekExamPointAnsweredQuestionNumAndRateJson : {"nodes":[{"examPoint":"支持","answeredQuestionNum":"85","correctRate":"94"},{"examPoint":"企业税收","answeredQuestionNum":"10","correctRate":"0"},{"examPoint":"优惠","answeredQuestionNum":"6","correctRate":"0"},{"examPoint":"外购、委托加工、自产非货币性资产的含税销售额计算","answeredQuestionNum":"4","correctRate":"100"},{"examPoint":"收入","answeredQuestionNum":"9","correctRate":"89"}]}
         * weekStartTime : 2017-11-06
         */

        public String createTime;
        public String fkPackage;
        public String fkUser;
        public String id;
        public String weekAnsweredQuestionNum;
        public String weekEndTime;
        /**
         * A JSON object string whose nodes array lists exam points with answered counts and
         * correct rates, all quoted as text.
         */
        public String weekExamPointAnsweredQuestionNumAndRateJson;
        public String weekStartTime;
    }
}
