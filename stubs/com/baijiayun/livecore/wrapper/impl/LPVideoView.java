/*
 * Stand-in for the BaiJiaYun live SDK's video view (the vendor's live service can't be had):
 * an empty frame where a stream would be drawn.
 */
package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.widget.FrameLayout;

import com.baijiayun.livebase.context.LPConstants;

public class LPVideoView extends FrameLayout {
    public LPVideoView(Context context) {
        super(context);
    }

    public void setViewType(LPConstants.LPVideoViewType viewType) {
    }

    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
    }
}
