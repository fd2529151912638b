/*
 * Stand-in for the BaiJiaYun player SDK's video view (the vendor's renderer can't be had): an
 * empty frame where the video would be drawn.
 */
package com.baijiayun.videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BJYPlayerView extends FrameLayout {
    public BJYPlayerView(Context context) {
        super(context);
    }

    public BJYPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderType(int renderType) {
    }
}
