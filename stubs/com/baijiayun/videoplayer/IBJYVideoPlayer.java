/*
 * Stand-in for the BaiJiaYun player SDK's video player (the vendor's video service can't be had):
 * it takes the app's calls and listeners; there is no media, so it never plays.
 */
package com.baijiayun.videoplayer;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.videoplayer.listeners.OnBufferUpdateListener;
import com.baijiayun.videoplayer.listeners.OnBufferingListener;
import com.baijiayun.videoplayer.listeners.OnPlayerErrorListener;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.listeners.OnTokenInvalidListener;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.util.List;

public interface IBJYVideoPlayer {
    void bindPlayerView(BJYPlayerView view);

    void setupOnlineVideoWithId(long videoId, String token);

    void setupLocalVideoWithDownloadModel(DownloadModel downloadModel);

    void setPreferredDefinitions(List<VideoDefinition> definitions);

    void play();

    void pause();

    void stop();

    void release();

    void seek(int position);

    void setPlayRate(float rate);

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    void addOnPlayerErrorListener(OnPlayerErrorListener listener);

    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);

    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener);

    void addOnBufferUpdateListener(OnBufferUpdateListener listener);

    void addOnBufferingListener(OnBufferingListener listener);

    void setOnTokenInvalidListener(OnTokenInvalidListener listener);
}
