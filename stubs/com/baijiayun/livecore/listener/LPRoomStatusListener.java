/*
 * Stand-in for the BaiJiaYun live SDK's room status listener (the vendor's live service can't be had):
 * what entering a room reports.
 */
package com.baijiayun.livecore.listener;

import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

public interface LPRoomStatusListener {
    void onLaunchSteps(int step, int totalStep);

    void onLaunchError(LPError error);

    void onLaunchSuccess(LiveRoom liveRoom);

    void onLivingError(LPError error);

    void onQuitRoom();
}
