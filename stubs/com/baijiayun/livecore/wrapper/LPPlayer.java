/*
 * Stand-in for the BaiJiaYun live SDK's stream player (the vendor's live service can't be had):
 * it plays the room's remote streams.
 */
package com.baijiayun.livecore.wrapper;

import com.baijiayun.livecore.wrapper.impl.LPVideoView;

public interface LPPlayer {
    void playVideo(String mediaId, LPVideoView view);

    void playAudio(String mediaId);

    void playAVClose(String mediaId);
}
