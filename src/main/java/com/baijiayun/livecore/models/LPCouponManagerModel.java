/*
 * Holds coupon popup state from JSON: the popup coupon id, its begin time, ids to show or hide,
 * and a gain flag.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPCouponManagerModel {

    @SerializedName(value = "popup_coupon_id")
    public String popupCouponId;

    @SerializedName(value = "begin_time")
    public long beginTime;

    @SerializedName(value = "show_ids")
    public String[] showIds;

    @SerializedName(value = "hide_ids")
    public String[] hideIds;

    @SerializedName(value = "gain_status")
    public boolean gainStatus;

    public boolean isFromCache;

    // 处理用户领取成功的事件时，需要保存为1, 取消等原来状态保持不变
    public int status;
}
