/*
 * Wraps a MyIjkPlayer so a screen can play one video at a time on a TextureView and get callbacks
 * for buffering, start, progress, pause and finish. Callers must call prepare with a listener
 * before startPlay, seekToPlay or stopPlay, or those calls throw. A simple state value (idle,
 * playing, paused) decides whether startPlay loads a new source or resumes the current one. Once
 * the player is prepared, a Timer reads the position every second and posts progress to the
 * listener on the UI thread. All times given to the listener are whole seconds, while the player
 * itself works in milliseconds.
 */
package com.pritanex.ui.interview_start_test

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.widget.RelativeLayout

import com.example.screenpixellibrary.ScreenSpUtils
import com.nzh.common.R
import com.pritanex.view.ijkplayer.MyIjkPlayer
import com.cylavia.core.app.Core
import com.cylavia.utils.ThreadUtils

import java.util.Timer
import java.util.TimerTask

import javax.security.auth.Destroyable

class VideoPlayerPresenter : Destroyable, IPauseable {

    /**
     * Built once from the first TextureView's surfaceTexture and reused for every later player, so
     * later startPlay calls may pass no view.
     */
    private var surfaceView: Surface? = null

    private var mVideoTimer: Timer? = null
    private var mVideoTimerTask: TimerTask? = null
    private var mVideoPlayer: MyIjkPlayer? = null
    private var mIsPrepared = false
    /**
     * Set only by prepare; any callback path reached before prepare throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnVideoStateChangeListener: OnVideoStateChangeListener
    private var mCurrentState = STATE_IDLE // 播放器状态： 0 空闲   1 播放中  2暂停
    /**
     * Whole seconds, refreshed by the timer tick and reset to 0 on completion.
     */
    private var mUsedTime: Long = 0 //已用时间
    private var mSourceTotalTime: Long = 0 // 视频总时长
    private var mVideoPath: String = ""  //视频路径


    /**
     * 初始化
     */
    fun prepare(listener: OnVideoStateChangeListener): VideoPlayerPresenter {
        this.mOnVideoStateChangeListener = listener
        this.mIsPrepared = true
        return this
    }

    /**
     * 开始播放
     * @param playPath 视频路径
     */
    fun startPlay(
        playPath: String = "",
        textureView: TextureView? = null,
        changeSize: ChangeSize = ChangeSize.SIZE_FULL
    ) {
        // The first call needs a non-null textureView whose surfaceTexture already exists, or
        // Surface creation fails.
        if (this.surfaceView == null) {
            this.surfaceView = Surface(textureView!!.surfaceTexture)
            textureView!!.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture, width: Int, height: Int
                ) {
                    Log.d("111", "111")
                }

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture, width: Int, height: Int
                ) {
                    Log.d("111", "111")
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    Log.d("111", "111")
                    return false
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    Log.d("111", "111")
                }
            }
        }

        checkIsPrepared()
        mCurrentSize = changeSize
        // Idle with a surface loads a new source; playing or paused falls to the else branch and
        // just resumes. For example, after stopPlay sets state 2, startPlay() resumes without
        // reloading.
        if (mCurrentState == STATE_IDLE && this.surfaceView != null) {

            // In idle state an empty path does nothing, so no player is created.
            if (playPath.isNotEmpty()) { // 没有播放地址时不处理
                mVideoPath = playPath
                initPlayerParams(this.surfaceView!!)
                mVideoPlayer?.setDataSource(playPath)
                mVideoPlayer?.prepareAsync()
                // Fires before preparation finishes, so totalTime is still 0 or the previous
                // video's length.
                mOnVideoStateChangeListener.onVideoBuffering(mUsedTime, mSourceTotalTime)
            }

        } else {
            mVideoPlayer?.start()
            mCurrentState = STATE_PLAYING
            mOnVideoStateChangeListener.onVideoStart(
                mCurrentState,
                mVideoPath,
                mSourceTotalTime
            )
        }
    }

    /**

     * 进度控制 s->ms
     */
    fun seekToPlay(newPosition: Long) {
        checkIsPrepared()
        // Seconds become milliseconds, so 90 seeks to 90000 ms.
        mVideoPlayer?.seekTo(newPosition * 1000)

    }

    fun stopPlay() {
        checkIsPrepared()
        // Only a playing video is paused; idle or already-paused calls are ignored and send no
        // callback.
        if (mCurrentState == STATE_PLAYING) {
            mVideoPlayer?.pause()
            mCurrentState = STATE_PAUSE
            mOnVideoStateChangeListener.onVideoPause(
                mCurrentState,
                mUsedTime,
                mSourceTotalTime
            )
        }
    }

    fun setSpeed(speed: Float) {
        mVideoPlayer?.setSpeed(speed)
    }

    /**
     * 获取播放器当前的状态
     *  0 空闲   1 播放中  2暂停
     */
    fun currentState(): Int {
        return mCurrentState
    }

    private fun checkIsPrepared() {
        if (!mIsPrepared) {
            throw RuntimeException("VideoPlayerPresenter must prepare first.")
        }
    }

    private fun startTimer() {
        // Cancels any earlier timer first, so repeated prepares do not stack several tickers.
        destroyTimer()
        mVideoTimer = Timer()
        mVideoTimerTask = object : TimerTask() {
            override fun run() {
                // Runs on the Timer thread; the position read and the callback are posted to the
                // UI thread.
                if (mCurrentState == STATE_PLAYING && mUsedTime <= mSourceTotalTime) {
                    ThreadUtils.runOnUIThread {
                        // Integer division drops the fraction, so 12345 ms becomes 12 s.
                        mUsedTime = (mVideoPlayer?.currentPosition ?: 0L) / 1000
                        mOnVideoStateChangeListener.onVideoTimeChange(
                            mCurrentState,
                            mUsedTime,
                            mSourceTotalTime
                        )
                    }

                }
            }
        }
        // First tick right away, then one every 1000 ms.
        mVideoTimer?.schedule(mVideoTimerTask, 0, 1000)
    }

    private fun initPlayerParams(surfaceView: Surface) {
        // Any previous player is torn down before a new one is made, so only one instance exists.
        destroyPlayer()
        mVideoPlayer = MyIjkPlayer()

        mVideoPlayer?.setOnSeekCompleteListener {
            // Calls startPlay with default arguments. When the state is not idle, this takes the
            // resume branch and sends onVideoStart again. It also resets mCurrentSize to
            // SIZE_FULL.
            startPlay()
        }

        mVideoPlayer?.setOnPreparedListener {
            mVideoPlayer?.run {
                // The isPlaying check keeps a repeated prepared event from starting the player and
                // the timer twice.
                if (!isPlaying) {
                    start()
                    mCurrentState = STATE_PLAYING
                    // Duration is read only once preparation is done; for example, 61500 ms
                    // becomes 61 s.
                    mSourceTotalTime = (mVideoPlayer?.duration ?: 0L) / 1000
                    mOnVideoStateChangeListener.onVideoStart(
                        mCurrentState,
                        mVideoPath,
                        mSourceTotalTime
                    )
                    startTimer()
                }
            }
        }

        mVideoPlayer?.setOnCompletionListener {
            // Reports progress as total/total first, so the UI shows a full bar before the finish
            // callback.
            mOnVideoStateChangeListener.onVideoTimeChange(
                mCurrentState,
                mSourceTotalTime,
                mSourceTotalTime
            )
            // Back to idle, so the next startPlay with a path loads a fresh source.
            mCurrentState = STATE_IDLE
            mUsedTime = 0
            mOnVideoStateChangeListener.onVideoFinish(
                mCurrentState,
                mSourceTotalTime
            )
        }

        mVideoPlayer?.setOnBufferingUpdateListener { _, _ -> }

        mVideoPlayer?.setSurface(surfaceView)
    }


    /**
     * Last requested display mode, written by startPlay and by changeSurfaceSize.
     */
    private var mCurrentSize: ChangeSize = ChangeSize.SIZE_FULL


    fun changeSurfaceSize(
        surfaceView: TextureView,
        changeSize: ChangeSize,
        coverImgWidth: Int,
        coverImgHeight: Int
    ) {
        var imgWidth = coverImgWidth
        var imgHeight = coverImgHeight
        // When a player exists, its decoded video size replaces the cover size. Without a player,
        // a zero cover dimension leaves the layout untouched.
        if (mVideoPlayer != null) {
            val videoWidth = mVideoPlayer?.videoWidth;
            val videoHeight = mVideoPlayer?.videoHeight
            imgWidth = videoWidth!!
            imgHeight = videoHeight!!
        } else {
            if (imgWidth == 0 || imgHeight == 0) {
                return
            }
        }

        // The cast needs the view's parent to be a RelativeLayout; any other layout params throw
        // ClassCastException.
        var params: RelativeLayout.LayoutParams = surfaceView.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)

        // Records the mode before applying it. SIZE_FULL changes nothing but the horizontal
        // centering rule.
        when (changeSize.also { mCurrentSize = it }) {
            ChangeSize.SIZE_FULL -> {}
            ChangeSize.SIZE_NORMAL -> {
                // Height comes from a dimension resource, and the width keeps the view's current
                // aspect. For example, height 420 on an 800x600 view gives width 560.
                var height = Core.getApplicationContext().getResources().getDimension(R.dimen.x420)
                    .toInt()
                params.height = height
                params.width = (height * (surfaceView.width.toFloat() / surfaceView.height)).toInt()
            }
            // If the screen is wider than the image (1920/1080 ≈ 1.78 against 4/3 ≈ 1.33), the
            // height is fitted to the screen. Otherwise the width is fitted. In both cases the
            // other side is scaled by the view's current ratio.
            ChangeSize.SIZE_MAX -> if (ScreenSpUtils.getScreenWidth().toFloat() / ScreenSpUtils.getScreenHeight()
                > imgWidth.toFloat() / imgHeight
            ) {
                params.height = ScreenSpUtils.getScreenHeight()
                params.width =
                    (ScreenSpUtils.getScreenHeight() * (surfaceView.width.toFloat() / surfaceView.height)).toInt()
            } else {
                params.width = ScreenSpUtils.getScreenWidth()
                params.height =
                    (ScreenSpUtils.getScreenWidth() * (surfaceView.height.toFloat() / surfaceView.width)).toInt()
            }
        }
        surfaceView.layoutParams = params
    }

    private fun destroyPlayer() {
        try {
            // Listeners are cleared before stop so that teardown does not fire prepared,
            // completion or seek callbacks. Any exception is only printed, and the reference is
            // nulled regardless.
            mVideoPlayer?.apply {
                setOnPreparedListener(null)
                setOnCompletionListener(null)
                setOnSeekCompleteListener(null)
                stop()
                reset()
                release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mVideoPlayer = null
    }

    private fun destroyTimer() {
        // Cancels both the task and the Timer thread; the fields keep their now-dead objects until
        // startTimer replaces them.
        mVideoTimerTask?.cancel()
        mVideoTimer?.cancel()
    }

    /**
     * Every time argument is in whole seconds; currentState uses the STATE_ constants below.
     */
    interface OnVideoStateChangeListener {
        /**
         * 缓冲的时候
         * @param usedTime 已用时间
         * @param totalTime 视频总时长
         */
        fun onVideoBuffering(usedTime: Long, totalTime: Long)

        /**
         * 开始回放时
         * @param targetFilePath 视频播放路径
         * @param totalTime 视频总时长
         */
        fun onVideoStart(currentState: Int, targetFilePath: String, totalTime: Long)

        /**
         * 播放进度
         * @param usedTime 已用时间
         * @param totalTime 视频总时长
         */
        fun onVideoTimeChange(currentState: Int, usedTime: Long, totalTime: Long)

        /**
         * 暂停播放
         * @param usedTime 已用时间
         * @param totalTime 视频总时长
         */
        fun onVideoPause(currentState: Int, usedTime: Long, totalTime: Long)

        /**
         * 完成播放
         */
        fun onVideoFinish(currentState: Int, totalTime: Long)
    }

    override fun destroy() {
        // Back to idle, so startPlay after destroy loads a fresh source.
        mCurrentState = STATE_IDLE
        mVideoPath = ""
        mUsedTime = 0
        mSourceTotalTime = 0
        // The player is released before the timer is cancelled, so a tick that is already queued
        // reads a null player and reports position 0.
        destroyPlayer()
        destroyTimer()
    }

    override fun pause() {
        // Goes through stopPlay, so pausing before prepare throws like the other controls.
        stopPlay()
    }

    /**
     * Display modes handled by changeSurfaceSize.
     */
    enum class ChangeSize {
        SIZE_FULL,
        SIZE_MAX, //放大
        SIZE_NORMAL // 一般
    }

    companion object {
        /**
         * These values are what currentState returns and what the listener receives as
         * currentState.
         */
        const val STATE_IDLE = 0
        const val STATE_PLAYING = 1
        const val STATE_PAUSE = 2
    }

}
