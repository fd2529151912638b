/*
 * Stand-in for the BaiJiaYun playback SDK's launch listener (the vendor's playback service can't be had):
 * what entering a playback room reports.
 */
package com.baijiayun.playback.mocklive;

import com.baijiayun.livebase.context.LPError;
import com.baijiayun.playback.PBRoom;

public interface LPLaunchListener {
    void onLaunchSteps(int step, int totalSteps);

    void onLaunchError(LPError error);

    void onLaunchSuccess(PBRoom room);
}
