/*
 * Plays one video, identified by a string from the launching Intent, through DWIjkMediaPlayer onto
 * the sv_video surface, with a full-screen overlay of controls. onCreate runs initView
 * (listeners), then initData (system volume, brightness, battery receiver), then initVideoParams.
 * initVideoParams builds the player and registers a surface callback whose surfaceCreated calls
 * playAnalyze. A one-second Timer posts to VideoHandler on the main thread, which reads the player
 * position to drive the progress bars, the loading spinner and the finished flag. Gestures on the
 * bottom container seek or change window brightness and music volume, control bars auto-hide after
 * 10 seconds, and onDestroy releases the player, timer and receiver.
 */
package com.cylavia.testlib.ui.test_video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.testlib.R
import com.cylavia.testlib.utils.NumberUtils
import com.cylavia.testlib.utils.SpUtils

import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_test_video.*

import tv.danmaku.ijk.media.player.IMediaPlayer

class TestVideoActivity : AppCompatActivity() {

    /**
     * Passed to setVideoPlayInfo as the video identifier; when it is empty, surfaceCreated starts
     * no playback.
     */
    private var mAnalyzeUrl: String? = null
    /**
     * Set in onPrepared and cleared in each initVideoParams; speed changes, seeks, pause/resume
     * and control toggling all check it.
     */
    private var mIsPrepared = false

    private var mMediaPlayer: DWIjkMediaPlayer? = null
    /**
     * Created once per activity and cancelled in destroyResource; a cancelled Timer cannot
     * schedule again, and mIsTimerTaskInit keeps the task from being scheduled twice.
     */
    private var mVideoTimer = Timer()
    private var mVideoTimeTask: TimerTask? = null
    private var mIsTimerTaskInit = false
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * While this is -1, onDestroy sends no progress broadcast.
     */
    private var mIndex = -1
    /**
     * Last known position in ms; written by VideoHandler ticks, the seek gesture and
     * surfaceDestroyed, and read by onDestroy to compute the watched percent.
     */
    private var mCurrentPosition = 0L
    private var mIsControlShow = false
    private var mIsCommentDialogShow = false
    /**
     * Set by VideoHandler within 1000 ms of the end; the play button then rebuilds the player
     * instead of resuming.
     */
    private var mIsFinish = false
    /**
     * Set in onResume so the surfaceCreated that follows returning to the activity does not call
     * playAnalyze again on an already prepared player.
     */
    private var mIsOnResumeStart = false
    private var mBatteryReceiver: BatteryReceiver? = null
    private var mAudioManager: AudioManager? = null
    private var mMaxVolume = 0
    private var mCurrentVolume = 0
    /**
     * Screen brightness on a 0–255 scale, used as the starting point of the brightness gesture.
     */
    private var mCurrentBrightness = 0
    private var mStartX = 0
    private var mStartY = 0
    private var mIsTouch = false
    /**
     * Null until a move passes the threshold; then it locks the gesture to seeking (true) or
     * brightness/volume (false) until the next ACTION_DOWN.
     */
    private var mIsTouchVideo: Boolean? = null
    /**
     * Pixel anchor for the vertical gesture; 0 means it has not yet been computed for the current
     * touch.
     */
    private var mTouchScrollCurrentPosition = 0f
    private var mVideoHandler: VideoHandler? = null
    /**
     * Kept so a later initVideoParams can remove the old callback before adding a new one;
     * otherwise both would call playAnalyze on surface creation.
     */
    private var mSurfaceCallback: SurfaceHolder.Callback? = null

    companion object {
        fun startAction(context: Context?, analyzeUrl: String) {
            val intent = Intent(context, TestVideoActivity::class.java)
            intent.putExtra("analyzeUrl", analyzeUrl)
            // With a null context nothing is started.
            context?.run {
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView and initData, because both reach views through the synthetic
        // layout properties.
        setContentView(R.layout.activity_test_video)
        initWindow()
        initView()
        initData()
    }

    private fun initWindow() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun initData() {
        registerBatteryReceiver()
        // If the service is unavailable, mMaxVolume and mCurrentVolume stay 0.
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (mAudioManager != null) {
            mMaxVolume = mAudioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            mCurrentVolume = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        mCurrentBrightness = getSystemBrightness()
        mAnalyzeUrl = intent.getStringExtra("analyzeUrl")
        tv_video_comment.visibility = View.GONE
        initVideoHandler()
        initVideoParams()
    }

    private fun initVideoHandler() {
        if (null == mVideoHandler) {
            mVideoHandler = VideoHandler(this)
        }
        if (null == mVideoTimeTask) {
            // Runs on the Timer's background thread, so it only sends message 0; all view updates
            // happen in VideoHandler, which is created here on the main thread.
            mVideoTimeTask = object : TimerTask() {
                override fun run() {
                    if (!mIsPrepared) return
                    if (mMediaPlayer != null && mMediaPlayer!!.isPlaying) {
                        mVideoHandler?.sendEmptyMessage(0)
                    }
                }
            }
        }
    }

    private fun initVideoParams() {
        sv_video.visibility = View.VISIBLE
        pb_video_progress_lite.visibility = View.VISIBLE
        if (!mIsTimerTaskInit) {
            // No initial delay, then a tick every 1000 ms for the activity's lifetime.
            mVideoTimer.schedule(mVideoTimeTask, 0, 1000)
            mIsTimerTaskInit = true
        }
        mIsPrepared = false

        pb_video_loading.visibility = View.VISIBLE
        // The old player is stopped, its listeners cleared and then released, so its callbacks
        // cannot touch the views the new player now drives.
        if (mMediaPlayer != null) {
            mMediaPlayer?.stop()
            mMediaPlayer?.reset()
            mMediaPlayer?.resetListeners()
            mMediaPlayer?.release()
            mMediaPlayer = null
        }
        mMediaPlayer = DWIjkMediaPlayer()
        // The seek gesture pauses playback and calls seekTo on release; this restarts playback
        // once the seek lands.
        mMediaPlayer?.setOnSeekCompleteListener {
            iv_play_btn.isSelected = false
            mMediaPlayer?.start()
        }
        // Hides the spinner, shows the controls, starts playback if needed and fills in the total
        // duration.
        mMediaPlayer?.setOnPreparedListener {
            mIsPrepared = true
            pb_video_loading.visibility = View.GONE
            changeControl()
            iv_play_btn.isSelected = false
            if (mMediaPlayer != null) {
                if (!mMediaPlayer!!.isPlaying) {
                    mMediaPlayer?.start()
                }
                tv_total_time.text = NumberUtils.millSecondsToStr(mMediaPlayer!!.duration)
            }
        }
        // Pins both bars to their maximum and copies the total time into the elapsed label, so the
        // end state shows as complete.
        mMediaPlayer?.setOnCompletionListener {
            pb_video_loading.visibility = View.GONE
            sb_video_progress.progress = sb_video_progress.max
            pb_video_progress_lite.progress = pb_video_progress_lite.max
            tv_play_time.text = tv_total_time.text
        }
        // Remove the previous callback first, because this method runs again when a finished video
        // is replayed.
        mSurfaceCallback?.let { sv_video.holder.removeCallback(it) }
        val surfaceCallback = object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                if (mIsOnResumeStart) {
                    mIsOnResumeStart = false
                } else {
                    if (!TextUtils.isEmpty(mAnalyzeUrl)) {
                        playAnalyze()
                    }
                }
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                // Sizes the buffer to the new surface and re-attaches the display, so resizing or
                // recreating the surface keeps the picture.
                holder.setFixedSize(width, height)
                if (mMediaPlayer != null) {
                    mMediaPlayer?.setDisplay(holder)
                }
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Saves the position only for a prepared player; before preparation it would not
                // be meaningful.
                if (mMediaPlayer != null && mIsPrepared) {
                    mCurrentPosition = mMediaPlayer!!.currentPosition
                }
            }

        }
        mSurfaceCallback = surfaceCallback
        sv_video.holder.addCallback(surfaceCallback)
    }

    private fun playAnalyze() {
        try {
            // Gives the player the identifier, account credentials and this context; preparation
            // is then started asynchronously.
            mMediaPlayer?.setVideoPlayInfo(
                mAnalyzeUrl,
                "YOUR_DW_USER_ID",
                "YOUR_DW_API_KEY",
                this
            )
            mMediaPlayer?.setDefaultDefinition(DWIjkMediaPlayer.HIGH_DEFINITION)
            mMediaPlayer?.prepareAsync()
            // The display can be set after prepareAsync; surfaceChanged also sets it again
            // whenever the surface changes.
            mMediaPlayer?.setDisplay(sv_video.holder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns 0 if the setting cannot be read.
     */
    private fun getSystemBrightness(): Int {
        var value = 0
        try {
            value = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    private fun initView() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        // The label text itself holds the state: 1.25 → 1.50 → 1.75 → 2.00 → back to the default
        // label at 1x. Any other text leaves the speed unchanged.
        tv_video_speed.setOnClickListener {
            if (mMediaPlayer != null && mIsPrepared) {
                when (tv_video_speed.text.toString()) {
                    "倍速" -> {
                        tv_video_speed.text = "1.25X"
                        mMediaPlayer?.setSpeed(1.25f)
                    }
                    "1.25X" -> {
                        tv_video_speed.text = "1.50X"
                        mMediaPlayer?.setSpeed(1.5f)
                    }
                    "1.50X" -> {
                        tv_video_speed.text = "1.75X"
                        mMediaPlayer?.setSpeed(1.75f)
                    }
                    "1.75X" -> {
                        tv_video_speed.text = "2.00X"
                        mMediaPlayer?.setSpeed(2.00f)
                    }
                    "2.00X" -> {
                        tv_video_speed.text = "倍速"
                        mMediaPlayer?.setSpeed(1f)
                    }
                }
            }
            resetPostDelayHideControl()
        }
        iv_play_btn.setOnClickListener {
            if (mIsPrepared && mMediaPlayer != null) {
                if (mMediaPlayer!!.isPlaying) {
                    mMediaPlayer?.pause()
                    iv_play_btn.isSelected = true
                } else {
                    // A finished video is replayed by rebuilding the player; playAnalyze is called
                    // directly so loading starts on the new player.
                    if (mIsFinish) {
                        mIsFinish = false
                        initVideoHandler()
                        initVideoParams()
                        if (!TextUtils.isEmpty(mAnalyzeUrl)) {
                            playAnalyze()
                        }
                    } else {
                        mMediaPlayer?.start()
                    }
                    iv_play_btn.isSelected = false
                }
            }
            resetPostDelayHideControl()
        }
        // Horizontal swipe seeks; vertical swipe changes brightness (left side) or volume (right side)
        fl_bottom_control_container.setOnTouchListener { v, event ->
            if (mMediaPlayer != null) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Resets the per-gesture state so every touch decides its direction
                        // afresh.
                        mIsTouchVideo = null
                        mTouchScrollCurrentPosition = 0f
                        mStartX = event.rawX.toInt()
                        mStartY = event.rawY.toInt()
                        mIsTouch = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val x: Int = event.rawX.toInt()
                        val y: Int = event.rawY.toInt()
                        val diffX = x - mStartX
                        val diffY = y - mStartY
                        // Movement of 10 px or less on both axes keeps mIsTouch false, so
                        // ACTION_UP treats the touch as a tap.
                        mIsTouch = abs(diffX) > 10 || abs(diffY) > 10
                        if (mIsTouch && mIsPrepared) {
                            if (mIsTouchVideo == null) {
                                // The dominant axis of the first qualifying move fixes the gesture
                                // type for the rest of the touch.
                                mIsTouchVideo = abs(diffX) > abs(diffY)
                            }
                            if (mIsTouchVideo == true) {
                                // A swipe across 75% of the display width spans the whole
                                // duration. Example: 60 000 ms video, 1080 px width, 810 px span;
                                // a swipe of +81 px adds 6 000 ms. The player stays paused during
                                // the drag, so currentPosition is a fixed base.
                                val totalDuration = mMediaPlayer!!.duration.toFloat()
                                var playTime =
                                    mMediaPlayer!!.currentPosition + totalDuration * diffX / (windowManager.defaultDisplay.width * 0.75f)
                                if (playTime < 0) {
                                    playTime = 0f
                                } else if (playTime > totalDuration) {
                                    playTime = totalDuration
                                }
                                mCurrentPosition = playTime.toLong()
                                tv_play_time.text = NumberUtils.millSecondsToStr(mCurrentPosition)
                                sb_video_progress.progress =
                                    (sb_video_progress.max * mCurrentPosition / totalDuration).toInt()
                                pb_video_progress_lite.progress =
                                    (pb_video_progress_lite.max * mCurrentPosition / totalDuration).toInt()
                                // The drag only previews the new position and pauses; the real
                                // seek happens on ACTION_UP.
                                pb_video_loading.visibility = View.VISIBLE
                                iv_play_btn.isSelected = true
                                if (mMediaPlayer!!.isPlaying) {
                                    mMediaPlayer?.pause()
                                }
                                if (!mIsControlShow) {
                                    changeControl()
                                }
                                return@setOnTouchListener true
                            }
                            if (mIsTouchVideo == false) {
                                if (mStartX < SpUtils.getScreenHeight() / 2) {
                                    // Negated because screen y grows downward, so an upward swipe
                                    // raises the value.
                                    parseBrightScroll(-diffY)
                                } else {
                                    parseAudioScroll(-diffY)
                                }
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        tv_video_control_progress.visibility = View.GONE
                        // A tap toggles the controls; a vertical gesture needs nothing further on
                        // release.
                        if (!mIsTouch) {
                            changeControl()
                        } else if (mIsTouchVideo == true) {
                            // Seeks only when paused and prepared; the seek-complete listener then
                            // resumes playback.
                            if (!mMediaPlayer!!.isPlaying && mIsPrepared) {
                                mMediaPlayer?.seekTo(mCurrentPosition)
                                iv_play_btn.isSelected = false
                            }
                            resetPostDelayHideControl()
                        }
                    }
                }
            }
            // Always consumes the event, even when no player exists.
            true
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing and resuming only a prepared player avoids calling start before preparation
        // finishes.
        if (mIsPrepared) {
            mMediaPlayer?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mIsPrepared) {
            mMediaPlayer?.start()
            // Tells the following surfaceCreated not to reload the video.
            mIsOnResumeStart = true
        }
    }

    override fun onDestroy() {
        val totalTime = mMediaPlayer?.duration
        // Reports progress only when an index is set and the video is longer than 1 s.
        if (mIndex != -1 && totalTime != null && totalTime > 1000) {
            // The last 3 s count as fully watched. Example: duration 120 000, position 118 500 →
            // position set to 120 000 → 100 percent.
            if (totalTime - mCurrentPosition < 3000) {
                mCurrentPosition = totalTime
            }
            val intent = Intent()
            intent.action = "refresh"
            intent.putExtra("index", mIndex)
            intent.putExtra("percent", mCurrentPosition * 100.0 / totalTime)
            sendBroadcast(intent)
        }
        // The receiver is unregistered first, then the player, timer and handlers are torn down.
        unregisterReceiver(mBatteryReceiver)
        destroyResource()
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

    private fun destroyResource() {
        // Drops any pending auto-hide, so the runnable cannot run against a destroyed activity.
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        mVideoTimeTask?.cancel()
        mVideoTimer.cancel()
        mMediaPlayer?.stop()
        mMediaPlayer?.reset()
        mMediaPlayer?.resetListeners()
        mMediaPlayer?.release()
        mMediaPlayer = null
        // Removes queued tick messages that the timer posted before cancellation.
        mVideoHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Does nothing before preparation. The lite progress bar is shown only while the full controls
     * are hidden.
     */
    private fun changeControl() {
        if (mIsPrepared) {
            if (mIsControlShow) {
                ll_top_control_container.visibility = View.GONE
                ll_bottom_control_container.visibility = View.GONE
                pb_video_progress_lite.visibility = View.VISIBLE
            } else {
                ll_top_control_container.visibility = View.VISIBLE
                ll_bottom_control_container.visibility = View.VISIBLE
                pb_video_progress_lite.visibility = View.GONE
                // Showing the controls always schedules their auto-hide.
                resetPostDelayHideControl()
            }
            mIsControlShow = !mIsControlShow
        }
    }

    private fun parseAudioScroll(diffY: Int) {
        // Maps the current volume onto a pixel span of 75% of screen height. Example: max 15,
        // current 5, height 1920 → span 1440, anchor 480; a 144 px upward swipe gives
        // (624/1440)·15 = 6.5, truncated to 6.
        if (mTouchScrollCurrentPosition == 0f) {
            mTouchScrollCurrentPosition =
                (mCurrentVolume.toFloat() / mMaxVolume) * (SpUtils.getScreenHeight() * 0.75f)
        }
        mCurrentVolume =
            (((mTouchScrollCurrentPosition + diffY) / (SpUtils.getScreenHeight() * 0.75f)) * mMaxVolume).toInt()
        // Clamped to 0..mMaxVolume, since a long swipe can overshoot either end.
        if (mCurrentVolume < 0) {
            mCurrentVolume = 0
        } else if (mCurrentVolume > mMaxVolume) {
            mCurrentVolume = mMaxVolume
        }
        // Flag 0 changes the volume without showing the system volume UI.
        mAudioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0)
        tv_video_control_progress.visibility = View.VISIBLE
        // Shown as a whole percentage, rounded half up.
        val progress = mCurrentVolume.toDouble() / mMaxVolume * 100
        tv_video_control_progress.text = "${BigDecimal(progress).setScale(0, BigDecimal.ROUND_HALF_UP)}%"
    }

    private fun parseBrightScroll(diffY: Int) {
        // Same mapping as the volume gesture, on the 0–255 brightness scale, starting from the
        // system brightness read at startup.
        if (mTouchScrollCurrentPosition == 0f) {
            mTouchScrollCurrentPosition =
                (mCurrentBrightness.toFloat() / 255f) * (SpUtils.getScreenHeight() * 0.75f)
        }
        mCurrentBrightness =
            ((mTouchScrollCurrentPosition + diffY) / (SpUtils.getScreenHeight() * 0.75f) * 255f).toInt()
        if (mCurrentBrightness < 0) {
            mCurrentBrightness = 0
        } else if (mCurrentBrightness > 255f) {
            mCurrentBrightness = 255
        }
        changeBrightness(mCurrentBrightness)
        tv_video_control_progress.visibility = View.VISIBLE
        val progress = mCurrentBrightness.toDouble() / 255 * 100
        tv_video_control_progress.text = "${BigDecimal(progress).setScale(0, BigDecimal.ROUND_HALF_UP)}%"
    }

    /**
     * -1 hands control back to the system setting; otherwise 0–255 becomes a 0–1 fraction. Only
     * this window's brightness changes.
     */
    private fun changeBrightness(brightness: Int) {
        val lp: WindowManager.LayoutParams = window.attributes
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            lp.screenBrightness = if (brightness <= 0) 0f else brightness / 255f
        }
        window.attributes = lp
    }

    private fun postDelayHideControl() {
        // Hides the controls 10 000 ms after the last scheduling.
        mHideControlHandler.postDelayed(
            mHideControlRunnable,
            10000
        )
    }

    /**
     * Each interaction restarts the 10-second window; while mIsCommentDialogShow is true, no hide
     * is scheduled.
     */
    private fun resetPostDelayHideControl() {
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        if (mIsCommentDialogShow) return
        postDelayHideControl()
    }

    /**
     * Only ever hides; if the controls are already hidden it does nothing.
     */
    private val mHideControlRunnable = Runnable {
        if (mIsControlShow) {
            changeControl()
        }
    }

    /**
     * Created with the activity on the main thread, so the hide runnable touches views on that
     * thread.
     */
    private val mHideControlHandler = Handler()

    private fun registerBatteryReceiver() {
        // Battery-changed is a sticky broadcast, so registering delivers the current level at once
        // and fills the label immediately.
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        mBatteryReceiver = BatteryReceiver()
        registerReceiver(mBatteryReceiver, filter)
    }

    /**
     * A non-inner class holding only a weak reference, so queued tick messages do not keep a
     * finished activity alive.
     */
    internal class VideoHandler(activity: TestVideoActivity) : Handler() {
        private var mActivity: WeakReference<TestVideoActivity>? = null
        override fun handleMessage(msg: Message) {
            if (mActivity == null) return
            val activity: TestVideoActivity? = mActivity?.get()
            if (activity != null) {
                if (activity.mMediaPlayer != null) {
                    // A moved position means playback is progressing, so the spinner hides. An
                    // unchanged position while playing means buffering, so the spinner shows.
                    if (activity.mMediaPlayer!!.currentPosition != activity.mCurrentPosition) {
                        activity.mCurrentPosition = activity.mMediaPlayer!!.currentPosition
                        activity.pb_video_loading.visibility = View.GONE
                    } else {
                        if (activity.mMediaPlayer!!.isPlaying && !activity.mIsFinish) {
                            activity.pb_video_loading.visibility = View.VISIBLE
                        } else {
                            activity.pb_video_loading.visibility = View.GONE
                        }
                    }
                    val totalTime = activity.mMediaPlayer!!.duration
                    if (totalTime > 0) {
                        // Within 1 s of the end counts as finished. Example: duration 90 000,
                        // position 89 200 → 90 200 ≥ 90 000, so the position snaps to 90 000 and
                        // the button shows the paused state.
                        if (activity.mCurrentPosition + 1000 >= totalTime) {
                            activity.mIsFinish = true
                            activity.mCurrentPosition = totalTime
                            activity.iv_play_btn.isSelected = true
                        }
                        // The time label reads the player directly, while the bars use
                        // mCurrentPosition, which may have been snapped to the end.
                        activity.tv_play_time.text = NumberUtils
                            .millSecondsToStr(activity.mMediaPlayer!!.currentPosition)
                        activity.sb_video_progress.progress =
                            (activity.sb_video_progress.max * activity.mCurrentPosition / totalTime).toInt()
                        activity.pb_video_progress_lite.progress =
                            (activity.pb_video_progress_lite.max * activity.mCurrentPosition / totalTime).toInt()
                        activity.tv_time.text = NumberUtils.getNowTimeShortStr()
                    }
                }
            }
        }

        init {
            mActivity = WeakReference(activity)
        }
    }

    /**
     * Inner, so it can update the battery view of this activity.
     */
    inner class BatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                val level = intent.getIntExtra("level", 0)
                val scale = intent.getIntExtra("scale", 100)
                // Integer percent of level over scale. Example: level 45, scale 50 → 90%.
                tv_battery.text = "${level * 100 / scale}%"
            }
        }
    }

}
