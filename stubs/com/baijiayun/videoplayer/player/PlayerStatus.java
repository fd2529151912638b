/*
 * Stand-in for the BaiJiaYun player SDK's player states (the vendor's SDK can't be had).
 */
package com.baijiayun.videoplayer.player;

public enum PlayerStatus {
    STATE_IDLE, STATE_INITIALIZED, STATE_PREPARED, STATE_STARTED, STATE_PAUSED, STATE_STOPPED,
    STATE_PLAYBACK_COMPLETED, STATE_ERROR
}
