/*
 * Stand-in for the BaiJiaYun live SDK's speaking request (the vendor's live service can't be had):
 * a request to speak and its answer.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livebase.models.imodels.IUserModel;

public interface LPResRoomSpeakingRequestModel {
    IUserModel getUser();

    boolean isApplyAgreed();

    boolean isVideoOn();

    boolean isAudioOn();
}
