/*
 * Shows a course's detail page with an embedded trial player. onCreate reads the course id and
 * starts the course-info, activity and comment requests; the results arrive through the public
 * onGet… and onChange… methods, which fill the price bar, chapter list, free-lesson strip and
 * comment list. When free lessons exist, the first one's play token is fetched, an IBJYVideoPlayer
 * is built and bound to the page, and a one-second TimerTask hands position ticks to VideoHandler
 * on the main thread. Ticks, the play button and the end of a drag all consult isFreeStop, which
 * pauses playback and raises a purchase overlay at the trial limit. Touch gestures on the player
 * seek or change window brightness or music volume, and the tab strip follows the scroll position
 * through section offsets kept by refreshScrollViewTargetHeight.
 */
package com.cylavia.module.course.activity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.woblog.android.downloader.domain.DownloadInfo

import com.baijiayun.constant.VideoDefinition
import com.baijiayun.videoplayer.IBJYVideoPlayer
import com.baijiayun.videoplayer.VideoPlayerFactory
import com.baijiayun.videoplayer.listeners.OnBufferingListener
import com.baijiayun.videoplayer.listeners.OnTokenInvalidListener
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.widget.BJYPlayerView
import com.coorchice.library.SuperTextView
import com.example.screenpixellibrary.ScreenSpUtils
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.lzy.imagepicker.util.Utils
import com.lzy.imagepicker.view.GridSpacingItemDecoration
import com.lzy.okgo.OkGo
import com.pritanex.arouter.ViewJump
import com.pritanex.bean.Model
import com.pritanex.bean.TestRecordBean
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.academy.TeacherDetailsActivity
import com.cylavia.adapter.CourseChapterAdapter
import com.cylavia.adapter.CourseCommentAdapter
import com.cylavia.adapter.CourseDetailTeacherIntroduceAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.core.app.Core
import com.cylavia.core.ui.title.CustomPageTitleLayout
import com.cylavia.core.url.Address
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ActiveBean
import com.cylavia.model.CourseCommentBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseHomeworkListBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.EvBean
import com.cylavia.model.MyOrderBean
import com.cylavia.model.PlayTokenBean
import com.cylavia.model.PublicBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.module.course.adapter.CourseFreeItemAdapter
import com.cylavia.module.course.dialog.CourseLiBaoDialog
import com.cylavia.module.player.activity.LivePlayActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue
import com.cylavia.utils.DownloadPath
import com.cylavia.view.CustomShareDialog
import com.cylavia.view.CustomWeChatAddTipDialog
import com.cylavia.view.NoScrollRecyclerView
import com.cylavia.view.NoScrollWebView
import com.cylavia.view.NoTouchSeekBar
import com.cylavia.view.ScrollStateCheckScrollView

import cpm.nzh.core.views.dialog.BaseTipDialog

import java.io.File
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlin.math.absoluteValue

import org.greenrobot.eventbus.EventBus

/**
 * Playback, gesture and page state live in mutable fields shared by the listeners below. View
 * listeners are set once in initView, while player listeners are attached again to each new player
 * built after a successful token request.
 */
class CourseDetailsTrySeeActivity : BaseActivity() {
    /**
     * Trial-limit source in plan mode: isFreeStop dereferences it with !! whenever mIsPlan is true
     * and neither mIsTask nor isSeeFree is set, so whatever sets mIsPlan must set this first.
     */
    var record: CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean? = null

    /**
     * Replaced on every free-lesson switch: the old instance is stopped and released and a new one
     * is built by initVideoPlayer once the new token arrives. Code that runs across callbacks must
     * read this field again rather than keep a copy.
     */
    var videoPlayer: IBJYVideoPlayer? = null

    /**
     * Assigned in initData, which runs right after initView in onCreate; because it is lateinit,
     * any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: CourseDetailsTrySeePresenter

    /**
     * Created once in initData and attached to rv_comment on the first non-empty comment page;
     * later pages are appended to this same instance.
     */
    private lateinit var mCommentAdapter: CourseCommentAdapter
    private var mCourseDetails: CourseDetailsBean? = null
    /**
     * 收藏标志
     */
    private var mIsFav: Boolean = false
    /**
     * tab选中位置
     */
    private var mCheckedIndex: Int = 0
    /**
     * 课程简介内容高度（在课程简介之上）
     */
    private var mIntroduceTopHeight: Int = 0
    /**
     * 目录内容高度（在目录之上）
     */
    private var mChapterTopHeight: Int = 0
    /**
     * 讲师内容高度（在讲师之上）
     */
    private var mTeacherTopHeight: Int = 0
    /**
     * 评价内容高度（在评价之上）
     */
    private var mCommentTopHeight: Int = 0
    /**
     * 视频播放进度
     */
    private var mCurrentPosition: Long = 0
    /**
     * 屏幕亮度
     */
    private var mCurrentBrightness: Int = 0
    /**
     * 当前设备最大音量
     */
    private var mMaxVolume: Int = 0
    /**
     * 当前设备音量
     */
    private var mCurrentVolume: Int = 0
    /**
     * 触摸屏单击事件X坐标
     */
    private var mStartX: Int = 0
    /**
     * 触摸屏单击事件Y坐标
     */
    private var mStartY: Int = 0
    /**
     * 是否处于全屏
     */
    private var mIsFullScreen: Boolean = false
    /**
     * 手势调节亮度或音量时的滑动位置
     */
    private var mTouchScrollCurrentPosition: Float = 0f
    /**
     * 是否初始化了视频定制进度的任务
     */
    private var mIsTimerTaskInit: Boolean = false
    /**
     * 控制栏是否显示
     */
    private var mIsControlShow: Boolean = false

    /**
     * Handler() with no looper argument binds to the looper of the thread that constructs the
     * activity, so mHideControlRunnable runs on the main thread where it may touch views.
     */
    private val mHideControlHandler = Handler()
    /**
     * One Timer thread serves the whole activity. A TimerTask can be scheduled only once, which is
     * why mIsTimerTaskInit guards scheduling and a fresh task is built after the old one is
     * cancelled.
     */
    private val mVideoTimer = Timer()
    /**
     * Bridges Timer-thread ticks to the main thread; created lazily by initVideoHandler and
     * cleared of pending messages on lesson switch and in onDestroy.
     */
    private var mVideoHandler: VideoHandler? = null
    private var mVideoTimeTask: TimerTask? = null

    /**
     * 记录上一次是否在onResume中恢复播放的状态
     */
    private var mIsOnResumeStart: Boolean = false

    /**
     * 评论弹窗是否显示
     */
    private var mIsCommentDialogShow: Boolean = false
    /**
     * 是否播放结束
     */
    private var mIsFinish: Boolean = false
    /**
     * 手指是否发生了滑动
     */
    private var mIsTouch: Boolean = false
    /**
     * 当前触摸或滑动状态（true = 水平方向或seek，false = 竖直方向）
     */
    private var mIsTouchVideo: Boolean? = null
    /**
     * 视频是否已经准备完成
     */
    private var mIsPrepared: Boolean = false

    /**
     * 视频连续播放失败的次数
     */
    private var retryPlayTimes = 0
    /**
     * 记录静音之前的声音大小
     */
    private var previousVolume = -1
    /**
     * 是否静音
     */
    private var isMuted = false

    /**
     * 当前正在播放的视频的点的信息
     */
    private var mVodPointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null

    private var mAudioManager: AudioManager? = null
    /**
     * 1-based page of the comment list. Page 1 replaces the adapter data, higher pages append, and
     * the counter is bumped before each bottom-reached request.
     */
    private var mCommentCurrentPage = 1
    //免费视频试看历史进度
    private var mHistoryPercent: Double? = null

    // 本地播放地址
    private var mVideoLocalUrl: String? = null
    /**
     * When this or mVideoLocalUrl is non-empty, the non-plan branch of isFreeStop returns false
     * and playback is not cut off.
     */
    private var mAnalyzeUrl: String? = null

    /**
     * mIsTask, like isSeeFree, turns the trial check off entirely; mIsPlan moves the trial limit
     * to record and sends the overlay's buy button down the sticky-event order path.
     */
    var mIsTask: Boolean = false
    var mIsPlan: Boolean = false
    var mIsTaskComplete: Boolean = false
    /**
     * Index into courseInfo.eduCourseClass used by the plan purchase path; it must be in range
     * there or the list access throws.
     */
    var eduIndex: Int = 0
    private var mClassIsAi = false
    var isSeeFree = false   //是否是免费课程

    /**
     * Also picks which title bar refreshCourseFav updates: true means tl_title, false means
     * tl_title_no. Each collect listener sets it before calling the presenter so the later success
     * callback refreshes the bar that was tapped.
     */
    private var mHaveFree: Boolean = false   //是否试看

    private var mCourseId: Int = 0

    /**
     * Copied from courseInfo.isok on each course-info result; it decides the page layout, whether
     * the join bar shows, and how chapter plays are routed in getTabTitle.
     */
    private var mHadBought: Boolean = false   //是否购买

    //播放器view
    private var playerView: BJYPlayerView? = null

    var mUMShareApi: UMShareAPI = UMShareAPI.get(AcademyApplication.sInstance)
    /**
     * These three are filled by initUmengShare on its first call; later calls keep the existing
     * listener and share link.
     */
    var mUMShareListener: UMShareListener? = null
    var mUMShareWeb: UMWeb? = null
    var mUMShareText: String = ""

    companion object {
        const val KEY_ONLINE_COURSE_ID = "KEY_ONLINE_COURSE_ID"

        const val KEY_ONLINE_COURSE_TYPE = "KEY_ONLINE_COURSE_TYPE"
        private const val SHOW_TEACHER_COUNT = 6
        private const val SHOW_TEACHER_NAME_MAX_LENGTH = 4
        private val INDEX_TITLES = arrayOf("简介", "章节", "讲师", "评价")

        /**
         * 简介界面下标值
         */
        private const val INDEX_INTRODUCE = 0

        /**
         * 目录界面下标值
         */
        private const val INDEX_CHAPTER = 1

        /**
         * 讲师界面下标值
         */
        private const val INDEX_TEACHER = 2

        /**
         * 评价界面下标值
         */
        private const val INDEX_COMMENT = 3

        /**
         * Checked in onActivityResult; a result with this code and RESULT_OK carries the booked
         * chapter under KEY_CHAPTER_DETAILS.
         */
        private const val REQUEST_FOR_BOOK_CHAPTER = 1001

        /**
         * Puts the course id and the AI flag under the two keys initData reads. With a null
         * context the intent is built but nothing starts.
         */
        fun startAction(context: Context?, courseId: Int, isAiClass: Boolean = false) {
            val intent = Intent(context, CourseDetailsTrySeeActivity::class.java)
            intent.putExtra(KEY_ONLINE_COURSE_ID, courseId)
            intent.putExtra(KEY_ONLINE_COURSE_TYPE, isAiClass)
            context?.startActivity(intent)
        }
    }

    /**
     * initView runs first so that every view listener exists before initData starts the requests
     * whose results fill those views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_details_try_see)
        initView()
        initData()
    }

    private fun initView() {
        // Transparent status bar with dark icons and a white navigation bar;
        // requestPlayOrientation re-applies the same configuration on each orientation change.
        ImmersionBar.with(this).transparentStatusBar().navigationBarColor(com.nzh.repository.R.color.White).statusBarDarkFont(true).init()

        // The player frame is a 16:9 box of the screen width computed in integers: a 1080-px width
        // gives 1080 * 9 / 16 = 607 px. The same expression restores the height whenever full
        // screen is left.
        findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height = ScreenSpUtils.getScreenWidth() * 9 / 16

        // In full screen, back returns to portrait and the 16:9 height instead of closing the
        // page; only in portrait does it finish the activity.
        findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            if (mIsFullScreen) {
                requestPlayOrientation(false)
                findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height = ScreenSpUtils.getScreenWidth() * 9 / 16
            } else {
                finish()
            }
        }
        findViewById<CustomPageTitleLayout>(R.id.tl_title).setShareIcon(com.cylavia.core.R.mipmap.share_whilte)

        findViewById<CustomPageTitleLayout>(R.id.tl_title_no).setShareIcon(com.cylavia.core.R.mipmap.share_whilte)
        findViewById<CustomPageTitleLayout>(R.id.tl_title_no).setOnBackClickListener {
            if (mIsFullScreen) {
                requestPlayOrientation(false)
                findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height = ScreenSpUtils.getScreenWidth() * 9 / 16
            } else {
                finish()
            }
        }
        findViewById<ImageView>(R.id.tl_free_title).setOnClickListener {
            finish()
        }

        // Restart from the trial overlay clears the saved history percent, rewinds to 0 and plays,
        // and resets both progress bars and the time label before hiding the overlay; the next
        // tick then reads the new position, so isFreeStop starts counting from the beginning.
        findViewById<TextView>(R.id.free_restart).setOnClickListener {
            mHistoryPercent = 0.0
            findViewById<ImageView>(R.id.iv_play_btn).isSelected = false
            videoPlayer?.seek(0)
            videoPlayer?.play()
            findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress = 0
            findViewById<ProgressBar>(R.id.pb_video_progress_lite).progress = 0
            findViewById<TextView>(R.id.tv_play_time).text = "00:00:00"
            findViewById<RelativeLayout>(R.id.free_stop_remind_view).visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.free_stop_remind_view).setOnClickListener {
            // 拦截点击，避免穿透到下层
        }
        // Buy from the trial overlay pauses playback and shows the paused icon before leaving. In
        // plan mode the order bean, the course details and the class at eduIndex are posted as a
        // sticky EvBean before ConfirmOrderActivity starts, which needs mCourseDetails loaded;
        // outside plan mode nothing happens until course details have arrived.
        findViewById<TextView>(R.id.free_stop_by).setOnClickListener {
            if (mIsPlan) {
                EventBus.getDefault().postSticky(EvBean(getOrderBean(mCourseDetails!!), mCourseDetails!!,
                        eduIndex, true, mCourseDetails!!.courseInfo.eduCourseClass[eduIndex].id.toString(), mCourseDetails!!.courseInfo.eduCourseClass[eduIndex]))
                SpUtils.putIsStudyPlan(true)
                videoPlayer?.pause()
                findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
                startActivity(Intent(this, ConfirmOrderActivity::class.java))
            } else if (mCourseDetails != null) {
                SpUtils.putIsStudyPlan(false)

                videoPlayer?.pause()
                findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
                ConfirmOrderActivity.startAction(this, getOrderBean(mCourseDetails!!))
            }
        }

        // Entering full screen requests landscape and stretches the player container to
        // MATCH_PARENT; leaving requests portrait and restores the 16:9 height.
        findViewById<ImageView>(R.id.iv_full_screen).setOnClickListener {
            if (mIsFullScreen) {
                requestPlayOrientation(false)
                findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height = ScreenSpUtils.getScreenWidth() * 9 / 16
            } else {
                requestPlayOrientation(true)
                findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height =ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        findViewById<CustomPageTitleLayout>(R.id.tl_title).setBgBackgroud(android.R.color.transparent)
        findViewById<CustomPageTitleLayout>(R.id.tl_title).setWhiteView()
        // Logs a share event with the course id and name through MobclickAgent, then opens
        // CustomShareDialog. tl_title uses ShareDialogClickListener, while tl_title_no below uses
        // NoTrialShareDialogClickListener.
        findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnShareClickListener {
            val map: MutableMap<String, String> = HashMap()
            map["id"] = mCourseId.toString()
            map["name"] = mUMShareText
            MobclickAgent.onEvent(this, "XK-fenxiang", map)
            val customShareDialog = CustomShareDialog(this@CourseDetailsTrySeeActivity)
            customShareDialog.setOnShareClickListener(ShareDialogClickListener(this@CourseDetailsTrySeeActivity))
            customShareDialog.show()
        }

        findViewById<CustomPageTitleLayout>(R.id.tl_title_no).setBgBackgroud(android.R.color.transparent)
        findViewById<CustomPageTitleLayout>(R.id.tl_title_no).setWhiteView()
        findViewById<CustomPageTitleLayout>(R.id.tl_title_no).setOnShareClickListener {
            val map: MutableMap<String, String> = HashMap()
            map["id"] = mCourseId.toString()
            map["name"] = mUMShareText
            MobclickAgent.onEvent(this, "XK-fenxiang", map)
            val customShareDialog = CustomShareDialog(this@CourseDetailsTrySeeActivity)
            customShareDialog.setOnShareClickListener(NoTrialShareDialogClickListener(this@CourseDetailsTrySeeActivity))
            customShareDialog.show()
        }

        findViewById<LinearLayout>(R.id.ll_service_container).setOnClickListener {
            ViewJump.toKfActivity(this)
        }

        (findViewById<RecyclerView>(R.id.rv_chapter).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The three lists have change animations off and nested scrolling disabled, leaving
        // sv_content to do the scrolling; refreshScrollViewTargetHeight measures the section
        // containers that hold these lists.
        findViewById<RecyclerView>(R.id.rv_chapter).isFocusableInTouchMode = false//设置RecyclerView禁止获取焦点
        findViewById<RecyclerView>(R.id.rv_chapter).isNestedScrollingEnabled = false// 禁止滑动
        findViewById<RecyclerView>(R.id.rv_chapter).layoutManager = LinearLayoutManager(this)

        (findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).isFocusableInTouchMode = false//设置RecyclerView禁止获取焦点
        // 禁止滑动
        findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).isNestedScrollingEnabled = false
        findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).layoutManager = LinearLayoutManager(this)

        (findViewById<NoScrollRecyclerView>(R.id.rv_comment).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<NoScrollRecyclerView>(R.id.rv_comment).isFocusableInTouchMode = false//设置RecyclerView禁止获取焦点
        // 禁止滑动
        findViewById<NoScrollRecyclerView>(R.id.rv_comment).isNestedScrollingEnabled = false
        findViewById<NoScrollRecyclerView>(R.id.rv_comment).layoutManager = LinearLayoutManager(this)

        // isSelected true shows the paused state. A tap does nothing while isFreeStop reports the
        // trial limit or before STATE_STARTED has set mIsPrepared. After playback finished
        // (mIsFinish, set by VideoHandler), a tap rewinds to 0 and resets the progress widgets
        // instead of resuming at the end. Every tap restarts the 10 s auto-hide timer.
        findViewById<ImageView>(R.id.iv_play_btn).setOnClickListener {
            if(isFreeStop()){
                return@setOnClickListener
            }
            if (mIsPrepared && videoPlayer != null) {
                if (videoPlayer!!.isPlaying) {
                    videoPlayer!!.pause()
                    findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
                } else {
                    if (mIsFinish) {
                        mIsFinish = false
                        videoPlayer?.seek(0)
                        videoPlayer?.play()

                        findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress = 0
                        findViewById<ProgressBar>(R.id.pb_video_progress_lite).progress = 0
                        findViewById<TextView>(R.id.tv_play_time).text = "00:00:00"
                    } else {
                        videoPlayer!!.play()
                    }
                    findViewById<ImageView>(R.id.iv_play_btn).isSelected = false
                }
            }
            resetPostDelayHideControl()
        }

        // Returns true for every event so these gestures own the area; with no player yet it
        // swallows events without acting on them.
        findViewById<FrameLayout>(R.id.fl_bottom_control_container).setOnTouchListener { v, event ->
            if (videoPlayer == null) {
                true
            } //避免Player没有初始化的时候，触摸屏幕导致的空指针
            else {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN //手指按到屏幕
                    -> {
                        mIsTouchVideo = null//每次按下手指，都重新判断是亮度还是音量调节或是seek动作
                        mTouchScrollCurrentPosition = 0F
                        // Raw screen coordinates are kept so each move's diff is measured from the
                        // down point, not from the previous move.
                        mStartX = event.rawX.toInt()
                        mStartY = event.rawY.toInt()
                        mIsTouch = false
                    }

                    MotionEvent.ACTION_MOVE //手指在屏幕移动
                    -> {
                        val endX: Int = event.rawX.toInt()
                        val endY: Int = event.rawY.toInt()
                        val diffX: Int = endX - mStartX
                        val diffY: Int = endY - mStartY

                        // Re-evaluated on every move from the down point, so a finger that comes
                        // back within 10 px of it turns the gesture into a tap on ACTION_UP.
                        mIsTouch = Math.abs(diffX) > 10 || Math.abs(diffY) > 10

                        if (mIsTouch) {
                            // The direction is fixed by the first move past the threshold: wider
                            // than tall means seek, otherwise brightness or volume, and it holds
                            // until the next ACTION_DOWN.
                            if (mIsTouchVideo == null) {
                                mIsTouchVideo = Math.abs(diffX) > Math.abs(diffY)
                            }
                            if (mIsTouchVideo!!) {//如果判断为seek
                                val mediaPlayer: IBJYVideoPlayer = videoPlayer!!
                                val duration = mediaPlayer.duration.toFloat()
                                //计算最终滑动到的播放点，限制在0到视频时长之间
                                val targetPosition = mediaPlayer.currentPosition + diffX * duration / (windowManager.defaultDisplay.width * 0.75F)
                                mCurrentPosition = (if (targetPosition < 0F) 0F else if (targetPosition > duration) duration else targetPosition).toLong()
                                //现在进度时间显示
                                findViewById<TextView>(R.id.tv_play_time).text = CommonUtils.millSecondsToStr(mCurrentPosition)
                                // Each bar scales the new position by its own max, so both show
                                // the same fraction; the label uses the same milliseconds.
                                findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress = (findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max * mCurrentPosition / duration).toInt()
                                findViewById<ProgressBar>(R.id.pb_video_progress_lite).progress = (findViewById<ProgressBar>(R.id.pb_video_progress_lite).max * mCurrentPosition / duration).toInt()
                                findViewById<ProgressBar>(R.id.pb_video_loading)?.visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
                                // Pausing during the drag keeps the player's reported position
                                // steady, so the offset above keeps the same base; ACTION_UP seeks
                                // and resumes.
                                if (mediaPlayer.isPlaying) {
                                    mediaPlayer.pause()
                                }
                                // Makes the controls visible while dragging so the moving progress
                                // can be seen.
                                if (!mIsControlShow) changeControl()
                                //音量和亮度
                            } else {
                                if (!mIsTouchVideo!!) {
                                    // The down X is compared with half the player view's height:
                                    // below it adjusts brightness, otherwise volume. diffY is
                                    // negated so an upward swipe raises the value.
                                    if (mStartX < findViewById<BJYPlayerView>(com.cylavia.academy.R.id.activity_new_video_fl).height / 2) {
                                        //亮度
                                        parseBrightScroll(-diffY)
                                    } else {
                                        //音量
                                        parseAudioScroll(-diffY)
                                    }
                                }

                            }
                        }
                    }

                    MotionEvent.ACTION_UP //手指离开屏幕
                    -> {
                        // The brightness/volume percentage label hides on every lift, whatever the
                        // gesture was.
                        findViewById<TextView>(com.cylavia.academy.R.id.tv_video_control_progress).visibility = View.GONE

                        // A lift without movement is a tap and toggles the controls. After a seek
                        // drag, the trial check runs first, so a seek past the limit leaves the
                        // video paused under the overlay; otherwise it seeks to the dragged
                        // position, resumes if paused and restarts the auto-hide timer.
                        if (!mIsTouch) {
                            changeControl()
                        } else {
                            if(isFreeStop()){
                                return@setOnTouchListener true
                            }
                            if (mIsTouchVideo != null && mIsTouchVideo!!) {
                                if (!videoPlayer!!.isPlaying) {
                                    findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
                                    videoPlayer?.let { it.seek(mCurrentPosition.toInt()) }
                                    findViewById<ImageView>(R.id.iv_play_btn).isSelected = false
                                    videoPlayer?.play()

                                }
                                resetPostDelayHideControl()
                            }
                        }

                    }
                }

                true
            }
        }
    }

    /**
     * Builds the share card: a web link ending in mCourseId, the course name from mUMShareText as
     * title, the share logo as thumbnail and a fixed description. mUMShareText stays empty until
     * course info arrives, so a card built earlier has an empty title.
     */
    private fun getUMWeb(): UMWeb {
        val url = "https://www.academy.example/H5/index.html#/courseInfo/" + mCourseId
        val web = UMWeb(url)
        web.title = mUMShareText //标题
        web.setThumb(UMImage(this, R.mipmap.logo_share)) //缩略图
        web.description = "向你推荐\"知行学苑\"：想上岸，来知行学苑"

        return web
    }

    /**
     * Sets the music stream to 0 with flags 0, so no system volume panel appears.
     */
    private fun autoCloseAudio() {
        val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
    }

    /**
     * Restores previousVolume only when muted, a volume was saved (-1 means none) and the
     * AudioManager was obtained; clearing isMuted makes a second call do nothing.
     */
    private fun autoOpenAudio() {
        if (isMuted && previousVolume != -1 && mAudioManager != null) {
            mAudioManager!!.setStreamVolume(AudioManager.STREAM_MUSIC,
                    previousVolume, 0)
            Log.d("zzzzzzzzzzzz", "$previousVolume + _2")
            isMuted = false
        }
    }

    /**
     * true = 横屏，false = 竖屏
     */
    fun requestPlayOrientation(isNowFullScreen: Boolean) {
        // mIsFullScreen is set before the orientation change so the back and full-screen handlers
        // read the new mode. The join bar hides in landscape and returns in portrait only for
        // courses not yet bought.
        if (isNowFullScreen == true) {
            mIsFullScreen = true
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            ImmersionBar.with(this).transparentStatusBar().navigationBarColor(com.nzh.repository.R.color.White).statusBarDarkFont(true).init()
            findViewById<LinearLayout>(R.id.ll_join_container)?.visibility = View.GONE
        } else {
            mIsFullScreen = false
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ImmersionBar.with(this).transparentStatusBar().navigationBarColor(com.nzh.repository.R.color.White).statusBarDarkFont(true).init()
            if (mHadBought) {
                findViewById<LinearLayout>(R.id.ll_join_container)?.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_join_container)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 切换ScrollView和Tab的显隐
     */
    private fun initTabsAndScrollView() {
        // Called only for results whose extraTag is true, because initTabTitles appends four new
        // tabs on every call.
        val currentView: ViewGroup = findViewById(R.id.fl_course_detail_page_container)
        initTabTitles(currentView)
        findViewById<ScrollStateCheckScrollView>(R.id.sv_content).setReachBottomListener(object : ScrollStateCheckScrollView.ReachBottomListener {
            override fun onReachBottom(scrollView: ScrollView) {
                // Each time the bottom is reached, the next page is requested. The page counter
                // moves forward and steps back if that request fails.
                mCommentCurrentPage++
                mPresenter?.getOnlineCourseComments(mCourseId, mCommentCurrentPage)
            }
        })
        findViewById<ScrollStateCheckScrollView>(R.id.sv_content).setScrollListener(object : ScrollStateCheckScrollView.OnScrollListener {
            // Past the x250 dimension of scroll the tab strip turns white and the decorative view
            // and image hide; above it they return over a transparent strip. The tab then follows
            // the offsets: with mChapterTopHeight 800, mTeacherTopHeight 2000 and
            // mCommentTopHeight 2500, a scroll of 1500 selects the chapter tab and 2500 or more
            // selects comments. While all offsets are still 0 every range is empty and the comment
            // tab is chosen.
            override fun onScrollChanged(scrollView: ScrollView, horizontalValue: Int, verticalValue: Int, oldHorizontalValue: Int, oldVerticalValue: Int, scrollState: Int) {
                val location = IntArray(2)
                findViewById<TabLayout>(R.id.tl_course_detail_page).getLocationOnScreen(location)
                if (scrollView.scrollY > resources.getDimension(com.nzh.common.R.dimen.x250).toInt()) {
                    findViewById<View>(R.id.view_view)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.img_tab)?.visibility = View.GONE
                    findViewById<TabLayout>(R.id.tl_course_detail_page).setBackgroundColor(resources.getColor(R.color.white))
                } else {
                    findViewById<View>(R.id.view_view)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_tab)?.visibility = View.VISIBLE
                    findViewById<TabLayout>(R.id.tl_course_detail_page).setBackgroundColor(resources.getColor(com.nzh.common.R.color.Transparent))
                }
                if (verticalValue in 0 until mChapterTopHeight) {
                    setTabCheck(INDEX_INTRODUCE)
                } else if (verticalValue in mChapterTopHeight until mTeacherTopHeight) {
                    setTabCheck(INDEX_CHAPTER)
                } else if (verticalValue in mTeacherTopHeight until mCommentTopHeight) {
                    setTabCheck(INDEX_TEACHER)
                } else {
                    setTabCheck(INDEX_COMMENT)
                }
            }

            // Offsets are recomputed whenever the previous scroll state was 0, so section tops
            // follow content that changed height after the last measurement.
            override fun onStateChanged(currentState: Int, oldState: Int) {
                if (oldState == 0) {
                    refreshScrollViewTargetHeight()
                }
            }
        })

    }

    /**
     * 修改亮度显示值
     */
    private fun parseBrightScroll(diffY: Int) {
        // On the first move of a gesture the current brightness is mapped to a position on a track
        // 75% of the player view's height; each move adds diffY to it and maps back. With a 600-px
        // view the track is 450 px: brightness 102 gives position 180, and diffY 90 gives (270 /
        // 450) * 255 = 153, clamped to 0..255.
        if (mTouchScrollCurrentPosition == 0F) {
            mTouchScrollCurrentPosition = mCurrentBrightness / 255F * (findViewById<BJYPlayerView>(com.cylavia.academy.R.id.activity_new_video_fl).height * 0.75F)
        }
        mCurrentBrightness = ((mTouchScrollCurrentPosition + diffY) / (findViewById<BJYPlayerView>(com.cylavia.academy.R.id.activity_new_video_fl).height * 0.75F) * 255F).toInt()
        if (mCurrentBrightness < 0) {
            mCurrentBrightness = 0
        } else if (mCurrentBrightness > 255F) {
            mCurrentBrightness = 255
        }
        changeBrightness(mCurrentBrightness)
        findViewById<TextView>(R.id.tv_video_control_progress)?.visibility = View.VISIBLE
        // Rounded half up to a whole percent: 153 / 255 = 0.6 shows 60%.
        findViewById<TextView>(com.cylavia.academy.R.id.tv_video_control_progress).text = ("${BigDecimal(mCurrentBrightness / 255.0 * 100).setScale(0, BigDecimal.ROUND_HALF_UP)}%")
    }

    /**
     * 修改亮度
     */
    private fun changeBrightness(brightness: Int) {
        // Only this window changes: -1 hands brightness back to the system setting, other values
        // map 0..255 onto 0..1 with negatives treated as 0, so 153 becomes 0.6. The attributes
        // must be assigned back to the window for the change to take effect.
        val localLayoutParams = window.attributes
        if (brightness == -1) {
            localLayoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            localLayoutParams.screenBrightness = (if (brightness <= 0) 0 else brightness)  / 255F
        }
        window.attributes = localLayoutParams
    }

    /**
     * 修改音量数值
     */
    private fun parseAudioScroll(diffY: Int) {
        // Same track mapping as brightness, scaled by the device maximum: with mMaxVolume 15,
        // volume 6 and a 450-px track the start position is 180, and diffY 90 gives (270 / 450) *
        // 15 = 9, clamped to 0..mMaxVolume and applied with no system volume panel.
        if (mTouchScrollCurrentPosition == 0F) {
            mTouchScrollCurrentPosition = mCurrentVolume / mMaxVolume.toFloat() * (findViewById<BJYPlayerView>(com.cylavia.academy.R.id.activity_new_video_fl).height * 0.75F)
        }
        mCurrentVolume = ((mTouchScrollCurrentPosition + diffY) / (findViewById<BJYPlayerView>(com.cylavia.academy.R.id.activity_new_video_fl).height * 0.75F) * mMaxVolume).toInt()
        if (mCurrentVolume < 0) {
            mCurrentVolume = 0
        } else if (mCurrentVolume > mMaxVolume) {
            mCurrentVolume = mMaxVolume
        }
        mAudioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0)
        Log.d("zzzzzzzzzzzz", "$mCurrentVolume + _3")
        findViewById<TextView>(R.id.tv_video_control_progress)?.visibility = View.VISIBLE
        // The percentage label changes only when the maximum is non-zero, so the division by
        // mMaxVolume never runs with 0.
        if (0 != mMaxVolume) {
            findViewById<TextView>(com.cylavia.academy.R.id.tv_video_control_progress).text = "${BigDecimal(mCurrentVolume / mMaxVolume.toDouble() * 100).setScale(0, BigDecimal.ROUND_HALF_UP)}%"
        }
    }

    /**
     * Wraps the course in a one-item order for ConfirmOrderActivity. The data post flag comes from
     * the course, and the coupon flag is set only when a class index is given.
     */
    fun getOrderBean(bean: CourseDetailsBean, libaoBean: CourseDetailsBean.CourseInfoBean.CourseLiBaoBean? = null, childClass: Int? = null): MyOrderBean.EntityBean.OrderListBean {
        val list = ArrayList<MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean>()
        val orderBean = MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean()
        orderBean.dataId = bean.courseInfo.id
        orderBean.shopName = bean.courseInfo.name
        orderBean.price = bean.courseInfo.currentprice
        orderBean.yhPrice = bean.courseInfo.yhPrice
        if (libaoBean != null) {
            // A package adds its class price to the course price as a double string: "199" plus
            // 50.0 becomes "249.0".
            orderBean.price = (bean.courseInfo.currentprice.toDouble() + libaoBean.courseClassPrice).toString()
        }
        // Image fallback order: logo, then packageLogo, then mobileLogo, each chosen only when the
        // one before is empty.
        orderBean.shopImg = if (TextUtils.isEmpty(bean.courseInfo.logo)) {
            if (TextUtils.isEmpty(bean.courseInfo.packageLogo)) {
                bean.courseInfo.mobileLogo
            } else {
                bean.courseInfo.packageLogo
            }
        } else {
            bean.courseInfo.logo
        }
        list.add(orderBean)
        val bean1 = MyOrderBean.EntityBean.OrderListBean()
        bean1.orderDetailsList = list
        bean1.isOrderDataPost = bean.courseInfo.isDataPost
        // childClass indexes the top-level bean.eduCourseClass list, which must hold that index or
        // the get throws.
        if (childClass != null) {
            bean1.isCouponForItem = bean.eduCourseClass.get(childClass).isCoupon
        }
        return bean1
    }


    /**
     * 刷新ScrollView给Tab赋值的目标高度
     */
    private fun refreshScrollViewTargetHeight() {
        // Section tops are running sums of container heights. With introduce 800, chapter 1200 and
        // teacher 500 px, the chapter starts at 800, the teacher at 2000 and comments at 2500. A
        // section that is GONE measures 0 and adds nothing.
        mIntroduceTopHeight = 0
        mChapterTopHeight = mIntroduceTopHeight + findViewById<LinearLayout>(R.id.ll_introduce_container).height
        mTeacherTopHeight = mIntroduceTopHeight + findViewById<LinearLayout>(R.id.ll_introduce_container).height + findViewById<LinearLayout>(R.id.ll_chapter_container).height
        mCommentTopHeight = mIntroduceTopHeight + findViewById<LinearLayout>(R.id.ll_introduce_container).height + findViewById<LinearLayout>(R.id.ll_chapter_container).height +
                findViewById<LinearLayout>(R.id.ll_teacher_container).height
    }

    private fun setTabCheck(index: Int) {
        // Selecting only on change keeps the scroll listener from reselecting the same tab on
        // every scroll event.
        if (mCheckedIndex != index) {
            findViewById<TabLayout>(R.id.tl_course_detail_page).getTabAt(index)?.select()
            mCheckedIndex = index
        }
    }


    /**
     * 获取视频令牌
     */
    fun getVideoPlayToken(kpointId: String) {
        // Posts kpointId to the VOD token address. On success it stores the token, then builds the
        // player and attaches its listeners in that order, since initPlayer dereferences
        // videoPlayer with !!. On failure only a toast is shown and no player is built.
        getSimplePostRequest(Address.URL_VOD_PLAY_TOKEN, "kpointId", kpointId).execute(object : SimpleJsonCallback<PublicBean<PlayTokenBean>, CourseDetailsTrySeeActivity>(this) {
            override fun onResult(result: PublicBean<PlayTokenBean>) {
                if (!result.success) {
                    ToastUtils.showToast("获取token失败")
                    return
                }
                bjyToken = result.entity!!.data.token

                initVideoPlayer()

                initPlayer()
            }

            override fun afterAll() {
                super.afterAll()
            }
        })
    }

    /**
     * Token from the latest successful token request, passed with videoUrl to
     * setupOnlineVideoWithId.
     */
    private var bjyToken = ""
    /**
     * videourl of the chosen free lesson; initVideoPlayer parses it with toLong, so it must hold a
     * numeric video id or a NumberFormatException is thrown there.
     */
    var videoUrl = ""
    var mKpointId = ""

    /**
     * Single preferred definition, handed both to the builder and to the built player.
     */
    val definitionList: List<VideoDefinition> = arrayListOf(VideoDefinition._720P)


    //初始化播放器
    private fun initVideoPlayer() {
        // Builds a non-looping player with background audio and breakpoint resume, tied to the
        // activity lifecycle, binds it to video_player_view and starts loading the online video by
        // numeric id and token.
        videoPlayer = VideoPlayerFactory.Builder()
                .setContext(this)
                .setSupportLooping(false)
                .setSupportBackgroundAudio(true)
                .setSupportBreakPointPlay(true)
                .setPreferredDefinitions(definitionList)
                .setLifecycle(this.lifecycle)
                .build()
        playerView = findViewById<BJYPlayerView>(R.id.video_player_view)
        videoPlayer?.bindPlayerView(playerView)

        //设置清晰度偏好
        videoPlayer?.setPreferredDefinitions(definitionList)
        //开始播放视频
        videoPlayer?.setupOnlineVideoWithId(videoUrl.toLong(), bjyToken)
    }

    //初始化播放相关事件监听
    private fun initPlayer() {
        // Token-invalid events are ignored; player errors are logged and shown as a toast with
        // their code and message.
        videoPlayer!!.setOnTokenInvalidListener(OnTokenInvalidListener { errorCode, message -> })

        videoPlayer!!.addOnPlayerErrorListener {
            Log.e("PlayerError", "${it.code} ${it.message}")
            ToastUtils.showToast("error: ${it.code} ${it.message}")
        }


        videoPlayer!!.addOnPlayerStatusChangeListener { status ->
            Log.d("yjm", "player status=${status.name}, ${videoPlayer!!.isPlaying}")
            // Completion fills both bars to their max and shows the paused icon; mIsFinish itself
            // is set by VideoHandler once a tick sees the position reach the duration.
            if (status == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
                findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress = findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max
                findViewById<ProgressBar>(R.id.pb_video_progress_lite).progress = findViewById<ProgressBar>(R.id.pb_video_progress_lite).max
                findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
            } else if (status == PlayerStatus.STATE_STARTED) {
                findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
                mIsPrepared = true
                retryPlayTimes = 0
                findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
                changeControl()
                findViewById<ImageView>(R.id.iv_play_btn).isSelected = false
                findViewById<TextView>(R.id.tv_total_time).text = CommonUtils.millSecondsToStr(videoPlayer?.duration!!.toLong())
            }
        }

        videoPlayer!!.addOnBufferUpdateListener {
        }

        videoPlayer!!.addOnBufferingListener(object : OnBufferingListener {
            override fun onBufferingStart() {
            }

            override fun onBufferingEnd() {
            }
        })

        // The seek bar's max follows the duration, so its progress equals the played milliseconds;
        // the lite bar keeps its own max and gets the same ratio in integer math: max 100, playing
        // 30000, duration 120000 gives 25.
        videoPlayer!!.addOnPlayingTimeChangeListener { playing, duration ->
            findViewById<TextView>(R.id.tv_play_time).text = CommonUtils.millSecondsToStr(playing.toLong())
            findViewById<TextView>(R.id.tv_total_time).text = CommonUtils.millSecondsToStr(duration.toLong())
            findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max = duration
            findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress = (findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max * playing / duration)
            findViewById<ProgressBar>(R.id.pb_video_progress_lite).progress = (findViewById<ProgressBar>(R.id.pb_video_progress_lite).max * playing / duration)
        }
    }

    /**
     * 初始化视频参数
     */
    private fun initVideoParams() {
        // Prepares a lesson's playback: shows the thin bar, starts the tick task once, clears
        // mIsPrepared and shows the loading spinner until the player starts.
        findViewById<ProgressBar>(R.id.pb_video_progress_lite).visibility = View.VISIBLE
        // Scheduling an already-scheduled TimerTask throws IllegalStateException, so the flag lets
        // repeated onResume calls skip it; the lesson switch clears the flag only after building a
        // new task.
        if (!mIsTimerTaskInit) {
            mVideoTimer.schedule(mVideoTimeTask, 0, 1000)
            mIsTimerTaskInit = true
        }
        // Ticks, taps and gestures wait until the next STATE_STARTED sets this back to true.
        mIsPrepared = false
        findViewById<ProgressBar>(R.id.pb_video_loading)?.visibility = View.VISIBLE

        // A callback is added to sv_video on each call; it only fixes the surface to its new size
        // and clears mIsOnResumeStart once the surface is created.
        findViewById<SurfaceView>(R.id.sv_video).holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                holder.setFixedSize(width, height)
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {

            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                if (mIsOnResumeStart) {
                    mIsOnResumeStart = false
                }
            }

        })
    }

    /**
     * 初始化视频定时任务相关对象
     */
    private fun initVideoHandler() {
        // Both objects are built only when missing, so onResume can call this repeatedly; the
        // lesson switch nulls the task first to get a fresh one.
        if (mVideoHandler == null) {
            mVideoHandler = VideoHandler(this)
        }
        if (mVideoTimeTask == null) {
            mVideoTimeTask = object : TimerTask() {
                // Runs on the Timer thread once a second and only reads flags and the player;
                // ticks go to VideoHandler, whose handleMessage runs on the main thread where
                // views may be changed. Messages are sent only while prepared and playing.
                override fun run() {
                    if (!mIsPrepared) return
                    val mediaPlayer: IBJYVideoPlayer = videoPlayer ?: return

                    if (mediaPlayer.isPlaying) {
                        mVideoHandler?.sendEmptyMessage(0)
                    }
                }
            }

        }
    }

    /**
     * 获取新的布局的宽和高（哪边大取哪边）
     * @param videoW 视频宽
     * @param videoH 视频高
     * @return new Size(w, h)
     */
    private fun getLayoutWidthAndHeight(videoW: Int, videoH: Int): Size {
        val videoScale: Float = videoW / videoH.toFloat()
        //获得实际宽度
        val screenWidth = ScreenSpUtils.getScreenWidth()
        val screenHeight = ScreenSpUtils.getScreenHeight()
        LGUtil.v("宽screenWidth" + screenHeight)
        LGUtil.v("宽screenHeight" + screenWidth)
        LGUtil.v("宽videoscale" + videoScale)
        //新布局的实际宽度（根据视频宽高比计算出的宽度）
        var newLayoutWidth: Float = (screenWidth * videoScale)
        //新布局的实际高度（默认为屏幕宽度）
        var newLayoutHeight: Float = screenWidth.toFloat()
        if (newLayoutWidth > screenHeight) {
            newLayoutHeight = screenHeight / videoScale
            newLayoutWidth = screenHeight.toFloat()
        }
        LGUtil.v("newLayoutWidth" + newLayoutWidth)
        LGUtil.v("newLayoutHeight" + newLayoutHeight)
        return Size(newLayoutWidth.toInt(), newLayoutHeight.toInt())
    }

    /**
     * 点击显示或隐藏控制栏
     */
    private fun changeControl() {
        // Does nothing before STATE_STARTED. Hiding slides the title and bottom bar out and shows
        // the thin progress bar; showing does the opposite and schedules the 10 s auto-hide. The
        // flag flips after the views change.
        if (mIsPrepared) {
            if (mIsControlShow) {
                findViewById<CustomPageTitleLayout>(R.id.tl_title).startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_top_out))
                findViewById<LinearLayout>(R.id.ll_bottom_control_container).startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out))
                findViewById<CustomPageTitleLayout>(R.id.tl_title)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_bottom_control_container)?.visibility = View.GONE
                findViewById<ProgressBar>(R.id.pb_video_progress_lite)?.visibility = View.VISIBLE
            } else {
                findViewById<CustomPageTitleLayout>(R.id.tl_title).startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_top_in))
                findViewById<LinearLayout>(R.id.ll_bottom_control_container).startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in))
                findViewById<CustomPageTitleLayout>(R.id.tl_title)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_bottom_control_container)?.visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_video_progress_lite)?.visibility = View.GONE
                resetPostDelayHideControl()
            }
            mIsControlShow = !mIsControlShow
        }
    }

    private fun postDelayHideControl() {
        // Hides the controls 10000 ms after the last reset unless another reset removes the
        // pending runnable first.
        mHideControlHandler.postDelayed(mHideControlRunnable, 10000)
    }

    private fun resetPostDelayHideControl() {
        // Removing first keeps at most one hide pending; while the comment dialog is shown no new
        // hide is scheduled.
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        if (mIsCommentDialogShow) return
        postDelayHideControl()
    }

    /**
     * Hides only if still shown, so a late hide after the user already hid the controls does not
     * show them again.
     */
    private val mHideControlRunnable: Runnable = Runnable {
        if (mIsControlShow) {
            changeControl()
        }
    }

    /**
     * 初始化Tab标题及其点击跳转
     */
    private fun initTabTitles(tabContainer: ViewGroup) {
        // The container's TabLayout child gets the four titles in INDEX_TITLES order, in fixed
        // mode.
        for (i in 0 until tabContainer.childCount) {
            val childView = tabContainer.getChildAt(i)
            if (childView is TabLayout) {
                childView.tabMode = TabLayout.MODE_FIXED
                for (title in INDEX_TITLES) {
                    val tab = childView.newTab()
                    tab.text = title
                    childView.addTab(tab)
                }
            } else if (childView is ViewGroup) {
                // A child group counts as the tap overlay only when it has exactly as many
                // children as INDEX_TITLES; its children are wired by position, so their order
                // must match INDEX_INTRODUCE through INDEX_COMMENT. Each tap logs an event,
                // recomputes the offsets and smooth-scrolls to that section's top.
                if (childView.childCount == INDEX_TITLES.size) {
                    childView.getChildAt(INDEX_INTRODUCE).setOnClickListener {
                        val map: MutableMap<String, String> = HashMap()
                        map["id"] = mCourseId.toString()
                        map["name"] = mUMShareText
                        MobclickAgent.onEvent(this, "XK-jianjie", map)
                        refreshScrollViewTargetHeight()
                        findViewById<ScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(0, mIntroduceTopHeight)
                    }
                    childView.getChildAt(INDEX_CHAPTER).setOnClickListener {
                        val map: MutableMap<String, String> = HashMap()
                        map["id"] = mCourseId.toString()
                        map["name"] = mUMShareText
                        MobclickAgent.onEvent(this, "XK-zhangjie", map)
                        refreshScrollViewTargetHeight()
                        findViewById<ScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(0, mChapterTopHeight)
                    }
                    childView.getChildAt(INDEX_TEACHER).setOnClickListener {
                        val map: MutableMap<String, String> = HashMap()
                        map["id"] = mCourseId.toString()
                        map["name"] = mUMShareText
                        MobclickAgent.onEvent(this, "XK-jiangshi", map)
                        refreshScrollViewTargetHeight()
                        findViewById<ScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(0, mTeacherTopHeight)
                    }
                    childView.getChildAt(INDEX_COMMENT).setOnClickListener {
                        val map: MutableMap<String, String> = HashMap()
                        map["id"] = mCourseId.toString()
                        map["name"] = mUMShareText
                        MobclickAgent.onEvent(this, "XK-pingjia", map)
                        refreshScrollViewTargetHeight()
                        findViewById<ScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(0, mCommentTopHeight)
                    }
                }
            }
        }
    }

    /**
     * 获取系统屏幕亮度
     */
    private fun getSystemBrightness(): Int {
        // Reads the system brightness setting; if the read throws, 0 is returned, so the first
        // brightness swipe starts from 0.
        var systemBrightness: Int
        try {
            systemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            e.printStackTrace()
            systemBrightness = 0
        }
        return systemBrightness
    }

    private fun initData() {
        try {
            // Maximum and current music volume feed parseAudioScroll; without an AudioManager both
            // stay 0.
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            mAudioManager = audioManager
            if (audioManager != null) {
                mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            }
            mCurrentBrightness = getSystemBrightness()
            mClassIsAi = intent.getBooleanExtra(KEY_ONLINE_COURSE_TYPE, false)
            mPresenter = CourseDetailsTrySeePresenter(this)
            // If the int extra is missing or 0, the id comes from a string extra named courseId; a
            // non-numeric string is caught and leaves the id at 0.
            mCourseId = intent.getIntExtra(KEY_ONLINE_COURSE_ID, 0)
            if (mCourseId == 0) {
                try {
                    mCourseId = intent.getStringExtra("courseId")?.toInt() ?: 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            mPresenter = CourseDetailsTrySeePresenter(this)
            mCourseId = intent.getIntExtra(KEY_ONLINE_COURSE_ID, 0)
            if (mCourseId == 0) {
                try {
                    mCourseId = intent.getStringExtra("courseId")?.toInt() ?: 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            mCommentAdapter = CourseCommentAdapter(this, false)
            // Course info and activity info are requested here; comments follow from the
            // course-info success path.
            mPresenter.getOnlineCourseInfo(SpUtils.getUserId(), mCourseId)
            mPresenter.getActiveInfo(mCourseId)
        } catch (e: Exception) {
            ToastUtils.showToast("请联系客服老师处理~")
            finish()
        }
    }

    /**
     * Receives the once-a-second ticks on the thread that built it and turns them into spinner,
     * finish and trial-limit updates.
     */
    class VideoHandler(activity: CourseDetailsTrySeeActivity) : Handler() {

        /**
         * Holds the activity weakly so queued messages do not keep a finished activity alive; once
         * it is gone, the message is dropped.
         */
        private var mActivity = WeakReference<CourseDetailsTrySeeActivity>(activity)

        override fun handleMessage(msg: Message) {
            mActivity.get()?.apply {
                val mediaPlayer = videoPlayer ?: return
                // A changed position means playback advanced and the spinner hides; an unchanged
                // position while playing and not finished is treated as a stall and shows it.
                if (mediaPlayer.currentPosition != mCurrentPosition.toInt()) {
                    mCurrentPosition = mediaPlayer.currentPosition.toLong()
                    findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
                } else {
                    if (mediaPlayer.isPlaying && !mIsFinish) {
                        findViewById<ProgressBar>(R.id.pb_video_loading)?.visibility = View.VISIBLE
                    } else {
                        findViewById<ProgressBar>(R.id.pb_video_loading)?.visibility = View.GONE
                    }
                }
                val duration = mediaPlayer.duration
                // Only with a positive duration: reaching it marks playback finished, pins the
                // position to the duration and shows the paused icon. Each such tick bumps
                // mPlayTime and runs isFreeStop, which pauses at the trial limit.
                if (0 < duration) {
                    if (mCurrentPosition >= duration) {
                        mIsFinish = true
                        mCurrentPosition = duration.toLong()

                        findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
                    }
                    mPlayTime++
                    isFreeStop()
                }
            }
        }
    }

    /**
     * Incremented by each tick that saw a positive duration; with the one-second timer and ticks
     * only while playing, it roughly counts seconds played.
     */
    private var mPlayTime = 0

    /**
     * Resumes only a prepared player whose trial overlay is hidden, so returning to the page does
     * not play past the limit; otherwise it (re)creates the tick objects and resets playback
     * state.
     */
    override fun onResume() {
        super.onResume()
        if (mIsPrepared && findViewById<RelativeLayout>(R.id.free_stop_remind_view).visibility == View.GONE) {
            videoPlayer?.play()

            findViewById<ImageView>(R.id.iv_play_btn).isSelected = false

            mIsOnResumeStart = true
        } else {
            initVideoHandler()

            initVideoParams()
        }

    }

    /**
     * Pauses only a prepared player; resuming is left to onResume.
     */
    override fun onPause() {
        super.onPause()
        if (mIsPrepared) {
            videoPlayer?.pause()
        }
    }


    /**
     * 请求得到的信息
     */
    fun onGetOnlineCourseInfoSuccess(courseDetails: CourseDetailsBean, extraTag: Boolean) {
        // The shared fields are filled before any view is built, because the builders read
        // mHadBought, mIsFav and mUMShareText.
        mCourseDetails = courseDetails
        mHadBought = courseDetails.courseInfo.isok
        mIsFav = courseDetails.isFav

        mUMShareText = courseDetails.courseInfo.name

        initCommonView(courseDetails)

        // Bought courses get a customer-service icon in place of collect, hide the tabs,
        // introduction, comments and teachers, show only the chapter list and refresh the homework
        // correction count.
        if (mHadBought) {
            findViewById<CustomPageTitleLayout>(R.id.tl_title).setShowCollect(true)
            findViewById<CustomPageTitleLayout>(R.id.tl_title).setCollectIcon(R.mipmap.tiku_kefu_top)
            findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnCollectClickListener {
                ViewJump.toKfActivity(this)
            }
            findViewById<CustomPageTitleLayout>(R.id.tl_title_no).setShowCollect(true)
            findViewById<CustomPageTitleLayout>(R.id.tl_title_no).setCollectIcon(R.mipmap.tiku_kefu_top)
            findViewById<CustomPageTitleLayout>(R.id.tl_title_no).setOnCollectClickListener {
                ViewJump.toKfActivity(this)
            }
            findViewById<FrameLayout>(R.id.fl_course_detail_page_container)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_introduce_container)?.visibility = View.GONE
            initChapter(courseDetails)
            getCorrectData(SpUtils.getUserId())
            findViewById<LinearLayout>(R.id.ll_comment_container)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_teacher_container)?.visibility = View.GONE
        } else {
            // For courses not yet bought, collect requires login, logs an event and asks the
            // presenter to flip mIsFav; the reply arrives in onChangeUerCourseFavSuccess.
            findViewById<CustomPageTitleLayout>(R.id.tl_title).setShowCollect(true)

            findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnCollectClickListener {
                if (CommonUtils.isLogout()) {
                    startActivity(Intent(this@CourseDetailsTrySeeActivity, LoginActivity::class.java))
                } else {
                    val map: MutableMap<String, String> = HashMap()
                    map["id"] = mCourseId.toString()
                    map["name"] = mUMShareText
                    MobclickAgent.onEvent(this, "XK-shoucang", map)
                    // Points refreshCourseFav at tl_title; the tl_title_no listener below sets
                    // false for the same reason.
                    mHaveFree =true
                    mPresenter.changeUserCourseFav(SpUtils.getUserId(), mCourseId, !mIsFav)
                }
            }

            findViewById<CustomPageTitleLayout>(R.id.tl_title_no).setShowCollect(true)
            findViewById<CustomPageTitleLayout>(R.id.tl_title_no).setOnCollectClickListener {
                if (CommonUtils.isLogout()) {
                    startActivity(Intent(this@CourseDetailsTrySeeActivity, LoginActivity::class.java))
                } else {
                    val map: MutableMap<String, String> = HashMap()
                    map["id"] = mCourseId.toString()
                    map["name"] = mUMShareText
                    MobclickAgent.onEvent(this, "XK-shoucang", map)
                    mHaveFree =false
                    mPresenter.changeUserCourseFav(SpUtils.getUserId(), mCourseId, !mIsFav)
                }
            }
            // extraTag false marks a refresh (as from onActivityResult), which skips adding the
            // tabs a second time.
            if (extraTag) {
                initTabsAndScrollView()
            }
            findViewById<FrameLayout>(R.id.fl_course_detail_page_container)?.visibility = View.VISIBLE
            initIntroduce(courseDetails)
            initChapter(courseDetails)
            initFreeAndBookView(courseDetails)
            getComments()
        }
    }

    /**
     * Requests whatever page mCommentCurrentPage holds, which is 1 until the first bottom-reached
     * scroll.
     */
    private fun getComments() {
        mPresenter?.getOnlineCourseComments(mCourseId, mCommentCurrentPage)
    }

    /**
     * Clears the study-plan flag, then routes through getTabTitle using the chapter id as the
     * course id it stores.
     */
    private fun goToPlay(playAll: Boolean, bean: CourseDetailsBean.FKpointsBean.ChildKpointsBean, courseDetails: CourseDetailsBean,
                         hasMono: Boolean, info: DownloadInfo?, index: Int, adapter: CourseChapterAdapter) {
        SpUtils.putIsStudyPlan(false)

        getTabTitle(bean.id.toString(), playAll, bean, courseDetails, hasMono, info, index, adapter)
    }

    /**
     * Stores the id, then fetches live data for it and only opens a player screen once that
     * succeeds; a failed result shows its message.
     */
    private fun getTabTitle(courseId: String, playAll: Boolean, bean: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
                            courseDetails: CourseDetailsBean, hasMono: Boolean, info: DownloadInfo?, index: Int, adapter: CourseChapterAdapter) {
        SpUtils.putCourseId(courseId)
        OkGo.post<String>(Address.URL_COURSE_LIVE_DATA)
                .tag(this)
                .params("userId", SpUtils.getUserId())
                .params("id", courseId)
                .execute(object : LoaderNetCallBacks<Model<CourseLiveDateBean>>(this, true) {
                    override fun onResult(result: Model<CourseLiveDateBean>) {
                        if (result.success) {
                            val liveDateBean = result.entity

                            // Display name built from the 1-based indexes set in initChapter, e.g.
                            // chapter 2 section 3 reads "第2章 第3节 name".
                            val name = "第${bean.parentIndex}章 第${bean.childIndex}节 ${bean.name}"
                            if (playAll) {
                                if (mHadBought) {
                                    // For live chapters: 2 shows a not-started toast, 1 opens the
                                    // live screen, 3 opens the replay. Buyers also get the chapter
                                    // saved as the last watched one.
                                    when (bean.livePlayStatu) {
                                        2 -> ToastUtils.showToast("直播尚未开始")
                                        1 -> {
                                            ToastUtils.showLongToast("即将播放在线视频")

                                            SpUtils.putPreWatchId(courseDetails.courseInfo.id, bean.parentId)
                                            SpUtils.putPreWatchChildChapterId(courseDetails.courseInfo.id, bean.id)

                                            LivePlayActivity.startAction(this@CourseDetailsTrySeeActivity, name, bean, liveDateBean!!)
                                        }
                                        3 -> {
                                            SpUtils.putPreWatchId(courseDetails.courseInfo.id, bean.parentId)
                                            SpUtils.putPreWatchChildChapterId(courseDetails.courseInfo.id, bean.id)
                                            // A downloaded replay is used only when its file and
                                            // the unzip directory derived from it both exist; if
                                            // either is missing, no screen opens.
                                            if (hasMono && null != info) {
                                                val file = File(info.path)
                                                if (file.exists() && File(DownloadPath.getUnzipDir(file)).exists()) {
                                                    ToastUtils.showLongToast("即将播放已下载视频")
                                                    LiveReplayActivity.startAction(this@CourseDetailsTrySeeActivity, name, courseDetails, bean, DownloadPath.getUnzipDir(file), index, liveDateBean!!)
                                                }
                                            } else {
                                                ToastUtils.showLongToast("即将播放在线视频")

                                                SpUtils.putPreWatchId(courseDetails.courseInfo.id, bean.parentId)
                                                SpUtils.putPreWatchChildChapterId(courseDetails.courseInfo.id, bean.id)

                                                LiveReplayActivity.startAction(this@CourseDetailsTrySeeActivity, name, courseDetails, bean, index, liveDateBean!!)
                                            }
                                        }
                                    }
                                } else {
                                    // A non-zero orderStatus on an unbought course opens live or
                                    // replay with the extra true flag passed to those screens.
                                    if (bean.orderStatus != 0) {
                                        when (bean.livePlayStatu) {
                                            2 -> ToastUtils.showToast("直播尚未开始")
                                            1 -> {
                                                ToastUtils.showLongToast("即将播放在线视频")

                                                LivePlayActivity.startAction(this@CourseDetailsTrySeeActivity, name, bean, true, liveDateBean!!)
                                            }
                                            3 -> {
                                                ToastUtils.showLongToast("即将播放在线视频")

                                                LiveReplayActivity.startAction(this@CourseDetailsTrySeeActivity, name, courseDetails, bean, index, true, liveDateBean)
                                            }

                                        }
                                    } else {

                                        // Without an order, only chapters with free minutes may
                                        // play, and only as a replay once the live has happened.
                                        if (bean.freeMinute > 0) {
                                            when (bean.livePlayStatu) {
                                                2 -> ToastUtils.showToast("直播尚未开始")
                                                1 -> ToastUtils.showToast("直播后才可以试看回放")
                                                3 -> {
                                                    ToastUtils.showLongToast("即将播放在线视频")

                                                    LiveReplayActivity.startAction(this@CourseDetailsTrySeeActivity, name, courseDetails, bean, index, liveDateBean!!)
                                                }
                                            }
                                        } else {
                                            ToastUtils.showToast("尚未购买课程")
                                        }
                                    }
                                }

                            } else {
                                // On-demand chapters: buyers play the download when one is given,
                                // or the online video; others need freeMinute above 0.
                                if (mHadBought) {
                                    SpUtils.putPreWatchId(courseDetails.courseInfo.id, bean.parentId)
                                    SpUtils.putPreWatchChildChapterId(courseDetails.courseInfo.id, bean.id)

                                    if (hasMono && null != info) {
                                        ToastUtils.showLongToast("即将播放已下载视频")
                                        VodVideoActivity.startActionTrySee(this@CourseDetailsTrySeeActivity, name, courseDetails.courseInfo.name, info.path)
                                    } else {
                                        ToastUtils.showLongToast("即将播放在线视频")

                                        VodVideoActivity.startActionTrySee(this@CourseDetailsTrySeeActivity, name, courseDetails.courseInfo.name, courseDetails, bean, index)
                                    }
                                } else {
                                    if (bean.freeMinute > 0) {
                                        ToastUtils.showLongToast("即将播放在线视频")

                                        VodVideoActivity.startActionTrySee(this@CourseDetailsTrySeeActivity, name, courseDetails.courseInfo.name, courseDetails, bean, index)
                                    } else {
                                        ToastUtils.showToast("尚未购买课程")
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }

    /**
     * 根据最近一次直播同步对应章节的预约状态
     */
    private fun initFreeAndBookView(courseDetails: CourseDetailsBean) {
        if (0 != courseDetails.freeChapterId) {
            courseDetails.fKpoints.forEach { fkpoint ->
                fkpoint.childKpoints.forEach { childKpoint ->
                    if (childKpoint.id == courseDetails.freeChapterId) {
                        return@forEach
                    }
                }
            }
        }
        // The chapter whose id matches the most recent live takes that live's orderStatus; the
        // labelled break stops at the first match.
        if (null != courseDetails.rencentLive) {
            var child: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null
            search@ for (fkpoint in courseDetails.fKpoints) {
                for (childKpoint in fkpoint.childKpoints) {
                    if (childKpoint.id == courseDetails.rencentLive.id) {
                        child = childKpoint
                        break@search
                    }
                }
            }
            if (null != child) {
                child!!.orderStatus = courseDetails.rencentLive.orderStatus
            }
        }
    }

    private fun initCommonView(courseDetails: CourseDetailsBean) {
        findViewById<TextView>(R.id.tv_course_name).text = courseDetails.courseInfo.name

        val teacherList = ArrayList<TeacherDetailsBean.TeacherBean>()
        val newTeacherList = courseDetails.newTeacherList
        if (newTeacherList != null && newTeacherList.isNotEmpty()) {
            if (newTeacherList.size > 1) {
                newTeacherList.sortBy { it.id }
            }
            for (bean in newTeacherList) {
                val isNotExist = teacherList.none { it.id == bean.id || it.name == bean.name }
                if (isNotExist) {
                    bean.picPath = ImageUtils.formatImageUrl(bean.picPath)
                    bean.name = if (bean.name.isNullOrBlank()) {
                        "知行名师"
                    } else {
                        if (bean.name.length > SHOW_TEACHER_NAME_MAX_LENGTH) {
                            bean.name.substring(0, SHOW_TEACHER_NAME_MAX_LENGTH)
                        } else {
                            bean.name
                        }
                    }
                    if (teacherList.size < SHOW_TEACHER_COUNT) {
                        teacherList.add(bean)
                    }
                }
            }
        } else {
            TeacherDetailsBean.TeacherBean().apply {
                name = "知行名师"
                teacherList.add(this)
            }
        }

        // Bought courses hide the price and join bars; the rest of this block runs only for
        // courses not yet bought.
        if (mHadBought) {
            findViewById<RelativeLayout>(R.id.ll_price_info_container)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_join_container)?.visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.ll_price_info_container)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_join_container)?.visibility = View.VISIBLE

            // A formatted price with a dot is split across two views: "199.50" shows "199." and
            // "50".
            val price = NumberUtils.formatPrice(courseDetails.courseInfo.currentprice)
            if (price.contains(".")) {
                findViewById<TextView>(R.id.tv_price).text = "${price.split(".")[0]}."
                findViewById<TextView>(R.id.tv_price_point).text = "${price.split(".")[1]}"
            } else {
                findViewById<TextView>(R.id.tv_price).text = "$price"
            }



            findViewById<TextView>(R.id.tv_buy_count).text = courseDetails.courseInfo.buycount.toString()

            // maxBuyCount 0 or less means unlimited and remainCount stays Int.MAX_VALUE. Otherwise
            // it is the limit minus sold, clamped at 0: a limit of 100 with 120 sold gives 0, and
            // a join tap then shows the sold-out toast.
            val isMaxBuyCourse = courseDetails.courseInfo.maxBuyCount > 0
            var remainCount = Int.MAX_VALUE
            if (courseDetails.courseInfo.maxBuyCount > 0) {
                remainCount = courseDetails.courseInfo.maxBuyCount - courseDetails.courseInfo.buycount
                if (remainCount < 0) {
                    remainCount = 0
                }
            }
            val ksTime = courseDetails.courseInfo.ksTime
            val tsTime = courseDetails.courseInfo.tsTime
            // ksTime true with tsTime false enables joining; false/false shows not on sale;
            // true/true shows stopped. For false with true no branch runs and the button keeps its
            // layout state.
            if (ksTime && !tsTime) {
                findViewById<SuperTextView>(R.id.tv_join_study).text = "加入学习"
                findViewById<SuperTextView>(R.id.tv_join_study).setOnClickListener {
                    val map: MutableMap<String, String> = HashMap()
                    map["id"] = mCourseId.toString()
                    map["name"] = mUMShareText
                    MobclickAgent.onEvent(this, "XK-jrxx", map)
                    if (CommonUtils.isLogout()) {
                        startActivity(Intent(this, LoginActivity::class.java))
                    } else {
                        if (remainCount > 0) {
                            // When class packages exist, the package dialog is shown and the
                            // chosen package goes to order confirmation.
                            if (courseDetails.courseInfo != null && courseDetails.courseInfo.eduCourseClass != null && courseDetails.courseInfo.eduCourseClass.size > 0) {
                                CourseLiBaoDialog(this, courseDetails.courseInfo, price).apply {
                                    setOnGoClickListener(CourseLiBaoGoClickListener(courseDetails, this@CourseDetailsTrySeeActivity))
                                    show()
                                }
                            } else {
                                SpUtils.putIsStudyPlan(false)

                                videoPlayer?.pause()
                                findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
                                ConfirmOrderActivity.startAction(this, getOrderBean(courseDetails), courseDetails, true)
                            }
                        } else {
                            ToastUtils.showToast("课程已售完")
                        }
                    }
                }
                if (isMaxBuyCourse) {
                    findViewById<TextView>(R.id.tv_remain_count)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_remain_count).text = remainCount.toString()
                } else {
                    findViewById<TextView>(R.id.tv_remain_count)?.visibility = View.GONE
                }
            } else if (!ksTime && !tsTime) {
                findViewById<SuperTextView>(R.id.tv_join_study).setSolid(Core.getApplicationContext().resources.getColor(com.cylavia.core.R.color.YellowPlus))
                findViewById<SuperTextView>(R.id.tv_join_study).text = "尚未开售"
                findViewById<TextView>(R.id.tv_remain_count)?.visibility = View.GONE
            } else if (ksTime && tsTime) {
                findViewById<SuperTextView>(R.id.tv_join_study).setSolid(Core.getApplicationContext().resources.getColor(com.cylavia.core.R.color.RedLitePlus))
                findViewById<SuperTextView>(R.id.tv_join_study).text = "已经停售"
                findViewById<TextView>(R.id.tv_remain_count)?.visibility = View.GONE
            }
            // The contact row shows only when both the contact code and its image are present; its
            // dialog's button hands the code to jumpToWeChat.
            if (!courseDetails.courseInfo.weixin.isNullOrBlank() && !courseDetails.courseInfo.wxImg.isNullOrBlank()) {
                findViewById<LinearLayout>(R.id.ll_we_chat_container)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_we_chat_container).setOnClickListener {
                    val weChatAddTipDialog = CustomWeChatAddTipDialog(this, courseDetails.courseInfo.weixin, courseDetails.courseInfo.wxImg)
                    weChatAddTipDialog.setOnBtnClickListener {
                        // 跳转到微信
                        jumpToWeChat(courseDetails.courseInfo.weixin)
                        weChatAddTipDialog.dismiss()
                    }
                    weChatAddTipDialog.show()
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_we_chat_container)?.visibility = View.GONE
            }
        }
    }

    /**
     * Copies the code to the clipboard and toasts, then launches the app for the hard-coded
     * package. If that app is missing the launch intent is null, startActivity throws, and the
     * catch shows the manual-search toast after the copied toast.
     */
    private fun jumpToWeChat(weChatCode: String) {
        try {
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = weChatCode
            ToastUtils.showToast("微信号已复制到剪切板")
            val intent = packageManager?.getLaunchIntentForPackage("com.tencent.mm")
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showToast("复制微信号失败，请手动搜索微信号")
        }

    }

    /**
     * A blank introduction leaves the container with whatever visibility it already had.
     */
    private fun initIntroduce(courseDetails: CourseDetailsBean) {
        if (!courseDetails.courseInfo.context.isNullOrBlank()) {
            findViewById<LinearLayout>(R.id.ll_introduce_container)?.visibility = View.VISIBLE
            CommonUtils.setWebViewNoClick(this, findViewById<NoScrollWebView>(R.id.wb_introduce), courseDetails.courseInfo.context)
        }
    }

    /**
     * Flattens chapters into rows for the chapter list and collects the free lessons for the trial
     * strip, then starts playback of the first free lesson.
     */
    private fun initChapter(courseDetails: CourseDetailsBean) {
        val data: ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean> = ArrayList()
        val mData: ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean> = ArrayList()
        if (courseDetails.fKpoints != null && courseDetails.fKpoints.isNotEmpty()) {
            courseDetails.fKpoints.forEachIndexed { fKPointsIndex, fKpointsBean ->
                if (fKpointsBean.childKpoints != null && fKpointsBean.childKpoints.isNotEmpty()) {
                    // Indexes are 1-based for display: the second child of the first chapter gets
                    // parentIndex 1 and childIndex 2.
                    fKpointsBean.childKpoints.forEachIndexed { childKpointsIndex, childKpointsBean ->
                        childKpointsBean.parentIndex = fKPointsIndex + 1
                        childKpointsBean.childIndex = childKpointsIndex + 1
                        childKpointsBean.parentName = fKpointsBean.name
                        childKpointsBean.courseName = courseDetails.courseInfo.name
                        childKpointsBean.courseLogo = ImageUtils.formatImageUrl(if (TextUtils.isEmpty(courseDetails.courseInfo.logo)) courseDetails.courseInfo.packageLogo else courseDetails.courseInfo.logo)
                        childKpointsBean.isok = courseDetails.courseInfo.isok
                        childKpointsBean.isOpen = false
                        data.add(childKpointsBean)
                        // Together the two type checks admit only courseVideoType 0; a lesson also
                        // needs free minutes and a videourl other than "1" to enter the trial
                        // strip.
                        if (childKpointsBean.freeMinute > 0 && childKpointsBean.courseVideoType != 1 &&
                                (childKpointsBean.courseVideoType == 1 || childKpointsBean.courseVideoType == 0)
                                &&
                                childKpointsBean.videourl != "1") {
                            mData.add(childKpointsBean)
                        }
                    }
                } else {
                    // A chapter without children still gets a row, marked with childIndex -1 and
                    // carrying its own id as parentId.
                    val childKpointsBean = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                    childKpointsBean.parentIndex = fKPointsIndex + 1
                    childKpointsBean.parentId = fKpointsBean.id
                    childKpointsBean.childIndex = -1
                    childKpointsBean.parentName = fKpointsBean.name
                    childKpointsBean.isok = courseDetails.courseInfo.isok
                    childKpointsBean.isOpen = false
                    data.add(childKpointsBean)
                }
            }
        }
        // The adapter is told whether the course was bought; a new adapter replaces the old one on
        // each call.
        val adapter = CourseChapterAdapter(this, mHadBought)
        adapter.setData(data)
        findViewById<RecyclerView>(R.id.rv_chapter).adapter = adapter

        courseDetails.newTeacherList?.let {
            val introduceAdapter = CourseDetailTeacherIntroduceAdapter(this)
            introduceAdapter.setData(it)
            findViewById<NoScrollRecyclerView>(R.id.rv_teacher_in).adapter = introduceAdapter
            introduceAdapter.setMOnItemClickListener(object : CourseDetailTeacherIntroduceAdapter.OnOnlineCourseItemClickListener {
                override fun onOnlineCourseItemClick(data: TeacherDetailsBean.TeacherBean, index: Int) {
                    if (CommonUtils.isLogout()) {
                        val intent = Intent(this@CourseDetailsTrySeeActivity, LoginActivity::class.java)
                        startActivity(intent)
                    } else {
                        TeacherDetailsActivity.startAction(this@CourseDetailsTrySeeActivity, data.id, data.name)
                    }
                }
            })
        }

        // When bought and the scroll view is not yet shown, margins and the chapter background
        // change for the chapter-only layout, then sv_content is made visible.
        if (mHadBought && findViewById<ScrollStateCheckScrollView>(R.id.sv_content)?.visibility != View.VISIBLE) {
            (findViewById<LinearLayout>(R.id.ll_top_content_container).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
            (findViewById<LinearLayout>(R.id.ll_chapter_container).layoutParams as LinearLayout.LayoutParams).bottomMargin = ConstValue.COMMON_ITEM_DIVIDER
            findViewById<RecyclerView>(R.id.rv_chapter).setBackgroundResource(com.cylavia.core.R.color.BackgroundGrayLite)
            findViewById<ScrollStateCheckScrollView>(R.id.sv_content)?.visibility = View.VISIBLE
        }

        // With free lessons, the horizontal strip replaces the no-play view and the first lesson
        // starts loading; without them the no-play view shows and mHaveFree false routes collect
        // state to tl_title_no.
        if (mData.size > 0) {
            findViewById<RecyclerView>(R.id.free_course_rv)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.no_play_view_p)?.visibility = View.GONE
            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            findViewById<RecyclerView>(R.id.free_course_rv).layoutManager = linearLayoutManager
            // The spacing decoration takes the lesson count as its span count with a 10 dp gap.
            findViewById<RecyclerView>(R.id.free_course_rv).addItemDecoration(GridSpacingItemDecoration(mData.size, Utils.dp2px(this, 10f), false))
            val adapter = CourseFreeItemAdapter(this, mData)
            adapter.itemClicked = object : CourseFreeItemAdapter.OnItemClicked {

                // Switching lessons hides the trial overlay, records the new lesson and its
                // history percent (0.0 is treated as none), and builds the new player once its
                // token returns.
                override fun onItemClicked(itemBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
                    findViewById<RelativeLayout>(R.id.free_stop_remind_view).visibility = View.GONE

                    val map: MutableMap<String, String> = HashMap()
                    map["id"] = mCourseId.toString()
                    map["name"] = mUMShareText
                    MobclickAgent.onEvent(this@CourseDetailsTrySeeActivity, "XK-skqh", map)
                    mVodPointBean = itemBean
                    mHistoryPercent = if (mVodPointBean != null) {
                        if (mVodPointBean!!.percent != 0.0) {
                            mVodPointBean!!.percent
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    videoUrl = mVodPointBean?.videourl.toString()
                    mKpointId = mVodPointBean?.id.toString()
                    //停止
                    videoPlayer?.stop()
                    videoPlayer?.release()
                    //重新获取Token
                    getVideoPlayToken(mVodPointBean?.id.toString())
                    // The old tick task is cancelled and dropped and the flag cleared so
                    // initVideoParams can schedule a fresh one; pending ticks from the old player
                    // are removed first. The token request is asynchronous, so the new task idles
                    // on mIsPrepared until the new player starts.
                    mVideoTimeTask?.cancel()
                    mVideoTimeTask = null

                    mIsTimerTaskInit = false
                    mVideoHandler?.removeCallbacksAndMessages(null)
                    initVideoHandler()

                    initVideoParams()

                }
            }
            findViewById<RecyclerView>(R.id.free_course_rv).adapter = adapter
            // The first free lesson is chosen automatically, with the same history rule as a tap.
            mVodPointBean = mData[0]
            mHistoryPercent = if (mVodPointBean != null) {
                if (mVodPointBean!!.percent != 0.0) {
                    mVodPointBean!!.percent
                } else {
                    null
                }
            } else {
                null
            }
            videoUrl = mVodPointBean?.videourl.toString()
            mKpointId = mVodPointBean?.id.toString()
            getVideoPlayToken(mVodPointBean?.id.toString())
            mHaveFree = true
            // Shows the collect state on tl_title without a toast.
            refreshCourseFav(false)
        } else {
            findViewById<RecyclerView>(R.id.free_course_rv)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.no_play_view_p)?.visibility = View.VISIBLE
            mHaveFree = false
            refreshCourseFav(false)
        }
    }

    /**
     * 检测是否做过试卷
     */
    fun checkTestPaperDoneStatus(userId: Int, chapter: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
        // Asks whether the user already answered this chapter's paper before opening homework.
        OkGo.post<String>(TestAddress.CHECK_PAPER_DONE_STATUS)
                .tag(this)
                .params("userId", userId)
                .params("paperId", chapter.paperId)
                .execute(object : LoaderNetCallBacks<Model<TestRecordBean>>(this, true) {
                    override fun onResult(result: Model<TestRecordBean>) {
                        val testListBean = result.entity
                        val examV2UserAnswerRecord = testListBean?.examV2UserAnswerRecord
                        if (result.success) {
                            // A record in state 3 opens a non-cancelable dialog offering the
                            // previous answer card; no record or any other state goes straight to
                            // the homework screen.
                            if (null == examV2UserAnswerRecord || examV2UserAnswerRecord.answerRecordState != 3) {
                                gotoHomework(chapter)
                            } else {
                                val tipDialog = BaseTipDialog(this@CourseDetailsTrySeeActivity, 2)
                                tipDialog.setCancelable(false)
                                tipDialog.show()
                                tipDialog.setTitle("提示")
                                tipDialog.setCon("这份试卷只能做一次，是否查看上次的练习报告？")
                                tipDialog.setCancelTxt("取消")
                                tipDialog.setGoTxt("确定")
                                tipDialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                                    override fun cancel() {
                                        tipDialog.dismiss()
                                    }

                                    override fun go() {
                                        tipDialog.dismiss()
                                        AnswerCardActivity.startAction(this@CourseDetailsTrySeeActivity, examV2UserAnswerRecord.id, false, false, "", "")
                                    }
                                })

                            }
                        } else {
                            ToastUtils.showToast(result.message)
                        }
                    }
                })
    }

    /**
     * 跳转到课后作业界面
     */
    private fun gotoHomework(childKpointsBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
        // Passes the paper, course, chapter and teacher ids and names; null names become empty
        // strings, and the chapter name uses the same 1-based indexes.
        val intent = Intent(this, CourseHomeworkContainerActivity::class.java)
        intent.putExtra("KEY_TYPE", CourseHomeworkContainerActivity.TYPE_START_TEST)
        intent.putExtra("KEY_PAPER_ID", childKpointsBean.paperId)
        intent.putExtra("KEY_COURSE_ID", mCourseId)
        intent.putExtra("KEY_COURSE_NAME", childKpointsBean.courseName ?: "")
        intent.putExtra("KEY_CHAPTER_ID", childKpointsBean.id)
        intent.putExtra("KEY_CHAPTER_NAME", "第${childKpointsBean.parentIndex}章第${childKpointsBean.childIndex}节${childKpointsBean.name}")
        intent.putExtra("KEY_TEACHER_ID", childKpointsBean.teacherId)
        intent.putExtra("KEY_TEACHER_NAME", childKpointsBean.teacherName ?: "")
        startActivity(intent)
    }

    fun getCourseId(): Int {
        return mCourseId
    }

    /**
     * 请求课程信息失败回调
     */
    fun onGetOnlineCourseInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * 请求获取评论成功回调
     */
    fun onGetOnlineCourseCommentSuccess(commentsInfo: CourseCommentBean) {
        // The comment block is kept at least as tall as the page minus the title, the join bar and
        // one x1 dimension, rounded by adding 0.5: 2000 - 150 - 120 - 1.5 + 0.5 gives 1729 px.
        findViewById<LinearLayout>(R.id.ll_comment_container_content).minimumHeight = ((findViewById<RelativeLayout>(com.cylavia.academy.R.id.ll_container).height - findViewById<CustomPageTitleLayout>(R.id.tl_title).height - findViewById<LinearLayout>(R.id.ll_join_container).height - Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x1)) + 0.5F).toInt()
        if (commentsInfo.courseAssessList != null && commentsInfo.courseAssessList.isNotEmpty()) {
            findViewById<NoScrollRecyclerView>(R.id.rv_comment)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lin_empty)?.visibility = View.GONE
            // Page 1 replaces the list and attaches the adapter only the first time; later pages
            // append.
            if (mCommentCurrentPage == 1) {
                mCommentAdapter.setData(commentsInfo.courseAssessList)
                if (null == findViewById<NoScrollRecyclerView>(R.id.rv_comment).adapter) {
                    findViewById<NoScrollRecyclerView>(R.id.rv_comment).adapter = mCommentAdapter
                }
            } else {
                mCommentAdapter.appendData(commentsInfo.courseAssessList)

            }
        } else {
            // An empty first page shows the empty view and clears the adapter; an empty later page
            // changes nothing.
            if (mCommentCurrentPage == 1) {
                findViewById<NoScrollRecyclerView>(R.id.rv_comment)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lin_empty)?.visibility = View.VISIBLE
                mCommentAdapter.clearData()
            }
        }
        if (findViewById<LinearLayout>(R.id.ll_comment_container)?.visibility != View.VISIBLE) {
            findViewById<LinearLayout>(R.id.ll_comment_container)?.visibility = View.VISIBLE
        }
        // Offsets are refreshed 300 ms after the scroll view first becomes visible, once layout
        // has produced real heights.
        if (findViewById<ScrollStateCheckScrollView>(R.id.sv_content)?.visibility != View.VISIBLE) {
            findViewById<ScrollStateCheckScrollView>(R.id.sv_content)?.visibility = View.VISIBLE
            ThreadUtils.runOnUIThreadDelay({
                refreshScrollViewTargetHeight()
            }, 300)
        }
    }

    /**
     * 请求获取评论失败回调
     */
    fun onGetOnlineCourseCommentFail(msg: String) {
        // The page counter never drops below 1 here.
        if (mCommentCurrentPage > 1) mCommentCurrentPage--
        ToastUtils.showToast(msg)
    }

    /**
     * 修改收藏状态成功
     */
    fun onChangeUerCourseFavSuccess(isFav: Boolean) {
        // mHaveFree is a non-null Boolean, so refreshCourseFav always runs here, with the success
        // toast.
        mIsFav = isFav
        mHaveFree?.apply {
            refreshCourseFav(true)
        }
    }

    /**
     * Updates the collect icon on the bar mHaveFree points at, and toasts the new state only when
     * asked.
     */
    private fun refreshCourseFav(isTipShow: Boolean = false) {
        mHaveFree?.apply {
            if (this) {
                findViewById<CustomPageTitleLayout>(R.id.tl_title).setCollectIsCheck(mIsFav)
            } else {
                findViewById<CustomPageTitleLayout>(R.id.tl_title_no).setCollectIsCheck(mIsFav)

            }
        }
        if (isTipShow) {
            if (mIsFav) {
                ToastUtils.showToast("添加收藏成功")
            } else {
                ToastUtils.showToast("取消收藏成功")
            }
        }
    }

    /**
     * 修改收藏状态失败
     */
    fun onChangeUserCourseFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * 响应预定章节返回的结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a booking, the matching chapter row is marked orderStatus 1 locally and redrawn;
        // if rv_chapter has no adapter nothing is changed.
        if (requestCode == REQUEST_FOR_BOOK_CHAPTER && resultCode == Activity.RESULT_OK && null != data) {
            LGUtil.v("onActivityResult")
            val chapter = data.getSerializableExtra("KEY_CHAPTER_DETAILS") as CourseDetailsBean.FKpointsBean.ChildKpointsBean
            val adapter = findViewById<RecyclerView>(R.id.rv_chapter).adapter as CourseChapterAdapter? ?: return
            val item = adapter.allData.firstOrNull { it.id == chapter.id }
            item?.apply {
                this.orderStatus = 1
                adapter.notifyItemChanged(adapter.allData.indexOf(item))
            }

            // extraTag false reloads course info without adding the tabs again.
            mPresenter?.getOnlineCourseInfo(SpUtils.getUserId(), mCourseId, false)
        }
    }

    /**
     * Creates the share listener and share card once; later calls leave both as they are.
     */
    fun initUmengShare() {
        if (mUMShareListener == null) {
            mUMShareListener = object : UMShareListener {

                override fun onStart(share_media: SHARE_MEDIA?) {
                }

                override fun onResult(share_media: SHARE_MEDIA?) {
                    ToastUtils.showToast("分享成功")
                }

                override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                    ToastUtils.showToast("分享失败")
                }

                override fun onCancel(share_media: SHARE_MEDIA?) {
                    ToastUtils.showToast("分享取消")
                }
            }

            mUMShareWeb = getUMWeb()
        }
    }

    fun initActiveInfo(info: ActiveBean) {
        // Only the first entry is shown, and bargains take precedence: if a bargain list exists
        // but its first entry has ended, the bar hides without trying group buys.
        if (info.bargainList != null && info.bargainList.size > 0) {
            val bargainBean = info.bargainList.get(0)
            val now = Date().time

            // An entry counts as active only with more than 1000 ms left before its end date.
            if (CommonUtils.getLongTime(bargainBean.endDate) - now > 1000) {
                findViewById<TextView>(R.id.tv_active_name).text = "砍价仅需 ${CommonUtils.formatPrice(bargainBean.bargainingTarget)} 元"
                findViewById<TextView>(R.id.tv_active_go).text = "去拼团"
                findViewById<LinearLayout>(R.id.ll_activity_info_container).setOnClickListener {
                    CommonUtils.jumpToMiniProgramActivity(this, bargainBean.id, bargainBean.shopType, 1)
                }
                findViewById<LinearLayout>(R.id.ll_activity_info_container)?.visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_activity_info_container)?.visibility = View.GONE
            }
        } else {
            if (info.collageList != null && info.collageList.size > 0) {
                val groupBuyBean = info.collageList.get(0)
                val now = Date().time
                if (CommonUtils.getLongTime(groupBuyBean.endDate) - now > 1000) {
                    findViewById<TextView>(R.id.tv_active_name).text = "拼团仅需 ${CommonUtils.formatPrice(groupBuyBean.collageTarget)} 元"
                    findViewById<TextView>(R.id.tv_active_go).text = "去拼团"
                    findViewById<LinearLayout>(R.id.ll_activity_info_container).setOnClickListener {
                        CommonUtils.jumpToMiniProgramActivity(this, groupBuyBean.id, groupBuyBean.shopType, 2)
                    }
                    findViewById<LinearLayout>(R.id.ll_activity_info_container)?.visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_activity_info_container)?.visibility = View.GONE
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_activity_info_container)?.visibility = View.GONE
            }
        }
    }

    /**
     * 重新获取作业数据，统计已批改数量
     */
    private fun getCorrectData(userId: Int) {

        // Counts this course's homework items whose subjectCorrectionStatus is 1 and stores the
        // count per course.
        OkGo.post<String>(TestAddress.QUERY_COURSE_HOMEWORK_LIST)
                .params("userId", userId)
                .params("courseId", mCourseId)
                .execute(object : LoaderNetCallBacks<Model<CourseHomeworkListBean>>(this, true) {
                    override fun onResult(result: Model<CourseHomeworkListBean>) {
                        val courseHomeworkListBean = result.entity
                        if (result.success && null != courseHomeworkListBean) {
                            val homeworkCorrectCount = SpUtils.getHomeworkCorrectCount(mCourseId)
                            val diff = homeworkCorrectCount.absoluteValue
                            var correctCount = 0
                            courseHomeworkListBean.courseKpointList.forEach {
                                it.childKpoints.forEach {
                                    if (null != it.appCourseHomeWorkVo) {
                                        if (it.appCourseHomeWorkVo.subjectCorrectionStatus == 1) {
                                            correctCount++
                                        }
                                    }
                                }
                            }
                            // A stored negative value survives only while its magnitude equals the
                            // new count: stored -3 with 3 corrected is kept, stored -3 with 4
                            // corrected becomes 4, and a positive stored value is always
                            // rewritten.
                            if (correctCount != diff || homeworkCorrectCount > 0) {
                                SpUtils.putHomeworkCorrectCount(mCourseId, correctCount)
                            }
                        }
                    }
                })
    }

    /**
     * Removes the pending hide, cancels the tick task and drops queued ticks so no callback
     * touches views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        mVideoTimeTask?.cancel()
        mVideoHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Returns whether the trial limit has been reached, and when it has, pauses playback, shows
     * the paused icon and raises the overlay. mIsTask or isSeeFree skip the check.
     */
    private fun isFreeStop(): Boolean {
        if (mIsTask || isSeeFree) {
            return false
        }
        val mVodPointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = mVodPointBean

        // Plan mode: a trial duration of 0 or less never stops; otherwise stop once
        // mCurrentPosition reaches vodTrialDurationMin * 60.
        val stop = if (mIsPlan) {
            if (record!!.vodTrialDurationMin <= 0) {
                false
            } else {
                val nowPosition = mCurrentPosition
                nowPosition >= record!!.vodTrialDurationMin * 60
            }
        } else {
            // Non-plan mode plays on with an analyzed or local URL, or when the lesson has no free
            // minutes, is owned, or is still below freeMinute * 60. With no lesson selected and no
            // URLs, it stops.
            if (!TextUtils.isEmpty(mAnalyzeUrl)
                    || !TextUtils.isEmpty(mVideoLocalUrl)
                    || (mVodPointBean != null && (mVodPointBean.freeMinute <= 0
                            || mVodPointBean.isok
                            || mCurrentPosition < mVodPointBean.freeMinute * 60))) {
                false
            } else {
                true
            }
        }

        // changeControl toggles the controls rather than forcing a state, so they show if they
        // were hidden and hide if they were shown.
        if (stop) {
            videoPlayer?.pause()
            findViewById<ImageView>(R.id.iv_play_btn).isSelected = true

            //unit : min
            val maxMinute = mVodPointBean?.freeMinute ?: record?.vodTrialDurationMin
            findViewById<RelativeLayout>(R.id.free_stop_remind_view)?.visibility = View.VISIBLE

            changeControl()
        }
        return stop
    }


}
