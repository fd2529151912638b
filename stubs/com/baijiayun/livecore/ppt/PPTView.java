/*
 * Stand-in for the BaiJiaYun live SDK's slide view (the vendor's live service can't be had):
 * an empty frame where the room's slides would be drawn;
 * with no room attached it never shows a page.
 */
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.ppt.listener.OnViewTapListener;
import com.baijiayun.livecore.ppt.listener.SimplePPTStatusListener;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;

public class PPTView extends FrameLayout {
    private OnViewTapListener tapListener;

    public PPTView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (tapListener != null) {
                tapListener.onViewTap(v, 0f, 0f);
            }
        });
    }

    public void setFlingEnable(boolean enable) {
    }

    public void addLifecycle(Lifecycle lifecycle) {
    }

    public void attachLiveRoom(LiveRoom liveRoom) {
    }

    public void setPPTStatusListener(SimplePPTStatusListener listener) {
    }

    public void setPPTTurnPagesAuth(boolean auth) {
    }

    public void hidePageView() {
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    /** Fills in the page area: with no slides shown, the whole view. */
    public void getPPTPagePositionInfo(LaserShapeLayer.PositionInfo info) {
        info.width = getWidth();
        info.height = getHeight();
        info.offsetWidth = 0;
        info.offsetHeight = 0;
    }
}
