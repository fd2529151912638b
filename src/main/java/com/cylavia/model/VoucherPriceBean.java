/*
 * Carries the price breakdown for an order as text fields plus a success flag. success is a boxed
 * Boolean preset to true, so it reads true unless overwritten, and it can hold null if null is
 * assigned.
 */
package com.cylavia.model;

import java.io.Serializable;

public class VoucherPriceBean implements Serializable {
    public Boolean success = true;
    public int couponCodeId;//<!---- 优惠劵优惠码优惠劵ID ---->
    public String couponCodeAmount;//<!---- 优惠劵优惠码金额 ---->
    public String freigthPrice;//<!---- 运费 ---->
    public String oldStudentPrice;//<!---- 老生金额标示 ---->
    public String isFreight;//<!---- 是否收运费标示 ---->
    public String bookPrice;//<!---- 书本钱 ---->
    public String memberPrice;//<!--- 会员优惠价格标示 ---->
    public String userAccountBalance;//<!--- 用户账户余额 ---->
    public String coursePrice;//<!--- 课程价格 或 班级介格 ---->
    public String sumPrice;//<!--- 课程价格除去优惠码和会员优惠 ---->
    public String payPrice;//<!--- 实付价格 ---->
    public String _sumPrice;//<!--- 课程价格和运费 ---->
    public String sellTypes;//<!--- 标示逗号相隔的课程和班级ID ---->

}
