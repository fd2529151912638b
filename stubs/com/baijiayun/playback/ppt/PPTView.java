/*
 * Stand-in for the BaiJiaYun playback SDK's slide view (the vendor's playback service can't be had):
 * an empty frame where the replay's slides would be
 * drawn; a room that can't be entered never shows a page.
 */
package com.baijiayun.playback.ppt;

import android.content.Context;
import android.widget.FrameLayout;

import com.baijiayun.playback.PBRoom;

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

    public void attachRoom(PBRoom room) {
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }
}
