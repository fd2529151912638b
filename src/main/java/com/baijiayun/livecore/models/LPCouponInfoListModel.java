/*
 * Pairs a list of coupon definitions with their reported total.
 */
package com.baijiayun.livecore.models;

import java.util.List;

public class LPCouponInfoListModel {

    public List<LPCouponInfoModel> list;

    public int total;

}
