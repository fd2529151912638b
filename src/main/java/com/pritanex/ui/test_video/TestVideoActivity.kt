/*
 * Plays one online video full-screen. It fetches a playback token over HTTP for the id passed in
 * the intent, then builds the SDK player, binds it to the layout's player view and wires its
 * status and time callbacks into the seek bar, the thin progress bar and the time labels. A single
 * touch listener on the bottom container handles taps that toggle the control bars, horizontal
 * drags that seek, and vertical drags that change brightness on the left half or music volume on
 * the right. The control bars auto-hide through a shared Handler and runnable that each
 * interaction restarts, and a battery receiver keeps a percentage label current while the activity
 * lives.
 */
package com.pritanex.ui.test_video

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.baijiayun.constant.VideoDefinition
import com.baijiayun.videoplayer.IBJYVideoPlayer
import com.baijiayun.videoplayer.VideoPlayerFactory
import com.baijiayun.videoplayer.listeners.OnBufferingListener
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.widget.BJYPlayerView
import com.example.screenpixellibrary.ScreenSpUtils
import com.lzy.okgo.OkGo
import com.pritanex.net.LoaderNetCallBacks
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.PlayTokenBean
import com.cylavia.model.PublicBean
import com.cylavia.utils.CommonUtils
import com.cylavia.view.TickSeekBar
import cpm.nzh.core.manager.ActivityStack
import java.math.BigDecimal

/**
 * Keeps all playback and gesture state in fields shared between the player callbacks and the touch
 * listener; none of it is saved across configuration changes.
 */
class TestVideoActivity : AppCompatActivity() {

    private var mIsOnResumeStart = false
    private var mIsTimerTaskInit = false
    private var mIsCommentDialogShow = false // 评论弹框是否展示，展示时不隐藏控制栏
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Tri-state gesture direction: null until the first move beyond the 10 px dead zone, then true
     * for a horizontal seek or false for a vertical brightness/volume drag, fixed for the rest of
     * the gesture.
     */
    private var mIsTouchVideo: Boolean? = null // 触摸是否是调整进度条
    private var mIsTouch = false // 是否触摸了屏幕，区分触摸与点击。
    private var mIsFinish = false
    private var mIsControlShow = false // 控制栏是否显示
    /**
     * Set only from the player's STATE_PREPARED callback; it gates play/pause, speed, gestures,
     * the control toggle and the lifecycle pause/resume.
     */
    private var mIsPrepared = false // 防止视频还未准备好时操作报错
    private var videoPlayer: IBJYVideoPlayer? = null
    private var playerView: BJYPlayerView? = null
    private var mAnalyzeUrl: String? = null
    /**
     * Target position in milliseconds computed during a horizontal drag and applied with seek on
     * release; onDestroy also reads it to work out the watched percentage.
     */
    private var mCurrentPosition: Long = 0
    private var mAudioManager: AudioManager? = null // 音量控制
    private var mMaxVolume = 0 // 系统最大音量
    private var mCurrentVolume = 0 // 当前系统音量
    private var mCurrentBrightness = 0 // 当前屏幕亮度
    /**
     * Drag origin on a virtual track 75% of the screen height tall; 0 means not yet set for this
     * gesture, and every ACTION_DOWN resets it to 0.
     */
    private var mTouchScrollCurrentPosition = 0f // 滑动调节音量/亮度时的当前位置
    /**
     * While this is -1, onDestroy sends no "refresh" broadcast.
     */
    private var mIndex = -1
    private var mStartX = 0 // 动作开始时触摸位置
    private var mStartY = 0 // 动作开始时触摸位置

    private lateinit var mBatteryReceiver: BatteryReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tablets may rotate freely; phones are locked to portrait.
        if (resources.getBoolean(com.cylavia.core.R.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // 用来放入activity，以便统一管理
        ActivityStack.getInstance().addActivity(this)
        // The layout must be set before initView and initData, because both look up views by id.
        setContentView(R.layout.activity_test_video)
        initWindow()
        initView()
        initData()
    }

    private fun initWindow() {
        // 屏幕恒亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // 隐藏状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Collapses the controls only if they are showing; changeControl toggles, so calling it
     * unconditionally would reopen hidden bars.
     */
    private val mHideControlRunnable =
        Runnable { if (mIsControlShow) changeControl() }// 收起控制栏的runnable

    /**
     * Built with the no-arg constructor, so it posts to the looper of the thread that constructs
     * the activity.
     */
    private val mHideControlHandler = Handler()

    private fun initData() {
        registerBatteryReceiver()
        // 获取系统最大音量
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (mAudioManager != null) {
            mMaxVolume = mAudioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            mCurrentVolume = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        // Starting point for brightness drags, on the system's 0-255 scale; it is 0 when the
        // setting can't be read.
        mCurrentBrightness = getSystemBrightness()
        mAnalyzeUrl = intent.getStringExtra("analyzeUrl")
        findViewById<TextView>(R.id.tv_video_comment).visibility =
            View.GONE
        // Starts the asynchronous token fetch. The player is created only in its callback, so
        // until then videoPlayer stays null and the gesture and button handlers do nothing.
        getVideoPlayYDKToken(mAnalyzeUrl.toString())
        // Shows the loading spinner and marks the player as not prepared while the token request
        // is in flight.
        initVideoParams()
    }

    /**
     * Requests a play token for videoIds, tagged with this activity. A successful response with
     * entity code 1001 shows the message and closes the activity. Any other successful response
     * stores the token and builds the player. An unsuccessful response only shows the message, and
     * the loading spinner stays visible.
     */
    fun getVideoPlayYDKToken(videoIds: String) {
        OkGo.get<PublicBean<PlayTokenBean>>(Address.URL_VOD_PLAY_YAK_TOKEN)
            .tag(this)
            .params("videoIds", videoIds)
            .execute(object : LoaderNetCallBacks<PublicBean<PlayTokenBean>>(this, false) {
                override fun onResult(result: PublicBean<PlayTokenBean>) {
                    if (result.success) {
                        if (result.entity.code == 1001) {
                            ToastUtils.showToast(result.entity.msg)
                            finish()
                        } else {
                            // The token must be stored before initVideoPlayer, which passes it to
                            // setupOnlineVideoWithId.
                            bjyToken = result.entity!!.data.token
                            initVideoPlayer()
                            // initPlayer dereferences videoPlayer with !!, so it must run after
                            // initVideoPlayer has assigned it.
                            initPlayer()
                        }
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }
    /**
     * Play token from the last successful request; it stays empty until then.
     */
    private var bjyToken:String = ""
    /**
     * 初始化 videoPlayer
     */
    private fun initVideoPlayer() {
        // The builder is set for no looping, background audio, resuming from the last break point,
        // a lifecycle tied to this activity and 720P as the preferred definition.
        videoPlayer = VideoPlayerFactory.Builder()
            .setContext(this)
            .setSupportLooping(false)
            .setSupportBackgroundAudio(true)
            .setSupportBreakPointPlay(true) // 设置断点续播
            .setLifecycle(lifecycle)
            .setPreferredDefinitions(definitionList)
            .build()
        playerView = findViewById(R.id.player_view)
        videoPlayer?.bindPlayerView(playerView)
        videoPlayer?.setPreferredDefinitions(definitionList)
        // The same intent string that served as the token query is parsed here as the numeric
        // video id, so a non-numeric value makes toLong throw.
        videoPlayer?.setupOnlineVideoWithId(mAnalyzeUrl!!.toLong(),bjyToken)
    }

    /**
     * Initialised at construction, before onCreate, so it is ready when initVideoPlayer reads it;
     * it is handed both to the builder and again to the player.
     */
    val definitionList: List<VideoDefinition> = mutableListOf(VideoDefinition._720P)

    private fun initPlayer() {
        videoPlayer!!.setOnTokenInvalidListener { error, debugInfo -> // 想自定义处理Token过期/失效，需实现此监听;直接实现了此接口，则视频失效时需要手动获取新的 token,然后传入sdk
        }

        // Player errors surface only as a toast with the code and message; the playback state is
        // left as it is.
        videoPlayer!!.addOnPlayerErrorListener { e ->
            ToastUtils.showToast("error: " + e.code + " " + e.message)
        }

        // The status callback drives the UI: STARTED sizes both bars and sets the total time,
        // PREPARED unlocks the controls, and PLAYBACK_COMPLETED pins everything to the end.
        videoPlayer!!.addOnPlayerStatusChangeListener { status ->
            if (status === PlayerStatus.STATE_STARTED) {
                findViewById<ProgressBar>(R.id.pb_video_progress_lite).max =
                    videoPlayer!!.duration
                findViewById<TickSeekBar>(R.id.sb_video_progress).max =
                    videoPlayer!!.duration
                // The product is computed in Long because max times position in ms overflows Int,
                // e.g. 600000 × 150000. Since max equals the duration, the result is simply the
                // current position: 150000 of 600000.
                findViewById<TickSeekBar>(R.id.sb_video_progress).progress =
                    (findViewById<TickSeekBar>(R.id.sb_video_progress).max.toLong() * videoPlayer!!.currentPosition / videoPlayer!!.duration).toInt()
                findViewById<TextView>(R.id.tv_total_time).text =
                    CommonUtils.millSecondsToStr(videoPlayer!!.duration.toLong())
            } else if (status === PlayerStatus.STATE_PREPARED) { // 播放器只有在prepared状态下，才能调用start方法进行播放
                mIsPrepared = true
                findViewById<ProgressBar>(R.id.pb_video_loading).visibility =
                    View.GONE
                // On the first PREPARED the controls are shown, because mIsControlShow starts
                // false, and their auto-hide is scheduled 10 s later.
                changeControl()
                // An unselected play button is the playing state; selected means paused.
                findViewById<ImageView>(R.id.iv_play_btn).isSelected =
                    false
            }
            if (status === PlayerStatus.STATE_PLAYBACK_COMPLETED) { // 播放结束
                findViewById<ProgressBar>(R.id.pb_video_loading).visibility =
                    View.GONE
                // Both bars are filled and the total time is copied into the elapsed label, so the
                // end state shows the full duration whatever the last time tick was.
                findViewById<TickSeekBar>(R.id.sb_video_progress).progress =
                    findViewById<TickSeekBar>(R.id.sb_video_progress).max
                findViewById<ProgressBar>(R.id.pb_video_progress_lite).progress =
                    findViewById<ProgressBar>(R.id.pb_video_progress_lite).max
                findViewById<TextView>(R.id.tv_play_time).text =
                    findViewById<TextView>(R.id.tv_total_time).text
            }
        }

        // 加载时的缓冲进度监听
        videoPlayer!!.addOnBufferUpdateListener { percent ->
            // percent: 0~100
        }

        // 播放前缓冲、播放中卡顿监听
        videoPlayer!!.addOnBufferingListener(object : OnBufferingListener {
            override fun onBufferingStart() {
            }

            override fun onBufferingEnd() {
            }
        })

        // 播放时间变化监听
        videoPlayer!!.addOnPlayingTimeChangeListener { currentPosition, duration ->
            findViewById<TextView>(R.id.tv_play_time).text =
                CommonUtils.millSecondsToStr(currentPosition.toLong())
            // Max is refreshed on every tick and progress is then scaled in Long as in the STARTED
            // branch; with max equal to the duration, progress equals currentPosition in ms.
            findViewById<TickSeekBar>(R.id.sb_video_progress).max =
                duration
            findViewById<ProgressBar>(R.id.pb_video_progress_lite).max =
                duration
            findViewById<TickSeekBar>(R.id.sb_video_progress).progress =
                (findViewById<TickSeekBar>(R.id.sb_video_progress).max.toLong() * currentPosition / duration).toInt()
            findViewById<ProgressBar>(R.id.pb_video_progress_lite).progress =
                (findViewById<ProgressBar>(R.id.pb_video_progress_lite).max.toLong() * currentPosition / duration).toInt()
        }
    }


    /**
     * Resets the screen to a loading state: hides sv_video, shows the thin bar and the spinner,
     * and clears mIsPrepared.
     */
    private fun initVideoParams() {
        findViewById<SurfaceView>(R.id.sv_video).visibility =
            View.GONE
        findViewById<ProgressBar>(R.id.pb_video_progress_lite).visibility =
            View.VISIBLE
        mIsPrepared = false
        findViewById<ProgressBar>(R.id.pb_video_loading).visibility =
            View.VISIBLE
    }

    /**
     * 获取系统亮度    系统亮度值    应用层亮度值    窗口管理器获取
     * 0-255    0-255    0.0-1.0    0-255
     *
     * @return 系统亮度值
     */
    private fun getSystemBrightness(): Int {
        // Stays 0 if reading the setting throws, e.g. Settings.SettingNotFoundException.
        var systemBrightness = 0
        try {
            systemBrightness =
                Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return systemBrightness
    }

    private fun initView() {
        // The back arrow behaves like the system back action.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v: View? -> onBackPressed() }
        // 倍速播放
        findViewById<TextView>(R.id.tv_video_speed).setOnClickListener { v: View? ->
            if (videoPlayer != null && mIsPrepared) {

                // The label text itself holds the speed state: 倍速 → 1.25X → 1.50X → 1.75X → 2.00X
                // → back to 倍速 at 1.0x. A label outside these five matches nothing and leaves the
                // rate unchanged. Clicks before preparation are ignored, yet they still restart
                // the hide timer.
                when (findViewById<TextView>(R.id.tv_video_speed).text.toString()) {
                    "倍速" -> {
                        findViewById<TextView>(R.id.tv_video_speed).text =
                            "1.25X"
                     videoPlayer?.setPlayRate(1.25f)
                    }
                    "1.25X" -> {
                        findViewById<TextView>(R.id.tv_video_speed).text =
                            "1.50X"
                        videoPlayer?.setPlayRate(1.5f)
                    }
                    "1.50X" -> {
                        findViewById<TextView>(R.id.tv_video_speed).text =
                            "1.75X"
                        videoPlayer?.setPlayRate(1.75f)
                    }
                    "1.75X" -> {
                        findViewById<TextView>(R.id.tv_video_speed).text =
                            "2.00X"
                        videoPlayer?.setPlayRate(2.0f)
                    }
                    "2.00X" -> {
                        findViewById<TextView>(R.id.tv_video_speed).text =
                            "倍速"
                        videoPlayer?.setPlayRate(1.0f)
                    }
                }
            }
            resetPostDelayHideControl()
        }
        // 播放和暂停
        findViewById<ImageView>(R.id.iv_play_btn).setOnClickListener { v: View? -> // 获取播放状态
            // 已经准备好，才允许操作，否则容易引发bug
            if (mIsPrepared && videoPlayer != null) {
                // Pausing selects the button for the paused look; resuming or restarting unselects
                // it.
                val isPlaying = videoPlayer!!.isPlaying
                if (isPlaying) { // 播放中
                    videoPlayer!!.pause()
                    findViewById<ImageView>(R.id.iv_play_btn).setSelected(true)
                } else { // 暂停中
                    if (mIsFinish) { // 播放结束
                        mIsFinish = false
                        // With mIsFinish set, a fresh player is built and its listeners are
                        // registered again, instead of calling play.
                        initVideoPlayer()
                        initPlayer()
                    } else { // 暂停中
                            videoPlayer!!.play()
                    }
                    findViewById<ImageView>(R.id.iv_play_btn).setSelected(false)
                }
            }
            resetPostDelayHideControl()
        }
        // 触摸进度条
        findViewById<FrameLayout>(R.id.fl_bottom_control_container).setOnTouchListener { v, event ->
            if (videoPlayer != null) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Each gesture decides its direction afresh and reads a new drag origin,
                        // so state from the previous gesture doesn't carry over.
                        mIsTouchVideo = null // 之前滑动是否调整进度的标志位
                        mTouchScrollCurrentPosition = 0f // 之前进度条所在的位置
                        mStartX = event.rawX.toInt()
                        mStartY = event.rawY.toInt()
                        mIsTouch = false
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<TextView>(R.id.tv_video_control_progress).visibility =
                            View.GONE
                        // The movement never left the 10 px dead zone, so this counts as a tap and
                        // toggles the controls.
                        if (!mIsTouch) { // 没有触摸到屏幕
                            changeControl()
                        } else {
                            // 触摸了屏幕，更新进度条位置
                            if (mIsTouchVideo != null && mIsTouchVideo!!) {
                                // The seek is applied only when the player is prepared and not
                                // playing, as it is after the drag paused it; playback then
                                // resumes.
                                if (!videoPlayer!!.isPlaying && mIsPrepared) {
                                    // 播放
                                    videoPlayer!!.seek(mCurrentPosition.toInt())
                                    videoPlayer!!.play()
                                    findViewById<ImageView>(R.id.iv_play_btn).isSelected =
                                        false
                                    findViewById<ProgressBar>(R.id.pb_video_loading).visibility =
                                        View.GONE
                                }
                                resetPostDelayHideControl()
                            }
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val nowX = event.rawX.toInt()
                        val nowY = event.rawY.toInt()
                        val diffX = nowX - mStartX
                        val diffY = nowY - mStartY
                        // 触摸小范围不响应
                        mIsTouch = !(Math.abs(diffX) <= 10 && Math.abs(diffY) <= 10)
                        if (mIsTouch && mIsPrepared) {
                            if (mIsTouchVideo == null) {
                                // 判断触摸的时左右滑动还是屏幕左右侧上下滑动。左右滑动为播放调整位置，左侧上下滑动为亮度调整，右侧上下滑动为音量调整
                                mIsTouchVideo = Math.abs(diffX) > Math.abs(diffY)
                            }
                            if (mIsTouchVideo != null && mIsTouchVideo!!) { // 滑动进度条调整
                                val maxDuration = videoPlayer!!.duration.toFloat()
                                // 待播放位置不能超过播放时长
                                val expectPosition =
                                    videoPlayer!!.currentPosition + maxDuration * diffX / (windowManager.defaultDisplay.width * 0.75f)
                                mCurrentPosition = (if (expectPosition < 0) {
                                    0f
                                } else if (expectPosition > maxDuration) {
                                    maxDuration
                                } else {
                                    expectPosition
                                }).toLong()
                                // The spinner and the paused button state give feedback during the
                                // drag; the player is paused, so currentPosition stays fixed as
                                // the base for later moves.
                                findViewById<ProgressBar>(R.id.pb_video_loading).visibility =
                                    View.VISIBLE
                                findViewById<TickSeekBar>(R.id.sb_video_progress).progress =
                                    (findViewById<TickSeekBar>(R.id.sb_video_progress).max * mCurrentPosition / maxDuration).toInt()
                                findViewById<ProgressBar>(R.id.pb_video_progress_lite).progress =
                                    (findViewById<ProgressBar>(R.id.pb_video_progress_lite).max * mCurrentPosition / maxDuration).toInt()
                                findViewById<ImageView>(R.id.iv_play_btn).isSelected =
                                    true
                                if (videoPlayer!!.isPlaying) {
                                    // 暂停
                                    videoPlayer!!.pause()
                                }
                                // 如果处于隐藏控制栏的状态，则展示控制栏并延时取消
                                if (!mIsControlShow) {
                                    changeControl()
                                }
                                // Returning early ends the handling of this move event.
                                return@setOnTouchListener true
                            } else if (mIsTouchVideo != null && !mIsTouchVideo!!) {
                                // The side is chosen by where the gesture started, not where the
                                // finger is now; an upward drag makes diffY negative, so it is
                                // negated to make up mean increase.
                                if (mStartX < windowManager.defaultDisplay.width / 2) { // 亮度调整
                                    parseBrightScroll(-diffY)
                                } else { // 音量调整
                                    parseAudioScroll(-diffY)
                                }
                            }
                        }
                    }
                }
            }
            true
        }
    }

    override fun onPause() {
        super.onPause()
        // Before preparation there is nothing to pause or resume.
        if (mIsPrepared) {
            videoPlayer?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mIsPrepared) {
            videoPlayer?.play()
            mIsOnResumeStart = true
        }
    }

    override fun onDestroy() {
        val totalPosition = videoPlayer?.duration
        // Progress is reported only for a known index and a duration over 1 second.
        if (mIndex != -1 && totalPosition != null && totalPosition > 1000) {
            // Stopping within 3 s of the end counts as finished: e.g. a duration of 600000 with
            // position 598500 reports 100.0.
            if (totalPosition - mCurrentPosition < 3000) {
                mCurrentPosition = totalPosition.toLong()
            }
            val intent = Intent()
            intent.action = "refresh"
            intent.putExtra("index", mIndex)
            // The percent is a Double from 0 to 100, e.g. 300000 of 600000 → 50.0.
            intent.putExtra("percent", 100.0 * mCurrentPosition / totalPosition)
            NewAPiUtils.sendBroadcastHandler(baseContext, intent)
        }
        // The receiver registered in initData has to be unregistered here, or the activity leaks.
        unregisterReceiver(mBatteryReceiver)
        // Removes any pending hide runnable so it can't run against the destroyed activity.
        destroyResource()
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
        }
        super.onDestroy()
    }

    private fun destroyResource() {
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
    }

    /**
     * 展示/隐藏视频控制栏
     */
    private fun changeControl() {
        // Ignored until the player is prepared, so taps during loading leave the bars hidden.
        if (mIsPrepared) {
            if (mIsControlShow) {
                // 展示中，则收起
                findViewById<LinearLayout>(R.id.ll_top_control_container).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility =
                    View.GONE
                // While the bars are hidden, the thin progress bar takes the seek bar's place;
                // showing the bars swaps them back.
                findViewById<ProgressBar>(R.id.pb_video_progress_lite).visibility =
                    View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_top_control_container).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility =
                    View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_video_progress_lite).visibility =
                    View.GONE
                resetPostDelayHideControl()
            }
            // The flag is flipped after the views change, so it matches what is on screen.
            mIsControlShow = !mIsControlShow
        }
    }


    /**
     * 解析系统音量滑动事件。上滑和下滑都解析
     *
     * @param diffY 滑动差值
     */
    private fun parseAudioScroll(diffY: Int) {
        // On the first move of a vertical gesture, the current volume is mapped onto a track 75%
        // of the screen height tall. That origin then stays fixed, and diffY is the total offset
        // from where the gesture started.
        if (mTouchScrollCurrentPosition == 0f) { // 初始值
            mTouchScrollCurrentPosition =
                mCurrentVolume.toFloat() / mMaxVolume * (ScreenSpUtils.getScreenHeight() * 0.75f)
        }
        val expectPosition = mTouchScrollCurrentPosition + diffY // 滑动位置= 当前位置 + 滑动偏移
        // Example: max 15, current 6, screen height 2000 → a 1500 px track with origin 600. An
        // upward drag of 150 px gives 750 / 1500 × 15 = 7.5, which truncates to 7 and is then
        // clamped to 0..max.
        var expect = (expectPosition / (ScreenSpUtils.getScreenHeight() * 0.75f) * mMaxVolume).toInt() // 转换成百分比的期望位置
        mCurrentVolume = if (expect < 0) {
            0
        } else if (expect > mMaxVolume) {
            mMaxVolume
        } else {
            expect
        }
        // 调整系统音量
        mAudioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0)
        findViewById<TextView>(R.id.tv_video_control_progress).visibility =
            View.VISIBLE
        val percent = mCurrentVolume.toDouble() / mMaxVolume * 100
        // The label rounds half up to a whole percent: 7 of 15 → 46.67 → "47%".
        findViewById<TextView>(R.id.tv_video_control_progress).text = BigDecimal(percent.toDouble()).setScale(
            0, BigDecimal.ROUND_HALF_UP).toString() + "%"
    }

    /**
     * 解析屏幕亮度滑动事件。上滑和下滑都解析
     *
     * @param diffY 滑动差值
     */
    private fun parseBrightScroll(diffY: Int) {
        // Same mapping as parseAudioScroll, with 255 as the maximum. E.g. brightness 128 on a 1500
        // px track starts at about 752.9; a 150 px upward drag gives about 902.9 / 1500 × 255 ≈
        // 153.5 → 153, shown as "60%".
        if (mTouchScrollCurrentPosition == 0f) { // 初始值
            mTouchScrollCurrentPosition =
                mCurrentBrightness.toFloat() / 255f * (ScreenSpUtils.getScreenHeight() * 0.75f)
        }
        val expectPosition = mTouchScrollCurrentPosition + diffY // 滑动位置= 当前位置 + 偏移
        var expect = (expectPosition / (ScreenSpUtils.getScreenHeight() * 0.75f) * 255).toInt() // 转换成百分比的期望位置
        mCurrentBrightness = if (expect < 0) {
            0
        } else if (expect > 255f) {
            255
        } else {
            expect
        }
        // Only this window's brightness changes; mCurrentBrightness keeps the new value as the
        // start for later gestures.
        changeBrightness(mCurrentBrightness)
        findViewById<TextView>(R.id.tv_video_control_progress).visibility =
            View.VISIBLE
        val percent = mCurrentBrightness.toDouble() / 255 * 100
        findViewById<TextView>(R.id.tv_video_control_progress).text = BigDecimal(percent.toDouble()).setScale(
            0, BigDecimal.ROUND_HALF_UP).toString() + "%"
    }

    /**
     * 设置当前Activity的亮度
     *
     * @param brightness 要设置的亮度 -1--255  设为-1表示自动调节亮度
     */
    private fun changeBrightness(brightness: Int) {
        // Maps 0-255 to the window's 0.0-1.0 brightness override, e.g. 128 → about 0.502. -1
        // restores the system brightness, and 0 or below gives 0.
        val attribute: WindowManager.LayoutParams = window.getAttributes()
        if (brightness == -1) {
            attribute.screenBrightness =
                WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            if (brightness <= 0) {
                attribute.screenBrightness = 0F
            } else {
                attribute.screenBrightness = brightness.toFloat() / 255f
            }
        }
        window.setAttributes(attribute)
    }

    /**
     * 10秒后自动隐藏控制栏
     */
    private fun postDelayHideControl() {
        // One 10 s delay is used for every auto-hide.
        mHideControlHandler.postDelayed(mHideControlRunnable, (10 * 1000).toLong())
    }

    /**
     * 移除之前的runable，重置为10秒后隐藏
     */
    private fun resetPostDelayHideControl() {
        // Removing first means at most one hide is pending, so each interaction restarts the full
        // 10 s.
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        // While the comment dialog flag is set, no hide is scheduled and the bars stay visible.
        if (mIsCommentDialogShow) {
            return
        }
        postDelayHideControl()
    }

    private fun registerBatteryReceiver() {
        // BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state at once
        // and the label fills without waiting for a change.
        val intentFilter = IntentFilter("android.intent.action.BATTERY_CHANGED")
        mBatteryReceiver = BatteryReceiver()
        registerReceiver(mBatteryReceiver, intentFilter)
    }

    inner class BatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val action = intent.action
                if (Intent.ACTION_BATTERY_CHANGED == action) {
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    val total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    // Integer percent of level over scale, e.g. level 45 of scale 100 → "45%",
                    // level 3 of scale 4 → "75%"; missing extras fall back to 0 and 100.
                    findViewById<TextView>(R.id.tv_battery).text = "${level * 100 / total}%"
                }
            }
        }
    }

    companion object {
        /**
         * Entry point: the id string goes into the "analyzeUrl" extra, which initData reads and
         * uses both as the token query and as the numeric player id.
         */
        fun startAction(context: Context?, analyzeUrl: String) {
            val intent = Intent(context, TestVideoActivity::class.java)
            intent.putExtra("analyzeUrl", analyzeUrl)
            context?.startActivity(intent)
        }
    }
}
