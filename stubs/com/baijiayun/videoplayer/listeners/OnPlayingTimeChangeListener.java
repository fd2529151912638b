/*
 * Stand-in for the BaiJiaYun player SDK listener for the playing position (the vendor's SDK can't be had).
 */
package com.baijiayun.videoplayer.listeners;

public interface OnPlayingTimeChangeListener {
    void onPlayingTimeChange(int currentTime, int duration);
}
