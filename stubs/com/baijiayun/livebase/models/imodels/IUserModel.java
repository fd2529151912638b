/*
 * Stand-in for the BaiJiaYun live SDK's user (the vendor's live service can't be had):
 * who a message, stream or room member is.
 */
package com.baijiayun.livebase.models.imodels;

import com.baijiayun.livebase.context.LPConstants;

public interface IUserModel {
    String getUserId();

    String getName();

    String getNumber();

    String getAvatar();

    LPConstants.LPUserType getType();
}
