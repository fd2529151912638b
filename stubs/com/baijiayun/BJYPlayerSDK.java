/*
 * Stand-in for the BaiJiaYun player SDK in this build (the vendor's video service can't be had):
 * it takes the app's settings and plays nothing itself.
 */
package com.baijiayun;

import android.content.Context;

import com.baijiayun.download.DownloadModel;
import com.baijiayun.playback.PBRoom;

public class BJYPlayerSDK {
    public static int STATIC_PPT_DEFAULT_SIZE;

    /** A replay of a downloaded room; entering it reports that it is not available. */
    public static PBRoom newPlaybackRoom(Context context, DownloadModel video, DownloadModel signal) {
        return new PBRoom();
    }

    /** A replay of one session of a room; entering it reports that it is not available. */
    public static PBRoom newPlaybackRoom(Context context, long roomId, long sessionId, String token) {
        return new PBRoom();
    }

    /** A replay of a room; entering it reports that it is not available. */
    public static PBRoom newPlaybackRoom(Context context, long roomId, String token) {
        return new PBRoom();
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setDevelopMode(boolean developMode) {
            return this;
        }

        public Builder setCustomDomain(String customDomain) {
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            return this;
        }

        public void build() {
        }
    }
}
