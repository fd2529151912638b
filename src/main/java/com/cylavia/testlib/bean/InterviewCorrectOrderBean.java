/*
 * Serializable order record whose prices and times are strings, so arithmetic or date handling
 * must parse them first.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;

public class InterviewCorrectOrderBean implements Serializable {

    public int id;
    public String interviewCorrectOrderNo;
    public String interviewCorrectCreateTime;
    public String interviewCorrectSumPrice;
    public String interviewCorrectRealPrice;
    public String interviewCorrectOrderState;
    public int interviewCorrectUserId;
}
