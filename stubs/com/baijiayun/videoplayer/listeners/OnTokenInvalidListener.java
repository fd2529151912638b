/*
 * Stand-in for the BaiJiaYun player SDK listener for an expired or invalid video token (the vendor's SDK can't be had).
 */
package com.baijiayun.videoplayer.listeners;

public interface OnTokenInvalidListener {
    void onTokenInvalid(int errorCode, String errorInfo);
}
