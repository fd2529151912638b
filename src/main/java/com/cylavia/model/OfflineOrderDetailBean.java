/*
 * Bundles one offline order for a detail screen: the class info, the student record, a location
 * string and the list of trade records.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.List;

/**
 * An offline class order: the class, the student's sign-up, the class location and the payment records.
 */
public class OfflineOrderDetailBean implements Serializable {
    public ClassPackageDetailsBean.ClassInfoListBean classInfo;
    public ClassStudentBean classStudent;
    public String classLocation;
    public List<TradeRecordListBean> tradeRecordList;

    /**
     * One trade record; amounts and times stay strings, so callers parse them before comparing or
     * adding.
     */
    public static class TradeRecordListBean implements Serializable {
        public String recordNo;
        public String createTime;
        public String payTime;
        /** e.g. DEPOSIT, or a refund. */
        public String tradeType;
        /** INIT or SUCCESS. */
        public String tradeStatus;
        /** ALIPAY, WEIXIN, NOTPAY, BUKUAN or JOINPAY. */
        public String payType;
        public String payAmount;
        public String refundAmount;
    }
}
