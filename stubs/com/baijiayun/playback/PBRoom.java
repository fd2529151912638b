/*
 * Stand-in for the BaiJiaYun playback SDK's playback room (the vendor's playback service can't be had):
 * a replay can't be had: entering it reports a launch
 * error, and the bound player never gets a video.
 */
package com.baijiayun.playback;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.livebase.context.LPError;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.viewmodel.ChatVM;
import com.baijiayun.videoplayer.IBJYVideoPlayer;

public class PBRoom {
    private final ChatVM chatVM = new ChatVM();
    private boolean messageModeTAOnly;

    public void bindPlayer(IBJYVideoPlayer player) {
    }

    /** Reports, on the main thread as the SDK does, that the room is not available. */
    public void enterRoom(LPLaunchListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onLaunchError(new LPError(LPError.CODE_NOT_AVAILABLE, "playback room is not available")));
    }

    public ChatVM getChatVM() {
        return chatVM;
    }

    public void setMessageModeTAOnly(boolean taOnly) {
        messageModeTAOnly = taOnly;
    }
}
