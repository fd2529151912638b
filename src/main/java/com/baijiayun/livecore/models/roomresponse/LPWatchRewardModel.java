/*
 * Describes one watch-time reward task: its point, room, gift state and count, issue type,
 * completion flag, watch durations, the coupon it grants and its creation time. All fields are
 * private; Gson fills them by reflection through @SerializedName, plain getters and setters expose
 * them, and isCompleted turns the numeric completion code into a boolean.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livebase.models.LPDataModel;
import com.baijiayun.livecore.models.LPCouponInfoModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LPWatchRewardModel extends LPDataModel implements Serializable {


    //任务id
    @SerializedName(value = "point")
    private int point;

    //课程id
    @SerializedName(value = "room_id")
    private String roomId;

    /*
    1：	可领取领取
    2：	已下发
    3：	领取失败（领取错误，奖品已被领完）
     */
    @SerializedName(value = "gift_type")
    private int giftType;

    /**
     * Kept as a String, so a numeric gift_num arrives as its text.
     */
    @SerializedName(value = "gift_num")
    private String giftNum;

    /*
    1:直播优惠券
    2:点播优惠券
     */
    @SerializedName(value = "issue_status")
    private int issueStatus;


    /*
    1: 已完成
    2：未完成
     */
    @SerializedName(value = "is_complete")
    private int isComplete;

    /**
     * 用户累计观看时间
     */
    @SerializedName(value = "view_duration")
    private int viewDuration;


    /**
     * 用户使用的观看时间
     */
    @SerializedName(value = "use_view_duration")
    private int useViewDuration;

    /**
     * 优惠券信息
     */
    @SerializedName(value = "coupon_info")
    private LPCouponInfoModel couponInfo;

    @SerializedName(value = "create_time")
    private String createTime;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public int getIssueStatus() {
        return issueStatus;
    }

    public void setIssueStatus(int issueStatus) {
        this.issueStatus = issueStatus;
    }

    /**
     * Returns the raw code, so callers can tell 2 apart from a missing key, which reads as 0.
     */
    public int getIsComplete() {
        return isComplete;
    }

    /**
     * True only for code 1; 2 means unfinished, and the 0 left by a missing key also gives false.
     */
    public boolean isCompleted() {
        return isComplete == 1;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public int getViewDuration() {
        return viewDuration;
    }

    public void setViewDuration(int viewDuration) {
        this.viewDuration = viewDuration;
    }

    public int getUseViewDuration() {
        return useViewDuration;
    }

    public void setUseViewDuration(int useViewDuration) {
        this.useViewDuration = useViewDuration;
    }

    /**
     * Returns the nested coupon definition, or null when coupon_info was absent; its getDiscount
     * still applies its own default.
     */
    public LPCouponInfoModel getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(LPCouponInfoModel couponInfo) {
        this.couponInfo = couponInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
