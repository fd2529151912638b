/*
 * Pairs a list of per-user coupon records with a reported total.
 */
package com.baijiayun.livecore.models;

import java.util.List;

public class LPCouponListModel {

    public List<LPCouponModel> list;

    public int total;
}
