/*
 * Wraps a single ijkplayer instance, created and configured in the constructor, behind
 * pass-through methods for playback, listeners, rendering targets and queries. The expected order
 * is setDataSource or setPath, then prepareAsync, then start once prepared. pause, seekTo,
 * setSpeed and resume act on that same instance. release resets and frees the player and clears
 * the reference. After that, the null-guarded methods do nothing and the getters return false or
 * 0.
 */
package com.pritanex.view.ijkplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.bjplayer.IMediaPlayer;
import tv.danmaku.ijk.media.bjplayer.IjkMediaPlayer;

public class MyIjkPlayer {
    private Map<String, String> mHeader;
    private String mPath;
    private IjkMediaPlayer mMedialPlayer = null;
    /**
     * Read by createPlayer during construction. Field initializers run before the constructor
     * body, so the player is always built with the hardware decoding options set to 1.
     */
    private boolean mEnableMediaCodec = true;

    public MyIjkPlayer() {
        mMedialPlayer = createPlayer();
    }

    /**
     * No headers are passed, so the player receives the path alone.
     */
    public void setDataSource(String mPath) {
        setPath(mPath, null);
    }

    /**
     * 准备
     */
    public void prepareAsync() {
        // Needs a live player: call it after a data source is set and before release.
        mMedialPlayer.prepareAsync();
    }

    /**
     * 开始
     */
    public void start() {
        if (mMedialPlayer != null) {
            mMedialPlayer.start();
        }
    }

    /**
     * 跳转
     */
    public void seekTo(long time) {
        if (mMedialPlayer != null) {
            mMedialPlayer.seekTo(time);
        }
    }

    /**
     * 设置播放速度
     */
    public void setSpeed(float speed) {
        if (mMedialPlayer != null) {
            mMedialPlayer.setSpeed(speed);
        }
    }

    /**
     * 释放音频
     */
    public void release() {
        // reset runs before release. The reference is then cleared, so every later guarded call
        // skips the freed player.
        if (mMedialPlayer != null) {
            mMedialPlayer.reset();
            mMedialPlayer.release();
            mMedialPlayer = null;
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mMedialPlayer != null) {
            mMedialPlayer.pause();
        }
    }

    /**
     * 停止
     */
    public void stop() {
        if (mMedialPlayer != null) {
            mMedialPlayer.stop();
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        // Same call as start, which continues from the paused position.
        if (mMedialPlayer != null) {
            mMedialPlayer.start();
        }
    }

    /**
     * 重置音频
     */
    public void reset() {
        if (mMedialPlayer != null) {
            mMedialPlayer.reset();
        }
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        if (mMedialPlayer != null) {
            mMedialPlayer.setOnBufferingUpdateListener(listener);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        if (mMedialPlayer != null) {
            mMedialPlayer.setOnCompletionListener(listener);
        }
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        if (mMedialPlayer != null) {
            mMedialPlayer.setOnErrorListener(listener);
        }
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        if (mMedialPlayer != null) {
            mMedialPlayer.setOnInfoListener(listener);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        if (mMedialPlayer != null) {
            mMedialPlayer.setOnPreparedListener(listener);
        }
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        if (mMedialPlayer != null) {
            mMedialPlayer.setOnVideoSizeChangedListener(listener);
        }
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        if (mMedialPlayer != null) {
            mMedialPlayer.setOnSeekCompleteListener(listener);
        }
    }

    public boolean isPlaying(){
        if (mMedialPlayer != null) {
            return mMedialPlayer.isPlaying();
        }
        return false;
    }

    public void setDisplay(SurfaceHolder display){
        if (mMedialPlayer != null) {
            mMedialPlayer.setDisplay(display);
        }
    }

    public void setSurface(Surface surface){
        if (mMedialPlayer != null) {
            mMedialPlayer.setSurface(surface);
        }
    }

    /**
     * Returns 0 once released, the same value as the start of the stream.
     */
    public long getCurrentPosition(){
        if (mMedialPlayer != null) {
            return mMedialPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getVideoWidth(){
        if (mMedialPlayer != null) {
            return mMedialPlayer.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight(){
        if (mMedialPlayer != null) {
            return mMedialPlayer.getVideoHeight();
        }
        return 0;
    }

    private IjkMediaPlayer createPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer();
        // Prepared streams wait for an explicit start() call instead of playing on their own.
        player.setOption(4, "start-on-prepared", 0);
        player.setOption(4, "framedrop", 5);
        player.setOption(2, "skip_loop_filter", 48);
        player.setOption(4, "packet-buffering", 0);
        // soundtouch processing keeps the audio pitch when setSpeed changes the rate.
        player.setOption(4, "soundtouch", 1);
        player.setOption(4, "soundtouch", 1);
        player.setVolume(1,1);
        // Applied before the player is returned, so the decoding options are in place before any
        // data source is set.
        setEnableMediaCodec(player, mEnableMediaCodec);
        return player;
    }

    private void setEnableMediaCodec(IjkMediaPlayer meidaPlayer, boolean isEnable){
            // One flag drives all three options, so hardware decoding, its auto-rotation and its
            // handling of resolution changes are switched on or off together.
            meidaPlayer.setOption(4, "mediacodec", isEnable?1L:0L);
            meidaPlayer.setOption(4, "mediacodec-auto-rotate", isEnable?1L:0L);
            meidaPlayer.setOption(4, "mediacodec-handle-resolution-change", isEnable?1L:0L);
    }

    /**
     * 设置播放地址
     */
    public void setPath(String path, Map<String, String> mHeader) {
        // Uses the player without a null check, so it must be called before release and before
        // prepareAsync.
        this.mPath = path;
        this.mHeader = mHeader;
        try {
            mMedialPlayer.setDataSource(path);
        } catch (IOException e) {
        }
    }

    public long getDuration() {
        if(mMedialPlayer != null){
            return mMedialPlayer.getDuration();
        }
        return 0;
    }
}
