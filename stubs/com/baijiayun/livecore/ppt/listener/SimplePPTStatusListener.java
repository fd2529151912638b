/*
 * Stand-in for the BaiJiaYun live SDK's slide status listener (the vendor's live service can't be had):
 * empty callbacks to override.
 */
package com.baijiayun.livecore.ppt.listener;

public class SimplePPTStatusListener {
    public void onPPTViewAttached() {
    }
}
