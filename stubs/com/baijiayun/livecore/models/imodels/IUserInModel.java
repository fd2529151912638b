/*
 * Stand-in for the BaiJiaYun live SDK's user-in event (the vendor's live service can't be had):
 * the user who entered the room.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livebase.models.imodels.IUserModel;

public interface IUserInModel {
    IUserModel getUser();
}
