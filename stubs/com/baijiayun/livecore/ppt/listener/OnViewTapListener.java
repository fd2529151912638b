/*
 * Stand-in for the BaiJiaYun live SDK's slide tap listener (the vendor's live service can't be had):
 * a tap on the slides at (x, y).
 */
package com.baijiayun.livecore.ppt.listener;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
