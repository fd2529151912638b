/*
 * Stand-in for the BaiJiaYun player SDK listener for a change of the player's state (the vendor's SDK can't be had).
 */
package com.baijiayun.videoplayer.listeners;

public interface OnPlayerStatusChangeListener {
    void onStatusChange(com.baijiayun.videoplayer.player.PlayerStatus status);
}
