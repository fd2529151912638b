/*
 * Stand-in for the BaiJiaYun player SDK listener for a player error (the vendor's SDK can't be had).
 */
package com.baijiayun.videoplayer.listeners;

public interface OnPlayerErrorListener {
    void onError(com.baijiayun.videoplayer.player.error.PlayerError error);
}
