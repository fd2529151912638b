/*
 * Stand-in for the BaiJiaYun playback SDK's slide view (the vendor's playback service can't be had):
 * the live SDK stand-in's empty frame that reports taps, attached to a replay room instead;
 * a room that can't be entered never shows a page.
 */
package com.baijiayun.playback.ppt;

import android.content.Context;

import com.baijiayun.playback.PBRoom;

public class PPTView extends com.baijiayun.livecore.ppt.PPTView {

    public PPTView(Context context) {
        super(context);
    }

    public void attachRoom(PBRoom room) {
    }
}
