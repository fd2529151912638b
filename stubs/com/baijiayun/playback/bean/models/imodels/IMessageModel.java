/*
 * Stand-in for the BaiJiaYun playback SDK's chat message (the vendor's playback service can't be had):
 * a message of the replayed chat.
 */
package com.baijiayun.playback.bean.models.imodels;

import com.baijiayun.livebase.models.imodels.IUserModel;

public interface IMessageModel {
    String getContent();

    String getUrl();

    IUserModel getFrom();
}
