/*
 * Stand-in for the BaiJiaYun live SDK's room information (the vendor's live service can't be
 * had): the kind of room.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.context.LPConstants;

public class LPRoomInfo {
    public LPConstants.LPRoomType roomType;
}
