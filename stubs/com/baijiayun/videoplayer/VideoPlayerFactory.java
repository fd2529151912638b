/*
 * Stand-in for the BaiJiaYun player SDK's player factory (the vendor's video service can't be
 * had): it builds a player that reports every video as not available.
 */
package com.baijiayun.videoplayer;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.listeners.OnBufferUpdateListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnTokenInvalidListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.player.error.PlayerError;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerFactory {

    public static class Builder {
        public Builder setContext(Context context) {
            return this;
        }

        public Builder setLifecycle(Lifecycle lifecycle) {
            return this;
        }

        public Builder setSupportBackgroundAudio(boolean support) {
            return this;
        }

        public Builder setSupportLooping(boolean support) {
            return this;
        }

        public Builder setSupportBreakPointPlay(boolean support) {
            return this;
        }

        public Builder setPreferredDefinitions(List<VideoDefinition> definitions) {
            return this;
        }

        /**
         * Every setting above is dropped, context and lifecycle included, and each build gives a
         * new player without media; the SDK's builder passes these settings on to the player it
         * makes.
         */
        public IBJYVideoPlayer build() {
            return new NoMediaPlayer();
        }
    }

    /** A player without media: loading a video reports an error and the STATE_ERROR status. */
    private static class NoMediaPlayer implements IBJYVideoPlayer {
        private final List<OnPlayerErrorListener> errorListeners = new ArrayList<>();
        private final List<OnPlayerStatusChangeListener> statusListeners = new ArrayList<>();

        @Override
        public void bindPlayerView(BJYPlayerView view) {
        }

        @Override
        public void setupOnlineVideoWithId(long videoId, String token) {
            reportNotAvailable();
        }

        /** A downloaded video is in the vendor's encrypted format, which only its player reads. */
        @Override
        public void setupLocalVideoWithDownloadModel(DownloadModel downloadModel) {
            reportNotAvailable();
        }

        /**
         * The listeners hear of the error at once, inside the setup call, so a listener added
         * after setupOnlineVideoWithId or setupLocalVideoWithDownloadModel never hears of it; the
         * SDK's player fetches an online video over the network, so its report comes after the
         * call returns.
         */
        private void reportNotAvailable() {
            PlayerError error = new PlayerError(-1, "BaiJiaYun player is not available");
            for (OnPlayerErrorListener l : errorListeners) {
                l.onError(error);
            }
            for (OnPlayerStatusChangeListener l : statusListeners) {
                l.onStatusChange(PlayerStatus.STATE_ERROR);
            }
        }

        @Override
        public void setPreferredDefinitions(List<VideoDefinition> definitions) {
        }

        @Override
        public void play() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void release() {
        }

        @Override
        public void seek(int position) {
        }

        @Override
        public void setPlayRate(float rate) {
        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public int getCurrentPosition() {
            return 0;
        }

        @Override
        public int getDuration() {
            return 0;
        }

        @Override
        public void addOnPlayerErrorListener(OnPlayerErrorListener listener) {
            errorListeners.add(listener);
        }

        @Override
        public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener) {
            statusListeners.add(listener);
        }

        @Override
        public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener) {
        }

        @Override
        public void addOnBufferUpdateListener(OnBufferUpdateListener listener) {
        }

        @Override
        public void addOnBufferingListener(OnBufferingListener listener) {
        }

        @Override
        public void setOnTokenInvalidListener(OnTokenInvalidListener listener) {
        }
    }
}
