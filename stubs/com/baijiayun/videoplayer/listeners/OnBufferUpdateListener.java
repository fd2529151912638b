/*
 * Stand-in for the BaiJiaYun player SDK listener for the buffered percentage (the vendor's SDK can't be had).
 */
package com.baijiayun.videoplayer.listeners;

public interface OnBufferUpdateListener {
    void onBufferedPercentageChange(int bufferedPercentage);
}
