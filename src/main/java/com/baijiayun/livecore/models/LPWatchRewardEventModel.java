/*
 * Request model reporting a viewer's watch time in a room, with per-report, per-round and total
 * durations plus a group id.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.request.LPRequestModel;
import com.google.gson.annotations.SerializedName;

public class LPWatchRewardEventModel extends LPRequestModel {
    @SerializedName(value = "room_id")
    public String roomId;

    @SerializedName(value = "user_name")
    public String userName;

    @SerializedName(value = "user_number")
    public String userNumber;

    @SerializedName(value = "app_type")
    public String appType;

    @SerializedName(value = "section_duration")
    public long sectionDuration; // 单次上报时长

    @SerializedName(value = "section_view_duration")
    public long sectionViewDuration; // 本轮累计的时长

    /**
     * 1:直播
     * 2/3:点播
     */
    @SerializedName(value = "live_status")
    public int liveStatus;

    @SerializedName(value = "view_duration")
    public long viewDuration; // 坐席上报时间总数

    @SerializedName(value = "group_id")
    public int groupId; //观看免费领取优惠券时的分组id

    public String ext; // 额外信息

    public long timestamp;
}
