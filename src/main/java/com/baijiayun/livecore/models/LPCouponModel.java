/*
 * Describes one coupon a user drew in a room, with its serial number, batch, draw time, use and
 * expiry state, and its nested definition in couponInfo.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPCouponModel {

    @SerializedName(value = "id")
    public int id;

    @SerializedName(value = "bag_id")
    public int bagId;

    @SerializedName(value = "user_name")
    public String userName;

    @SerializedName(value = "user_number")
    public String userNumber;

    @SerializedName(value = "partner_id")
    public String partnerId;

    @SerializedName(value = "create_time")
    public String createTime;

    @SerializedName(value = "update_time")
    public String updateTime;

    @SerializedName(value = "room_id")
    public String roomId;

    @SerializedName(value = "coupon_sn")
    public String couponSn;

    @SerializedName(value = "coupon_batch_no")
    public String couponBatchNo;

    /**
     * 优惠券状态
     * 1：未使用
     * 2：已使用
     */
    @SerializedName(value = "use_state")
    public int useState;

    @SerializedName(value = "draw_time")
    public String drawTime;

    @SerializedName(value = "is_expired")
    public boolean isExpired;

    /**
     * Gson builds this nested object from the coupon_info JSON object; it stays null when that key
     * is absent, so read it with a null check.
     */
    @SerializedName(value = "coupon_info")
    public LPCouponInfoModel couponInfo;

}
