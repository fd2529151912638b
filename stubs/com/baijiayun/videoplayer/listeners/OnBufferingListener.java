/*
 * Stand-in for the BaiJiaYun player SDK listener for the player's buffering start and end (the vendor's SDK can't be had).
 */
package com.baijiayun.videoplayer.listeners;

public interface OnBufferingListener {
    void onBufferingStart();

    void onBufferingEnd();
}
