/*
 * Carries a class agreement record: a top-level ispdf integer and pdfUrl, alongside a nested
 * AgrBean with the agreement's personal, payment and class fields. Both classes only hold public
 * fields and contain no logic, so whatever fills them decides every value. Unset ints and doubles
 * read 0, and unset strings read null.
 */
package com.cylavia.model;

import java.io.Serializable;

public class ClassAgreementBean implements Serializable {
    public int ispdf;
    public String pdfUrl;
    public AgrBean agr;
    /**
     * AgrBean is Serializable too, because serializing the outer bean reaches into agr; a field
     * object that is not serializable there would throw NotSerializableException.
     */
    public static class AgrBean implements Serializable {


        public int id;
        public int userId;
        public int studentId;
        public int orderId;
        public String pdfpath;
        public int isSignature;
        public String names;
        public String signingTime;
        public String phone;
        public String classType;
        public String degreeFee;
        public String degreeFeeOk;
        public String addition;
        public String accountName;
        /**
         * Money fields mix types: paidIn, fillMoney, the refund fields and totalPrice are doubles,
         * while degreeFee and entryFee are Strings.
         */
        public double paidIn;
        public int payType;
        public double fillMoney;
        public String accountNo;
        public String accountRemark;
        public String roomBoard;
        public double refund_a;
        public double refund_b;
        public double refund_c;
        public String sfzzImg;
        public String sfzfImg;
        public String record;
        public String ranking;
        public String examScorePoor;
        public String entryFee;
        public String signature;
        public int classId;
        public int status;
        public int type;
        public String major;
        public String education;
        public String cardNo;
        public String sex;
        public String tplType;
        public String unit;
        public String jobs;
        public String recruit;
        public String className;
        public String ticketNo;
        public String trainingTime;
        public String year;
        public String pactNo;
        public int courseId;
        public double totalPrice;
    }
}
