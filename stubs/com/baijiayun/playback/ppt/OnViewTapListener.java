/*
 * Stand-in for the BaiJiaYun playback SDK's slide tap listener (the vendor's playback service can't be had):
 * a tap on the slides at (x, y).
 */
package com.baijiayun.playback.ppt;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
