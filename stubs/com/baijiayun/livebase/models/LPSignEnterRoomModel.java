/*
 * Stand-in for the BaiJiaYun live SDK's room sign-in (the vendor's live service can't be had):
 * the room, the user and the sign the app enters with.
 */
package com.baijiayun.livebase.models;

import com.baijiayun.livebase.models.imodels.IUserModel;

public class LPSignEnterRoomModel {
    public final long roomId;
    public final IUserModel user;
    public final String sign;

    public LPSignEnterRoomModel(long roomId, IUserModel user, String sign) {
        this.roomId = roomId;
        this.user = user;
        this.sign = sign;
    }
}
