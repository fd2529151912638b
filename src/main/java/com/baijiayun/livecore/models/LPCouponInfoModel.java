/*
 * Gson maps JSON keys onto the fields of one coupon definition: its title, batch, type, amount,
 * usage counts, validity window and draw state. Every field is public except the discount, which
 * callers read through getDiscount so that a missing value is replaced by a fixed default.
 */
package com.baijiayun.livecore.models;

import android.text.TextUtils;

import com.baijiayun.livebase.context.LPConstants;
import com.google.gson.annotations.SerializedName;

public class LPCouponInfoModel {

    @SerializedName(value = "id")
    public int id;

    @SerializedName(value = "partner_id")
    public String partnerId;

    @SerializedName(value = "coupon_title")
    public String couponTitle;

    @SerializedName(value = "coupon_batch_no")
    public String couponBatchNo;

    /**
     * Gson fills this enum from the JSON text, and a value naming no constant leaves it null, so
     * check for null before switching on it.
     */
    @SerializedName(value = "type")
    public LPConstants.CouponType type;

    @SerializedName(value = "create_time")
    public String createTime;

    @SerializedName(value = "update_time")
    public String updateTime;

    @SerializedName(value = "money")
    public int money;

    /**
     * Kept private so that every read goes through getDiscount and never sees null or an empty
     * string.
     */
    @SerializedName(value = "discount")
    private String discount;

    @SerializedName(value = "mini_charge_money")
    public int miniChargeMoney;

    @SerializedName(value = "status")
    public String status;

    @SerializedName(value = "used_total")
    public int usedTotal;

    @SerializedName(value = "unused_total")
    public int unusedTotal;

    /**
     * 优惠券状态 0:未使用 1:已使用
     */
    @SerializedName(value = "use_state")
    public int useState;

    @SerializedName(value = "callback")
    public String callback;

    @SerializedName(value = "is_expired")
    public boolean isExpired;

    @SerializedName(value = "validity_time_type")
    public int validityTimeType;

    @SerializedName(value = "valid_start_time")
    public String validStartTime;

    @SerializedName(value = "valid_end_time")
    public String validEndTime;

    /**
     * 有效期（整点-当前整点后的半小时内可用）
     */
    @SerializedName(value = "draw_validity_day")
    public int drawValidityDay;


    @SerializedName(value = "total")
    public int total;

    /**
     * 优惠券当前状态 0:可领取 1:已领取 2:已使用
     */
    @SerializedName(value = "draw_status")
    public int drawStatus;

    /**
     * 限领数量
     */
    @SerializedName(value = "restrict_num")
    public int restrictNum;

    /**
     * Returns "1" when the JSON had no discount, a null one or an empty one; otherwise it returns
     * the raw text, so "0.8" comes back unchanged.
     */
    public String getDiscount() {
        if (TextUtils.isEmpty(discount))
            return "1";
        return discount;
    }
}
