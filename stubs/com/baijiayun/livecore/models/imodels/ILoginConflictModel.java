/*
 * Stand-in for the BaiJiaYun live SDK's login conflict (the vendor's live service can't be had):
 * where else the account entered the room.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livebase.context.LPConstants;

public interface ILoginConflictModel {
    LPConstants.LPEndType getConflictEndType();
}
