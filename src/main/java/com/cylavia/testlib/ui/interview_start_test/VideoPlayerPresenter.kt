/*
 * Plays one video file with a MediaPlayer shown on a SurfaceView and reports start, progress,
 * buffering, pause and finish to a listener. prepare must run first, or the public playback
 * methods throw. From idle, startPlay with a surface and path builds a new player and prepares it
 * asynchronously. The prepared callback starts playback, sizes the surface and starts a one-second
 * timer that posts elapsed seconds to the UI thread. stopPlay pauses and a later startPlay without
 * a surface resumes. Completion returns the state to idle, and destroy releases the player and the
 * timer.
 */
package com.cylavia.testlib.ui.interview_start_test

import android.media.MediaPlayer
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.RelativeLayout
import com.cylavia.core.app.Core
import com.cylavia.utils.ThreadUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.utils.SpUtils
import java.util.Timer
import java.util.TimerTask
import javax.security.auth.Destroyable

class VideoPlayerPresenter : Destroyable, IPauseable {

    companion object {
        const val STATE_IDLE: Int = 0
        const val STATE_PLAYING: Int = 1
        const val STATE_PAUSE: Int = 2
    }


    /**
     * These are the layout modes that changeSurfaceSize uses to size the SurfaceView.
     */
    enum class ChangeSize {
        SIZE_FULL, SIZE_MAX, SIZE_NORMAL
    }

    internal var mCurrentState = 0

    private var mVideoTimer: Timer? = null
    private var mVideoTimerTask: TimerTask? = null
    /**
     * Both values are whole seconds, taken from millisecond player values divided by 1000.
     */
    internal var mUsedTime: Long = 0L
    internal var mSourceTotalTime: Long = 0L

    internal var mVideoPlayer: MediaPlayer? = null
    private var mVideoPath = ""
    private var mCurrentSize = ChangeSize.SIZE_FULL
    private var mIsPrepared = false

    /**
     * It is set only by prepare; checkIsPrepared guards the public entry points so callbacks never
     * reach it uninitialised.
     */
    private lateinit var mOnVideoStateChangeListener: OnVideoStateChangeListener


    /**
     * Returns this so calls can chain, as in prepare(listener).startPlay(path, view).
     */
    fun prepare(listener: OnVideoStateChangeListener): VideoPlayerPresenter {
        this.mOnVideoStateChangeListener = listener
        mIsPrepared = true
        return this
    }

    fun startPlay(playPath: String = "", surfaceView: SurfaceView? = null, changeSize: ChangeSize = ChangeSize.SIZE_FULL) {
        checkIsPrepared()
        mCurrentSize = changeSize
        // Without a surface, an idle call resumes the existing player instead of loading a new source
        if (mCurrentState == STATE_IDLE && surfaceView != null) {
            // From idle with an empty path, nothing happens and no callback is sent.
            if (playPath.isNotEmpty()) {
                mVideoPath = playPath
                initSurfaceParams(surfaceView)
                initPlayerParams(surfaceView)
                mVideoPlayer?.setDataSource(playPath)
                mVideoPlayer?.prepareAsync()
                // Only buffering is reported here; the start is reported later by the prepared
                // listener.
                mOnVideoStateChangeListener.onVideoBuffering(mUsedTime, mSourceTotalTime)
            }
        } else {
            // This branch also runs when already playing, or when idle without a surface, and it
            // calls start and onVideoStart again.
            mVideoPlayer?.start()
            mCurrentState = STATE_PLAYING
            mOnVideoStateChangeListener.onVideoStart(mCurrentState,mVideoPath, mSourceTotalTime)
        }
    }

    fun seekToPlay(newPosition: Long) {
        checkIsPrepared()
        // Seconds are converted to milliseconds, for example 90 to 90000. The seek-complete
        // listener then calls startPlay, so seeking while paused resumes playback.
        mVideoPlayer?.seekTo((newPosition * 1000).toInt())
    }

    fun stopPlay() {
        checkIsPrepared()
        // Pausing only acts while playing and is a no-op in any other state.
        if (mCurrentState == STATE_PLAYING) {
            mVideoPlayer?.pause()
            mCurrentState = STATE_PAUSE
            mOnVideoStateChangeListener.onVideoPause(mCurrentState,mUsedTime, mSourceTotalTime)
        }
    }


    fun currentState(): Int {
        return mCurrentState
    }

    @Throws(RuntimeException::class)
    private fun checkIsPrepared() {
        if (!mIsPrepared) {
            throw RuntimeException("VideoPlayerPresenter must prepare first.")
        }
    }

    private fun startTimer() {
        // The old timer is cancelled first so that only one periodic task reports progress. The
        // first run is immediate and later runs come every 1000 ms.
        destroyTimer()
        mVideoTimer = Timer()
        mVideoTimerTask = object : TimerTask() {
            override fun run() {
                if (mCurrentState == STATE_PLAYING && mUsedTime <= mSourceTotalTime) {
                    ThreadUtils.runOnUIThread(Runnable {
                        // The position is read on the UI thread; for example, 12500 ms becomes 12.
                        mUsedTime = (mVideoPlayer?.currentPosition ?: 0) / 1000L
                        mOnVideoStateChangeListener.onVideoTimeChange(mCurrentState, mUsedTime, mSourceTotalTime)
                    })

                }
            }
        }
        mVideoTimer?.schedule(mVideoTimerTask, 0, 1000L)
    }

    private fun initPlayerParams(surfaceView: SurfaceView) {
        destroyPlayer()
        mVideoPlayer = MediaPlayer()

        // When a seek completes, playback resumes through the else branch of startPlay.
        mVideoPlayer!!.setOnSeekCompleteListener { startPlay() }

        mVideoPlayer!!.setOnPreparedListener {
            if (mVideoPlayer != null && !mVideoPlayer!!.isPlaying) {
                mCurrentState = STATE_PLAYING
                // For example, a duration of 95400 ms becomes 95.
                mSourceTotalTime = (mVideoPlayer?.duration?.toLong() ?: 0L) / 1000L
                mOnVideoStateChangeListener.onVideoStart(mCurrentState,mVideoPath, mSourceTotalTime)
                // The video size is read here, after preparation, so the aspect-ratio maths uses
                // the loaded source.
                changeSurfaceSize(surfaceView, mCurrentSize)
                mVideoPlayer?.start()
                startTimer()
            }
        }

        mVideoPlayer!!.setOnCompletionListener {
            // The last tick reports used time equal to the total, such as 95/95, before the
            // counters are reset.
            mOnVideoStateChangeListener.onVideoTimeChange(mCurrentState,mSourceTotalTime, mSourceTotalTime)
            mCurrentState = STATE_IDLE
            mUsedTime = 0
            mOnVideoStateChangeListener.onVideoFinish(mCurrentState,mSourceTotalTime)
        }

        // Buffering is reported while the buffered percentage is at most one point ahead of
        // playback. For example, at 30 of 120 s, 25 + 1 = 26, so any buffered percentage up to 26
        // triggers it.
        mVideoPlayer!!.setOnBufferingUpdateListener { _: MediaPlayer?, percentage: Int ->
            if (mSourceTotalTime > 0) {
                if ((mUsedTime * 100.0f / mSourceTotalTime).toInt() + 1 >= percentage)
                    mOnVideoStateChangeListener.onVideoBuffering(mUsedTime, mSourceTotalTime)
            }
        }

        mVideoPlayer!!.setDisplay(surfaceView.holder)
    }

    private fun initSurfaceParams(surfaceView: SurfaceView) {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {}
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                // Whenever the surface changes, its buffer is fixed to the new dimensions and the
                // player is re-attached to the holder.
                holder.setFixedSize(width, height)
                mVideoPlayer?.setDisplay(holder)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {}
        })
    }

    fun changeSurfaceSize(surfaceView: SurfaceView, changeSize: ChangeSize) {
        // The mode is stored even without a player, so the prepared listener applies it later.
        mCurrentSize  = changeSize
        if (mVideoPlayer == null) {
            return
        }
        val width = mVideoPlayer!!.videoWidth
        val height = mVideoPlayer!!.videoHeight
        // This cast requires the SurfaceView to sit in a RelativeLayout; otherwise it throws
        // ClassCastException.
        val layoutParams = surfaceView.layoutParams as RelativeLayout.LayoutParams
        when (changeSize) {
            ChangeSize.SIZE_FULL       -> {
                layoutParams.width = Core.getApplicationContext().resources.getDimension(R.dimen.x670).toInt()
                // The width is fixed and the height keeps the aspect ratio; for a 1280x720 video
                // and a 670 px width, the height is 376.
                layoutParams.height = (height.toFloat() / width * layoutParams.width.toFloat()).toInt()
            }
            ChangeSize.SIZE_NORMAL     -> {
                layoutParams.height = Core.getApplicationContext().resources.getDimension(R.dimen.x420).toInt()
                // The height is fixed and the width follows the ratio; for 1280x720 and a 420 px
                // height, the width is 746.
                layoutParams.width = (width.toFloat() / height * layoutParams.height.toFloat()).toInt()
            }
            ChangeSize.SIZE_MAX        -> {
                val widthPixels: Int = SpUtils.getScreenWidth()
                val heightPixels: Int = SpUtils.getScreenHeight()
                val defaultVideoProportion = width.toFloat() / height.toFloat()
                // A screen wider than the video fits by height. Otherwise it fits by width; for
                // example, a 1080x1920 screen (ratio 0.5625) with a 1.78 video gives 1080x607.
                if (widthPixels.toFloat() / heightPixels.toFloat() > defaultVideoProportion) {
                    layoutParams.height = heightPixels
                    layoutParams.width = (defaultVideoProportion * heightPixels.toFloat()).toInt()
                } else {
                    layoutParams.width = widthPixels
                    layoutParams.height = (height.toFloat() / width.toFloat() * widthPixels.toFloat()).toInt()
                }
            }
        }
        surfaceView.layoutParams = layoutParams
    }

    private fun destroyPlayer() {
        try {
            // Listeners are cleared before stop, reset and release. Exceptions are caught so the
            // reference is still nulled.
            mVideoPlayer?.setOnPreparedListener(null)
            mVideoPlayer?.setOnCompletionListener(null)
            mVideoPlayer?.setOnSeekCompleteListener(null)
            mVideoPlayer?.stop()
            mVideoPlayer?.reset()
            mVideoPlayer?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mVideoPlayer = null
    }

    private fun destroyTimer() {
        if (mVideoTimerTask != null) mVideoTimerTask!!.cancel()
        if (mVideoTimer != null) mVideoTimer!!.cancel()
    }

    override fun destroy() {
        // Counters are reset without any listener call. mIsPrepared stays true, so the same
        // listener is reused afterwards.
        mCurrentState = STATE_IDLE
        mVideoPath = ""
        mUsedTime = 0
        mSourceTotalTime = 0
        destroyPlayer()
        destroyTimer()

    }

    override fun pause() {
        stopPlay()
    }


    /**
     * All times passed through this listener are whole seconds.
     */
    interface OnVideoStateChangeListener {
        fun onVideoStart(currentState: Int,targetFilePath: String, totalTime: Long)
        fun onVideoTimeChange(currentState: Int,usedTime: Long, totalTime: Long)
        fun onVideoBuffering(usedTime: Long, totalTime: Long)
        fun onVideoPause(currentState: Int,usedTime: Long, totalTime: Long)
        fun onVideoFinish(currentState: Int,totalTime: Long)
    }
}
