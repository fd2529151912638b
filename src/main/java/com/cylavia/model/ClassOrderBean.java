/*
 * Holds one course order: ids, the order number, state codes and timestamps. Every money amount is
 * kept as a String rather than a number.
 */
package com.cylavia.model;

import java.io.Serializable;

public class ClassOrderBean implements Serializable {

    public int id;
    public int userId;
    public int studentId;
    public String orderNo;
    public String createTime;
    public int courseId;
    public int postId;
    public int courseType;
    public String updateTime;
    public String payTime;
    /**
     * Arithmetic on these prices needs parsing first, and a null or non-numeric string makes that
     * parsing fail.
     */
    public String coursePrice;
    public String refundAmount;
    public int orderState;
    public String payAmount;
    public int shipmentStatus;
    public int couponcodeFlag;
    public String courseName;
    public String mobile;
    public String sumPrice;
    public String yhPrice;
    public String realPrice;
}
