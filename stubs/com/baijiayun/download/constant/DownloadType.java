/*
 * Stand-in for the BaiJiaYun download SDK's kinds of download (the vendor's SDK can't be had).
 */
package com.baijiayun.download.constant;

public enum DownloadType {
    VIDEO, PLAYBACK
}
