/*
 * Serializable order record in which both prices and the time are Strings, so sums or comparisons
 * need parsing.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class InterviewCorrectOrderBean implements Serializable {
   public int id;
    public String interviewCorrectOrderNo;
    public String interviewCorrectOrderState;
    public String  interviewCorrectSumPrice;
    public String  interviewCorrectRealPrice;
    public int interviewCorrectUserId;
    public String interviewCorrectCreateTime;
}
