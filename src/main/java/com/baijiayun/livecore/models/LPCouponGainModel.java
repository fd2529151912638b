package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a coupon claim request; errorType says why a claim failed and hasPrize whether the
 * user won.
 */
public class LPCouponGainModel {

    // 0:领取成功	1:券已派完	2:已经领取过	3:回放房间领取其余场次优惠券时,当前⽤户回放课程已领取过此课程其他直播优惠券 不能再领取
    @SerializedName(value = "error_type")
    public int errorType;

    // 0: 当前⽤户未中奖 1: 当前⽤户中奖
    @SerializedName(value = "has_prize")
    public int hasPrize;

}
