/*
 * Plays a live class through the live SDK: initData picks the room id, title and teacher from the
 * launching intent, getPlaySign fetches a sign code, enterRoom joins with it, and onInitSuccess
 * with subscribe attach the slide view, chat and RxJava streams that onDestroy disposes. Room
 * broadcasts open one of three overlays: a counted-down lucky draw, a recommendation list, or a
 * quiz fragment in dati_frame. A one-second timer counts watch time and handles the booking tip
 * and backgrounding. A five-second timer alternates the draw and quiz panels according to
 * isHasLiwu and isHasDati. The tag of tv_lucky_gift_go holds the draw panel's state, and every
 * draw method reads or writes it.
 */
package com.cylavia.module.player.activity

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livebase.models.LPUserModel
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPRoomStatusListener
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.livecore.ppt.listener.SimplePPTStatusListener
import com.baijiayun.livecore.viewmodels.ChatVM
import com.baijiayun.livecore.wrapper.LPPlayer
import com.baijiayun.livecore.wrapper.impl.LPCameraView
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.cylavia.academy.HomeActivity
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.adapter.GoodClassPackageListAdapter
import com.cylavia.adapter.GoodCourseListAdapter
import com.cylavia.adapter.TextAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.TipType
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.ChatEntity
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.ClassPackageListBean
import com.cylavia.model.CourseCommentReviewBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseListBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.model.clock.TaskDetailBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeActivity
import com.cylavia.module.course.activity.CourseDetailsTrySeeAiRobotActivity
import com.cylavia.module.course.activity.CoursePackageDetailsActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiFirstActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.module.course.fragment.CourseKpointFragment
import com.cylavia.module.course.view.FrameLayoutFocus
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.module.course.view.LivePlayVideoView
import com.cylavia.module.offlineclass.activity.ClassPackageDetailsActivity
import com.cylavia.module.offlineclass.activity.ClassPackageSetActivity
import com.cylavia.module.plan.activity.CoursePlanDetailsActivity
import com.cylavia.module.player.adapter.LuckyDrawResultListAdapter
import com.cylavia.module.player.bean.LuckyDrawListBean
import com.cylavia.module.player.bean.LuckyUserBean
import com.cylavia.module.player.bean.TaskSubBean
import com.cylavia.module.player.continuous.DWLiveCoreHandler
import com.cylavia.module.player.continuous.DWLiveRTCListener
import com.cylavia.module.player.continuous.MultiRTCVideoItemLayout
import com.cylavia.module.player.continuous.PermissionUtils1
import com.cylavia.module.player.continuous.RemoteStreamInfo
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.player.ui.luckydarw.LiveLuckyDrawInsDialog
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.CourseCommentUtils
import com.cylavia.utils.PermissionUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.utils.TimeUtil
import com.cylavia.utils.toJson
import com.cylavia.view.CustomBookCourseTipDialog
import com.cylavia.view.CustomVideoCommentDialog
import com.cylavia.view.LaserShapeLayerSelf
import com.example.screenpixellibrary.ScreenPixelTool
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.pritanex.bean.LivePlayDataBean
import com.pritanex.bean.LivePlaySignBean
import com.pritanex.bean.Model
import com.pritanex.constant.Subject
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.net.NetCallBacks
import com.pritanex.ui.start_test.StartTestDelegate
import com.pritanex.ui.test_report.TestReportAiRobotDelegate
import com.pritanex.utils.NetworkUtils
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.pritanex.view.LiveChatActionView
import com.umeng.analytics.MobclickAgent
import cpm.nzh.core.manager.ActivityStack
import cpm.nzh.core.views.dialog.BaseTipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_live_play.*
import org.json.JSONArray
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

/**
 * Receives the co-host (RTC) callbacks of DWLiveRTCListener once onLaunchSuccess registers this
 * activity with DWLiveCoreHandler. The callbacks that do work pass views and stream info on to
 * vp_chat_container.
 */
class LivePlayActivity : LiveVideoActivity(), DWLiveRTCListener {
    // Laser pointer overlay placed on top of the document view, created on first use
    private val laserShapeLayer by lazy {
        LaserShapeLayerSelf(this).apply {
            bringToFront()
            // Both sizes are -1, which is MATCH_PARENT, so the layer covers the whole document
            // view it is added to.
            this@LivePlayActivity.findViewById<LivePlayDocView>(R.id.dv_live).addViewTest(this, ViewGroup.LayoutParams(-1, -1));
            // When the laser shape changes, it is marked full and handed to pptView for page
            // position info. pptView is lateinit, so this layer must not be built before
            // onInitSuccess assigns it. That is why the first access comes after the PPTView is
            // created there.
            setOnChangeLaserShapeListener {
                it.isFull = true
                pptView.getPPTPagePositionInfo(it)
            }
            // Captures the liveRoom field as it stands when the layer is first built. Later
            // changes to the field are not passed on.
            this.setLiveRoom(liveRoom)
        }
    }

    /**
     * Room handle returned by LiveSDK.enterRoom. subscribe dereferences it with !!, and onDestroy
     * quits the room and sets it to null.
     */
    private var liveRoom: LiveRoom? = null

    /**
     * Player taken from the room in subscribe. Until this is non-null, the one-second timer skips
     * all its work, including the watch-time count.
     */
    private var lpPlayer: LPPlayer? = null

    /**
     * Assigned in onInitSuccess only after the room launches; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pptView: PPTView

    //已观看时间（秒），离开预约课时上报
    private var mPlayTime = 0

    /**
     * Chat view model of the joined room, set in onInitSuccess before subscribe runs. The send
     * button dereferences it with !!, so a send before launch fails.
     */
    internal var chatVM: ChatVM? = null

    /**
     * Starts as the bjyToken extra and is replaced by the sign code when getPlaySign succeeds.
     * That code is the one enterRoom uses.
     */
    private var bjyToken: String? =null

    //抽奖需要的东西，方便更新
    internal var ldbean  : LuckyDrawListBean.LuckyDrawBean? = null

    /**
     * Set only in the plan branch of initData; reading it in any other launch mode throws, because
     * it is lateinit.
     */
    lateinit var planData: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean

    /**
     * First-stage AI lesson data from the mAiLiveData extra. When present it takes top priority in
     * initData, and doAiRobot reports its completion.
     */
    private var mAiLiveData: AiRobotCourseDetails.AiRobotFirstBean? = null

    /**
     * Fourth-stage AI lesson data, used by initData only when mAiLiveData is absent.
     */
    private var mAiLiveDataFourth: AiRobotCourseDetails.AiRobotFourthBean? = null

    /**
     * Clock-in task from the task launch. getData reads either its id or its fkClockSubtaskListId
     * from here.
     */
    private var mClockTaskListBean: ClockDetailCouseBean.ClockTaskListBean? = null

    var mOrientation: Int = -1

    /**
     * Completion record id of the clock-in task, filled by submitTaskSuccess or initResult.
     * onPause sends it, so repeat submits update the same record instead of creating another.
     */
    private var mTaskId: String? = null// 任务id

    /**
     * Set to true once the winner's address dialog reports a submit or a read explanation. Each
     * new lottery broadcast sets it back to false.
     */
    var haveAddress: Boolean = false

    //直播间id
    private var mRoomId: String? = null

    /**
     * Plan homework pushed through a planSubTaskHomework broadcast, kept after
     * getPlanSubTaskHomeworkById succeeds.
     */
    var taskSubBean: TaskSubBean? = null

    var mDocLayout: LiveDocComponent? = null

    /**
     * Created in initView and enabled there only when the device can detect orientation.
     */
    private lateinit var mOrientationListener: OrientationEventListener

    /**
     * Comes from the isBook extra in the course branch. When true, initData fetches the course's
     * watchTime, and onDestroy reports the remaining time unless this is a task launch.
     */
    private var mIsBook:Boolean = false

    //是否购买有liveStartTime上传记录
    private var mIsBuy = false

    /**
     * Gates the booking tip in the one-second timer, and decides whether initData keeps
     * liveStartTime.
     */
    private var mIsPanDuanBuy: Boolean = false

    //---------------------------------直播---------------------------------------------------------
    var stopThread:Boolean = false

    /**
     * Camera cover URL from the latest user update. onInitSuccess and showVideoClose load it with
     * Glide; onInitSuccess falls back to a default head image when it is empty.
     */
    private var videoCloseBgUrl: String? = null

    /*为礼物弹幕设置，礼物和答题出现时和消失时需要的动画*/
    private  var inAnima: Animation? = null

    private  var outAnima: Animation? = null

    private  var inAnimaLan: Animation? = null

    private  var outAnimaLan: Animation? = null

    /**
     * Login conflict dialog, built once by showLoginConflict and reused; onDestroy dismisses it.
     */
    private var dialog: BaseTipDialog? = null

    private var progressDialog: ProgressDialog? = null

    /**
     * Course lesson point from the bean extra. It stays null in AI, plan, self-study and task
     * launches, which changes how back, comment, share and pause behave.
     */
    internal var mLivePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null

    /**
     * Self-study data, set only in the isZi branch of initData.
     */
    private lateinit var planZiDataBean: StudyPlanDetailsBean.ListBean

    //1表示礼物，2表示答题，3、4表示礼物答题都有，-1表示都没有
    private var animaStatus = 0

    /**
     * Kept apart from compositeDisposable because the chat snapshot subscription disposes itself
     * after its first non-empty list.
     */
    private var disposeOfNotifyDataChange: Disposable? = null

    /**
     * Maps bracketed expression tokens to image URLs; it is filled at the end of subscribe.
     */
    private var expressions: HashMap<String, String>? = null

    private var layoutParams: ViewGroup.LayoutParams? = null

    /**
     * At most one address dialog is kept, because refreshAddressData dismisses the old one before
     * making a new one.
     */
    private var liveLuckyDrawInsDialog: LiveLuckyDrawInsDialog? = null

    private var mixStreamVideoView: LPVideoView? = null

    private var oldTeacherView: LPVideoView? = null

    //点名
    internal var infos : ArrayList<String> = ArrayList()

    /**
     * Id, as a string, of the draw that getLuckyDrawInfo last loaded as running. "0" means none,
     * and lotteryEnd restores that value. Panels compare it with selectLottertId to tell the
     * running draw from a past one.
     */
    var currentLotteryId: String = "0"

    /**
     * Id of the draw the user last tapped in the lesson list. It is null until then, which counts
     * as different from currentLotteryId.
     */
    var selectLottertId: String? = null

    //直播开始时间
    private var liveStartTime : String ? = null

    // Receives the remaining lucky draw seconds from the countdown thread; -100 means the countdown finished
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the countdown thread never touches views itself. msg.what
        // carries the seconds left, or -100 at the end.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                -100 -> {
                    findViewById<TextView>(R.id.tv_lucky_time).text = "00:00"
                    // When the countdown ends, lotteryEnd drops the current draw, so the panel no
                    // longer treats it as running.
                    lotteryEnd()
                }
                else -> {
                    findViewById<TextView>(R.id.tv_lucky_time).text = TimeUtil.secToTime(msg.what.toLong() * 1000000)
                }
            }
        }
    }

    /**
     * Holds every room and chat subscription made in subscribe except the chat snapshot one; it is
     * cleared in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Sets up the window, the four panel animations and the listeners of the player's controls and
     * overlays before the room is joined. The send button needs chatVM, which only exists after
     * launch.
     */
    override fun initView() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .navigationBarColor(R.color.black)
            .statusBarColor(R.color.black)
            .statusBarDarkFont(false)
            .init()
        // Makes the root layout fit system windows, so the content sits below the transparent
        // status bar configured just above.
        setTopMargin()
        dv_live.mType = LivePlayDocView.TYPE_LIVE_PLAY
        mIsLive = true
        //进入动画
        inAnima = AnimationUtils.loadAnimation(this, R.anim.anim_right_in)
        //返回动画
        outAnima = AnimationUtils.loadAnimation(this, R.anim.anim_right_out)
        //进入动画
        inAnimaLan = AnimationUtils.loadAnimation(this, R.anim.anim_left_in)
        //返回动画
        outAnimaLan = AnimationUtils.loadAnimation(this, R.anim.anim_left_out)
        // When an in-animation ends, the panel that slid in is cleared. Statuses 1 and 3 mean the
        // draw panel came in, and 2 and 4 mean the quiz panel did, matching what
        // startTimerTaskForLiwuDatiAnima sets.
        inAnima?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                if (animaStatus == 1) {
                    lin_luckydraw.clearAnimation()
                }
                if (animaStatus == 2) {
                    lin_dati.clearAnimation()
                }
                if (animaStatus == 3) {
                    lin_luckydraw.clearAnimation()
                }
                if (animaStatus == 4) {
                    lin_dati.clearAnimation()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        // When an out-animation ends, only the alternating states clear a panel: 3 slid the quiz
        // out and 4 slid the draw out. Statuses 1 and 2 start no out-animation.
        outAnima?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                if (animaStatus == 3) {
                    lin_dati.clearAnimation()
                }
                if (animaStatus == 4) {
                    lin_luckydraw.clearAnimation()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        // Landscape twin of inAnima's listener, with the same status rules.
        inAnimaLan?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                if (animaStatus == 1) {
                    lin_luckydraw.clearAnimation()
                }
                if (animaStatus == 2) {
                    lin_dati.clearAnimation()
                }
                if (animaStatus == 3) {
                    lin_luckydraw.clearAnimation()
                }
                if (animaStatus == 4) {
                    lin_dati.clearAnimation()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        // Landscape twin of outAnima's listener, with the same status rules.
        outAnimaLan?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                if (animaStatus == 3) {
                    lin_dati.clearAnimation()
                }
                if (animaStatus == 4) {
                    lin_luckydraw.clearAnimation()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        mOrientationListener = LivePlayOrientationListener(this)
        // Listening is switched on only when the sensor can report orientation; otherwise it stays
        // off.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable()
        } else {
            mOrientationListener.disable()
        }
        dv_live?.mOnBtnClickListener = object : LivePlayDocView.OnBtnClickListener {
            override fun onChangeVolume(volume: Int) {
                setChangeVolume(volume)
            }

            override fun onChangeLight(light: Int) {
                setChangeLight(light)
            }

            override fun onBackClick() {
                // In full screen, back only returns the view to portrait and leaves the page open.
                if (mIsFullScreen) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    dv_live.setIsFullScreen(false)
                } else {
                    // During an active co-host call, leaving first asks for confirmation. On
                    // confirm it hangs up through the chat container and DWLiveCoreHandler, then
                    // runs the normal back handling.
                    if (DWLiveCoreHandler.getInstance().isRtcing) {
                        AlertDialog.Builder(this@LivePlayActivity)
                            .setTitle("提示")
                            .setMessage("当前正在连麦是否要结束连麦")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定") { dialogInterface, i ->
                                vp_chat_container?.onDialogSureBtnHandler()
                                DWLiveCoreHandler.getInstance().disConnectSpeak()
                                onBackPressed(mLivePointBean?.id)
                                resetPostDelayHideControl()
                            }.show()
                    } else {
                        // Plan launches may end with a comment prompt instead of closing.
                        if (mIsPlan) {
                            if (mIsFullScreen) {
                                requestPlayOrientation(false)
                                dv_live.setIsFullScreen(false)
                                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            } else {
                                // Stay time in ms. Entering 6 minutes ago gives 360000, which
                                // meets the 300000 threshold; if this sub-task has no comment
                                // record yet, one is saved and the comment dialog opens in exit
                                // mode. Otherwise the page finishes at once.
                                val sn = Date().time - mEnterTime
                                val repeatTime = (5 * 60 * 1000).toLong()
                                if (!CourseCommentUtils.haveComment(SpUtils.getFkSubTask().toInt()) && sn >= repeatTime) {
                                    CourseCommentUtils.addCommentRecord(SpUtils.getFkSubTask().toInt())
                                    showCommentDialog(true)
                                } else {
                                    finish()
                                }
                            }
                        } else {
                            // Course and other launches go to the inherited back handling with the
                            // lesson id, which is null outside course launches.
                            onBackPressed(mLivePointBean?.id)
                            resetPostDelayHideControl()
                        }
                    }
                }
            }

            override fun onLockScreenClick(isLock: Boolean) {
                // Lock keeps the current orientation only on phones at API 18 or later. Tablets
                // and older phones fall back to landscape.
                requestedOrientation = if (isLock
                    && !ScreenPixelTool.isPad(this@LivePlayActivity)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ) {
                    ActivityInfo.SCREEN_ORIENTATION_LOCKED
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }

            override fun onHotWordClick(isNowHotWordShow: Boolean) {
                MobclickAgent.onEvent(this@LivePlayActivity, "17H")
                mIsHotWordShow = isNowHotWordShow
                resetPostDelayHideControl()
            }

            override fun onMarkSeekTo(position: Int) {

            }

            override fun onFullScreenClick(isNowFullScreen: Boolean) {
                // Full screen is toggled by forcing landscape or portrait; the rotation then
                // reaches onConfigurationChanged, which relays out the panels.
                if (isNowFullScreen) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

            override fun onMarkDeleItem(position: Int) {

            }

            override fun onSpeedChangeClick(nowSpeed: Float) {

            }

            override fun onPlayClick(isNowPause: Boolean) {

            }

            override fun onCommentClick() {
                // AI lessons cannot be rated. Plan lessons record the comment and open the dialog
                // directly, while course lessons first load any earlier comment through
                // getCourseComment.
                if (mAiLiveData != null || mAiLiveDataFourth != null) {
                    CommonUtils.showToast("暂不支持评价")
                } else {
                    MobclickAgent.onEvent(this@LivePlayActivity, "17K")
                    if (mIsPlan) {
                        CourseCommentUtils.addCommentRecord(SpUtils.getFkSubTask().toInt())
                        showCommentDialog(false)
                    } else {
                        getCourseComment(false)
                    }
                }
            }

            override fun onVideoChangeClick(needVideoChange: Boolean) {
                // The flag is flipped before changeVideo, so that call sees the new state.
                mIsVideoChangeClick = !mIsVideoChangeClick
                changeVideo()
                resetPostDelayHideControl()
            }

            override fun onDownloadCourse() {

            }

            override fun onJumpToLastClick() {

            }

            override fun onShareVideoClick() {
                // Shares only when a course lesson point exists; in the other launch modes the
                // button does nothing.
                mLivePointBean?.let {
                    shareView(
                        it.courseId,
                        it.name,
                        it.videourl,
                        "",
                        it.id,
                        0,
                        it.livePlayStatu
                    )
                }
            }

            override fun onQuestionFeedBack() {
                val intent = Intent()
                // Logged-out users are sent to the login page instead of the feedback dialog.
                if (CommonUtils.isLogout()) {
                    intent.setClass(this@LivePlayActivity, LoginActivity::class.java)
                    startActivity(intent)
                } else {
                    showFeedbackDialog()
                }
            }

            override fun onDocFullScreenClick(needDocFullScreen: Boolean) {
                resetPostDelayHideControl()
            }

            // Only the first tap requests storage permission, since the flag is cleared before the
            // request. Every later tap shows a notice that leads to the settings page instead.
            override fun onPermissionClick() {
                //跳转权限申请

                if (SpUtils.getIsFirstStoragePermission()) {
                    // API 33 and up use the separate media read permissions; older versions
                    // request read and write on external storage.
                    if (android.os.Build.VERSION.SDK_INT >= 33) {
                        SpUtils.putIsFirstStoragePermission(false)
                        EasyPermissions.requestPermissions(
                            this@LivePlayActivity,
                            "示例学堂正常运行需要申请部分权限，请允许权限",
                            PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO
                        )
                    } else {
                        SpUtils.putIsFirstStoragePermission(false)
                        EasyPermissions.requestPermissions(
                            this@LivePlayActivity,
                            "示例学堂正常运行需要申请部分权限，请允许权限",
                            PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }

                    // The notice is shown together with the system permission prompt that was just
                    // requested.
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

            override fun onSmallWindow() {
                // Moves the current content view into the floating window and sends the task to
                // the back. getContentView must not return null here, or the !! throws.
                val contentView = dv_live.getContentView()!!
                showFloatingWindowView(contentView)
                moveTaskToBack(true)
            }
        }
        dv_live.mOnChatInputChangeListener = object :
            LivePlayDocView.OnChatInputChangeListener {
            // Fires on focus change and on send. Only a non-empty send hides the keyboard, while
            // every call stores the focus and restarts the auto-hide delay.
            override fun onChatInputChange(hasFocus: Boolean, input: String, isSend: Boolean) {
                if (isSend && !TextUtils.isEmpty(input)) {
                    //发起聊天
                    MobclickAgent.onEvent(this@LivePlayActivity, "17J")
                    hideInput()
                }
                mChatInputHasFocus = hasFocus
                resetPostDelayHideControl()
            }
        }
        dv_live.mOnHotWordChooseListener = object :
            LivePlayDocView.OnHotWordChooseListener {
            override fun onHotWordChoose(hotWord: String) {
                MobclickAgent.onEvent(this@LivePlayActivity, "17I")
                CommonUtils.showSuccessTip("热词已发送")
            }
        }
        // While the keyboard is open, the chat list is kept scrolled to its last message.
        setSoftKeyboardChangedListener { isSoftKeyboardOpened, keyboardHeight ->
            mInputIsShow = isSoftKeyboardOpened
            if (isSoftKeyboardOpened) {
                mAllChatFragment.scrollToBottom()
            }
        }
        addOnTabSelectedListener(object : LiveChatActionView.OnMagicTitleSelectedListener {
            override fun onTabSelected(position: Int) {
                // The input row shows only on the first tab, and only outside full screen.
                if (position == 0) {
                    if (mIsFullScreen) {
                        ll_chat_container.visibility = View.GONE
                    } else {
                        ll_chat_container.visibility = View.VISIBLE
                    }
                } else {
                    ll_chat_container.visibility = View.GONE
                }
            }
        })
        et_chat_input.addTextChangedListener(object : TextAdapter(){
            override fun afterTextChanged(s: Editable?) {
                // The send button takes the main colour when the trimmed input has text, and the
                // light colour when it is blank.
                if (et_chat_input.text.toString().trim().isNotEmpty())
                {
                    tv_send_msg.setTextColor(CommonUtils.getColor(com.nzh.repository.R.color.ColorMain))
                }
                else
                {
                    tv_send_msg.setTextColor(CommonUtils.getColor(R.color.TextLite))
                }
            }
        })
        tv_send_msg.setOnClickListener {
            // Input that is blank after trimming sends nothing. A send clears the field and hides
            // the keyboard.
            val input = et_chat_input.text.toString().trim()
            if (input.isNotEmpty()) {
                //发送消息
                chatVM!!.sendMessage(input)
                et_chat_input.setText("")
                hideInput()
            }
        }
        // 抽奖答题
        lucky_and_dati_p.setOnTouchListener(LuckyAndDatiViewMoveListener())

        // Tap on the floating draw/quiz button. The touch listener returns true once a drag passes
        // 5 px, which suppresses this click, so only real taps land here.
        lucky_and_dati_p.setOnClickListener{
            //答题抢先点
            if (lin_dati.visibility == View.VISIBLE) {
                // A visible quiz takes precedence: the tap toggles the quiz frame and hides the
                // draw details.
                if(dati_frame.visibility == View.VISIBLE){
                    dati_frame.visibility = View.GONE
                }else {
                    dati_frame.visibility = View.VISIBLE
                    lucky_rela.visibility = View.GONE
                }
            } else {
                // With no quiz, the tap toggles the draw details. Opening them hides the keyboard
                // and the quiz frame.
                if (lucky_rela.visibility == View.VISIBLE) {
                    lucky_rela.visibility = View.GONE
                } else {
                    hideInput()
                    lucky_rela.visibility = View.VISIBLE
                    dati_frame.visibility = View.GONE
                }
                // When the last tapped draw is not the running one, or nothing was tapped, the
                // panel is reset to the running draw. The countdown row is shown, the close button
                // is rebound, and ldbean is rendered if present.
                if(currentLotteryId != selectLottertId) {
                    tv_lucky_time_p.visibility = View.VISIBLE
                    lucky_info_close.setOnClickListener {
                        // Tag "3" means a physical prize was won but no address was given, so
                        // closing is refused. Tags "4" (not won) and "6" (non-physical prize) also
                        // end the draw when the panel closes.
                        if (tv_lucky_gift_go.tag == "3") {
                            ToastUtils.showToast("中奖了,请先填写地址")
                        } else {
                            lucky_rela.visibility = View.GONE
                            if (tv_lucky_gift_go.tag == "4" || tv_lucky_gift_go.tag == "6"
                            ) {
                                lin_luckydraw.visibility = View.GONE
                                lotteryEnd()
                            }
                        }
                    }
                    ldbean?.let {
                        initLuckyView(it)
                    }
                }
            }
        }
        // Empty listener, so taps inside the details do not pass through to the views below.
        lucky_rela.setOnClickListener {
        }

        //点赞赞赏按钮点击事件
        recommend_icon.setOnClickListener{
            //点赞赞赏出来
            if (recommend_frame.visibility == View.VISIBLE) {
                // Only one overlay shows at a time: toggling recommendations also hides the quiz
                // frame and the draw details.
                recommend_frame.visibility = View.GONE
            } else {
                recommend_frame.visibility = View.VISIBLE
            }
            //答题出去
            if (dati_frame.visibility == View.VISIBLE) {
                dati_frame.visibility = View.GONE
            }
            //抽奖出去
            if (lucky_rela.visibility == View.VISIBLE) {
                lucky_rela.visibility = View.GONE
            }
        }
        //点赞赞赏关闭按钮点击事件
        recommend_close_btn.setOnClickListener {
            if (recommend_frame.visibility == View.VISIBLE) {
                recommend_frame.visibility = View.GONE
            }
        }

        //移动动画结束监听
        lin_luckydraw.setLayoutAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                Log.d("123", "123")

            }

            // Clears the draw panel's layout animation once it ends, so it does not linger on the
            // view.
            override fun onAnimationEnd(animation: Animation?) {
                lin_luckydraw.clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation?) {
                Log.d("123", "123")

            }
        })
        //去填写按钮初始状态
        tv_lucky_gift_go.tag = "1"
        // Tag values shared by the draw methods: "1" can join, "2" joined, "3" won a physical
        // prize and owes an address, "4" not won, "5" address submitted or explanation read, "6"
        // won a non-physical prize.
        tv_lucky_gift_go.text = "点击参与"
        tv_lucky_gift_go.background = resources.getDrawable(R.mipmap.button_lucky_y)
        tv_lucky_gift_go.setTextColor(resources.getColor(R.color.choujiang_txt_color))
        //点名
        text_mingdan.setOnClickListener{
            // Opening the winners list renders the names that getEnd put into infos.
            rela_mingdan.visibility = View.VISIBLE
            initluckylist(infos)
        }

        rela_mingdan.setOnClickListener{
            rela_mingdan.visibility = View.GONE
        }

        img_close_plan.setOnClickListener{
            rela_mingdan.visibility = View.GONE
        }

        //抽奖列表点击
        mCourseKpointFragment?.setMOnItemClickListener(object : CourseKpointFragment.onInterfaceChouJiang{
            // Tap on an ended draw in the lesson list.
            override fun onInterfaceChouJiangEndItemClick(item: LuckyDrawListBean.LuckyDrawBean?) {
                item ?: return
                hideInput()
                selectLottertId = item.id.toString()
                // 判断当前抽奖活动id与点击item活动id是否一致
                if (currentLotteryId == selectLottertId) { // 一致，抽奖最新活动，获取奖品状态及相关内容信息
                    // Same draw as the running one: the close button is rebound with the tag
                    // rules, and ldbean is rendered.
                    lucky_info_close.setOnClickListener {
                        if (tv_lucky_gift_go.tag == "3") {
                            ToastUtils.showToast("中奖了,请先填写地址")
                        }else {
                            lucky_rela.visibility = View.GONE
                            if(tv_lucky_gift_go.tag == "4" || tv_lucky_gift_go.tag == "6"
                            ){
                                lin_luckydraw.visibility = View.GONE
                                lotteryEnd()
                            }
                        }
                    }
                            // 如果当前抽奖数据不为空，渲染UI
                            if (ldbean != null) {
                                ldbean?.let { initLuckyView(it) }
                            }
                } else { // 不一致，抽奖中一场次
                    // A past draw: the countdown shows 00, and getEnd fetches the winners and sets
                    // the button by whether this user won. Closing only hides the panel.
                    lucky_rela.visibility = View.VISIBLE
                    text_mingdan.visibility = View.VISIBLE
                    tv_lucky_time1.text = "00"
                    tv_lucky_time2.text = "00"
                    tv_lucky_gift_name.text = "奖品："+item.lotteryMainRecordPrizeName
                    tv_lucky_gift_subtitle.text = "说明："+item.lotteryMainRecordAwardNote

                    // 获取当前活动的获奖名单
                    getEnd(item,true)

                    lucky_info_close.setOnClickListener {
                        lucky_rela.visibility = View.GONE
                    }
                   tv_lucky_time_p.visibility = View.GONE
                }
            }

            override fun onInterfaceChouJiangPlayItemClick(item: LuckyDrawListBean.LuckyDrawBean?) {
                // Tap on a draw that is still playing; initLuckyView always renders it. If it is
                // not the running draw, getEnd also asks for its winners, and that later reply may
                // overwrite the button initLuckyView sets.
                item ?: return
                hideInput()
                tv_lucky_time_p.visibility = View.VISIBLE
                lucky_rela.visibility = View.VISIBLE
                selectLottertId = item.id.toString()
                if(currentLotteryId != selectLottertId) {
                    // 初始化抽奖信息
                    getEnd(item)
                }
                lucky_info_close.setOnClickListener {
                    lucky_rela.visibility = View.GONE
                }
                initLuckyView(item)
            }

        })
    }

    /**
     * 获取中奖列表
     */
    private fun getEnd(item: LuckyDrawListBean.LuckyDrawBean, isFromLiebiao: Boolean = false) {
        // Asks the server for the winners of draw item.id. On reply, infos is refilled with the
        // winner names, and the button is set by whether the current user's id appears among them.
        OkGo.post<PublicBean<MutableList<LuckyUserBean>>>(Address.GET_LUCKYDRAWLIST)
                .params("lotteryMainRecordId", item.id)
                .tag(this)
                .execute(object : LoaderNetCallBacks<PublicBean<MutableList<LuckyUserBean>>>(this@LivePlayActivity, false){
                    override fun onResult(result: PublicBean<MutableList<LuckyUserBean>>) {
                        LGUtil.v("onResult")
                        // Cleared first, so names from a previous draw never mix in.
                        infos.clear()
                        var inLucky = false
                        if (result.success) {
                            // A successful reply with an empty list leaves the button unchanged.
                            if (result.entity.isNotEmpty()) {
                                for (bean in result.entity) {
                                    if (bean.fkUserUser == SpUtils.getUserId()) {
                                        inLucky = true
                                        //如果本人中奖了，判断是实物还是虚拟
                                    }
                                    infos.add(bean.fkUserUserName)

                                }
                                if (inLucky) {
                                        // Award type 1 needs a mailing address, so it gets tag
                                        // "3"; any other type only shows the explanation, with tag
                                        // "6". In both cases a tap opens refreshAddressData.
                                        if (item.lotteryMainRecordAwardType == 1) {
                                            findViewById<TextView>(R.id.tv_lucky_gift_go).text = "中奖了，填写地址"
                                            findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "3"
                                        } else {
                                            findViewById<TextView>(R.id.tv_lucky_gift_go).text = "查看中奖说明"
                                            findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "6"
                                        }
                                        findViewById<TextView>(R.id.tv_lucky_gift_go).background = resources.getDrawable(R.mipmap.button_lucky_y)
                                        findViewById<TextView>(R.id.tv_lucky_gift_go).setOnClickListener {
                                            refreshAddressData(item, false)
                                        }
                                } else {
                                    // Not among the winners: grey button with tag "4".
                                    findViewById<TextView>(R.id.tv_lucky_gift_name).text = "奖品：" + item.lotteryMainRecordPrizeName
                                    findViewById<TextView>(R.id.tv_lucky_gift_go).text = "很遗憾！~您未中奖"
                                    findViewById<TextView>(R.id.tv_lucky_gift_go).setTextColor(resources.getColor(R.color.plan_grey))
                                    findViewById<TextView>(R.id.tv_lucky_gift_go).background = resources.getDrawable(R.drawable.gray_cornor_bg_3)
                                    findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "4"

                                }
                            }
                        } else {
                            //            未中奖啦

                            findViewById<TextView>(R.id.tv_lucky_gift_name).text = "奖品：" + item.lotteryMainRecordPrizeName
                            // A failed reply is shown the same way as not winning.
                            findViewById<TextView>(R.id.tv_lucky_gift_go).text = "很遗憾！~您未中奖"
                            findViewById<TextView>(R.id.tv_lucky_gift_go).setTextColor(resources.getColor(R.color.plan_grey))
                            findViewById<TextView>(R.id.tv_lucky_gift_go).background = resources.getDrawable(R.drawable.gray_cornor_bg_3)
                            findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "4"

                        }
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<PublicBean<MutableList<LuckyUserBean>>>?) {
                        super.onError(response)
                        LGUtil.v("response" + response?.exception?.stackTrace)
                    }
                })
    }

    /**
     * 获取抽奖信息
     */
    fun getLuckyDrawInfo(ldid: String,courseid: String,chapid: String,sectionid: String) {

        // Loads a draw either by id, from a lottery broadcast, or, when ldid is empty, by course,
        // chapter and section with lotteryMainRecordIsSends "2". The first record returned becomes
        // ldbean.
        val map = HashMap<String, String>()
        if (ldid.isEmpty()) {
            map.put("fkEduCourse", courseid)
            map.put("fkEduCourseKpointParent", chapid)
            map.put("fkEduCourseKpointChild", sectionid)
            map.put("lotteryMainRecordIsSends", "2")
        } else {
            map.put("id", ldid)
        }
        getSimplePostRequest(Address.GET_LUCKYDRAW_INFO)
                .params(map)
                .execute(object : SimpleJsonCallback<PublicBean<LuckyDrawListBean>, LivePlayActivity>(this@LivePlayActivity, false) {

                    override fun onResult(result: PublicBean<LuckyDrawListBean>) {
                        if (result.success) {
                            // getOrNull keeps an empty list from throwing; ldbean then stays null
                            // and nothing is shown.
                            ldbean = result.entity.lotteryMainRecordList.getOrNull(0)
                            if (ldbean != null) {
                                //加上2秒延迟
                                currentLotteryId = ldbean!!.id.toString()
                                // Draw length in ms plus a 2000 ms margin. For a 5-minute draw
                                // this is 1000*60*5+2000 = 302000.
                                val timeAfter = 1000 * 60 * ldbean!!.lotteryMainRecordDuration + 2000
                                val timeStarted = TimeUtil.getLongTime(ldbean?.lotteryMainRecordSendTime)
                                val timeNow = TimeUtil.getLongTime(result.entity.newDate)
                                LGUtil.v(timeStarted.toString())
                                LGUtil.v(timeNow.toString())
                                LGUtil.v(timeAfter.toString())
                                // Both the start and "now" come from server strings, so the device
                                // clock plays no part. A draw whose end has already passed is only
                                // logged.
                                if (timeStarted + timeAfter <= timeNow) {
                                    Log.e("抽奖", "抽奖时间已经结束")
                                } else {
                                    // Seconds left, truncated. A 5-minute draw sent at 10:00:00,
                                    // with server time 10:03:00, leaves 302000 - 180000 = 122000
                                    // ms, so 122.
                                    val residuetime = ((timeStarted + timeAfter) - timeNow) / 1000
                                    LGUtil.v("residuetime" + residuetime)
                                    // Marks a draw as present so the five-second panel timer shows
                                    // it, then lays out the panels and starts that timer.
                                    isHasLiwu = true
                                    findViewById<androidx.core.widget.NestedScrollView>(R.id.lucky_rela).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_lucky_time_before).visibility = View.VISIBLE
                                    findViewById<LinearLayout>(R.id.tv_lucky_time_p).visibility = View.VISIBLE
                                    refreshDatiAnfLuckyView()
                                    startTimerTaskForLiwuDatiAnima()
                                    findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.VISIBLE
                                    // Close rule: tag "3" blocks closing until the address is
                                    // given. Tags "4" and "6" also hide the draw button and end
                                    // the draw.
                                    findViewById<ImageView>(R.id.lucky_info_close).setOnClickListener {
                                        if (findViewById<TextView>(R.id.tv_lucky_gift_go).tag == "3") {
                                            ToastUtils.showToast("中奖了,请先填写地址")
                                        } else {
                                            findViewById<androidx.core.widget.NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
                                            if (findViewById<TextView>(R.id.tv_lucky_gift_go).tag == "4" || findViewById<TextView>(R.id.tv_lucky_gift_go).tag == "6") {
                                                findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                                                lotteryEnd()
                                            }
                                        }
                                    }
                                    initLuckyView(ldbean!!)
                                    var time = residuetime.toInt()
                                    // The seconds left are saved through SpUtils before counting
                                    // starts and again after every tick.
                                    SpUtils.putLDTime(time)
                                    // Background countdown: each second it decrements and posts
                                    // either the new count or, at zero, -100 to mHandler, which
                                    // updates the view. With 122 s it posts 121 down to 1, then
                                    // -100. stopThread ends it early.
                                    Thread {
                                        while (time > 0) {
                                            if (stopThread) {
                                                break
                                            }
                                            Thread.sleep(1000)
                                            if (stopThread) {
                                                break
                                            }
                                            time--
                                            SpUtils.putLDTime(time)
                                            if (time == 0) {
                                                mHandler.sendEmptyMessage(-100)
                                            } else {
                                                mHandler.sendEmptyMessage(time)
                                            }
                                        }
                                    }.start()
                                }
                            }
                        }
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<PublicBean<LuckyDrawListBean>>?) {
                        super.onError(response)
                        ToastUtils.showToast("抽奖信息有误" )
                    }

                })
    }

    private fun setTopMargin() {
            findViewById<RelativeLayout>(R.id.rela).fitsSystemWindows = true
    }

    /**
     * 获取推荐列表信息
     */
    fun getRecommendInfoList(rmId: String) {
        // Loads the recommendation with id rmId from a recommend broadcast. The entity holds a
        // courseList or a classPackageList; a non-empty one shows recommend_icon and fills the
        // list.
        getSimplePostRequest(Address.GET_RECOMMEND_ZHIBO, "id", rmId)
                .execute(object : SimpleJsonCallback<PublicBean<JsonObject>,LivePlayActivity>(this@LivePlayActivity,false){

                    override fun onResult(result: PublicBean<JsonObject>) {
                        try {
                            if (result.success) {
                                //判断是套餐还是课程
                                val jsonObject = JSONObject(result.entity.toString())

                                // Courses are checked first, so a reply carrying both keys shows
                                // only courses.
                                if (jsonObject.has("courseList")) {
                                    val jsonArray = jsonObject.getJSONArray("courseList")
                                    val courseMergeBeans: MutableList<CourseListBean.CourseMergeListBean> = Gson().fromJson(jsonArray.toString(), object : TypeToken<MutableList<CourseListBean.CourseMergeListBean>>(){}.type)
                                    if (courseMergeBeans.size > 0) {
                                        findViewById<ImageView>(R.id.recommend_icon).visibility = View.VISIBLE
                                        initRecommendClass(courseMergeBeans)
                                    }


                                } else if (result.entity.toJson().contains("classPackageList")) {

                                    // Package branch, reached when the serialized entity text
                                    // contains classPackageList.
                                    val jsonArray = jsonObject.getJSONArray("classPackageList")
                                    val classPackageBeans: MutableList<ClassPackageListBean.ClassPackagePageListBean> = Gson().fromJson(jsonArray.toString(), object : TypeToken<MutableList<ClassPackageListBean.ClassPackagePageListBean>>(){}.type)
                                    if (classPackageBeans.size > 0) {
                                        findViewById<ImageView>(R.id.recommend_icon).visibility = View.VISIBLE
                                        initRecommendMianshou(classPackageBeans)
                                    }
                                }

                            }
                        } catch (e: Exception) {
                            // Any parse error is printed, and the icon and list stay as they were.
                            e.printStackTrace()
                        }
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<PublicBean<JsonObject>>?) {
                        super.onError(response)

                    }
                })
    }

    private fun initRecommendClass(courseMergeListBeanList: List<CourseListBean.CourseMergeListBean>) {
        // Fills the recommendation list with courses; each tap is logged with the course id and
        // name before opening a page.
        val adapter = GoodCourseListAdapter(this)
        adapter.setOnItemClickListener { position ->
            val merge = adapter.getData(position)
            if (merge != null) {
                val map = HashMap<String, String>()
                map["id"] = merge.id.toString() + ""
                map["name"] = merge.name
                MobclickAgent.onEvent(this, "7F", map)
                // Routing order matters. Package sale type is checked first, then upgType 6 AI
                // courses: owned ones go through getAiCourseDetailById, others to the AI trial
                // page. Plan-service courses come next, then the owned or trial course page chosen
                // by isok.
                if (TextUtils.equals("PACKAGE", merge.sellType)) {
                    CoursePackageDetailsActivity.startAction(this, merge.id)
                } else if (merge.upgType == 6) {
                    if (merge.isok != null && merge.isok) {
                        getAiCourseDetailById(merge.id, merge.fkAiCourseId)
                    } else {
                        CourseDetailsTrySeeAiRobotActivity.startAction(
                            this,
                            merge.id,
                            true
                        )
                    }
                } else if (merge.ifPlanService > 0) {
                    CoursePlanDetailsActivity.startAction(this, merge.id)
                } else {
                    if (merge.isok != null && merge.isok) {
                        CourseDetailsActivity.startAction(this, merge.id)
                    } else {
                        CourseDetailsTrySeeActivity.startAction(this, merge.id)
                    }
                }
            }
        }
        adapter.setData(courseMergeListBeanList)
        findViewById<RecyclerView>(R.id.recommend_recyccle_veiw).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.recommend_recyccle_veiw).setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        findViewById<RecyclerView>(R.id.recommend_recyccle_veiw).setAdapter(adapter)
    }

    private fun initRecommendMianshou(beans: List<ClassPackageListBean.ClassPackagePageListBean>) {
        // Same list for class packages: type 3 opens the set page, and any other type opens the
        // package details.
        val adapter = GoodClassPackageListAdapter(this, false)
        adapter.setOnItemClickListener { position ->
            val merge = adapter.getData(position)
            if (merge != null) {
                val map = HashMap<String, String>()
                map["id"] = merge.id.toString() + ""
                map["name"] = merge.name
                MobclickAgent.onEvent(this, "11F", map)
                if (merge.type == 3) {
                    ClassPackageSetActivity.startAction(this, merge.id)
                } else {
                    ClassPackageDetailsActivity.startAction(this, merge.id)
                }
            }
        }
        adapter.setData(beans)
        findViewById<RecyclerView>(R.id.recommend_recyccle_veiw).setNestedScrollingEnabled(false)
        findViewById<RecyclerView>(R.id.recommend_recyccle_veiw).setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        findViewById<RecyclerView>(R.id.recommend_recyccle_veiw).setAdapter(adapter)
    }

    private fun initluckylist(infos: ArrayList<String>?) {
        // Builds a new adapter on every call, so the list shows exactly the names passed in.
        // initLuckyView passes an empty list to clear it.
        findViewById<RecyclerView>(R.id.recycler_luckydraw_result).setLayoutManager(LinearLayoutManager(this))
        val adapterly = LuckyDrawResultListAdapter()
        adapterly.setNewData(infos)
        findViewById<RecyclerView>(R.id.recycler_luckydraw_result).setAdapter(adapterly)
        findViewById<RecyclerView>(R.id.recycler_luckydraw_result).setVisibility(View.VISIBLE)
        findViewById<RecyclerView>(R.id.recycler_luckydraw_result).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
    }

    fun initLuckyView(item: LuckyDrawListBean.LuckyDrawBean) {
        // Renders one draw in the details panel. The quiz is hidden, the winners list is emptied,
        // and the button is set from the joined flag stored through SpUtils for this draw id.
        hideInput()
        findViewById<RelativeLayout>(R.id.lin_dati).setVisibility(View.GONE)
        findViewById<FrameLayout>(R.id.dati_frame).setVisibility(View.GONE)
        findViewById<TextView>(R.id.text_mingdan).setVisibility(View.GONE)
        initluckylist(ArrayList<String>())
        var isJoined = SpUtils.getLDJoin(item.id)
        if (isJoined) {
            findViewById<TextView>(R.id.tv_lucky_gift_go).setText("已参与")
            findViewById<TextView>(R.id.tv_lucky_gift_go)
                .setTextColor(resources.getColor(R.color.plan_grey))
            findViewById<TextView>(R.id.tv_lucky_gift_go).setBackground(resources.getDrawable(R.drawable.gray_cornor_bg_3))
            findViewById<TextView>(R.id.tv_lucky_gift_go).setTag("2")
        } else {
            findViewById<TextView>(R.id.tv_lucky_gift_go).setTag("1")
            findViewById<TextView>(R.id.tv_lucky_gift_go).setText("点击参与")
            findViewById<TextView>(R.id.tv_lucky_gift_go).setBackground(resources.getDrawable(R.mipmap.button_lucky_y))
            findViewById<TextView>(R.id.tv_lucky_gift_go)
                .setTextColor(resources.getColor(R.color.choujiang_txt_color))
        }
        findViewById<TextView>(R.id.tv_lucky_gift_name).setText("奖品：" + item.lotteryMainRecordPrizeName)
        findViewById<TextView>(R.id.tv_lucky_gift_subtitle).setText("说明：" + item.lotteryMainRecordAwardNote)
        findViewById<LinearLayout>(R.id.luck_win_list).setVisibility(View.GONE)
        // The joined flag is read again at tap time, rather than reusing the value read while
        // rendering.
        findViewById<TextView>(R.id.tv_lucky_gift_go).setOnClickListener {
            isJoined = SpUtils.getLDJoin(item.id)
            if (isJoined) {
                ToastUtils.showLongToast("您已经参加了抽奖！")
                findViewById<TextView>(R.id.tv_lucky_gift_go).setText("已参与")
                findViewById<TextView>(R.id.tv_lucky_gift_go)
                    .setTextColor(resources.getColor(R.color.plan_grey))
                findViewById<TextView>(R.id.tv_lucky_gift_go)
                    .setBackground(resources.getDrawable(R.drawable.gray_cornor_bg_3))
                findViewById<TextView>(R.id.tv_lucky_gift_go).setTag("2")
            } else {
                // Tag "1" joins the draw. A missing or blank phone number stops before any request
                // is sent.
                if (findViewById<TextView>(R.id.tv_lucky_gift_go).getTag() == "1") {
                    if (SpUtils.getUserPhone().isNullOrEmpty()
                        || SpUtils.getUserPhone().isBlank()
                    ) {
                        ToastUtils.showLongToast("手机号为空，请重新登录！")
                        return@setOnClickListener
                    }
                    // Sends the draw id, user id, phone and nickname. The joined flag is stored
                    // only in onSuccess, so a failed request leaves the button joinable.
                    OkGo.post<String>(Address.JOIN_LUCKYDRAW)
                        .params("fkLotteryMainRecord", item.id)
                        .params("fkUserUser", SpUtils.getUserId())
                        .params("fkUserUserMobile", SpUtils.getUserPhone())
                        .params("fkUserUserName", SpUtils.getNickName())
                        .tag(this)
                        .execute(object : StringCallback() {
                            override fun onSuccess(response: Response<String>?) {
                                // Mark the draw as joined and show the joined state
                                SpUtils.putLDJoin(item.id, true)
                                findViewById<TextView>(R.id.tv_lucky_gift_go).setText("已参与")
                                findViewById<TextView>(R.id.tv_lucky_gift_go)
                                    .setTextColor(resources.getColor(R.color.plan_grey))
                                findViewById<TextView>(R.id.tv_lucky_gift_go)
                                    .setBackground(resources.getDrawable(R.drawable.gray_cornor_bg_3))
                                findViewById<TextView>(R.id.tv_lucky_gift_go).setTag("2")
                            }
                        })
                } else if (findViewById<TextView>(R.id.tv_lucky_gift_go).getTag() == "3") {
                    // Tag "3": a winner of a physical prize opens the address dialog.
                    refreshAddressData(item, true)
                }
            }
        }
    }

    fun getPlanSubTaskHomeworkById(id: String) {
        // Loads the pushed plan homework and shows it as a quiz. Plan flags and ids go into
        // SpUtils, a study record is created through doPlan when the homework has none, and
        // StartTestDelegate is loaded into dati_frame.
        val params = HashMap<String, String>()
        params["id"] = id
        params["userId"] = SpUtils.getUserId().toString()
        params["studyPackageId"] = SpUtils.getFkPackage()
        getSimplePostRequest(Address.URL_GET_PLAN_SUB_TASK)
            .params(params)
            .execute(object :
                SimpleJsonCallback<PublicBean<TaskSubBean>, LivePlayActivity>(this, false, null, null, null) {
                override fun onResult(result: PublicBean<TaskSubBean>) {
                    if (result != null && result.success) {
                        taskSubBean = result.entity
                        // Stored for later readers such as addCourseComment's plan branch and the
                        // comment records, which take fkService and fkSubTask from SpUtils.
                        SpUtils.putIsLivePlan(true)
                        SpUtils.putFkService(result.entity.fkService)
                        SpUtils.putFkSubTask(result.entity.id)
                        SpUtils.putIsPlan(true)
                        SpUtils.putIsPlanCom(false)
                        SpUtils.putFkSvcType("2")
                        if (TextUtils.isEmpty(result.entity.planStudyRecordId)) {
                            doPlan(result.entity)
                        } else {
                            SpUtils.putPlanStudyRecordId(result.entity.planStudyRecordId)
                        }
                        // isHasDati makes the panel timer show the quiz, and makes finish close
                        // the quiz before the page.
                        isHasDati = true
                        startTimerTaskForLiwuDatiAnima()
                        findViewById<RelativeLayout>(R.id.lucky_and_dati_p).setVisibility(View.VISIBLE)
                        refreshDatiAnfLuckyView()
                        // Old quiz views are removed before the new fragment is loaded into the
                        // same frame.
                        findViewById<FrameLayout>(R.id.dati_frame).removeAllViews()
                        findViewById<FrameLayout>(R.id.dati_frame).setVisibility(View.VISIBLE)
                        loadRootFragment(
                            R.id.dati_frame, StartTestDelegate.newInstance(Subject.TEST_PAPER,
                                result.entity.fkExaminationPaper, TestUtils.getPaperSubjectByCode(result.entity.hwType), 1)
                        )
                    }
                }

                override fun onError(response: Response<PublicBean<TaskSubBean>>?) {
                    super.onError(response)
                }
            })
    }

    private fun doPlan(taskSubBean: TaskSubBean) {
        // Creates or updates a plan study record; the id is sent only when the homework already
        // has one. On success the returned record id is saved through SpUtils.
        val params = HashMap<String, String>()
        if (!TextUtils.isEmpty(taskSubBean.planStudyRecordId)) {
            params["id"] = taskSubBean.planStudyRecordId
        }
        params["attr4"] = "1"
        params["recStatus"] = "0"
        OkGo.post<String>(Address.URL_DO_PLAN)
            .params("fkService", taskSubBean.fkService)
            .params("fkUser", SpUtils.getUserId())
            .params("fkSubTask", taskSubBean.id)
            .params("fkPackage", SpUtils.getFkPackage())
            .params(params)
            .execute(object : LoaderNetCallBacks<PublicBean<StudyPlanDetailsBean?>?>(this, true) {
                override fun onResult(result: PublicBean<StudyPlanDetailsBean?>?) {
                    val entity = result!!.entity
                    if (result.success) {
                        SpUtils.putPlanStudyRecordId(entity!!.planStudyRecord.id)
                    }
                }

                override fun onError(response: Response<PublicBean<StudyPlanDetailsBean?>?>?) {}
            })
    }

    /**
     * Called from onLaunchSuccess, so entering the room by itself reports the AI live task with
     * studyStatus "2" and a 100% schedule. Each stage is sent only when its own data is present.
     */
    private fun doAiRobot() {
        //直播任务已完成时不再上报
        if (mAiLiveData != null && mAiLiveData!!.aiFirstStageLiveStudyStatus != "2") {
            OkGo.post<String>(Address.UpDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(TestReportAiRobotDelegate)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseId", mAiLiveData!!.fkAiCourseId)//AI课程id
                .params("studyTaskName", mAiLiveData!!.aiFirstStageLiveName)//课程名称
                .params("studyType", "2")
                .params("studyStatus", "2")
                .params("studySchedule", "完成100.00%")//学习进度
                .params("studyStage", "1")
                .params("fkAiUserInfo", mAiLiveData!!.fkAiUserInfo)//AI用户信息id
                .execute(LivePlayAiFirstStageReportCallback(TestReportAiRobotDelegate))
        }

        // The fourth-stage report adds the live id and uses study type "1" and stage "4". A null
        // studyStatus still reports.
        if (mAiLiveDataFourth != null) {
            if (mAiLiveDataFourth!!.studyStatus != null) {
                if (mAiLiveDataFourth!!.studyStatus == "2") {
                    //直播任务已完成
                    return
                }
            }

            OkGo.post<String>(Address.UpDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(TestReportAiRobotDelegate)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseId", mAiLiveDataFourth!!.fkAiCourseId)//AI课程id
                .params("studyTaskName", mAiLiveDataFourth!!.liveName)//课程名称
                .params("fkAiCourseLive", mAiLiveDataFourth!!.id)//AI课程直播id
                .params("studyType", "1")
                .params("studyStatus", "2")
                .params("studySchedule", "完成100.00%")//学习进度
                .params("studyStage", "4")
                .params("fkAiUserInfo", mAiLiveDataFourth!!.fkAiUserInfo)//AI用户信息id
                .execute(LivePlayAiFourthStageReportCallback(TestReportAiRobotDelegate))
        }
    }

    /**
     * Opens the prize dialog for a won draw, replacing any open one. Both submitting an address
     * and reading the explanation set tag "5", end the draw and hide the draw panels.
     */
    internal fun refreshAddressData(
        ldbean: LuckyDrawListBean.LuckyDrawBean,
        showDialog: Boolean
    ) {
        if (liveLuckyDrawInsDialog != null)
            liveLuckyDrawInsDialog!!.dismiss()
        liveLuckyDrawInsDialog = LiveLuckyDrawInsDialog(this, ldbean)
        liveLuckyDrawInsDialog!!.addAddressLintener(object : LiveLuckyDrawInsDialog.OnDialogAddressListener {
            override fun onSubmitAddressSuccess() {
                findViewById<TextView>(R.id.tv_lucky_gift_go).text = "地址已提交"
                findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "5"
                haveAddress = true
                lotteryEnd()
                findViewById<ImageView>(R.id.lucky_info_close).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
            }

            override fun onCheckExplain() {
                findViewById<TextView>(R.id.tv_lucky_gift_go).tag = "5"
                haveAddress = true
                lotteryEnd()
                findViewById<ImageView>(R.id.lucky_info_close).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
            }
        })
        if (liveLuckyDrawInsDialog != null)
            liveLuckyDrawInsDialog!!.show()
    }

    //抽奖控件恢复默认
    fun lotteryEnd() {
        // Forgets the running draw. isHasLiwu false lets the panel timer hide it, and
        // currentLotteryId "0" makes any tapped draw count as past. The countdown thread is not
        // stopped here.
        isHasLiwu = false
        currentLotteryId = "0"
        ldbean = null
    }

    /**
     * 评价退出
     */
    override fun commentAndExit() {
        // When NetworkUtils.isNetworkAvailable() returns 0, the page closes at once. Any other
        // value lets getCourseComment(true) decide whether a comment prompt comes first.
        if (NetworkUtils.isNetworkAvailable() == 0) {
            SpUtils.putLiveTeacherName("");
            finish()
        } else {
            getCourseComment(true)
        }
    }

    /**
     * Back is always consumed. Without a course lesson point, a quiz fragment in dati_frame blocks
     * leaving; otherwise the stored teacher name is cleared and the page finishes. With a lesson
     * point, the inherited back handling runs with its id.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLivePointBean == null) {
                val mDatiFrame = findViewById<FrameLayout>(R.id.dati_frame)
                if (mDatiFrame.childCount > 0) {
                    return true
                }
                SpUtils.putLiveTeacherName("")
                finish()
            } else {
                onBackPressed(mLivePointBean!!.id)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Shows the rating dialog seeded with the draft mRating and mComment, and every edit updates
     * that draft. Confirm posts through addCourseComment and resets the draft to -1 and empty.
     * Dismissal closes the page when needExit is set.
     */
    override fun showCommentDialog(needExit: Boolean) {
        val commentDialog = CustomVideoCommentDialog(this, mRating, mComment ?: "")
        commentDialog.mOnButtonClickListener = object : CustomVideoCommentDialog.OnButtonClickListener {
            override fun onConfirmClick(rating: Int, comment: String) {
                val map: MutableMap<String, String> = HashMap()
                val name: String = findViewById<TextView>(R.id.tv_top_title).getText().toString()
                map["name"] = name
                map["teacherName"] = mTeacherName
                MobclickAgent.onEvent(this@LivePlayActivity, "SK-pingjia", map)
                addCourseComment(commentDialog, rating, comment)
                mRating = -1
                mComment = ""
            }
        }

        commentDialog.mOnCommentChangeListener = object : CustomVideoCommentDialog.OnCommentChangeListener {
            override fun onCommentChange(rating: Int, comment: String) {
                mRating = rating
                mComment = comment
            }
        }

        commentDialog.setOnDismissListener {
            mIsCommentDialogShow = false
            resetPostDelayHideControl()
            if (needExit) {
                SpUtils.putLiveTeacherName("");
                finish()
            }
        }
        commentDialog.show()
        mIsCommentDialogShow = true
    }

    /**
     * Looks up this user's earlier comment on the lesson. Course launches only: without
     * mLivePointBean nothing happens, not even on exit.
     */
    private fun getCourseComment(needExit: Boolean) {
        mLivePointBean?.let { livePoint ->
            getSimplePostRequest(Address.GET_COURSE_COMMENT,
                    "userId", SpUtils.getUserId(),
                    "courseId", livePoint.courseId,
                    "courseLiveId", livePoint.id)
                    .execute(object : SimpleJsonCallback<PublicBean<CourseCommentReviewBean>, LivePlayActivity?>(this) {

                        override fun onResult(result: PublicBean<CourseCommentReviewBean>) {
                            // An existing comment is recorded locally; on exit the page then
                            // closes without a prompt, otherwise the dialog opens prefilled.
                            // Server scores use a doubled scale, so a score of 8 becomes 4 stars.
                            if (!TextUtils.isEmpty(result.entity?.courseAssess?.content)) {
                                CourseCommentUtils.addCommentRecord(livePoint.id)
                                if (needExit) {
                                    SpUtils.putLiveTeacherName("");
                                    finish()
                                    return
                                }
                                mComment = result.entity.courseAssess.content
                                mRating = result.entity.courseAssess.ratingScore.toInt() / 2
                            }
                            showCommentDialog(needExit)
                            resetPostDelayHideControl()
                        }

                        override fun onError(response: Response<PublicBean<CourseCommentReviewBean>>?) {
                            super.onError(response)
                            // A failed lookup still lets an exit request close the page.
                            if (needExit) {

                                SpUtils.putLiveTeacherName("");
                                finish()
                            }
                        }
                    })

        }
    }

    /**
     * 查询课程详情
     */
    private fun getCourseDetails(
        livePoint: CourseDetailsBean.FKpointsBean.ChildKpointsBean
    ) {
        // Copies the server's watchTime for this lesson into livePoint by matching child point
        // ids. refreshRemainTime later uses it to cap the reported time.
        OkGo.post<PublicBean<CourseDetailsBean>>(Address.QUERY_COURSE_DETAILS)
            .params("userId", SpUtils.getUserId())
            .params("courseId", livePoint.courseId)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<PublicBean<CourseDetailsBean>>(this, true) {
                override fun onResult(result: PublicBean<CourseDetailsBean>) {
                    if (result.success && result.entity != null) {
                        val courseDetails = result.entity
                        courseDetails.fKpoints.forEachIndexed { _, value ->
                            value.childKpoints.forEach {
                                if (it.id == livePoint.id) {
                                    livePoint.watchTime = it.watchTime
                                }
                            }
                        }
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<PublicBean<CourseDetailsBean>>?) {
                    ToastUtils.showToast("网络错误")
                }
            })
    }

    /**
     * Posts the rating at double scale, so 4 stars sends 8. Plan launches use plan ids from
     * SpUtils; course launches use the lesson point's ids and the title shown on dv_live. The
     * dialog is dismissed in afterAll.
     */
    override fun addCourseComment(commentDialog: CustomVideoCommentDialog, rating: Int, comment: String) {
        if (mIsPlan) {
            getSimplePostRequest(Address.ADD_PLAN_COMMENT,
                    "fkPackage", SpUtils.getFkPackage(),
                    "evalLevel", rating * 2,
                    "evalContent", comment,
                    "fkUser", SpUtils.getUserId(),
                    "evalTeacherId", mTeacherId,
                    "evalTeacherName", mTeacherName,
                    "evalStatus", "0",
                    "fkService", SpUtils.getFkService(),
                    "fkSubTask", SpUtils.getFkSubTask())
                    .execute(object : SimpleJsonCallback<PublicBean<Any>, LivePlayActivity?>(this) {
                        override fun afterAll() {
                            super.afterAll()
                            commentDialog.dismiss()
                        }

                        override fun onResult(result: PublicBean<Any>) {
                            if (!result.success) {
                                ToastUtils.showToast(result.message)
                            } else {
                                ToastUtils.showToast("评价成功")
                            }
                        }
                    })
        } else {
            mLivePointBean?.let {
                getSimplePostRequest(Address.ADD_COURSE_COMMENT,
                        "courseId", it.courseId,
                        "courseLiveId", it.id,
                        "ratingScore", rating * 2,
                        "content", comment,
                        "courseName", it.courseName,
                        "courseLiveName", findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle,
                        "userId", SpUtils.getUserId(),
                        "teacherId", it.teacherId,
                        "courseType", "1")
                        .execute(object : SimpleJsonCallback<PublicBean<Any>, LivePlayActivity?>(this) {
                            override fun afterAll() {
                                super.afterAll()
                                commentDialog.dismiss()
                            }

                            override fun onResult(result: PublicBean<Any>) {
                                if (!result.success) {
                                    ToastUtils.showToast(result.message)
                                } else {
                                    ToastUtils.showToast("评价成功")
                                }
                            }
                        })
            }
        }
    }

    /**
     * Chooses the launch mode from the extras in a fixed order: first-stage AI, fourth-stage AI,
     * self-study, plan, clock-in task, then course lesson. Each branch sets mRoomId, mode and the
     * title. Whichever branch ran, getPlaySign then starts joining the room.
     */
    override fun initData(
        chapterNameNoUser: String?,
        courseBeanNoUser: CourseDetailsBean?,
        coursePointBeanNoUser: CourseDetailsBean.FKpointsBean.ChildKpointsBean?,
        indexNoUser: Int?,
        courseLiveDateBeansNoUser: CourseLiveDateBean?,
        isPlayNextNoUser: Boolean?
    ) {
        // A missing extra leaves bjyToken null.
        bjyToken=intent.getStringExtra("bjyToken")
        mIsTask = intent.getBooleanExtra("isTask", false)//是否是任务
        mIsPlan = intent.getBooleanExtra("isPlan", false)//是否是规划

        misZi=intent.getBooleanExtra("isZi",false)
        mIsBuy = intent.getBooleanExtra("isBuy", false) //是否有liveStartTime上传记录
        mIsPanDuanBuy = intent.getBooleanExtra("isPanDuanBuy", false) //是否有liveStartTime判读

        mAiLiveData =
            intent.getSerializableExtra("mAiLiveData") as AiRobotCourseDetails.AiRobotFirstBean?
        mAiLiveDataFourth =
            intent.getSerializableExtra("mAiLiveDataFourth") as AiRobotCourseDetails.AiRobotFourthBean?

        if (mAiLiveData != null) {
            // The AI pattern string must parse as an Int, or toInt throws.
            mode = mAiLiveData!!.aiFirstStageLivePattern.toInt()
            mRoomId = mAiLiveData!!.aiFirstStageLiveRoomId.trim()
            findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = mAiLiveData!!.aiFirstStageLiveName
        } else if (mAiLiveDataFourth != null) {
            mode = mAiLiveDataFourth!!.livePattern.toInt()
            mRoomId = mAiLiveDataFourth!!.liveRoomId.trim()
            findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = mAiLiveDataFourth!!.liveName
        } else if (misZi) {
            planZiDataBean =
                intent.getSerializableExtra("planZiData") as StudyPlanDetailsBean.ListBean
            mRoomId = planZiDataBean.taskUniversal4.trim()
            mTeacherName = planZiDataBean.taskUniversal1
            mode = planZiDataBean.lvLiveMode
            // An empty sub-task name falls back to the service name for the title.
            if (TextUtils.isEmpty(planZiDataBean.subTaskName)) {
                findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = planZiDataBean.svcName

            } else {
                findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = planZiDataBean.subTaskName
            }
        } else if (mIsPlan) {
            // A missing planData extra only shows a toast, and mRoomId stays null.
            if (intent.getSerializableExtra("planData") == null) {
                ToastUtils.showToast("请重新进入")
            } else {
                planData =
                    intent.getSerializableExtra("planData") as CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean
                mRoomId = planData.courseLiveRoomId.trim()
                mTeacherId = planData.courseTeacherIds.toInt()
                mTeacherName = planData.courseTeacherNames
                mode = planData.lvLiveMode
                findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = planData.courseTaskName
            }
        } else if (mIsTask) {
            if (intent.getSerializableExtra("clockTaskListBean") == null) {
                ToastUtils.showToast("请重新进入")
            } else {
                mClockTaskListBean =
                    intent.getSerializableExtra("clockTaskListBean") as ClockDetailCouseBean.ClockTaskListBean
                mIsTaskComplete = intent.getBooleanExtra("isComplete", false) //该任务是否完成
                mIsComeRecord = intent.getBooleanExtra("mComeRecord", false) //是否是来自打卡记录
                if (mClockTaskListBean != null) {
                    mode = mClockTaskListBean!!.liveMode.toInt()
                }
                mRoomId = mClockTaskListBean?.videoUrl?.trim()
                // Teacher id 0 leaves the inherited mTeacherId untouched.
                if (mClockTaskListBean?.teacherId == 0) {
                } else {
                    mTeacherId = mClockTaskListBean?.teacherId ?: 0
                }

                findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = mClockTaskListBean!!.subtaskName
                //判断是否完成
                if (!mIsTaskComplete) { //第一次打卡
                    // Unfinished tasks show the clock-in button, which submits with the ids stored
                    // through SpUtils.
                    findViewById<ImageView>(R.id.lin_daka).visibility = View.VISIBLE //打卡显示
                    findViewById<ImageView>(R.id.lin_daka).setOnClickListener { //打卡
                        val mTaskFkClockCourseId = SpUtils.getFkClockCourseId()
                        val mTaskFkClockSubtaskListId = SpUtils.getFkClockSubtaskListId()
                        val mTaskFkClockTaskListId = SpUtils.getFkClockTaskListId()
                        // mTaskId is never assigned in this method, so it is passed as "" unless
                        // set elsewhere.
                        submitTask(mTaskFkClockCourseId,mTaskFkClockSubtaskListId,mTaskFkClockTaskListId,mTaskId ?: "")
                    }
                } else {
                    //显示打卡记录
                    getData()
                    // Finished tasks hide the button. getData loads the earlier completion id, so
                    // later submits update that record.
                    findViewById<ImageView>(R.id.lin_daka).visibility = View.GONE
                }
            }
        } else {
            if (intent.getSerializableExtra("bean") == null) {
                ToastUtils.showToast("请重新进入")
            } else {
                mLivePointBean = intent.getSerializableExtra("bean") as CourseDetailsBean.FKpointsBean.ChildKpointsBean
                val mCourseLiveDateBean =
                    intent.getSerializableExtra("courseLiveDateBean") as CourseLiveDateBean?
                mode = mLivePointBean?.liveMode!!
                mLivePointBean?.touristIsFree
                // The package, teacher, point and draw lists use nullable casts, but classInfoList
                // is cast to a non-null list. That makes the courseLiveDateBean extra and its
                // classInfoList required here.
                mClassPackageList = mCourseLiveDateBean?.classPackageList as ArrayList<CourseLiveDateBean.ClassPageListBean>?
                mCourseKpointTeacherList =
                    mCourseLiveDateBean?.courseKpointTeacherList as ArrayList<CourseLiveDateBean.CourseKpointTeacherListBean>?
                mCourseKpoint = mCourseLiveDateBean?.courseKpoint
                mLotteryMainRecordList =
                    mCourseLiveDateBean?.lotteryMainRecordList as ArrayList<LuckyDrawListBean.LuckyDrawBean>?
                mClassInfoList =
                    mCourseLiveDateBean?.classInfoList as ArrayList<ClassPackageDetailsBean.ClassInfoListBean>
                if (mLivePointBean != null) {
                    val chapterName = intent.getStringExtra("chapterName")
                    if (chapterName != null) {
                        if (!TextUtils.isEmpty(chapterName)) {
                            findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = chapterName
                        }
                    }
                    // Teacher id 0 keeps the inherited value, and an empty teacher name falls back
                    // to the name stored through SpUtils.
                    if (mLivePointBean?.teacherId == 0) {
                    } else {
                        mTeacherId = mLivePointBean!!.teacherId
                    }
                    if (!TextUtils.isEmpty(mLivePointBean?.teacherName)) {
                        mTeacherName = mLivePointBean!!.teacherName
                    } else {
                        mTeacherName = SpUtils.getLiveTeacherName()
                    }

                    // For course lessons, the room id comes from videourl, which must not be null.
                    mRoomId = mLivePointBean?.videourl!!.trim()
                    //传递liveStartTime的值 进行判断 添加是否是时间范围内的直播
                    if (mIsPanDuanBuy && mLivePointBean?.liveStartTime != null && mLivePointBean?.liveStartTime != "") {
                        // liveStartTime is kept only when the booking check is on and the lesson
                        // has a start time; that is what arms the booking tip in startTimerTask.
                        liveStartTime = mLivePointBean?.liveStartTime
                    }


                    mIsBook = intent.getBooleanExtra("isBook", false)

                }
                if (mIsBook) { //有预约
                    // Booked lessons fetch the server watchTime that refreshRemainTime uses as its
                    // cap.
                    getCourseDetails(mLivePointBean!!)
                }
                // With an empty id, this looks up any draw already sent for this course, chapter
                // and lesson point.
                getLuckyDrawInfo(
                    "",
                    mLivePointBean?.courseId.toString(),

                    mLivePointBean?.parentId.toString(),
                    mLivePointBean?.id.toString()
                )
            }
        }
        LGUtil.v("直播模式" + mode)
        mIsPlay = true
        // Joining happens only through getPlaySign, after the branch above. The handout load
        // receives the lesson point, which is null outside course launches.
        getPlaySign()
        getLiveJiangyi(mLivePointBean)
    }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * REORDER_TO_FRONT brings an existing instance of this activity forward, and the intent then
     * arrives through onNewIntent.
     */
    override fun goInNewIntent() {
        var intent = Intent(this,LivePlayActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }

    /**
     * When hasBind is set, the floating window is dismissed, mPlayView (if any) is put back as
     * dv_live's content, and hasBind is cleared.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if(hasBind){
            dismissFloatingWindowView()

            if (mPlayView != null) {
                findViewById<LivePlayDocView>(R.id.dv_live).mContentView = mPlayView
            }
            hasBind = false
        }
    }

    override fun onResume() {
        super.onResume()

        // Same check on resume, but here the content view is not restored.
        if(hasBind){
            dismissFloatingWindowView()
            hasBind = false
        }

        closeAlertWindowClick
    }

    override fun onPause() {
        super.onPause()

        // Every pause reports something. Course lessons post a video record with time and allTime
        // of 1; clock-in tasks resubmit completion once mTaskId is known.
        if(mIsTask == false){
            if (mLivePointBean != null) {
                getSimplePostRequest(
                    Address.ADD_VIDEO_RECORD,
                    "courseId",
                    mLivePointBean!!.courseId,
                    "liveId",
                    mLivePointBean!!.id,
                    "userId",
                    SpUtils.getUserId(),
                    "time",
                    1,
                    "allTime",
                    1
                )
                    .execute(object : StringCallback() {
                        override fun onSuccess(response: Response<String>?) {
                        }
                    })
            }
        }else{
            if(!TextUtils.isEmpty(mTaskId)){
                var mClockCourseId = SpUtils.getFkClockCourseId()
                var mClockSubtaskListId = SpUtils.getFkClockSubtaskListId()
                var mClockTaskListId = SpUtils.getFkClockTaskListId()

                submitTask(mClockCourseId,mClockSubtaskListId,mClockTaskListId,mTaskId!!)
            }
        }
    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * Teardown order: stop the control hider and timer, drop the subscriptions and quit the room.
     * Then report the remaining booked time, stop the laser layer and countdown, leave any co-host
     * call, unsubscribe RTC and close the conflict dialog.
     */
    override fun onDestroy() {
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        mReplayTimerTask?.cancel()
        compositeDisposable.clear()
        liveRoom?.quitRoom()
        liveRoom = null
        // refreshRemainTime reads mPlayTime and mLivePointBean, which are both still intact at
        // this point.
        if (mIsBook && !mIsTask) {
            refreshRemainTime()
        }
        laserShapeLayer.onDestroy()
        stopThread = true
        //卸载rtc
        if (DWLiveCoreHandler.getInstance().isRtcing()){
            vp_chat_container?.disConnectSpeak()
        }
        DWLiveCoreHandler.getInstance().unSub()

        dialog?.let { if (it != null) it!!.dismiss() }
        super.onDestroy()
    }

    /**
     * Joins room mRoomId as a student with the sign code from getPlaySign. The user model carries
     * the stored id, nickname and avatar, using a single space as the avatar when none is stored.
     */
    private fun enterRoom(code:String) {
        progressDialog = null

        initRemoteVideoParams()

        val userModel = LPUserModel()
        userModel.userId = SpUtils.getUserId().toString()
        userModel.name = SpUtils.getNickName()
        userModel.number = SpUtils.getUserId().toString()
        userModel.type = LPConstants.LPUserType.Student
        if(!TextUtils.isEmpty(SpUtils.getUserHead().toString()) && SpUtils.getUserHead().toString() != "" ){
            userModel.avatar = SpUtils.getUserHead().toString()
        }else{
            userModel.avatar = " "
        }

        // mRoomId!!.toLong() needs a non-null, numeric room id, or it throws before any joining
        // starts.
        val lpSignInParams: LPSignEnterRoomModel = LPSignEnterRoomModel(mRoomId!!.toLong(),userModel, code)
        //第二步：把构造的参数传递给enterRoom方法，登入直播间
        liveRoom = LiveSDK.enterRoom(applicationContext, lpSignInParams, object :
            LPRoomStatusListener {
            override fun onLaunchSteps(step: Int, totalStep: Int) {
                Log.i("init steps", "step:$step/$totalStep")
                showTip(TipType.LOADING, CommonUtils.getStrRes(R.string.tip_loading))
            }
            // A launch error shows the SDK message and code, then closes the page.
            override fun onLaunchError(error: LPError) {
                endLoading()
                Log.e("error", error.code.toString() + " " + error.message)
                Toast.makeText(this@LivePlayActivity, error.message + error.code, Toast.LENGTH_SHORT).show()
                finish()
            }
            // Launch order: build the views and streams, then report AI progress. After that,
            // co-host is enabled by the room's student-raise setting, and the room goes to
            // DWLiveCoreHandler with this activity as listener.
            override fun onLaunchSuccess(liveRoom: LiveRoom) {
                endLoading()
                if (progressDialog != null) progressDialog!!.dismiss()
                //开始进入直播间
                onInitSuccess(liveRoom)
                doAiRobot()
                val hasStudentRaise = liveRoom.hasStudentRaise()
                changeRtcLianmai(hasStudentRaise,hasStudentRaise,hasStudentRaise)
                val rtcSdk = DWLiveCoreHandler.getInstance()
                rtcSdk.initRtc(liveRoom, this@LivePlayActivity)
                rtcSdk.setDwLiveRTCListener(this@LivePlayActivity)

            }
            override fun onLivingError(error: LPError?) {
                // A "login conflict" message quits the room and shows the conflict dialog. Code
                // -1002 only shows a toast, and other errors are ignored.
                if(error!!.message == "login conflict"){
                    liveRoom?.quitRoom()
                    showLoginConflict()
                }else if(error.code == -1002){
                    ToastUtils.showToast("当前为数据流量播放")
                }

            }
            override fun onQuitRoom() {
            }
        })
    }

    //进入房间成功后，您即可编写各个业务模块初始化代码
    private fun onInitSuccess(liveRoom: LiveRoom) {


        // pptView must exist before laserShapeLayer is first touched below, and chatVM must be set
        // before subscribe. The statements below keep both orders.
        pptView = PPTView(this)
        pptView.setFlingEnable(true)
        pptView.addLifecycle(lifecycle)
        pptView.attachLiveRoom(liveRoom)
        pptView.setPPTStatusListener(object : SimplePPTStatusListener() {
            override fun onPPTViewAttached() {
                pptView.setPPTTurnPagesAuth(true)
            }
        })

        pptView.hidePageView()

        // Tapping the slides toggles the controls, and makes lanjie intercept touches while they
        // show.
        pptView.setOnViewTapListener { view, x, y ->

            findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = !findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow

            if(findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow){
                findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true)
            }else{
                findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false)
            }

        }
        findViewById<LivePlayDocView>(R.id.dv_live).mContentView = pptView

        laserShapeLayer.addObserver(this.lifecycle)
        findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = true

        chatVM = liveRoom.chatVM
        mAllChatFragment.setChatVM(chatVM)

        subscribe()


        startTimerTask()

        // Placeholder for the teacher video: a black image showing the camera cover if one is
        // known, or a default head otherwise.
        val livinginit:ImageView = ImageView(this)
        livinginit.setBackground(baseContext.getDrawable(R.color.black))
        livinginit.setScaleType(ImageView.ScaleType.CENTER)

        if(videoCloseBgUrl != null && videoCloseBgUrl!!.length > 0){
            Glide.with(this).load(videoCloseBgUrl).into(livinginit)
        }else{
            livinginit.setImageResource(R.mipmap.user_head)
        }

        // Mode 1 puts the placeholder in the video slot. Any other mode switches dv_live to
        // playMode 2, with the placeholder as main content and video hidden; a tap on the
        // placeholder toggles the controls.
        if(mode == 1){
            findViewById<LivePlayDocView>(R.id.dv_live).mVideoView = livinginit
        }else{
            findViewById<LivePlayDocView>(R.id.dv_live).playMode = 2
            findViewById<LivePlayDocView>(R.id.dv_live).mContentView = livinginit
            findViewById<LivePlayDocView>(R.id.dv_live).mIsVideoShow = false

            livinginit.setOnClickListener{
                findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = !findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow
                if(findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow){
                    findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true)
                }else{
                    findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false)
                }
            }
        }

    }

    /**
     * Subscribes to the room's streams on the main thread; all go into compositeDisposable except
     * the chat snapshot. It ends by showing the stopped dialog if class has not started, then
     * builds the expression map.
     */
    private fun subscribe() {
        lpPlayer = liveRoom!!.player
        // 监听上课
        compositeDisposable.add(
                liveRoom!!.observableOfClassStart.subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            ToastUtils.showToast("上课了")
                            if (liveRoom!!.getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                                progressDialog?.dismiss()
                            }
                        })

        // 监听下课
        compositeDisposable.add(liveRoom!!.observableOfClassEnd.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Class end shows the stopped dialog to students, and closes the page for any other
            // user type.
            if (liveRoom!!.getCurrentUser().getType() == LPConstants.LPUserType.Student) {
                showStopDialog()
            } else {
                finish()
            }
        })

        // 监听有用户进入房间
        compositeDisposable.add(liveRoom!!.onlineUserVM.observableOfUserIn.observeOn(AndroidSchedulers.mainThread()).subscribe { })

        // 监听用户离开房间
        compositeDisposable.add(liveRoom!!.onlineUserVM.observableOfUserOut.observeOn(AndroidSchedulers.mainThread()).subscribe { })

        // 监听登录冲突
        compositeDisposable.add(
                liveRoom!!.observableOfLoginConflict.observeOn(AndroidSchedulers.mainThread()).subscribe { iLoginConflictModel ->
                    iLoginConflictModel.conflictEndType.type
                    showLoginConflict()
                })

        // 监听聊天消息
        disposeOfNotifyDataChange = chatVM!!.observableOfNotifyDataChange
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { iMessageModels ->
                    if (iMessageModels != null && iMessageModels.size > 0) {
                        // Builds the full and teacher-side chat lists from the first non-empty
                        // snapshot; visitor, teacher and assistant messages count as teacher-side.
                        // The subscription then disposes itself, so later messages arrive only
                        // through observableOfReceiveMessage.
                        val teacherEntity = ArrayList<ChatEntity>()
                        val allEntity = ArrayList<ChatEntity>()
                        for (iMessageModel in iMessageModels) {
                            val entity = ChatEntity()
                            entity.mMsg = iMessageModel!!.content
                            entity.mUserName = iMessageModel.from.name
                            entity.mUserRole = iMessageModel.from.type.toString()
                            allEntity.add(entity)
                            val type = iMessageModel.from.type
                            if (type == LPConstants.LPUserType.Visitor || type == LPConstants.LPUserType.Teacher || type == LPConstants.LPUserType.Assistant) {
                                teacherEntity.add(entity)
                            }
                        }
                        mAllChatFragment.setData(allEntity)
                        mAllChatFragment.setTeacherData(teacherEntity)
                        disposeOfNotifyDataChange?.dispose()
                    }
                }

        // 这是用于接收新消息
        compositeDisposable.add(chatVM!!.observableOfReceiveMessage.observeOn(AndroidSchedulers.mainThread()).subscribe { model ->
            val entity = ChatEntity()
            // Each new message goes onto the full list and, for the same three roles, onto the
            // teacher list too.
            entity.mMsg = model?.content
            entity.mUserName = model!!.from.name
            entity.mUserRole = model.from.type.toString()
            entity.url = model.url
            mAllChatFragment.addData(entity)
            val type = model.from.type
            if (type == LPConstants.LPUserType.Visitor || type == LPConstants.LPUserType.Teacher || type == LPConstants.LPUserType.Assistant) {
                mAllChatFragment.addTeacherData(entity)
            }
        })

        // A user update stores its camera cover and redraws the closed-video cover.
        compositeDisposable.add(liveRoom!!.onlineUserVM.observableOfUserUpdate.observeOn(AndroidSchedulers.mainThread()).subscribe { lpUserModel ->
            videoCloseBgUrl = lpUserModel.cameraCover
            showVideoClose(true)
        })

        compositeDisposable.add(liveRoom!!.observableOfBroadcast.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Broadcast values are JSON objects, and the key picks the action. lottery reloads the
            // draw by lotteryId, recommend loads the list, and planSubTaskHomework stores
            // packageId and then loads the homework.
            val broadcastValue = JSONObject(it?.value.toString())
            Log.e("抽奖", broadcastValue.toString())
            if (it?.key == "lottery") {
                haveAddress = false
                val lotteryId = broadcastValue.get("lotteryId")
                LGUtil.v(lotteryId.toString())
                getLuckyDrawInfo(lotteryId.toString(), "", "", "")
            } else if (it?.key == "recommend") {
                val rmId = broadcastValue.get("recommend")
                getRecommendInfoList(rmId.toString())
            } else if (it?.key == "planSubTaskHomework") {
                val fkPackageId = broadcastValue.get("packageId")
                val planSubTaskHomeworkId = broadcastValue.get("planSubTaskHomeworkId")
                // packageId is stored before the homework load because doPlan reads it from
                // SpUtils.
                SpUtils.putFkPackage(fkPackageId.toString())
                getPlanSubTaskHomeworkById(planSubTaskHomeworkId.toString())
            }

            Log.e("监听广播", it?.key + " value " + it!!.value)
        })

        if (!liveRoom!!.isClassStarted) {
            showStopDialog()
        }
        // Every expression can be reached by three tokens: its name, its key and its English name,
        // each in square brackets, all mapping to its URL.
        expressions = HashMap()
        for (lpExpressionModel in chatVM!!.expressions) {
            expressions?.put("[" + lpExpressionModel.name + "]", lpExpressionModel.url)
            expressions?.put("[" + lpExpressionModel.key + "]", lpExpressionModel.url)
            expressions?.put("[" + lpExpressionModel.nameEn + "]", lpExpressionModel.url)
        }
        mAllChatFragment.setExpressionsFrag(expressions!!)
    }

    /**
     * Builds the non-cancelable conflict dialog once and shows it on every call. Its button logs
     * out and returns to HomeActivity.
     */
    private fun showLoginConflict() {
        if (dialog == null) {
            dialog = BaseTipDialog(this, 1).apply { setCancelable(false) }
            dialog?.setTitle("温馨提示")
            dialog?.setGoTxt("知道了")
            dialog?.setCon("系统检测到您的账号已在其他设备登录,此设备将停止播放")
            dialog?.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                override fun go() {
                    CommonUtils.logout(this@LivePlayActivity)
                    ActivityStack.getInstance().finishToActivityYouhua(HomeActivity::class.java, false)
                }

                override fun cancel() {
                    dialog?.dismiss()
                }
            })
        }
        dialog?.show()
    }

    /**
     * 老师关闭视频
     */
    private fun showVideoClose(isShow: Boolean) {
        // Loads the camera cover into the cover view that dv_live returns. Nothing happens when
        // isShow is false or no view comes back.
        if (isShow) {
            val v = findViewById<LivePlayDocView>(R.id.dv_live).mVideoViewCover(true)
            if (v != null) {
                Glide.with(this).load(videoCloseBgUrl).into(v)
            }
        }
    }

    private fun initRemoteVideoParams() {
        // 宽度按 4:3 比例由 MATCH_PARENT 计算
        layoutParams = ViewGroup.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT * 4f / 3).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * 获取根据mediaId或的远端视频View
     */
    private fun getRemoteVideoView(mediaId: String): LPVideoView? {
        // Linear search of vv_live's children for an LPVideoView whose tag equals mediaId; returns
        // null when none matches.
        val count = findViewById<LivePlayVideoView>(R.id.vv_live).childCount
        var childView: View
        for (i in 0 until count) {
            childView = findViewById<LivePlayVideoView>(R.id.vv_live).getChildAt(i)
            if (childView is LPVideoView) {
                if (childView.getTag() == mediaId) {
                    return childView
                }
            }
        }
        return null
    }

    /**
     * 创建远端视频渲染view
     */
    private fun createRemoteVideoView(): LPVideoView {
        // Surface-backed video view set to fill its bounds.
        val videoView = LPVideoView(this)
        videoView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW)
        videoView.setAspectRatio(LPConstants.LPAspectRatio.Fill)

        return videoView
    }

    /**
     * Sends the room id, nickname, student role, user id and avatar as one Gson JSON string in
     * packageParams. The entity of a successful reply is the sign code, stored in bjyToken and
     * passed to enterRoom. A failure only shows a toast, and the room is never joined.
     */
    private fun getPlaySign(){
        val livePlaySignBean = LivePlaySignBean()
        livePlaySignBean.room_id = mRoomId
        livePlaySignBean.user_name = SpUtils.getNickName()
        livePlaySignBean.user_role = LPConstants.LPUserType.Student.type.toString()
        livePlaySignBean.user_number = SpUtils.getUserId().toString()
        if(!TextUtils.isEmpty(SpUtils.getUserHead().toString()) && SpUtils.getUserHead().toString() != ""){
            livePlaySignBean.user_avatar = SpUtils.getUserHead().toString()
        }else{
            livePlaySignBean.user_avatar = " "
        }
        val Json = Gson().toJson(livePlaySignBean)
        OkGo.get<LivePlayDataBean>(Address.URL_LIVE_PLAY_SIGN)
            .tag(delegate)
            .params("packageParams",Json)
            .execute(object : NetCallBacks<LivePlayDataBean>(){
                override fun onResult(result: LivePlayDataBean) {
                    if(result.success){
                        bjyToken = result.entity
                        enterRoom(bjyToken!!)
                    }
                }
                override fun onError(response: Response<LivePlayDataBean>?) {
                    super.onError(response)
                    ToastUtils.showToast("失败了")
                }
            })
    }

    /**
     * 每秒检查未购买时的预约提示和前后台切换的定时器
     */
    private fun startTimerTask() {
        try {
            // Cancels any earlier task, so at most one per-second task from here runs on
            // mReplayTimer.
            if (mReplayTimerTask != null) {
                mReplayTimerTask!!.cancel()
            }
            // Scheduled every 1000 ms starting at 0. Its work is posted to the UI thread and
            // skipped until lpPlayer exists.
            mReplayTimerTask = object : TimerTask() {
                override fun run() {
                    if(lpPlayer != null ){
                        ThreadUtils.runOnUIThread {
                            mPlayTime++
                            if (!mIsTask) {
                               // Booking tip: applies when the check is on, the lesson is not
                               // bought and liveStartTime is set, parsed as yy-MM-dd HH:mm:ss.
                               // Once CommonUtils.isWithin30Minutes(now, start) returns true, a
                               // tip dialog opens whose dismissal closes the page, and this timer
                               // is cancelled so the tip opens only once.
                               if (mIsPanDuanBuy) {
                                    if (!mIsBuy && liveStartTime != null) {
                                        val sdf =SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA)
                                        val endTime = System.currentTimeMillis()
                                        val startTime  = sdf.parse(liveStartTime).time
                                        if(CommonUtils.isWithin30Minutes(endTime,startTime)){
                                            val dialog = CustomBookCourseTipDialog(this@LivePlayActivity)
                                            dialog.setOnBtnClickListener(LivePlayTipDialogListener(dialog, this@LivePlayActivity))
                                            dialog.setOnDismissListener {
                                                SpUtils.putLiveTeacherName("")
                                                finish()
                                            }
                                            dialog.show()
                                            mReplayTimerTask?.cancel()
                                            mReplayTimer.cancel()
                                        }
                                    }
                                }
                            }
                            if (isAppOnForeground) {
                                // isAppOnForeground appears to hold the last recorded state and
                                // appOnForeground() the current one. The pair fires once on the
                                // switch to background, and setAppOnForeground(false) stops it
                                // repeating every second.
                                if (!appOnForeground()) {
                                    // Going to the background without background play pauses the
                                    // player. With background play and overlay permission, the
                                    // content moves to the floating window.
                                    if (!findViewById<LivePlayDocView>(R.id.dv_live).isBackgroundPlay()) {
                                        bjyVideoPlayer?.pause()
                                    } else {
                                        if (isHasAlertWindow() && findViewById<LivePlayDocView>(R.id.dv_live).getContentView() != null) {
                                            val view: View = findViewById<LivePlayDocView>(R.id.dv_live).getContentView()!!
                                            showFloatingWindowView(view)
                                            moveTaskToBack(true)
                                        }
                                    }
                                    isAppOnForeground = false
                                }
                            }
                        }
                    }
                }
            }
            mReplayTimer.schedule(mReplayTimerTask, 0, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 礼物和答题轮流展示动画的定时器
     */
    private fun startTimerTaskForLiwuDatiAnima() {
        // Cancels the previous panel task, so only one from here runs on mLiwuDatiAnimaTimer.
        if (mLiwuDatiAnimaTimerTask != null) {
            mLiwuDatiAnimaTimerTask!!.cancel()
        }
        // Every 5000 ms on the UI thread. A draw alone shows the draw panel, and a quiz alone
        // shows the quiz panel. With both, the two alternate with slide animations; with neither,
        // everything is hidden and this task cancels itself.
        mLiwuDatiAnimaTimerTask = object : TimerTask() {
            override fun run() {
                ThreadUtils.runOnUIThread {
                    val isLanSpeac = ScreenPixelTool.isLandscape(this@LivePlayActivity)
                    //要展示礼物
                    if(isHasLiwu && !isHasDati){
                        // Animates in only while the panel is hidden, so repeat ticks do not
                        // replay the animation.
                        if(findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility == View.GONE){

                            animaStatus = 1
                            findViewById<RelativeLayout>(R.id.lin_luckydraw).startAnimation(if (isLanSpeac) inAnimaLan else inAnima)
                            findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.VISIBLE
                        }
                        findViewById<RelativeLayout>(R.id.lin_dati).visibility = View.GONE
                        findViewById<FrameLayout>(R.id.dati_frame).visibility = View.GONE
                    }

                    //要展示答题
                    if(!isHasLiwu && isHasDati){

                        if(findViewById<RelativeLayout>(R.id.lin_dati).visibility == View.GONE){

                            animaStatus = 2
                            findViewById<RelativeLayout>(R.id.lin_dati).startAnimation(if (isLanSpeac) inAnimaLan else inAnima)
                            findViewById<RelativeLayout>(R.id.lin_dati).visibility = View.VISIBLE
                        }
                        findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                        // The draw details stay open while the tag is "3", "4" or "6", so a result
                        // can still be read.
                        if(findViewById<TextView>(R.id.tv_lucky_gift_go).tag != "4" && findViewById<TextView>(R.id.tv_lucky_gift_go).tag != "6" && findViewById<TextView>(R.id.tv_lucky_gift_go).tag != "3" ){
                            findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
                        }
                    }

                    //礼物答题都有
                    if(isHasLiwu && isHasDati){

                        // Alternation: ticks at 0 s, 5 s and 10 s show draw, quiz, draw.
                        // animaStatus 3 and 4 tell the animation listeners which panel to clear.
                        if(findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility == View.GONE){

                            animaStatus = 3
                            findViewById<RelativeLayout>(R.id.lin_luckydraw).startAnimation(if (isLanSpeac) inAnimaLan else inAnima)
                            findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.VISIBLE

                            findViewById<RelativeLayout>(R.id.lin_dati).startAnimation(if (isLanSpeac) outAnimaLan else outAnima)
                            findViewById<RelativeLayout>(R.id.lin_dati).visibility = View.GONE
                        }else{

                            animaStatus = 4
                            findViewById<RelativeLayout>(R.id.lin_dati).startAnimation(if (isLanSpeac) inAnimaLan else inAnima)
                            findViewById<RelativeLayout>(R.id.lin_dati).visibility = View.VISIBLE

                            findViewById<RelativeLayout>(R.id.lin_luckydraw).startAnimation(if (isLanSpeac) outAnimaLan else outAnima)
                            findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                        }
                    }

                    //都没有
                    if(!isHasLiwu && !isHasDati){

                        animaStatus = -1
                        findViewById<RelativeLayout>(R.id.lin_luckydraw).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.lin_dati).visibility = View.GONE
                        if(findViewById<TextView>(R.id.tv_lucky_gift_go).tag != "4" && findViewById<TextView>(R.id.tv_lucky_gift_go).tag != "6" && findViewById<TextView>(R.id.tv_lucky_gift_go).tag != "3"){
                            findViewById<NestedScrollView>(R.id.lucky_rela).visibility = View.GONE
                        }
                        findViewById<FrameLayout>(R.id.dati_frame).visibility = View.GONE
                        //关闭所有动画
                        if (mLiwuDatiAnimaTimerTask != null) {
                            // With nothing to show, the task cancels itself; getLuckyDrawInfo and
                            // getPlanSubTaskHomeworkById restart it when a draw or quiz arrives.
                            mLiwuDatiAnimaTimerTask!!.cancel()
                        }
                    }
                }
            }
        }
        mLiwuDatiAnimaTimer.schedule(mLiwuDatiAnimaTimerTask, 0, 5000)
    }

    /**
     * 实时更新
     */
    private fun refreshRemainTime(){
        // Reports min(mPlayTime, watchTime): 900 s watched against a watchTime of 600 sends 600. A
        // null lesson point or watchTime makes the cap Integer.MAX_VALUE, so mPlayTime is sent.
        val remainTimeNet = mLivePointBean?.watchTime ?: Integer.MAX_VALUE
        val total = if(mPlayTime >= remainTimeNet) remainTimeNet else mPlayTime
        setBookRemainTime(total)
    }

    /**
     * 设置剩余时间
     */
    private fun setBookRemainTime(time:Int){
        // Posts through ThreadUtils.runOnSubThread. Exceptions are printed, and the reply is
        // ignored.
        ThreadUtils.runOnSubThread {
            try {
                getSimplePostRequest(Address.SET_BOOK_REMAIN_TIME,
                    "userId",SpUtils.getUserId(),
                    "kpointId",mLivePointBean?.id,
                    "watchTime",time)
                    .execute(object  : SetBookRemainTimeCallback(this){
                        override fun onResult(result: Any) {
                        }
                    })
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Marks a clock-in subtask complete, with taskType and completeStatus both "1". A non-empty
     * mTaskId adds id so the existing record is updated. Success goes to submitTaskSuccess, and a
     * failure shows the server message.
     */
    fun submitTask(fkClockCourseId: String, fkClockSubtaskListId: String, fkClockTaskListId: String, mTaskId: String) {
        val params = HashMap<String, String>()
        //判断是不是打卡的作业
        //是的话就有ID
        if(!TextUtils.isEmpty(mTaskId)){
            params["id"] = mTaskId
        }
        //不是的话就不存在ID
        OkGo.post<Model<ClockDetailCouseBean>>(Address.URL_DO_TASK)
            .tag(this)
            .params(params)
            .params("fkClockUserId", SpUtils.getUserId())
            .params("fkClockSubtaskListId", fkClockSubtaskListId)
            .params("fkClockCourseId", fkClockCourseId)
            .params("fkClockTaskListId", fkClockTaskListId)
            .params("taskType", "1")
            .params("completeStatus", "1")
            .execute(object : LoaderNetCallBacks<Model<ClockDetailCouseBean>>(this, false) {
                override fun onResult(result: Model<ClockDetailCouseBean>) {
                    if (result.success) {
                        submitTaskSuccess(result.entity?.clockTaskCompleteDetail)
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    //提交任务成功
    private fun submitTaskSuccess(clockTaskCompleteDetailBean: ClockDetailCouseBean.ClockTaskCompleteDetailBean?) {
        // The success toast shows only for tasks that were not already complete. The returned
        // record id is kept for later submits, and the clock-in button is hidden.
        if (!mIsTaskComplete) {
            ToastUtils.showToast("任务打卡成功")
        }
        if(clockTaskCompleteDetailBean != null){
            mTaskId = clockTaskCompleteDetailBean.id
        }
        findViewById<ImageView>(R.id.lin_daka).visibility = View.GONE
    }

    private fun getData() {

        // Tasks opened from a record look up by fkClockSubtaskListId, others by the task's own id.
        // mClockTaskListBean must be set.
        val idParams = if (!mIsComeRecord) {
            mClockTaskListBean!!.id
        } else {
            mClockTaskListBean!!.fkClockSubtaskListId
        }

        OkGo.post<PublicBean<TaskDetailBean>>(Address.URL_TASK_DETAIL)
            .tag(this)
            .params("fkClockUserId", SpUtils.getUserId())
            .params("id", idParams)
            .execute(object : SimpleJsonCallback<PublicBean<TaskDetailBean>, LivePlayActivity>(this, false, null, null, null) {
                override fun onResult(result: PublicBean<TaskDetailBean>) {
                    initResult(result)
                }

                override fun afterAll() {}

                override fun afterBefore() {}

                override fun afterError() {}
            })
    }

    private fun initResult(result: PublicBean<TaskDetailBean>) {
        // The first completion detail, when present, supplies mTaskId; an empty or null list
        // leaves it unchanged.
        if (result.entity.clockSubTaskList.clockTaskCompleteDetailList != null && result.entity.clockSubTaskList.clockTaskCompleteDetailList.size > 0) {
            mTaskId = result.entity.clockSubTaskList.clockTaskCompleteDetailList[0].id
            mIsTask
        }
    }

    /**
     * 检测麦上权限
     *
     * @param context
     */
    fun checkMultiVoicePermission(context: Context): Boolean {
        // True only when camera, microphone and external storage write are all granted.
        return PermissionUtils1.permitPermission(context, Manifest.permission.CAMERA) &&

                PermissionUtils1.permitPermission(context, Manifest.permission.RECORD_AUDIO) && PermissionUtils1.permitPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    }

    /**
     * On rotation, the panels are resized and the recommendations hidden. The floating button
     * moves to the left edge in landscape and the right edge in portrait by swapping its alignment
     * rules.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshDatiAnfLuckyView()

        findViewById<RelativeLayout>(R.id.recommend_frame).visibility = View.GONE
        if (ScreenPixelTool.isLandscape(this)) {
            val mRecomLayoutParms = findViewById<RelativeLayout>(R.id.lucky_and_dati_p)
                .layoutParams as RelativeLayout.LayoutParams
            mRecomLayoutParms.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            mRecomLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            findViewById<RelativeLayout>(R.id.lucky_and_dati_p).setLayoutParams(mRecomLayoutParms)
        } else {
            val mRecomLayoutParms = findViewById<RelativeLayout>(R.id.lucky_and_dati_p)
                .layoutParams as RelativeLayout.LayoutParams
            mRecomLayoutParms.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
            mRecomLayoutParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            findViewById<RelativeLayout>(R.id.lucky_and_dati_p).setLayoutParams(mRecomLayoutParms)
        }
    }

    /**
     * 刷新答题以及抽奖的view
     */
    private fun refreshDatiAnfLuckyView() {
        // Sizes the quiz frame and draw panel from the screen. A portrait 1080x2160 screen gives a
        // bottom quiz of 1080x1296 and a full-width draw panel 1080 high. A landscape 2160x1080
        // phone puts both at the right, 864 wide and 1080 high.
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels

        val relParasDati = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val relParasLucky = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        //判断屏幕方向
        if (ScreenPixelTool.isLandscape(this)) {
            // A tablet that reports landscape while width is at most height sizes the draw panel
            // from the height instead: 0.6 × height wide.
            if (ScreenPixelTool.isPad(this)) {
                if (width > height) {//正常放大模式
                    relParasDati.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    val mWidth = (width * 0.4).toInt()
                    relParasDati.width = mWidth
                    relParasDati.height = height
                    relParasLucky.gravity = Gravity.BOTTOM or Gravity.RIGHT
                    relParasLucky.width = mWidth
                    relParasLucky.height = height

                } else {//放大模式
                    relParasDati.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    relParasDati.width = (width * 0.4).toInt()
                    relParasDati.height = height

                    relParasLucky.gravity = Gravity.BOTTOM or Gravity.RIGHT
                    relParasLucky.width = (height * 0.6).toInt()
                    relParasLucky.height = height

                }
            } else {
                relParasDati.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                val mWidth = (width * 0.4).toInt()
                relParasDati.width = mWidth
                relParasDati.height = height
                relParasLucky.gravity = Gravity.BOTTOM or Gravity.RIGHT
                relParasLucky.width = mWidth
                relParasLucky.height = height
            }


        } else {
            relParasDati.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            relParasDati.width = width
            relParasDati.height = (height * 0.6).toInt()
            relParasLucky.gravity = Gravity.BOTTOM
            relParasLucky.width = ViewGroup.LayoutParams.MATCH_PARENT
            relParasLucky.height = (height * 0.5).toInt()
        }
        val layoutParams =
            findViewById<RelativeLayout>(R.id.lucky_and_dati_p).layoutParams as RelativeLayout.LayoutParams
        // The floating button starts a third of the screen height down, so a height of 2160 gives
        // 720.
        layoutParams.topMargin = height / 3
        findViewById<RelativeLayout>(R.id.lucky_and_dati_p).layoutParams = layoutParams

        // The quiz frame is resized only while a quiz is present; the draw panel always is.
        if (isHasDati) {
            findViewById<FrameLayout>(R.id.dati_frame).layoutParams = relParasDati
        }
        findViewById<RelativeLayout>(R.id.lucky_frame).layoutParams = relParasLucky
    }

    /**
     * While a quiz is present, finish only tears it down and clears isHasDati; the next call
     * really finishes. So an exit path such as a dialog dismissal takes two finish calls when a
     * quiz is open.
     */
    override fun finish() {
        when {
            isHasDati -> {
                findViewById<FrameLayout>(R.id.dati_frame).removeAllViews()

                findViewById<FrameLayout>(R.id.dati_frame).visibility = View.GONE
                //设置为false
                isHasDati = false
                findViewById<RelativeLayout>(R.id.lin_dati).visibility = View.GONE
            }
            else -> super.finish()
        }
    }

    /**
     * 弹出直播已  结束的dialog
     */
    private fun showStopDialog() {
        // Cancelable notice that class has ended. Its button calls finish, which only closes the
        // quiz when one is present.
        val tipDialog = BaseTipDialog(this@LivePlayActivity, 1)
        tipDialog.setCancelable(true)
        tipDialog.show()
        tipDialog.setTitle("温馨提示")
        tipDialog.setGoTxt("知道了")
        tipDialog.setCon("直播已经结束")
        tipDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                finish()
                tipDialog.dismiss()
            }

            override fun cancel() {
                tipDialog.dismiss()
            }
        })
    }

    /**
     * 弹出直播连接出错的dialog
     */
    private fun showErrorDialog1(code: Int) {
        // Non-cancelable error notice with the code appended. Its button clears the teacher name
        // and finishes.
        val tipDialog = BaseTipDialog(this@LivePlayActivity, 1)
        tipDialog.setCancelable(false)
        tipDialog.show()
        tipDialog.setTitle("温馨提示")
        tipDialog.setGoTxt("知道了")
        tipDialog.setCancelTxt("取消")
        tipDialog.setCon("直播连接出错，请退出后重新连接\n+$code")
        tipDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                SpUtils.putLiveTeacherName("")
                finish()
                tipDialog.dismiss()
            }

            override fun cancel() {
                tipDialog.dismiss()
            }
        })
    }

    fun getAiCourseDetailById(courseId: Int, aiCourseId: Int) {
        // Loads the owned AI course chosen in the recommendations. A failed reply or a null entity
        // only shows a toast.
        val map = HashMap<String, String>()
        map["userId"] = SpUtils.getUserId().toString()
        map["aiCourseId"] = aiCourseId.toString()
        map["courseId"] = courseId.toString()
        OkGo.get<PublicBean<MyAiCourseBean.MyAiLiveListBean>>(Address.AI_DETAIL_BY_ID)
            .params(map)
            .execute(object :
                SimpleJsonCallback<PublicBean<MyAiCourseBean.MyAiLiveListBean>, LivePlayActivity>(
                    this, false, null, null, null
                ) {
                override fun onResult(result: PublicBean<MyAiCourseBean.MyAiLiveListBean>) {
                    if (result.success) {
                        val entity = result.entity
                        if (entity != null) {
                            // 已有答题记录时进入阶段页，否则进入首页
                            if (entity.fkAnswerRecordId != 0) {
                                SpUtils.putAiStage(0)
                                CourseDetailsAiStageActivity1.startAction(this@LivePlayActivity, entity)
                            } else {
                                CourseDetailsAiFirstActivity.startAction(this@LivePlayActivity, entity)
                            }
                        } else {
                            ToastUtils.showToast("网课配置错误")
                        }
                    } else {
                        ToastUtils.showToast("网课配置错误")
                    }
                }
            })
    }

    override fun onEnterSpeak(isVideoRtc: Boolean) {
        // Entering a co-host call runs the chat container's confirm handler.
        vp_chat_container?.onDialogSureBtnHandler()
    }

    override fun onStartCallSuccess(
        hdMediaView: LPVideoView,
        userId: String,
        userName: String,
        videoType: Int
    ) {
        // videoType 0 allows both audio and video; any other value allows audio only.
        val remoteStreamInfo = RemoteStreamInfo()
        remoteStreamInfo.userId = userId
        remoteStreamInfo.userName = userName
        if (videoType == 0) {
            remoteStreamInfo.isAllowAudio = true
            remoteStreamInfo.isAllowVideo = true
        } else {
            remoteStreamInfo.isAllowAudio = true
            remoteStreamInfo.isAllowVideo = false
        }
        vp_chat_container?.addVideoHandler(hdMediaView, remoteStreamInfo)
    }

    /**
     * The camera view is added with empty user id and name.
     */
    override fun onAddOtherVideoView(hdMediaView: LPCameraView) {
        val remoteStreamInfo = RemoteStreamInfo()
        remoteStreamInfo.userId = ""
        remoteStreamInfo.userName = ""
        vp_chat_container?.addVideoHandler(
            hdMediaView,
            remoteStreamInfo
        )
    }

    override fun onMasterBreak() {
        TODO("Not yet implemented")
    }

    override fun onRoomSettingChange(code: Int) {
        TODO("Not yet implemented")
    }

    override fun onRTCModeChanged(isAllowRtc: Boolean, isMultiRtc: Boolean, isVideoRtc: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onAudioStatusChange(
        userId: String?,
        isAllowAudio: Boolean,
        isSelf: Boolean,
        isRemote: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun onVideoStatusChange(
        userId: String?,
        isAllowVideo: Boolean,
        isSelf: Boolean,
        isRemote: Boolean
    ) {
        TODO("Not yet implemented")
    }

    override fun onShowVideoLayout() {
        TODO("Not yet implemented")
    }

    override fun onHideVideoLayout() {
        TODO("Not yet implemented")
    }

    override fun onStartCallFail(code: Int) {
        TODO("Not yet implemented")
    }

    override fun onStartCall() {
        Log.d("123", "123")
    }

    override fun onReceiveCall() {
        TODO("Not yet implemented")
    }

    override fun onReceiveCancelCall() {
        TODO("Not yet implemented")
    }

    override fun onMasterRefuseCall() {
        TODO("Not yet implemented")
    }

    override fun onStreamError() {
        TODO("Not yet implemented")
    }

    override fun getRemoteVideoContainerLlTeacher(mediaId: String): LPVideoView? {
        try {
            // Returns dv_live's video view only when it is an LPVideoView tagged with mediaId and
            // mediaId is not "-1". A failed cast is caught, and the method returns null.
            if (findViewById<LivePlayDocView>(R.id.dv_live).mVideoView != null) {
                if ((findViewById<LivePlayDocView>(R.id.dv_live).mVideoView as LPVideoView).getTag()
                        .equals(
                            mediaId
                        ) && mediaId != "-1"
                ) {
                    return (findViewById<LivePlayDocView>(R.id.dv_live).mVideoView as LPVideoView)
                }
            }
        } catch (e: Exception) {
        }


        return null
    }

    override fun getRemoteVideoContainerLl(mediaId: String): MultiRTCVideoItemLayout? {
        // Looks up the co-host tile for mediaId in the chat container; returns null when the
        // container is absent.
        return vp_chat_container?.getRemoteVideoContainerLl(mediaId)
    }

    override fun addView(view: LPVideoView?, userId: String?, userName: String?) {
        // A null view adds nothing.
        if (view != null) {
            val remoteStreamInfo = RemoteStreamInfo()
            remoteStreamInfo.userId = userId
            remoteStreamInfo.userName = userName
            vp_chat_container?.addVideoHandler(view, remoteStreamInfo)
        }
    }

    override fun removeView(userId: String?) {
        // A null user id returns before anything is removed.
        vp_chat_container?.onRemoteStreamRemovedHandler(userId ?: return)
    }

    override fun refuseLianmai() {
        // Lianmai status "2" from the chat container shows a refusal toast and leaves RTC.
        if (vp_chat_container?.getLianmaiStatus() != null) {
            if (vp_chat_container?.getLianmaiStatus().equals("2")) {
                CommonUtils.showToast("连麦被拒绝了")
                vp_chat_container?.onExitRTCHandler()
            }
        }
    }

    override fun changeTeacherVideoView(viewOld: LPVideoView, mediaModel: IMediaModel) {
        // With video off, the teacher's avatar replaces the video view. The chosen view is placed
        // by mode in the same way onInitSuccess places the placeholder, and errors are printed.
        val viewNew: View
        if (!mediaModel.isVideoOn) {
            val iv_teacher = ImageView(this)
            Glide.with(this)
                .load(mediaModel.user.avatar)
                .into(iv_teacher)
            viewNew = iv_teacher
        } else {
            viewNew = viewOld
        }
        try {


            if(mode== 1){
                findViewById<LivePlayDocView>(R.id.dv_live).mVideoView = viewNew
            }else{
                findViewById<LivePlayDocView>(R.id.dv_live).playMode = 2

                findViewById<LivePlayDocView>(R.id.dv_live).mContentView = viewNew
                findViewById<LivePlayDocView>(R.id.dv_live).mIsVideoShow = false
                viewNew.setOnClickListener {
                    findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = !findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow
                    if (findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow) {
                        findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true);
                    } else {
                        findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false);
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onExitRTCHandler() {
        vp_chat_container?.onExitRTCHandler()
    }

    /**
     * Each overload sets the extras that one initData branch looks for. The token-only overload
     * sets no branch marker, so initData takes the course branch, finds no bean and shows a toast.
     */
    companion object {

        /**
         * @param chapterName      章节名称
         * @param coursePointBean  数据源
         */
        fun startAction(
            context: Context?,
            chapterName: String,
            coursePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
            courseLiveDateBean: CourseLiveDateBean
        ) {
            // A null context builds the intent but starts nothing.
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("chapterName", chapterName)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("courseLiveDateBean", courseLiveDateBean)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * @param chapterName      章节名称
         * @param coursePointBean  数据源
         * @param isBook           是否预约
         */
        fun startAction(
            context: Context?,
            chapterName: String,
            coursePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
            isBook: Boolean,
            courseLiveDateBean: CourseLiveDateBean
        ) {
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("chapterName", chapterName)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("isBook", isBook)
            intent.putExtra("courseLiveDateBean", courseLiveDateBean)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * @param chapterName      章节名称
         * @param coursePointBean  数据源
         * @param isBook           是否预约
         * @param isBuy           是否购买
         */
        fun startAction(
            context: Context?,
            chapterName: String,
            coursePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
            isBook: Boolean,
            courseLiveDateBean: CourseLiveDateBean,
            isBuy: Boolean,
            isPanDuanBuy: Boolean
        ) {
            // Booking-check launch: isBuy and isPanDuanBuy feed the booking tip in the one-second
            // timer.
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("chapterName", chapterName)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("isBook", isBook)
            intent.putExtra("isBuy", isBuy)
            intent.putExtra("isPanDuanBuy", isPanDuanBuy)
            intent.putExtra("courseLiveDateBean", courseLiveDateBean)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * 打卡中心课程
         */
        fun startAction(
            context: Context,
            clockTaskListBean: ClockDetailCouseBean.ClockTaskListBean,
            isTask: Boolean,
            isComplete: Boolean,
            mComeRecord: Boolean
        ) {
            // Clock-in launch: isTask selects the task branch, and isComplete decides whether the
            // clock-in button shows.
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("clockTaskListBean", clockTaskListBean)
            intent.putExtra("isTask", isTask)
            intent.putExtra("isComplete", isComplete)
            intent.putExtra("mComeRecord", mComeRecord)
            context.startActivity(intent)
        }

        /**
         * 老师检测计划课程
         */
        fun startAction(
            context: Context,
            data: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean,
            isplan: Boolean
        ) {
            // Plan launch; initData requires planData to be present.
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("planData", data)
            intent.putExtra("isPlan", isplan)
            context.startActivity(intent)
        }

        /**
         * 学生看学习备注自学课程
         */
        fun startAction(
            context: Context,
            data: StudyPlanDetailsBean.ListBean,
            isPlan: Boolean,
            isZi: Boolean
        ) {
            // Self-study launch. isZi is checked before isPlan in initData, so both may be true.
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("planZiData", data)
            intent.putExtra("isPlan", isPlan)
            intent.putExtra("isZi", isZi)
            context.startActivity(intent)
        }
        /**
         * ai老师上课界面
         */
        fun startAction(context: Context?, aiLiveData: AiRobotCourseDetails.AiRobotFirstBean) {
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("mAiLiveData", aiLiveData)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * ai老师上课和测试界面
         */
        fun startAction(context: Context?, aiLiveData: AiRobotCourseDetails.AiRobotFourthBean) {
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("mAiLiveDataFourth", aiLiveData)
            if (context != null) {
                context.startActivity(intent)
            }
        }

        /**
         * 通过 bjyToken 启动
         */
        fun startAction(context: Context?, token: String) {
            // Only the token is set, and getPlaySign replaces it once a sign code arrives.
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra("bjyToken", token)
            if (context != null) {
                context.startActivity(intent)
            }
        }

    }

    override fun handleTeacherMediaPublish(mediaModel: IMediaModel) {

    }

    override fun loginPlayer() {

    }

    override fun startPlay() {

    }

    override fun onMessageShow(msg: String?) {

    }

    override fun onDisconnectSpeak() {

    }

    override fun onSpeakError(msg: String?, code: Int) {

    }

    override fun onRemoteStreamEnable(mIsVideoRtc: Boolean, userId: String?, role: String?) {

    }

    override fun onRemoteStreamRemoved(userId: String?) {

    }

    override fun receivePhoneStatus(isCome: Boolean) {
        // Phone call state goes to both the chat container's handler and its co-host tip.
        vp_chat_container?.receivePhoneStatus(isCome)
        vp_chat_container?.showLianmaiTip(isCome)
    }

    override fun setmIsVideoOn(isAudioShow: Boolean, isVideoShow: Boolean, mediaId: String) {
        vp_chat_container?.setmIsVideoOn(isAudioShow, isVideoShow, mediaId)
    }

    /**
     * Drags the floating button vertically by changing its top margin. The margin is clamped
     * between 20 and the smaller screen side minus 40: on 1080x2160, a margin of 1100 becomes
     * 1040.
     */
    private inner class LuckyAndDatiViewMoveListener : View.OnTouchListener {
        private var mStartX = 0
        private var mStartY = 0
        private var mTouchStartX = 0
        private var mTouchStartY = 0
        private var isMove = false
        /**
         * Returns isMove, so taps pass through to the click listener. Once a drag starts, the rest
         * of the gesture is swallowed, including ACTION_UP, so no click fires.
         */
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
                    val mMoveX = event.rawX.toInt()
                    val mMoveY = event.rawY.toInt()

                    val mLayoutParams =
                        findViewById<RelativeLayout>(R.id.lucky_and_dati_p).layoutParams as RelativeLayout.LayoutParams
                    // Only the vertical change since the last event moves the view; horizontal
                    // motion only counts toward the drag threshold.
                    mLayoutParams.topMargin += mMoveY - mTouchStartY
                    var width = resources.displayMetrics.widthPixels
                    var height = resources.displayMetrics.heightPixels
                    if (mLayoutParams.topMargin < 20) {
                        mLayoutParams.topMargin = 20
                    } else if (mLayoutParams.topMargin + 40 > width || mLayoutParams.topMargin + 40 > height) {
                        if (width > height) {
                            mLayoutParams.topMargin = height - 40
                        } else {
                            mLayoutParams.topMargin = width - 40
                        }
                    }
                    findViewById<RelativeLayout>(R.id.lucky_and_dati_p).layoutParams =
                        mLayoutParams
                    // The last position is stored on every event, so each move adds only its own
                    // change.
                    mTouchStartX = mMoveX
                    mTouchStartY = mMoveY

                    // This uses raw coordinates measured from the ACTION_DOWN point, since the
                    // view follows the finger. It only decides whether the gesture counts as a
                    // drag and has no effect on the margin.
                    val dx = (mMoveX - mStartX).toFloat()
                    val dy = (mMoveY - mStartY).toFloat()
                    // 超过 5 像素即视为拖动，直到下次按下前保持
                    if (Math.abs(dx) >= 5 || Math.abs(dy) >= 5) {
                        isMove = true
                    }
                }
            }

            return isMove
        }

    }
}
