/*
 * Abstract base activity for a course video screen that shows either a live room or a replay, with
 * subclasses supplying login, playback start, initial data and comment submission. It hosts the
 * player view dv_live and a LiveChatActionView of tabs (chat, lottery, handout), and turns touches
 * on the player into control toggling, a long-press double-speed mode, horizontal seeking and
 * vertical brightness or volume swipes. onCreate builds the chat container, runs the subclass's
 * initView and initData, wires the touch handling and queues startPlay; initBaseData later
 * rebuilds the tabs and reads the audio, brightness and battery state. Shared flags such as
 * mIsLive, mIsFullScreen, mLocalPatch and bjyVideoPlayer decide which gestures act, and a
 * 10-second handler hides the controls unless a dialog, the hot-word panel or the chat input holds
 * them. It also reports study-plan progress, shares chapters through the Umeng SDK, and can move
 * the player into a draggable system overlay window.
 */
package com.cylavia.module.player.activity

import android.Manifest
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baijiayun.videoplayer.IBJYVideoPlayer
import com.example.screenpixellibrary.ScreenPixelTool
import com.example.screenpixellibrary.ScreenSpUtils
import com.lzy.imagepicker.util.PermissionUtil
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.bean.LiveJiangyiBean
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import com.pritanex.utils.SpUtils
import com.pritanex.view.LiveChatActionView
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.academy.HomeActivity
import com.cylavia.academy.R
import com.cylavia.application.AcademyApplication
import com.cylavia.core.url.Address
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.framework.ui.activity.BaseSupportActivity
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.EvBean
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.module.course.fragment.ChatMsgFragment
import com.cylavia.module.course.fragment.ClassPackageListFragment
import com.cylavia.module.course.fragment.CourseKpointFragment
import com.cylavia.module.course.fragment.CourseKpointTeacherListFragment
import com.cylavia.module.course.fragment.LiveTeacherFragment
import com.cylavia.module.mine.fragment.LiveJiangyiFragment
import com.cylavia.module.player.bean.LuckyDrawListBean
import com.cylavia.module.player.continuous.DWLiveCoreHandler
import com.cylavia.module.player.continuous.MultiRTCVideoLayout
import com.cylavia.net.SimpleStringCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.CourseCommentUtils
import com.cylavia.utils.PermissionUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.view.CustomLiveStateErrorDialog
import com.cylavia.view.CustomShareDialog
import com.cylavia.view.CustomVideoCommentDialog
import com.cylavia.view.CustomVideoFeedbackDialog

import cpm.nzh.core.manager.ActivityStack

import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_live_play.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

/**
 * Subclasses implement initView, initData, loginPlayer, goInNewIntent, startPlay, commentAndExit
 * and addCourseComment; this class owns the gestures, the tabs, the orientation switching, the
 * overlay window and the request helpers that those subclasses call.
 */
abstract class LiveVideoActivity : BaseSupportActivity() {

    /**
     * Built in code in onCreate rather than inflated, so it stays null until then; it is moved
     * between vp_chat_container_parent and dv_live whenever the orientation changes.
     */
    var vp_chat_container: LiveChatActionView? = null

    /**
     * Request code passed with the overlay-permission settings screen; onActivityResult does not
     * check it and re-checks the permission after any result.
     */
    private val REQUEST_DIALOG_PERMISSION = 101
    var mDuration: Long? = null
    /**
     * Target position in ms computed during a horizontal drag; it is applied to the player only on
     * ACTION_UP, so the video does not jump on every move event.
     */
    var mCurrentPosition: Long = 0
    /**
     * Pixel offset on the virtual brightness or volume track where the current swipe began; 0
     * means "not yet seeded", and ACTION_DOWN resets it so each swipe starts from the live value.
     */
    private var mTouchScrollCurrentPosition: Float = 0f
    /**
     * Direction of the current drag, decided once per gesture: null means undecided, true means
     * horizontal (seek), false means vertical (brightness or volume).
     */
    private var mIsTouchVideo: Boolean? = null
    var mIsPlan: Boolean = false
    var mIsTask: Boolean = false
    /**
     * When this is non-empty, the horizontal drag neither seeks nor pauses the player; only an
     * empty value lets the bjyVideoPlayer branches run.
     */
    var mLocalPatch: String? = null
    var mCourseKpoint: CourseLiveDateBean.CourseFKpointsBean? = null
    var mClassPackageList: ArrayList<CourseLiveDateBean.ClassPageListBean>? = null
    var mCourseKpointTeacherList: ArrayList<CourseLiveDateBean.CourseKpointTeacherListBean>? = null
    var mIsPrepared: Boolean = false
    var mIsTaskComplete: Boolean = false
    var mIsComeRecord: Boolean = false
    var misZi: Boolean = false
    var mJumpPlan: Boolean = false
    /**
     * Defaults to 1; no code here reads or changes it.
     */
    var mode = 1
    var mRecordsBean: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean? = null
    var mLoginSucceed = false
    var mTeacherId = 0
    var mIsFullScreen: Boolean = false
    var moveX1: Float = 0f
    var moveY1: Float = 0f
    var moveX2: Float = 0f
    var moveY2: Float = 0f
    /**
     * Raw screen coordinates of ACTION_DOWN; the drag distance, the drag direction and the
     * left-or-right half choice for brightness versus volume are all measured from this point.
     */
    private var mStartX: Int = 0
    private var mStartY: Int = 0
    var mIsTouch: Boolean = false
    var mIsPlay = false
    var mIsLive = false
    var mIsComplete = false
    var mInputIsShow = false
    /**
     * May be null, and every use is guarded, so seeking, progress reporting and the drag gestures
     * skip the player when no subclass has set one.
     */
    var bjyVideoPlayer: IBJYVideoPlayer? = null
    var mChatInputHasFocus = false
    var mIsVideoChangeClick = false
    protected var mPlayView: View? = null
    /**
     * True while the player is attached to the overlay window; it blocks a second
     * showFloatingWindowView and is cleared by the overlay's close button.
     */
    protected var hasBind = false
    var activityManager: ActivityManager? = null

    protected var closeAlertWindowClick = false
    var isAppOnForeground = true
    var mIsCommentDialogShow: Boolean = false
    var mLotteryMainRecordList: ArrayList<LuckyDrawListBean.LuckyDrawBean>? = null
    var mIsHotWordShow: Boolean = false
    var isHasLiwu = false
    var isHasDati = false
    /**
     * Created at construction; the base class never schedules it.
     */
    var mLiwuDatiAnimaTimer = Timer()
    var mLiwuDatiAnimaTimerTask: TimerTask? = null

    var mChildPointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null

    /**
     * 评分信息
     */
    var mRating=-1

    /**
     * 评论内容
     */
    var mComment=""

    /**练功计划*/
    var fkPlanStudyRecord: String = ""

    /**
     * Last status passed to doPlan, stored before the request goes out, so it holds the value even
     * when the request fails.
     */
    var recStatus: String = "0"   //上课状态

    /**
     * Number of runs of runnable since the last ACTION_DOWN; ACTION_UP and the start of a drag
     * stop the chain before it reaches 6.
     */
    private var counter = 0
    private val handler = Handler()
    private val runnable = object : Runnable {
        override fun run() {
            // Posted at ACTION_DOWN, the runnable first runs at once (counter 1) and then every
            // 100 ms, so counter reaches 6 about 500 ms after the press; only a finger held that
            // long without dragging turns on the double-speed state and logs the "SK-cabs"
            // analytics event.
            if (++counter >= 6) {
                dv_live.mIsBeiSuShow = true
                dv_live.mIsControlShow = false
                val map = HashMap<String, String>()
                map["name"] = tv_top_title.text.toString()
                map["speed"] = "2.0F"
                MobclickAgent.onEvent(this@LiveVideoActivity, "SK-cabs", map)
            } else {
                handler.postDelayed(this, 100)
            }
        }
    }

    /**
     * Hides the player controls; posted with a 10-second delay by postDelayHideControl and removed
     * before each re-post, so at most one hide is pending.
     */
    var mHideControlRunnable = Runnable {
        dv_live.mIsControlShow = false
    }
    var mHideControlHandler = Handler()

    private fun setLiveState() {
        ThreadUtils.runOnSubThread {
        }
    }

    private var mLiveStateErrorDialogForError: CustomLiveStateErrorDialog? = null

    private fun beginLiveStateCheck() {
        // Runs the check on the interval given as the second argument, 2 * 60 * 1000 = 120000 ms,
        // with Long.MAX_VALUE as the total span so the ticks keep coming until cancel() is called.
        mCountDownTimer = object : CountDownTimer(java.lang.Long.MAX_VALUE, 2 * 60 * 1000) {
            override fun onTick(millisUntilFinished: Long) {
                ThreadUtils.runOnSubThread {
                    try {
                        // The state query runs on a worker thread; only the dialog work goes back
                        // to the UI thread, since views may only be touched there.
                        if (!CommonUtils.getCurrentLiveState()) {
                            ThreadUtils.runOnUIThread {
                                // The dialog is created once and reused, so repeated failed ticks
                                // only show the existing dialog again and do not stack new ones.
                                if (mLiveStateErrorDialog == null) {
                                    mLiveStateErrorDialog = CustomLiveStateErrorDialog(this@LiveVideoActivity)
                                    mLiveStateErrorDialog?.let {
                                        // The button cancels the periodic check first so no later
                                        // tick can reopen the dialog, then logs the user out and
                                        // unwinds the activity stack to HomeActivity.
                                        it.setOnBtnClickListener {
                                            mCountDownTimer?.cancel()
                                            mLiveStateErrorDialog?.let {
                                                it.dismiss()
                                            }
                                            CommonUtils.logout(this@LiveVideoActivity)
                                            ActivityStack.getInstance().finishToActivityYouhua(HomeActivity::class.java, false)
                                        }
                                    }
                                }
                                mLiveStateErrorDialog?.let {
                                    if (!it.isShowing) {
                                        it.show()
                                    }
                                }

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onFinish() {
                mCountDownTimer?.cancel()
            }
        }.start()
    }

    /**
     * Shows a simple error message in its own dialog, kept apart from mLiveStateErrorDialog, whose
     * button logs the user out; here the button only dismisses it. Called again while it is open,
     * it only swaps the text.
     */
    fun showErrorDialog(contextText: String) {
        if (mLiveStateErrorDialogForError == null) {
            mLiveStateErrorDialogForError = CustomLiveStateErrorDialog(this)
            mLiveStateErrorDialogForError!!.setOnBtnClickListener {
                mLiveStateErrorDialogForError?.dismiss()
            }
        }
        mLiveStateErrorDialogForError!!.setContentText(contextText)
        if (mLiveStateErrorDialogForError?.isShowing != true) {
            mLiveStateErrorDialogForError?.show()
        }
    }

    private var mLiveStateErrorDialog: CustomLiveStateErrorDialog? = null
    private var mCountDownTimer: CountDownTimer? = null


    /**
     * The steps run in order: setContentView must come first because the synthetic view properties
     * such as dv_live read from the inflated layout; the chat container must exist before initView
     * and initData; initBaseView wires the touch handling; and the controls start hidden after 10
     * seconds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("LivePlayActivity", "onCreate")
        setContentView(R.layout.activity_live_play)
        // Keeps the display on for as long as this window is visible, so the screen does not time
        // out during playback.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        vp_chat_container = LiveChatActionView(this)
        vp_chat_container!!.id = R.id.live_chat_and_action_viewpage
        var vp_chat_container_parent = findViewById<RelativeLayout>(R.id.vp_chat_container_parent)
        vp_chat_container_parent.addView(vp_chat_container)
        initView()
        initData(null, null, null, null, null, null)
        setLiveState()
        initBaseView()
        postDelayHideControl()
        // Dispatchers.Main posts the block to the main loop rather than running it on the spot, so
        // startPlay runs after onCreate has returned and the layout above is in place.
        GlobalScope.launch(Dispatchers.Main) {
            startPlay()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (vp_chat_container != null && vp_chat_container != null) {
            // Forwards every permission result to the chat container, which may have made the
            // request, for example for the microphone or camera.
            vp_chat_container!!.onResultPermission(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-checks the overlay permission after any returned activity, including the settings
        // screen opened by requestSettingCanDrawOverlays.
        dv_live.checkAlertWindowPermission()
    }

    abstract fun initView()

    /**
     * Called from onCreate with all arguments null; subclasses may call it again with real values,
     * for example when moving to the next chapter.
     */
    abstract fun initData(
        chapterName: String?,
        courseBean: CourseDetailsBean?,
        coursePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean?,
        index: Int?,
        courseLiveDateBean: CourseLiveDateBean?,
        isPlayNext: Boolean?
    )

    private fun initBaseView() {
        initPlayView()
    }

    var mEnterTime: Long = Date().time

    /**
     * Rebuilds everything that depends on the loaded chapter: it resets the entry time used by
     * onBackPressed, starts battery updates, reads volume and brightness into dv_live, and
     * recreates the tabs from scratch (chat always, lottery only when lotterySet is "1", handout
     * only when asked for with a non-empty URL) before initShow attaches them through
     * supportFragmentManager.
     */
    fun initBaseData(isAddJiangyi: Boolean, jiangyiUrl: String) {
        mEnterTime = Date().time

        // A new BatteryReceiver is made and registered on each call; mBatteryReceiver keeps only
        // the latest one.
        registerBatteryReceiver()

        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        mAudioManager?.let {
            mMaxVolume = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            mCurrentVolume = it.getStreamVolume(AudioManager.STREAM_MUSIC)
        }

        mCurrentBrightness = getSystemBrightness()

        // 255 is the top of the brightness scale, matching the 0..255 range that parseBrightScroll
        // and changeBrightness use.
        dv_live.initYinLight(255, mCurrentBrightness, mMaxVolume, mCurrentVolume)

        if (vp_chat_container != null) {
            vp_chat_container!!.clearTabAndViewAllChat()
        }
        if (vp_chat_container != null) {
            vp_chat_container!!.addTabAndViewAllChat("互动", mAllChatFragment)
        }
        if (mCourseKpoint != null && mCourseKpoint!!.lotterySet == "1") {
            val bundle = Bundle()
            // The lottery fragment gets the chapter data, the lottery records and whether a replay
            // is playing through its arguments, so they must be set before the tab is added.
            bundle.putSerializable("mCourseKpointData", mCourseKpoint)
            bundle.putSerializable("mLotteryMainRecordListBean", mLotteryMainRecordList)
            bundle.putBoolean("mIsPlay", mIsPlay)
            mCourseKpointFragment.arguments = bundle
            if (vp_chat_container != null) {
                vp_chat_container!!.addTabAndViewCourseKpoint("抽奖", mCourseKpointFragment)
            }
        }
        if (isAddJiangyi) {
            if (jiangyiUrl.length > 0) {
                addJiangyiTab(jiangyiUrl)
            }
        }
        if (vp_chat_container != null) {
            vp_chat_container!!.initShow(supportFragmentManager)
        }
    }

    /**
     * Loads the handout for the given chapter and then calls initBaseData: with the handout tab
     * when the courseware value starts with "http", without it otherwise or on a network error. A
     * null chapter sends no request, and an unsuccessful reply calls nothing, so in those cases
     * the tabs are not built by this path.
     */
    fun getLiveJiangyi(mLivePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean?) {
        if (mLivePointBean != null) {
            OkGo.get<LiveJiangyiBean>(Address.URL_GEP_JIANGYI_LIVE)
                .tag(delegate)
                .params("kpointId", mLivePointBean.id)
                .params("userId", SpUtils.getUserId())
                .execute(object : NetCallBacks<LiveJiangyiBean>() {
                    override fun onResult(resultData: LiveJiangyiBean) {
                        if (resultData.success) {
                            if (resultData.entity.courseware != null && resultData.entity.courseware.length > 0 && resultData.entity.courseware.startsWith("http")) {
                                initBaseData(true, resultData.entity.courseware)
                            } else {
                                initBaseData(false, "")
                            }
                        }
                    }

                    override fun onError(response: Response<LiveJiangyiBean>?) {
                        super.onError(response)
                        initBaseData(false, "")
                    }
                })
        }
    }

    /**
     * Passes mIsFullScreen along, so the chat container can lay out its co-streaming view for the
     * current orientation.
     */
    fun changeRtcLianmai(isAllowRtc: Boolean, isMultiRtc: Boolean, isVideoRtc: Boolean) {
        if (vp_chat_container != null) {
            vp_chat_container!!.changeRtcLianmaiView(isAllowRtc, isMultiRtc, isVideoRtc, mIsFullScreen)
        }
    }

    /**
     * Reads the system brightness, in the 0..255 range used by parseBrightScroll; it returns 0
     * when the setting cannot be read, so a swipe then starts from dark.
     */
    private fun getSystemBrightness(): Int {
        var systemBrightness = 0
        try {
            systemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return systemBrightness
    }

    private var mAudioManager: AudioManager? = null
    private var mMaxVolume: Int = 0
    private var mCurrentVolume: Int = 0
    private var mCurrentBrightness: Int = 0

    /**
     * True only when a process with this app's package name reports IMPORTANCE_FOREGROUND; a null
     * process list gives false.
     */
    fun appOnForeground(): Boolean {
        val appProcesses = activityManager?.runningAppProcesses ?: return false
        val packageName = packageName
        for (appProcess in appProcesses) {
            if (appProcess.processName == packageName && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the class name of the top activity of the most recent task, or "" when there is no
     * task or the query throws; a null topActivity makes the !! throw, which the catch also turns
     * into "".
     */
    fun checkCurrentActivity(): String {
        try {
            val runningTaskInfo = activityManager?.getRunningTasks(1)
            if (runningTaskInfo == null || runningTaskInfo.isEmpty()) {
                return ""
            }
            val topActivity = runningTaskInfo[0].topActivity
            Log.e("topActivity", "topActivity" + topActivity)

            return topActivity!!.className
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    /**
     * Sets the window's own brightness rather than the system setting: -1 becomes -1f, which
     * returns control to the user's system preference; a positive value is scaled from 0..255, so
     * 128 gives about 0.502; 0 and any other negative value give 0f. Writing window.attributes
     * back is what applies the change.
     */
    private fun changeBrightness(value: Int) {
        window.attributes.apply {
            screenBrightness = when {
                value == -1 -> -1f
                value != 0 && value > 0 -> value.toFloat() / 255
                else -> 0f
            }
            window.attributes = this
        }
    }

    override fun onResume() {
        super.onResume()
        isAppOnForeground = true
    }


    /**
     * Stops everything that could call back into a destroyed activity: the battery receiver (the
     * IllegalArgumentException is thrown when it was never registered), the live-state timer, the
     * replay timer and the EventBus registration made in onStart.
     */
    override fun onDestroy() {
        try {
            unregisterReceiver(mBatteryReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        mCountDownTimer?.cancel()
        mReplayTimer.cancel()
        mReplayTimerTask?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    abstract fun loginPlayer()

    abstract fun goInNewIntent()

    abstract fun startPlay()

    /**
     * Back first leaves full screen by forcing portrait; it exits only from portrait. With a
     * chapter id, a stay of at least 5 * 60 * 1000 = 300000 ms since mEnterTime and no earlier
     * comment on that chapter, it asks for a comment through commentAndExit; at 299999 ms, or with
     * a comment already saved, it just finishes.
     */
    fun onBackPressed(chapterId: Int?) {
        if (mIsFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            dv_live.setIsFullScreen(false)
        } else {
            if (chapterId == null) {
                finish()
                return
            }
            if (!CourseCommentUtils.haveComment(chapterId) && Date().time - mEnterTime >= 5 * 60 * 1000) {
                commentAndExit()
            } else {
                finish()
            }
        }
    }

    abstract fun commentAndExit()

    /**
     * This activity handles the rotation itself instead of being recreated, so the layout, the
     * chat placement and the full-screen flags are switched here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        hideInput()
        changeOrientation(newConfig)
        if (ScreenPixelTool.isLandscape(this)) {
            if (mIsLive) {
                // In landscape the live chat is shown through the chat fragment's own flag, since
                // the container is no longer in its portrait parent; replays leave the fragment
                // alone.
                mAllChatFragment.setChatShow(true)
            }
        } else {
            if (mIsLive) {
                mAllChatFragment.setChatShow(false)
            }
        }
        // Waits 200 ms so the new orientation is in effect before the gesture tip, the
        // co-streaming layout and the control timer are updated; both branches report the same
        // orientation, and only the first also sets the gesture tip flag.
        GlobalScope.launch(Dispatchers.Main) {
            delay(200L)
            if (SpUtils.shouldShowVideoGestureTip()) {
                dv_live.mShouldShowGestureTip = true
                requestPlayOrientation(ScreenPixelTool.isLandscape(this@LiveVideoActivity))
            } else {
                requestPlayOrientation(ScreenPixelTool.isLandscape(this@LiveVideoActivity))
            }
            resetPostDelayHideControl()
        }
    }

    /**
     * Keeps the full-screen button, mIsFullScreen, the window's FLAG_FULLSCREEN and the chat
     * container's parent in step with the orientation. Portrait hands the container to dv_live
     * first and then re-adds it under vp_chat_container_parent; landscape detaches it from that
     * parent before dv_live.setOrientation receives it, because a view can have only one parent.
     */
    private fun changeOrientation(newConfig: Configuration?) {
        if (newConfig != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                iv_full_screen.setSelected(false)
                mIsFullScreen = false
                lucky_and_dati_p.visibility = View.VISIBLE
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                dv_live.setOrientation(mIsLive, mIsFullScreen, vp_chat_container)
                vp_chat_container_parent.removeAllViews()
                vp_chat_container_parent.addView(vp_chat_container)
            } else {
                iv_full_screen.setSelected(true)
                mIsFullScreen = true
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                vp_chat_container_parent.removeAllViews()
                dv_live.setOrientation(mIsLive, mIsFullScreen, vp_chat_container)

            }
            if (vp_chat_container != null) {
                vp_chat_container!!.notifyShow(mIsFullScreen)
            }
        }
    }

    var localIsAllowRtc = false

    /**
     * Of the four cases, only two touch co-streaming: landscape with localIsAllowRtc turns on all
     * three flags, and portrait without it turns them all off. The other two only update
     * mIsFullScreen.
     */
    fun requestPlayOrientation(isNowFullScreen: Boolean) {
        if (isNowFullScreen) {
            mIsFullScreen = true
            // 切换 全屏 状态，
            if (localIsAllowRtc) {
                changeRtcLianmai(localIsAllowRtc, localIsAllowRtc, localIsAllowRtc)
            }
        } else {
            mIsFullScreen = false
            // 切换 竖屏 状态，
            if (!localIsAllowRtc) {
                changeRtcLianmai(false, false, false)
            }
        }
    }

    /**
     * Cancelled in onDestroy together with mReplayTimerTask; nothing in this class schedules work
     * on it.
     */
    var mReplayTimer = Timer()
    var mReplayTimerTask: TimerTask? = null

    /**
     * Wires the gestures on dv_live: a tap toggles the controls, a long hold on a replay turns on
     * double speed, a horizontal drag seeks a replay, and a vertical drag changes brightness on
     * the left half or volume on the right half.
     */
    fun initPlayView() {
        dv_live.setOnLongClickListener {
            if (!mIsTouch) {
                if (!mIsLive) {
                    dv_live.mIsBeiSuShow = true
                    dv_live.mIsControlShow = false
                    changeControlVisible(false)
                    val map = HashMap<String, String>()
                    map["name"] = tv_top_title.text.toString()
                    map["speed"] = "2.0F"
                    MobclickAgent.onEvent(this, "SK-cabs", map)
                }
            }
            // The long click is consumed only when no drag has started, so a drag that outlasts
            // the long-press delay is not taken as a speed request.
            !mIsTouch
        }
        // Matches the interceptor to the current control state when wiring starts; afterwards
        // changeControlVisible keeps the two in step.
        if (dv_live.mIsControlShow) {
            lanjie.shouldInterceptTouchEvent(true)
        } else {
            lanjie.shouldInterceptTouchEvent(false)
        }
        dv_live.setOnTouchListener { v, event ->
            val pointerNum = event.pointerCount
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    moveX1 = event.x
                    moveY1 = event.y
                    // The long-press timer starts only for a single finger on a replay; a live
                    // room has no speed change.
                    if (pointerNum < 2 && !mIsLive) {
                        counter = 0
                        handler.post(runnable)
                    }
                    dv_live.mIsBeiSuShow = false
                    mIsTouch = false
                    mIsTouchVideo = null
                    mTouchScrollCurrentPosition = 0F
                    mStartX = event.rawX.toInt()
                    mStartY = event.rawY.toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    moveX2 = event.x
                    moveY2 = event.y
                    // Moves under 8 px on both axes from the down point (view coordinates) are
                    // ignored as jitter and left unconsumed.
                    if (Math.abs(moveX1 - moveX2) < 8 && Math.abs(moveY1 - moveY2) < 8) {
                        return@setOnTouchListener false
                    }
                    // While double speed is on, all later moves are consumed without seeking or
                    // adjusting.
                    if (dv_live.mIsBeiSuShow) {
                        return@setOnTouchListener true
                    }
                    val endX = event.rawX.toInt()
                    val endY = event.rawY.toInt()
                    val disX = endX - mStartX
                    val disY = endY - mStartY
                    // A drag needs more than 10 px on either axis from the raw down point; once it
                    // starts, the pending long-press runnable is dropped.
                    mIsTouch = Math.abs(disX) > 10 || Math.abs(disY) > 10
                    if (mIsTouch) {
                        handler.removeCallbacksAndMessages(null)
                        if (mIsTouchVideo == null) {
                            // The direction is fixed by the first qualifying move; for example
                            // disX 30 and disY 12 choose seeking for the rest of the gesture, even
                            // if the finger later goes vertical.
                            mIsTouchVideo = Math.abs(disX) > Math.abs(disY)
                        }
                        if (mIsTouchVideo != null && mIsTouchVideo!!) {
                            if (!mIsLive && TextUtils.isEmpty(mLocalPatch)) {
                                if (bjyVideoPlayer != null) {
                                    bjyVideoPlayer!!.pause()
                                    var duration = bjyVideoPlayer!!.getDuration().toFloat()
                                    // The full duration spans 60% of the display width, and disX
                                    // is measured from the down point, so the offset is absolute.
                                    // With a 1080 px width (648 px span), a 600000 ms duration and
                                    // a 324 px drag right, the target is current + 300000 ms. The
                                    // player is paused first, so the current position stays where
                                    // the drag began.
                                    var position = disX * duration / (windowManager.defaultDisplay.width * 0.6f) + bjyVideoPlayer!!.getCurrentPosition()
                                    // The target is clamped to 0..duration, so an overshoot lands
                                    // at the start or the end.
                                    if (position < 0) {
                                        position = 0f
                                    } else if (position > duration) {
                                        position = duration
                                    }
                                    mCurrentPosition = position.toLong()
                                    dv_live.mProgress = mCurrentPosition
                                    dv_live.mIsControlShow = true
                                }
                            }
                        } else if (mIsTouchVideo != null && !mIsTouchVideo!!) {
                            // -disY makes an upward swipe a positive change. In full screen the
                            // left/right split uses half of getScreenHeight(), otherwise half of
                            // getScreenWidth().
                            val height = ScreenSpUtils.getScreenHeight()
                            val width = ScreenSpUtils.getScreenWidth()
                            if (mIsFullScreen) {
                                if (mStartX < height / 2) {
                                    parseBrightScroll(-disY)
                                } else {
                                    parseAudioScroll(-disY)
                                }
                            } else {
                                if (mStartX < width / 2) {
                                    parseBrightScroll(-disY)
                                } else {
                                    parseAudioScroll(-disY)
                                }
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // Lifting the finger always ends the long-press timer and hides the brightness
                    // or volume bar, whether or not a drag took place.
                    handler.removeCallbacks(runnable)
                    counter = 0
                    dv_live.hideBrightnessOrVolumeProgress()
                    if (mIsTouch) {
                        // Only a finished horizontal drag on a replay seeks: it clears the
                        // completed state, seeks to mCurrentPosition and resumes play when no
                        // mLocalPatch is set, then restarts the control-hide timer.
                        if (mIsTouchVideo != null && mIsTouchVideo!! && !mIsLive) {
                            if (mIsComplete) {
                                mIsComplete = false
                            }
                            if (TextUtils.isEmpty(mLocalPatch)) {
                                if (bjyVideoPlayer != null) {
                                    bjyVideoPlayer!!.seek(mCurrentPosition.toInt())
                                }
                                if (bjyVideoPlayer != null) {
                                    bjyVideoPlayer!!.play()
                                }
                            }
                            resetPostDelayHideControl()
                        }
                        mIsTouch = false
                    } else {
                        // A tap while double speed is on leaves that mode and shows the controls;
                        // any other tap toggles the controls.
                        if (dv_live.mIsBeiSuShow) {
                            dv_live.mIsControlShow = true
                            if (mIsFullScreen) {
                                lanjie.shouldInterceptTouchEvent(true)
                            } else {
                                lanjie.shouldInterceptTouchEvent(true)
                            }
                            dv_live.mIsBeiSuShow = false
                        } else {
                            changeControlVisible(!dv_live.mIsControlShow)
                        }
                        if (mInputIsShow) {
                        }
                    }
                }
            }
            // Every event is consumed here, apart from the jitter moves returned above.
            true
        }

    }

    /**
     * Seeks a replay to a position in ms without resuming, unlike the drag path; on a live room it
     * does nothing.
     */
    fun replaySeekTo(position: Int) {
        if (!mIsLive) {
            if (mIsComplete) {
                mIsComplete = false
            }
            if (TextUtils.isEmpty(mLocalPatch)) {
                if (bjyVideoPlayer != null) {
                    bjyVideoPlayer!!.seek(position)
                }
            }
            resetPostDelayHideControl()
        }
    }

    /**
     * Maps the volume onto a virtual track 0.75 of the screen height. With a height of 2000 (track
     * 1500), a maximum of 15 and a current volume of 5, the seed is 500 px; a 300 px upward swipe
     * gives (500 + 300) / 1500 * 15 = 8. The result is clamped to 0..mMaxVolume.
     */
    private fun parseAudioScroll(disY: Int) {
        if (mTouchScrollCurrentPosition == 0f) {
            mTouchScrollCurrentPosition = mCurrentVolume / mMaxVolume.toFloat() * (ScreenSpUtils.getScreenHeight() * 0.75f)
        }
        mCurrentVolume = mTouchScrollCurrentPosition.plus(disY).div(ScreenSpUtils.getScreenHeight() * 0.75f).times(mMaxVolume).toInt()
        if (mCurrentVolume < 0) {
            mCurrentVolume = 0
        } else if (mCurrentVolume > mMaxVolume) {
            mCurrentVolume = mMaxVolume
        }
        // Flags 0 sets the stream volume without the system volume UI; dv_live shows its own bar
        // through mVolume.
        mAudioManager?.let {
            it.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0)
        }
        dv_live.mVolume = mCurrentVolume
    }

    /**
     * Sets the music stream volume directly, with no clamping and no update of mCurrentVolume, so
     * the next swipe starts from its last seed.
     */
    fun setChangeVolume(value: Int) {
        mAudioManager?.let {
            it.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0)
        }
    }

    private var mFloatParams: WindowManager.LayoutParams? = null
    private var mWindowManager: WindowManager? = null
    private var mShowView: View? = null
    private var videoLayout: FrameLayout? = null

    fun setChangeLight(value: Int) {
        changeBrightness(value)
    }

    /**
     * Works like parseAudioScroll on a 0..255 scale: with a track of 1500 and a brightness of 128
     * the seed is about 752.9 px, and a 150 px upward swipe gives (752.9 + 150) / 1500 * 255 ≈
     * 153. Both methods share mTouchScrollCurrentPosition, which holds because one gesture touches
     * only one of them.
     */
    private fun parseBrightScroll(disY: Int) {
        if (mTouchScrollCurrentPosition == 0f) {
            mTouchScrollCurrentPosition = mCurrentBrightness / 255f * (ScreenSpUtils.getScreenHeight() * 0.75f)
        }
        mCurrentBrightness = mTouchScrollCurrentPosition.plus(disY).div(ScreenSpUtils.getScreenHeight() * 0.75f).times(255).toInt()
        if (mCurrentBrightness < 0) {
            mCurrentBrightness = 0
        } else if (mCurrentBrightness > 255) {
            mCurrentBrightness = 255
        }
        changeBrightness(mCurrentBrightness)
        dv_live.mBrightness = mCurrentBrightness
    }

    /**
     * Any earlier hide is cancelled first; showing makes lanjie intercept touches and schedules a
     * new hide 10 seconds later, while hiding turns interception off.
     */
    fun changeControlVisible(needShow: Boolean) {
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        if (needShow) {
            dv_live.mIsControlShow = true
            lanjie.shouldInterceptTouchEvent(true)
            postDelayHideControl()
        } else {
            lanjie.shouldInterceptTouchEvent(false)
            dv_live.mIsControlShow = false
        }

    }

    private fun postDelayHideControl() {
        mHideControlHandler.postDelayed(mHideControlRunnable, 10000)
    }

    /**
     * Restarts the 10-second countdown, but keeps the controls up while the comment dialog, the
     * hot-word panel or the chat input holds them; those owners call this again once they let go.
     */
    fun resetPostDelayHideControl() {
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        if (!mIsCommentDialogShow && !mIsHotWordShow && !mChatInputHasFocus) {
            postDelayHideControl()
        }
    }

    /**
     * Swaps dv_live's content view and video view through two temporaries, so the main and the
     * secondary stream trade places.
     */
    fun changeVideo() {
        var laosur = dv_live.mContentView
        var yuansur = dv_live.mVideoView
        dv_live.mContentView = null
        dv_live.mVideoView = null
        dv_live.mContentView = yuansur
        dv_live.mVideoView = laosur
    }


    private var mBatteryReceiver: BatteryReceiver? = null
    private fun registerBatteryReceiver() {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        mBatteryReceiver = BatteryReceiver()

        registerReceiver(mBatteryReceiver, filter)
    }

    /**
     * Battery changes are a sticky broadcast, so the current level arrives as soon as the receiver
     * is registered.
     */
    inner class BatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return

            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                val level = intent.getIntExtra("level", 0)
                val scale = intent.getIntExtra("scale", 100)

                // Converts to an integer percent: level 45 with scale 50 gives 90; when the extras
                // are missing, level 0 over the default scale 100 gives 0.
                dv_live.setBattery(level * 100 / scale)
            }
        }
    }

    /**
     * These fragment instances are created once with the activity and reused each time
     * initBaseData rebuilds the tabs.
     */
    var mAllChatFragment = ChatMsgFragment()

    var mCourseKpointFragment = CourseKpointFragment()

    var mCourseKpointTeacherListFragment = CourseKpointTeacherListFragment()

    var mClassPackageListFragment = ClassPackageListFragment()

    private var mTeacherInfoFragment = LiveTeacherFragment()

    /**
     * The dialog starts from the saved draft; each edit writes back to mRating and mComment, so a
     * closed and reopened dialog keeps the text, and confirming submits through addCourseComment
     * and clears the draft. Dismissal moves focus to tv_send_msg, hides the keyboard after 200 ms,
     * releases the control-hide hold and finishes the activity when needExit is set.
     */
    open fun showCommentDialog(needExit: Boolean) {
        val commentDialog = CustomVideoCommentDialog(this, mRating, mComment)
        commentDialog.mOnButtonClickListener = object : CustomVideoCommentDialog.OnButtonClickListener {
            override fun onConfirmClick(rating: Int, comment: String) {
                addCourseComment(commentDialog, rating, comment)
                mRating=-1
                mComment=""
            }
        }
        commentDialog.mOnCommentChangeListener = object : CustomVideoCommentDialog.OnCommentChangeListener {
            override fun onCommentChange(rating: Int, comment: String) {
                mRating=rating
                mComment=comment
            }

        }
        commentDialog.setOnDismissListener { di ->
            findViewById<TextView>(com.cylavia.academy.R.id.tv_send_msg).isFocusable = true
            findViewById<TextView>(com.cylavia.academy.R.id.tv_send_msg).requestFocus()
            findViewById<TextView>(com.cylavia.academy.R.id.tv_send_msg).isFocusableInTouchMode = true
            findViewById<TextView>(com.cylavia.academy.R.id.tv_send_msg).requestFocusFromTouch()
            hideInputDelay(200L)
            mIsCommentDialogShow = false
            resetPostDelayHideControl()
            if (needExit) {
                finish()
            }
        }
        commentDialog.show()
        // Setting this flag stops resetPostDelayHideControl from scheduling a hide while the
        // dialog is open; the dismiss listener clears it.
        mIsCommentDialogShow = true
    }

    abstract fun addCourseComment(commentDialog: CustomVideoCommentDialog, rating: Int, comment: String)

    /**
     * onStart can run many times in one lifetime, and EventBus rejects a second registration of
     * the same subscriber, hence the check; onDestroy undoes it.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The replay and the recorded video take a study plan's task from this sticky event; the
     * live room takes nothing from it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    open fun onEventMainThread(evBean: EvBean) {}

    /**
     * 提交学习计划
     */
    fun doPlan(status: String, needLoader: Boolean = true) {
        recStatus = status

        val params = HashMap<String, String>()
        if (!TextUtils.isEmpty(fkPlanStudyRecord) && fkPlanStudyRecord != "null") {
            params.put("id", fkPlanStudyRecord)
        }
        // attr2 is the duration and attr1 the position reached: with a 600000 ms duration at
        // 120000 ms, attr1 is 120000, and once mIsComplete is set it is 600000. With no player,
        // both keys are left out.
        if (bjyVideoPlayer != null) {
            params.put("attr2", bjyVideoPlayer!!.duration.toString())
            if (mIsComplete) {
                params.put("attr1", bjyVideoPlayer!!.duration.toString())
            } else {
                params.put("attr1", bjyVideoPlayer!!.currentPosition.toString())
            }
        }
        OkGo.post<PublicBean<StudyPlanDetailsBean>>(Address.URL_DO_PLAN)
                .params("fkService", SpUtils.getFkService())
                .params("fkUser", SpUtils.getUserId())
                .params("fkSubTask", SpUtils.getFkSubTask())
                .params("fkPackage", SpUtils.getFkPackage())
                .params("svcType", "0")
                .params("recStatus", status)
                .params(params)
                .execute(object : LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean>>(this@LiveVideoActivity, needLoader) {

                    override fun onResult(result: PublicBean<StudyPlanDetailsBean>) {
                        val entity = result.entity
                        if (result.success) {
                            // On success the record id cached in SpUtils is cleared and the id
                            // returned by the server is kept in memory instead.
                            SpUtils.putPlanStudyRecordId("")
                            fkPlanStudyRecord = entity.planStudyRecord.id
                        }
                    }

                    override fun onError(response: Response<PublicBean<StudyPlanDetailsBean>>?) {
                    }
                })
    }

    /** Shares the playing chapter. */
    fun shareChapter() {
        if (mChildPointBean != null) {
            // This local copy allows the fields below to be read without repeated !! on
            // the mutable property. A recorded chapter has no replay record: "" as the live room
            // passes.
            val mChildPointBean=mChildPointBean!!
            shareView(
                mChildPointBean.courseId,
                mChildPointBean.name,
                mChildPointBean.videourl,
                mChildPointBean.recordId ?: "",
                mChildPointBean.id,
                mChildPointBean.teacherId,
                mChildPointBean.livePlayStatu
            )
        }
    }

    /** Asks the storage permission the first time; later, points to the app settings. */
    fun requestStoragePermission() {
        // The flag is cleared before the request, so only the first call asks the system; later
        // calls show the notice that leads to the app settings. API 33 and up ask for the three
        // READ_MEDIA_* permissions because the old storage permissions no longer cover media files
        // there.
        if (SpUtils.getIsFirstStoragePermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                SpUtils.putIsFirstStoragePermission(false)
                EasyPermissions.requestPermissions(
                    this@LiveVideoActivity,
                    "展鸿教育正常运行需要申请部分权限，请允许权限",
                    PermissionUtils.REQUEST_PERMISSION_CODE,
                    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                SpUtils.putIsFirstStoragePermission(false)
                EasyPermissions.requestPermissions(
                    this@LiveVideoActivity,
                    "展鸿教育正常运行需要申请部分权限，请允许权限",
                    PermissionUtils.REQUEST_PERMISSION_CODE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
            showPermissionNotice(
                "权限申请温馨提示",
                "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、以及视频答题等场景，我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。"
            )
        } else {
            showPermissionNoticeSetting(
                "权限申请温馨提示",
                "存储权限（又叫媒体与文件，存储空间，音乐与音频照片与视频）：用于图片上传下载、讲义下载、讲义下载等场景，我们将保护您的信息安全；如果你选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能。"
            )
        }
    }

    fun jumpToLast() {}

    /**
     * Each platform button checks that its app is installed, builds the share content through
     * initUmengShare and then starts the share; only the WEIXIN share also attaches mUMShareText.
     */
    fun shareView(couId: Int, name: String, videourl: String, recordId: String, id: Int, teacherId: Int, livePlayStatu: Int) {
        val customShareDialog = CustomShareDialog(this)
        customShareDialog.setOnShareClickListener(object : CustomShareDialog.OnShareClickListener {
            override fun onWeChatClick() {
                if (mUMShareApi.isInstall(this@LiveVideoActivity, SHARE_MEDIA.WEIXIN)) {
                    initUmengShare(couId, name, videourl, recordId, id, teacherId, livePlayStatu)
                    ShareAction(this@LiveVideoActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText(mUMShareText)
                        .withMedia(mUMShareWeb)
                        .setCallback(mUMShareListener)
                        .share()
                } else {
                    CommonUtils.showErrorTip("请安装微信")
                }
            }

            override fun onWeChatCircleClick() {
                if (mUMShareApi.isInstall(this@LiveVideoActivity, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                    initUmengShare(couId, name, videourl, recordId, id, teacherId, livePlayStatu)
                    ShareAction(this@LiveVideoActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(mUMShareWeb)
                        .setCallback(mUMShareListener)
                        .share()
                } else {
                    CommonUtils.showErrorTip("请安装微信")
                }
            }

            override fun onQQClick() {
                if (mUMShareApi.isInstall(this@LiveVideoActivity, SHARE_MEDIA.QQ)) {
                    initUmengShare(couId, name, videourl, recordId, id, teacherId, livePlayStatu)
                    ShareAction(this@LiveVideoActivity).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(mUMShareWeb)
                        .setCallback(mUMShareListener)
                        .share()
                } else {
                    CommonUtils.showErrorTip("请安装QQ")
                }
            }

        })
        customShareDialog.show()
    }

    private val mUMShareApi = UMShareAPI.get(AcademyApplication.sInstance)
    private var mUMShareListener: UMShareListener? = null
    private var mUMShareWeb: UMWeb? = null
    private var mUMShareText = ""
    /**
     * Builds the result listener and the web page once, both under the same null check on
     * mUMShareListener; later calls reuse them.
     */
    private fun initUmengShare(couId: Int, name: String, videourl: String, recordId: String, kpointId: Int, teacherId: Int, livePlayStatu: Int) {
        if (mUMShareListener == null) {
            mUMShareListener = object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA?) {
                }

                override fun onResult(platform: SHARE_MEDIA?) {
                }

                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                }

                override fun onCancel(platform: SHARE_MEDIA?) {
                }
            }
            mUMShareWeb = getUMWeb(couId, name, videourl, recordId, kpointId, teacherId, livePlayStatu)
        }
    }

    var mTeacherName: String = ""

    var mClassInfoList: ArrayList<ClassPackageDetailsBean.ClassInfoListBean> =
        ArrayList<ClassPackageDetailsBean.ClassInfoListBean>()
    /**
     * livePlayStatu 1 builds a live-room page from the room id in videourl, the course id and the
     * chapter id; any other value builds a playback page that also carries the record id, the
     * chapter name and the teacher id. The chapter name is the share title and logo_share the
     * thumbnail.
     */
    private fun getUMWeb(courseId: Int, name: String, videourl: String, recordId: String, kpointId: Int, teacherId: Int, livePlayStatu: Int): UMWeb {

        var url = ""
        if (livePlayStatu == 1) {
            url = "https://share.example/H10/live.html?roomid=" + videourl + "&viewername=iOS冲浪客&courseId=" + courseId + "&kpointId=" + kpointId
        } else {
            url = "https://share.example/H10/live_back.html?roomid=" + videourl + "&recordid=" + recordId + "&courseId=" + courseId + "&courseName=iOS冲浪客&courseLiveName=" + name + "&courseLiveId=" + kpointId + "&teacherId=" + teacherId
        }
        val umWeb = UMWeb(url)
        umWeb.title = name
        umWeb.setThumb(UMImage(this@LiveVideoActivity, R.mipmap.logo_share))
        umWeb.description = " "
        return umWeb
    }


    fun isHasAlertWindow(): Boolean {
        return PermissionUtil.checkFloatPermission(this)
    }

    /**
     * Opens the overlay-permission settings screen; before API 26 the intent names this package,
     * and from API 26 on it opens without one. Below API 23 nothing is started. The result comes
     * back through onActivityResult.
     */
    fun requestSettingCanDrawOverlays() {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.O) {//8.0以上
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            startActivityForResult(intent, REQUEST_DIALOG_PERMISSION)
        } else if (sdkInt >= Build.VERSION_CODES.M) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            //6.0-8.0
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, REQUEST_DIALOG_PERMISSION)
        }
    }

    /**
     * Moves playView into the overlay's video_layout and adds the overlay to the window manager;
     * nothing happens without the overlay permission or while one is already shown. The manager,
     * the inflated view and the layout params are created on first use and reused. playView must
     * not have a parent here, since addView throws for a view that has one.
     */
    fun showFloatingWindowView(
        playView: View
    ) {
        if (isHasAlertWindow() && !hasBind) {
            mPlayView = playView
            if (mWindowManager == null) mWindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            if (mShowView == null) mShowView = layoutInflater.inflate(R.layout.video_floating_window_layout, null)
            if (mFloatParams == null) {
                mFloatParams = getParamss()
            }
            videoLayout = mShowView!!.findViewById<View>(R.id.video_layout) as FrameLayout
            // Tapping the overlay calls goInNewIntent, and the close button removes the overlay,
            // clears hasBind and records that the user closed it.
            mShowView!!.setOnClickListener { goInNewIntent() }
            val closeImg = mShowView!!.findViewById<View>(R.id.close_float_img) as ImageView
            closeImg.setOnClickListener {
                dismissFloatingWindowView()
                if (hasBind) hasBind = false
                TextUtils.isEmpty(mLocalPatch)
                closeAlertWindowClick = true
            }
            videoLayout!!.removeAllViews()
            videoLayout!!.addView(mPlayView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            mShowView!!.setOnTouchListener(FloatViewMoveListener())
            mWindowManager!!.addView(mShowView, mFloatParams)
            hasBind = true
            closeAlertWindowClick = false
        }
    }

    /**
     * Drags the overlay by adding each move's raw delta to the window position; its mStartX and
     * mStartY are its own and hold the down point.
     */
    private inner class FloatViewMoveListener : View.OnTouchListener {
        var mTouchStartX = 0
        var mTouchStartY = 0
        var mStartX: Int = 0
        var mStartY: Int = 0
        var isMove: Boolean = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    isMove = false
                    mTouchStartX = event.rawX.toInt()
                    mTouchStartY = event.rawY.toInt()
                    mStartX = mTouchStartX
                    mStartY = mTouchStartY
                }
                MotionEvent.ACTION_MOVE -> {
                    val mTouchCurrentX = event.rawX.toInt()
                    val mTouchCurrentY = event.rawY.toInt()
                    mFloatParams!!.x += mTouchCurrentX - mTouchStartX
                    mFloatParams!!.y += mTouchCurrentY - mTouchStartY
                    mWindowManager!!.updateViewLayout(mShowView, mFloatParams)
                    mTouchStartX = mTouchCurrentX
                    mTouchStartY = mTouchCurrentY
                    val moveStartX = (mTouchCurrentX - mStartX).toFloat()
                    val moveStartY = (mTouchCurrentY - mStartY).toFloat()
                    // A total move of 5 px or more from the down point marks a drag; returning
                    // true from then on consumes the events, so lifting after a drag does not also
                    // fire the click listener.
                    if (abs(moveStartX) >= 5 || abs(moveStartY) >= 5) {
                        isMove = true
                    }
                }
                else -> {
                }
            }
            return isMove
        }
    }

    /**
     * Removes the player from video_layout and the overlay from the window only when it is
     * attached, since removeView throws for a view that is not attached; hasBind is left for the
     * caller to reset.
     */
    fun dismissFloatingWindowView() {
        if (mWindowManager != null && videoLayout != null) {
            videoLayout!!.removeAllViews()
            if (mShowView!!.parent != null) {
                mWindowManager!!.removeView(mShowView)
            }
        }
    }

    /**
     * API 26 and up must use TYPE_APPLICATION_OVERLAY, since apps there cannot use
     * TYPE_SYSTEM_ALERT. NOT_FOCUSABLE and NOT_TOUCH_MODAL leave keys and outside touches to the
     * windows below, and START or TOP gravity makes x and y pixel offsets from the top-left
     * corner, which FloatViewMoveListener changes. The window is 500 × 340 px at (100, 100).
     */
    fun getParamss(): WindowManager.LayoutParams {
        val params = WindowManager.LayoutParams()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0新特性
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        params.format = PixelFormat.TRANSLUCENT
        params.width = 500
        params.height = 340
        params.gravity = Gravity.START or Gravity.TOP
        params.x = 100
        params.y = 100
        return params
    }

    fun addOnTabSelectedListener(listener: LiveChatActionView.OnMagicTitleSelectedListener) {
        if (vp_chat_container != null) {
            vp_chat_container!!.addOnTabSelectedListener(listener)
        }
    }

    /**
     * Opens the own co-streaming panel. lIsVideo and lIsAudio hold the state the next tap applies,
     * so they start as the opposite of the current state: with audio on, the first tap turns audio
     * off and shows the "open" look, and the next turns it back on. Every action reports the new
     * state for the seat at position and closes the panel; a later call replaces the listeners
     * with fresh state.
     */
    fun showLiveSelfAction(position: Int, isVideo: Boolean, isAudio: Boolean, dwLiveRTCListener: MultiRTCVideoLayout.LianmaiStatusChange) {
        changeLIanmaiStatus(isVideo, isAudio)
        var lIsVideo = !isVideo
        var lIsAudio = !isAudio
        self_action_yuying.setOnClickListener {
            DWLiveCoreHandler.getInstance().setLocalAudioEnable(lIsAudio)
            if (lIsAudio) {
                self_action_yuying_img.setImageResource(R.mipmap.lianmai_close_audio_icon)
                self_action_yuying_txt.setText("关闭语音")
                self_action_yuying.setBackgroundResource(R.drawable.live_mark_bg)
                self_action_frame.visibility = View.GONE
            } else {
                self_action_yuying_img.setImageResource(R.mipmap.lianmai_open_audio)
                self_action_yuying_txt.setText("打开语音")
                self_action_yuying.setBackgroundResource(R.drawable.live_mark_select_bg)
                self_action_frame.visibility = View.GONE
            }
            dwLiveRTCListener.onAudioStatusChange(lIsAudio, position)
            lIsAudio = !lIsAudio
        }

        self_action_shiping.setOnClickListener {
            DWLiveCoreHandler.getInstance().setLocalVideoEnable(lIsVideo)
            if (lIsVideo) {
                self_action_shiping_img.setImageResource(R.mipmap.lianmai_close_video)
                self_action_shiping_txt.setText("关闭视频")
                self_action_shiping.setBackgroundResource(R.drawable.live_mark_bg)
                self_action_frame.visibility = View.GONE
            } else {
                self_action_shiping_img.setImageResource(R.mipmap.lianmai_open_video)
                self_action_shiping_txt.setText("打开视频")
                self_action_shiping.setBackgroundResource(R.drawable.live_mark_select_bg)
                self_action_frame.visibility = View.GONE
            }
            dwLiveRTCListener.onVideoStatusChange(lIsVideo, position)
            lIsVideo = !lIsVideo
        }

        self_action_shexiangtou.setOnClickListener {
            DWLiveCoreHandler.getInstance().switchLocalCamera()
            self_action_frame.visibility = View.GONE
        }
        self_action_close.setOnClickListener {
            self_action_frame.visibility = View.GONE
        }

        self_action_frame.setOnClickListener {
            self_action_frame.visibility = View.GONE
        }
        self_action_frame.visibility = View.VISIBLE
    }

    /**
     * While a stream is on, its button offers turning it off on the live_mark_bg background; while
     * it is off, it offers turning it on with live_mark_select_bg.
     */
    private fun changeLIanmaiStatus(isVideo: Boolean, isAudio: Boolean) {
        if (isVideo) {
            self_action_shiping_img.setImageResource(R.mipmap.lianmai_close_video)
            self_action_shiping_txt.setText("关闭视频")
            self_action_shiping.setBackgroundResource(R.drawable.live_mark_bg)
        } else {
            self_action_shiping_img.setImageResource(R.mipmap.lianmai_open_video)
            self_action_shiping_txt.setText("打开视频")
            self_action_shiping.setBackgroundResource(R.drawable.live_mark_select_bg)
        }

        if (isAudio) {
            self_action_yuying_img.setImageResource(R.mipmap.lianmai_close_audio_icon)
            self_action_yuying_txt.setText("关闭语音")
            self_action_yuying.setBackgroundResource(R.drawable.live_mark_bg)
        } else {
            self_action_yuying_img.setImageResource(R.mipmap.lianmai_open_audio)
            self_action_yuying_txt.setText("打开语音")
            self_action_yuying.setBackgroundResource(R.drawable.live_mark_select_bg)
        }
    }

    /**
     * Posts the text as user feedback with the user id and phone, feedbackCategory 2 and an empty
     * picture, and shows a thank-you tip when the request succeeds.
     */
    private fun getHelpFeedback(content: String) {
        getSimplePostRequest(
            Address.HELP_FEEDBACK,
            "userFeedback.userId",
            SpUtils.getUserId(),
            "contact",
            SpUtils.getUserPhone(),
            "userFeedback.content",
            content,
            "feedbackCategory",
            2,
            "feedbackPicture",
            "")
            .execute(object : SimpleStringCallback<LiveVideoActivity>(this) {
                override fun onResult(resultData: String) {
                    CommonUtils.showSuccessTip("感谢您的反馈")
                }
            })
    }

    var mJiangyiFragment = LiveJiangyiFragment()

    /**
     * The handout fragment reads its URL from the "jiangyi_url" argument; the same instance is
     * reused, and each call replaces its arguments.
     */
    fun addJiangyiTab(jiangyiUrl: String) {
        val bundle = Bundle()
        bundle.putString("jiangyi_url", jiangyiUrl)
        mJiangyiFragment.arguments = bundle
        if (vp_chat_container != null) {
            vp_chat_container!!.addTabAndViewJiangyi("讲义", mJiangyiFragment)
        }
    }

    private var feedbackDialog: CustomVideoFeedbackDialog? = null
    /**
     * The dialog is built once and shown again on later calls; each confirmation sends its text
     * through getHelpFeedback.
     */
    fun showFeedbackDialog() {
        if (feedbackDialog == null) {
            feedbackDialog = CustomVideoFeedbackDialog(this)
            feedbackDialog?.mOnButtonClickListener = object : CustomVideoFeedbackDialog.OnButtonClickListener {
                override fun onConfirmClick(content: String) {
                    getHelpFeedback(content)
                }
            }
        }
        feedbackDialog?.show()
    }
}
