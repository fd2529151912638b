/*
 * Request model carrying a lottery winner's contact details along with the room, token and begin
 * time; the constructor fills every field except customStr.
 */
package com.baijiayun.livecore.models.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LPReqLotteryResultModel extends LPRequestModel {

    @SerializedName(value = "token")
    public String token;

    @SerializedName(value = "user_number")
    public String userNum;

    @SerializedName(value = "mobile")
    public String mobile;

    @SerializedName(value = "name")
    public String userName;

    @SerializedName(value = "address")
    public String address;

    @SerializedName(value = "begin_time")
    public long beginTime;

    @SerializedName(value = "room_id")
    public long roomId;

    /**
     * The constructor never sets this, so it stays null unless it is assigned afterwards.
     */
    @SerializedName(value = "customstr")
    public String customStr;


    public LPReqLotteryResultModel(long roomId, String token, String userNum,
                                   String mobile, String userName,
                                   String address, long beginTime) {
        // An empty or null address leaves the field null instead of storing an empty string; every
        // other argument is copied as given, nulls included.
        if (!TextUtils.isEmpty(address))
            this.address = address;
        this.beginTime = beginTime;
        this.token = token;
        this.userNum = userNum;
        this.mobile = mobile;
        this.roomId = roomId;
        this.userName = userName;

    }
}
