/*
 * Stand-in for the BaiJiaYun live SDK's chat message (the vendor's live service can't be had):
 * a message of the room chat.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livebase.models.imodels.IUserModel;

public interface IMessageModel {
    String getContent();

    String getUrl();

    IUserModel getFrom();
}
