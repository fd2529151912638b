/*
 * Stand-in for the BaiJiaYun live SDK entry in this build (the vendor's live service can't be
 * had): it takes the app's settings; entering a room reports a launch error.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livebase.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPRoomStatusListener;

public class LiveSDK {
    public static String customEnvironmentPrefix;
    public static int STATIC_PPT_SIZE;

    public static void init(Context context) {
    }

    /**
     * No live room can be entered: the listener hears, on the main thread as from the SDK, that
     * the room is not available, and no room is returned.
     */
    public static LiveRoom enterRoom(Context context, LPSignEnterRoomModel params, LPRoomStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onLaunchError(new LPError(LPError.CODE_NOT_AVAILABLE, "live room is not available")));
        return null;
    }
}
