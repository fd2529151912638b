/*
 * Stand-in for the BaiJiaYun live SDK's camera view (the vendor's live service can't be had):
 * an empty frame where the local camera would be drawn.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;

public class LPCameraView extends LPVideoView {
    public LPCameraView(Context context) {
        super(context);
    }
}
