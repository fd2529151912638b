/*
 * Stand-in for the BaiJiaYun live SDK's media stream (the vendor's live service can't be had):
 * a user's published audio/video.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.imodels.IUserModel;

public interface IMediaModel {
    String getMediaId();

    IUserModel getUser();

    boolean isVideoOn();

    boolean isAudioOn();

    LPConstants.MediaSourceType getMediaSourceType();
}
