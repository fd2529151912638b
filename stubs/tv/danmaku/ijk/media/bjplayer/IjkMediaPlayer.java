// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk, not served by Maven): it has no native
// decoder, so every prepare fails with an error reported to the error listener.
package tv.danmaku.ijk.media.bjplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * A player that can play nothing: prepareAsync posts MEDIA_ERROR_UNKNOWN to the error listener on
 * the main thread; it never becomes prepared, so it never plays and has no size or duration.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    /** The "unknown" error code ijkplayer and Android's MediaPlayer report. */
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnErrorListener mOnErrorListener;
    private String mDataSource;
    private boolean mReleased;

    /**
     * Options, volume, speed, display and surface are all ignored here, while ijkplayer passes
     * them on to its native player.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setVolume(float left, float right) {
    }

    public void setDataSource(String path) throws IOException {
        mDataSource = path;
    }

    public void prepareAsync() {
        if (mReleased || mDataSource == null) {
            throw new IllegalStateException("prepareAsync called in state " + (mReleased ? "released" : "idle"));
        }
        mHandler.post(() -> {
            if (!mReleased && mOnErrorListener != null) {
                mOnErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
            }
        });
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void seekTo(long msec) {
    }

    public void setSpeed(float speed) {
    }

    public void reset() {
        mDataSource = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return false;
    }

    public void setDisplay(SurfaceHolder display) {
    }

    public void setSurface(Surface surface) {
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /**
     * Only the error listener is kept; the buffering, completion, info, prepared, size and seek
     * listeners are dropped, whereas ijkplayer would call them.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }
}
