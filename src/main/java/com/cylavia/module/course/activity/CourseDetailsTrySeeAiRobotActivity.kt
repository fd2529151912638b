/*
 * Shows a trial-view detail page for an AI course. The page plays a preview video with gesture
 * seeking, brightness and volume control, and shows the introduction HTML, teachers, price and
 * paged comments. It also lets the user pick a package and go on to order confirmation. The first
 * onResume runs initView, initData and initVideoParams once, and initData asks
 * CourseDetailsTrySeeAiRobotPresenter for the course info. The presenter then calls back into
 * onGetOnlineCourseInfoSuccess, which fills the views, starts the video and builds the package
 * dialog; it also calls the comment and favourite callbacks. The package dialog writes the chosen
 * price into the price views and the buy type into aiRobotInfo, which is handed to
 * ConfirmOrderActivity on join. Playback flags such as mIsPrepared, mIsFinish and mIsControlShow
 * are shared by the touch handler, the play button and the lifecycle methods.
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
import android.app.Dialog
import android.text.TextUtils
import android.util.Size
import android.view.Gravity
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.coorchice.library.SuperTextView
import com.example.screenpixellibrary.ScreenPixelTool
import com.example.screenpixellibrary.ScreenSpUtils
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.pritanex.arouter.ViewJump
import com.pritanex.bean.Model
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.interview_start_test.VideoPlayerPresenter
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.academy.ConfirmOrderActivity
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.academy.TeacherDetailsActivity
import com.cylavia.adapter.CourseCommentAdapter
import com.cylavia.adapter.CourseDetailTeacherAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.core.app.Core
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseCommentBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseHomeworkListBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.MyOrderBean
import com.cylavia.model.TeacherDetailsBean
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CustomShareDialog
import com.cylavia.view.CustomWeChatAddTipDialog
import com.cylavia.view.NoScrollWebView
import com.cylavia.view.ScrollStateCheckScrollView
import kotlinx.android.synthetic.main.activity_course_details_try_see_ai_robot.*
import java.math.BigDecimal
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL

/**
 * AI机器人课程详情-试看
 */
class CourseDetailsTrySeeAiRobotActivity : BaseActivity() {

    /**
     * Share API handle, created once for each activity instance from the application-level
     * context.
     */
    val mUMShareApi: UMShareAPI = UMShareAPI.get(AcademyApplication.sInstance)

    var mIsTask = false
    var mIsTaskComplete = false
    /**
     * These two fields are filled together by initUmengShare and stay null until it runs.
     */
    var mUMShareListener:UMShareListener? =null
    var mUMShareWeb :UMWeb? = null
    var record : CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean?=null

    companion object {

        /**
         * Scroll offsets of the introduction and comment sections. They live in the companion
         * object, so every instance of this activity shares them. refreshScrollViewTargetHeight
         * refreshes them before tab jumps and when a scroll starts.
         */
        private var mCommentTopHeight: Int = 0
        private var mIntroduceTopHeight: Int = 0

        /**
         * Tab order must match INDEX_INTRODUCE and INDEX_COMMENT, because tab positions and the
         * scroll logic are compared against these indices.
         */
        private val INDEX_TITLES = arrayOf("简介", "评价")
        private const val INDEX_INTRODUCE = 0
        private const val INDEX_COMMENT = 1

        /**
         * Intent extra keys that startAction writes and initData reads back.
         */
        const val KEY_ONLINE_COURSE_ID = "KEY_ONLINE_COURSE_ID"
        const val KEY_ONLINE_COURSE_TYPE = "KEY_ONLINE_COURSE_TYPE"//是否是ai课程

        /**
         * Upper bound on how many distinct teachers initCommonView puts into the teacher list.
         */
        private const val SHOW_TEACHER_COUNT = 6

        /**
         * Longer teacher names are cut to this many characters. For example, a 6-character name
         * keeps only its first 4.
         */
        private const val SHOW_TEACHER_NAME_MAX_LENGTH = 4

        /**
         * Request code checked in onActivityResult. A RESULT_OK carrying data reloads the course
         * info for the same course id.
         */
        private const val REQUEST_FOR_BOOK_CHAPTER = 1001

        /**
         * @param courseId 课程id
         * @param isAiClass 是否是AI课程
         */
        fun startAction(context: Context?, courseId: Int, isAiClass: Boolean = false) {
            // With a null context the intent is still built, but the safe call below starts
            // nothing.
            val intent = Intent(context, CourseDetailsTrySeeAiRobotActivity::class.java)
            intent.putExtra(KEY_ONLINE_COURSE_ID, courseId)
            intent.putExtra(KEY_ONLINE_COURSE_TYPE, isAiClass)
            context?.startActivity(intent)
        }
    }

    /**
     * Read-only view of mCourseId. It stays 0 until initData reads it from the intent.
     */
    val courseId: Int
        get() = mCourseId

    /**
     * Tab last selected by setTabCheck. Comparing against it keeps scroll events from reselecting
     * the same tab over and over.
     */
    private var mCheckedIndex: Int = INDEX_INTRODUCE
    private var mCourseDetails: CourseDetailsBean? = null
    private lateinit var mCommentAdapter: CourseCommentAdapter
    /**
     * Comment page counter. Page 1 replaces the adapter's list, while higher pages append to it.
     */
    private var mCommentCurrentPage = 1
    /**
     * Built once by initBottomDialog after the course info arrives. Until then it is null, so the
     * package button does nothing.
     */
    private var bottomDialog : BottomDialogBase? = null
    private var mCourseId = 0
    private var mIsFav = false

    private var mHistoryPercent: Double? = null

    /**
     * Created on first need by initVideoPresenter, then stopped and cleared in onDestroy.
     */
    private var mVideoPlayerPresenter: VideoPlayerPresenter? = null
    /**
     * True once the course video URL has been handed to the player. While it is false, gestures,
     * the play button, pause/resume and control toggling are all ignored.
     */
    private var mIsPrepared = false
    /**
     * Created on the thread that constructs the activity. Only the delayed auto-hide of the
     * controls is posted to it.
     */
    private val mHideControlHandler: Handler = Handler()
    /**
     * Hides the controls only if they are still visible when the delay runs out. If they were
     * already hidden, calling changeControl would show them instead.
     */
    private val mHideControlRunnable = Runnable {
        if (mIsControlShow) {
            changeControl()
        }
    }
    /**
     * Whether the title bar and bottom control bar are currently shown; changeControl flips it.
     */
    private var mIsControlShow = false
    /**
     * While this is true, resetPostDelayHideControl does not post the auto-hide, so the controls
     * stay up.
     */
    private var mIsCommentDialogShow = false
    /**
     * Set when playback reaches the end. The next play then rebuilds the player UI and starts
     * again from videoUrl instead of resuming.
     */
    private var mIsFinish = false
    private var mIsOnResumeStart = false//页面恢复
    /**
     * Whether the current gesture has moved past the 10 px dead zone. If it has not, ACTION_UP
     * treats it as a tap.
     */
    private var mIsTouch = false
    /**
     * Gesture direction, latched on the first move past the dead zone: true means horizontal seek,
     * false means vertical brightness/volume, and null means not yet decided.
     */
    private var mIsTouchVideo: Boolean? = null
    /**
     * Slider start position in pixels for a vertical gesture. A value of 0 means it has not yet
     * been derived for the current gesture.
     */
    private var mTouchScrollCurrentPosition: Float = 0.toFloat()
    /**
     * Current playback position and duration in milliseconds, taken from the player callbacks and
     * used by the seek gesture.
     */
    private var mCurrentTime: Float = 0.toFloat()
    private var mTotalTime: Float = 0.toFloat()
    private var mCurrentPosition: Long = 0 //移动后的新播放点
    /**
     * Raw screen coordinates at ACTION_DOWN. Moves are measured from these, so the deltas add up
     * over the whole gesture.
     */
    private var mStartX: Int = 0
    private var mStartY: Int = 0
    /**
     * Brightness on a 0–255 scale. It starts at 0, so the first brightness gesture begins from the
     * bottom of the range.
     */
    private var mCurrentBrightness: Int = 0
    private var mCurrentVolume: Int = 0
    /**
     * Maximum music-stream volume from AudioManager. It stays 0 if the audio service is
     * unavailable.
     */
    private var mMaxVolume: Int = 0
    private var mAudioManager: AudioManager? = null
    /**
     * Set only by requestPlayOrientation. The back buttons and the full-screen button check it to
     * choose between leaving full screen and other actions.
     */
    private var mIsFullScreen = false

    private lateinit var mPresenter: CourseDetailsTrySeeAiRobotPresenter

    /**
     * Video size used to size the player area when full screen is left or entered. While it is
     * null, the 16:9 fallback applies.
     */
    private var aspectRatio: Size? = null
    private var mPlayTime: Int = 0

    /**
     * Only inflates the layout. All setup is deferred to the first onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_details_try_see_ai_robot)
    }

    /**
     * Wires every click and touch listener. It runs once from onResume before initData, so the
     * listeners exist before any course info arrives.
     */
    private fun initView() {
        // 按 16:9 设置播放区域高度
        findViewById<RelativeLayout>(R.id.tl_title_p_view)

                .layoutParams.height = ScreenSpUtils.getScreenWidth()  * 9 / 16

        // In full screen, back returns to portrait and restores the player size instead of
        // finishing. For example, with a 1080 px screen width and no aspectRatio, the height is
        // 1080*9/16 = 607 (integer division).
        tl_title.setOnBackClickListener {
            if (mIsFullScreen) {
                requestPlayOrientation(false)

                // 按视频宽高比调整播放区域
                if (aspectRatio != null) {
                    findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.width=-1
                    if (aspectRatio!!.height < aspectRatio!!.width) {

                        // The branches always use short side over long side. So a 1920x1080 video
                        // and a 1080x1920 video both give 1080*1080/1920 = 607 on a 1080 px wide
                        // screen.
                        findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height = ScreenSpUtils.getScreenWidth() * aspectRatio!!.height / aspectRatio!!.width
                    } else {

                        findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height = ScreenSpUtils.getScreenWidth() * aspectRatio!!.width / aspectRatio!!.height
                    }
                }else{

                    findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height = ScreenSpUtils.getScreenWidth()  * 9 / 16

                }
                // The join/purchase bar is hidden while in full screen and shown again here.
                findViewById<LinearLayout>(R.id.ll_join_container).visibility = View.VISIBLE

                // A width of -1 is MATCH_PARENT, so the video view stretches back to the container
                // width.
                findViewById<TextureView>(R.id.sv_video).layoutParams.width =  -1
            } else {
                finish()
            }
        }

        tl_title.setShareIcon(com.cylavia.core.R.mipmap.share_whilte)
        tl_title_no.setShareIcon(com.cylavia.core.R.mipmap.share_whilte)
        // Mirrors the first title bar's back handling, except that with a known aspectRatio the
        // height here always uses height/width, with no short-side check.
        tl_title_no.setOnBackClickListener {
            if (mIsFullScreen) {
                requestPlayOrientation(false)

                // 按视频宽高比调整播放区域
                if (aspectRatio != null) {
                    findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.width=-1
                    findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height = ScreenSpUtils.getScreenWidth() * aspectRatio!!.height / aspectRatio!!.width

                } else {
                    findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height = ScreenSpUtils.getScreenWidth()  * 9 / 16
                }

                findViewById<LinearLayout>(R.id.ll_join_container).visibility = View.VISIBLE

                findViewById<TextureView>(R.id.sv_video).layoutParams.width =  -1
            } else {
                finish()
            }
        }

        // Toggles full screen. Entering switches to landscape, makes the container fill the
        // screen, sets the video view's width to the video width in pixels and hides the join bar.
        // Leaving reverses these steps.
        iv_full_screen.setOnClickListener {
            if (mIsFullScreen) {
                requestPlayOrientation(false)
                // 按视频宽高比调整播放区域
                if (aspectRatio != null) {
                    findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.width=-1
                    findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height =  (findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.width)*aspectRatio!!.height/aspectRatio!!.width
                } else {
                    findViewById<RelativeLayout>(R.id.tl_title_p_view)

                            .layoutParams.height = ScreenSpUtils.getScreenWidth() * 9 / 16
                }

                findViewById<TextureView>(R.id.sv_video).layoutParams.width =  -1

                findViewById<LinearLayout>(R.id.ll_join_container).visibility = View.VISIBLE
            } else {
                requestPlayOrientation(true)

                // 按视频宽高比调整播放区域
                if (aspectRatio != null) {
                    findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height = -1
                    findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.width = -1

                    findViewById<TextureView>(R.id.sv_video).layoutParams.width =  aspectRatio!!.width


                } else {
                    findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height = -1
                    findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.width = findViewById<RelativeLayout>(R.id.tl_title_p_view).layoutParams.height * 16 / 9

                }

                findViewById<LinearLayout>(R.id.ll_join_container).visibility = View.GONE

            }
        }

        tl_title.setBgBackgroud(android.R.color.transparent)
        tl_title.setWhiteView()
        // Logs a share event carrying the course id and title, then opens the share dialog. The
        // two title bars pass different share-click listener classes.
        tl_title.setOnShareClickListener {
            val map = hashMapOf<String, String>()
            map["id"] = mCourseId.toString()
            map["name"] = mUMShareText
            MobclickAgent.onEvent(this, "XK-fenxiang", map)
            val shareDialog = CustomShareDialog(this)
            shareDialog.setOnShareClickListener(CourseDetailsTrySeeAiRobotShareClickListener(this))
            shareDialog.show()
        }

        tl_title_no.setBgBackgroud(android.R.color.transparent)
        tl_title_no.setWhiteView()
        tl_title_no.setOnShareClickListener {
            val map = hashMapOf<String, String>()
            map["id"] = mCourseId.toString()
            map["name"] = mUMShareText
            MobclickAgent.onEvent(this, "XK-fenxiang", map)
            val shareDialog = CustomShareDialog(this)
            shareDialog.setOnShareClickListener(CourseDetailsTrySeeAiRobotNoTrialShareClickListener(this))
            shareDialog.show()
        }

        // 客服
        ll_service_container.setOnClickListener {
            //跳转到客服
            ViewJump.toKfActivity(this)
        }


        // 选择套餐
        ai_robot_status_btn.setOnClickListener {
            // Safe call: the dialog does not exist until onGetOnlineCourseInfoSuccess has run
            // initBottomDialog.
            bottomDialog?.show()
        }

        // Turning off change animations on the default animator stops comment items from
        // cross-fading when they are updated.
        val animator = rv_comment.itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_comment.isFocusableInTouchMode = false
        // Nested scrolling is off so the outer ScrollView does all the scrolling. Reaching that
        // view's bottom is what loads the next comment page.
        rv_comment.isNestedScrollingEnabled=false
        rv_comment.layoutManager=LinearLayoutManager(this)
        MobclickAgent.onEvent(this, "WK-1")

        // The play button works only once the video is prepared. Its selected state means paused.
        // A click pauses a playing video; otherwise it restarts from videoUrl after the end, or
        // resumes. The auto-hide timer is reset in every case.
        iv_play_btn.setOnClickListener {
            if (mIsPrepared) {
                if (mVideoPlayerPresenter != null) {
                    if (mVideoPlayerPresenter!!.currentState() == VideoPlayerPresenter.STATE_PLAYING) {
                        mVideoPlayerPresenter!!.pause()
                        iv_play_btn.isSelected = true
                    } else {
                        if (mIsFinish) {
                            mIsFinish = false
                            initVideoParams()
                            initVideoPresenter()
                            mVideoPlayerPresenter?.startPlay(videoUrl,sv_video)
                        } else {
                            // The resume branch passes an empty path, while the restart branch
                            // above passes videoUrl together with fresh player state.
                            mVideoPlayerPresenter?.startPlay("",sv_video)
                        }

                        iv_play_btn.isSelected = false
                    }
                }
            }

            resetPostDelayHideControl()
        }

        // Overlay touch handler. It tells taps (which toggle the controls) from horizontal drags
        // (which seek) and vertical drags (which change brightness or volume). Every event is
        // consumed.
        fl_bottom_control_container.setOnTouchListener { _, event ->

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mIsTouchVideo = null
                    mTouchScrollCurrentPosition = 0f
                    mStartX = event.rawX.toInt()
                    mStartY = event.rawY.toInt()
                    mIsTouch = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val currentX = event.rawX.toInt()
                    val currentY = event.rawY.toInt()
                    val moveX = currentX - mStartX
                    val moveY = currentY - mStartY
                    // Dead zone of 10 px on each axis. A move of (8, 6) is still a tap, while (12,
                    // 0) starts a gesture.
                    mIsTouch = !(Math.abs(moveX) <= 10 && Math.abs(moveY) <= 10)
                    if (mIsTouch && mIsPrepared) {
                        if (mIsTouchVideo == null) {
                            // The direction is decided by the larger axis on the first move past
                            // the dead zone and kept until the next ACTION_DOWN.
                            mIsTouchVideo = Math.abs(moveX) > Math.abs(moveY)
                        }
                        if (mIsTouchVideo != null && mIsTouchVideo!!) {
                            // A drag across 75% of the display width spans the whole duration.
                            // With a 600000 ms video on a 1080 px display (810 px span), moving 81
                            // px adds 60000 ms. The result is clamped to 0 and to the total
                            // length.
                            var newCurrentTime = mCurrentTime + mTotalTime * moveX / (windowManager.defaultDisplay.width * 0.75f)
                            if (newCurrentTime < 0) {
                                newCurrentTime = 0f
                            } else if (newCurrentTime > mTotalTime) {
                                newCurrentTime = mTotalTime
                            }
                            mCurrentPosition = newCurrentTime.toLong()
                            tv_play_time.text = CommonUtils.millSecondsToStr(mCurrentPosition)
                            // Both bars are scaled by their own max. For example, position 300000
                            // of 600000 puts a bar with max 1000 at 500.
                            sb_video_progress.progress = (sb_video_progress.max * mCurrentPosition / mTotalTime).toInt()
                            pb_video_progress_lite.progress = (pb_video_progress_lite.max * mCurrentPosition / mTotalTime).toInt()
                            // Playback is paused and the loading indicator shown during the drag.
                            // The actual seek happens only on ACTION_UP.
                            pb_video_loading.visibility = View.VISIBLE
                            iv_play_btn.isSelected = true
                            if (mVideoPlayerPresenter?.currentState() == VideoPlayerPresenter.STATE_PLAYING) {
                                mVideoPlayerPresenter?.pause()
                            }
                            if (!mIsControlShow) {
                                changeControl()
                            }
                            return@setOnTouchListener true
                        }
                        if (mIsTouchVideo != null && !mIsTouchVideo!!) {
                            // The branch depends on whether the start X is below half of the video
                            // view's height. moveY is negated, so dragging upward raises the
                            // value.
                            if (mStartX < findViewById<TextureView>(R.id.sv_video).height / 2) {
                                parseBrightScroll(-moveY)
                            } else {
                                parseAudioScroll(-moveY)
                            }

                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // The percentage overlay from a vertical gesture is hidden on every release.
                    tv_video_control_progress.visibility = View.GONE
                    if (!mIsTouch) {
                        changeControl()
                        return@setOnTouchListener true
                    }
                    if (mIsTouchVideo != null && mIsTouchVideo!!) {
                        // Seeks to the dragged position only if the player is not already playing
                        // and the video is prepared. The play state and loading indicator are then
                        // restored.
                        if (mVideoPlayerPresenter?.currentState() != VideoPlayerPresenter.STATE_PLAYING && mIsPrepared) {
                            mVideoPlayerPresenter?.seekToPlay(mCurrentPosition)
                            iv_play_btn.isSelected = false
                            pb_video_loading.visibility = View.GONE
                        }
                        resetPostDelayHideControl()
                        return@setOnTouchListener true
                    }
                }
            }

            true
        }

    }

    /**
     * The share link is built from mCourseId, and mUMShareText supplies the title. If this runs
     * before the course info arrives, the title is still empty.
     */
    private fun getUMWeb(): UMWeb {
        val web = UMWeb("https://www.course-academy.example/H5/index.html#/courseInfo/$mCourseId")
        web.title = mUMShareText
        web.setThumb(UMImage(this, R.mipmap.logo_share))
        web.description = "向你推荐\"启航学堂\"：想上岸，来启航学堂"
        return web
    }

    /**
     * 套餐选择弹窗
     */
    private fun initBottomDialog() {
        // Built only once. The course's aiCourseOrderType becomes the dialog's starting package,
        // and the dialog's construction already calls one of these listener methods, which updates
        // the price views.
        if (bottomDialog == null){
            bottomDialog = BottomDialogBase(this,mCourseDetails?.courseInfo?.aiCourseOrderType,
                    object : BottomDialogBase.ItemClickListener {
                        override fun onItem1Click() {
                            // A formatted price such as "199.50" shows as "199." plus "50". A
                            // price without a dot sets only tv_price, so tv_price_point keeps its
                            // earlier text.
                            var price : String = NumberUtils.formatPrice(mCourseDetails?.courseInfo?.aiPackageOnePrice)
                            if (price.contains(".")){
                                tv_price.setText(price.split(".")[0] + ".")
                                tv_price_point.setText(price.split(".")[1])
                            }else{
                                tv_price.setText(price)
                            }
                            ai_robot_status_btn.setText("套餐一")
                            // buyType records the chosen package in aiRobotInfo, which is passed
                            // to ConfirmOrderActivity when the user joins.
                            aiRobotInfo?.buyType="1"
                        }

                        override fun onItem2Click() {
                            var price : String = NumberUtils.formatPrice(mCourseDetails?.courseInfo?.aiPackageTwoPrice)
                            if (price.contains(".")){
                                tv_price.setText(price.split(".")[0] + ".")
                                tv_price_point.setText(price.split(".")[1])
                            }else{
                                tv_price.setText(price)
                            }
                            ai_robot_status_btn.setText("套餐二")
                            aiRobotInfo?.buyType="2"
                        }

                        override fun onItem3Click() {
                            var price : String = NumberUtils.formatPrice(mCourseDetails?.courseInfo?.aiPackageThreePrice)
                            if (price.contains(".")){
                                tv_price.setText(price.split(".")[0] + ".")
                                tv_price_point.setText(price.split(".")[1])
                            }else{
                                tv_price.setText(price)
                            }
                            ai_robot_status_btn.setText("套餐三")
                            aiRobotInfo?.buyType="3"
                        }
                    }
            )
        }
    }

    /**
     * Switches orientation and system bars only: true gives landscape with bars hidden, false
     * gives portrait with white bars that fit system windows. Callers resize the player views
     * themselves.
     */
    fun requestPlayOrientation(isNowFullScreen: Boolean) {
        if (isNowFullScreen) {
            mIsFullScreen = true
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // 全屏
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .navigationBarColor(com.nzh.repository.R.color.White)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(false)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .init()
        } else {
            mIsFullScreen = false
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            ImmersionBar.with(this)
                    .barColor(com.nzh.repository.R.color.White)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .hideBar(BarHide.FLAG_SHOW_BAR)
                    .init()
        }
    }

    private fun initTabsAndScrollView() {
        // Adds one tab per entry of INDEX_TITLES in array order. This runs from
        // onGetOnlineCourseInfoSuccess, after the course info has arrived.
        findViewById<TabLayout>(R.id.tl_course_detail_page).tabMode = TabLayout.MODE_FIXED
        INDEX_TITLES.forEach {
            val table = findViewById<TabLayout>(R.id.tl_course_detail_page).newTab()
            table.text = it
            findViewById<TabLayout>(R.id.tl_course_detail_page).addTab(table)
        }

        sv_content.setReachBottomListener(object : ScrollStateCheckScrollView.ReachBottomListener {
            override fun onReachBottom(scrollView: ScrollView) {
                // Reaching the bottom loads the next comment page; the page counter is advanced
                // before the request and stepped back if it fails.
                mCommentCurrentPage++
                mPresenter.getOnlineCourseComments(mCourseId, mCommentCurrentPage)
            }
        })
        // Selecting a tab first re-measures the section offsets, so the smooth scroll uses current
        // heights.
        findViewById<TabLayout>(R.id.tl_course_detail_page).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                refreshScrollViewTargetHeight()
                val position: Int? = tab?.position
                when (position) {
                    INDEX_INTRODUCE -> findViewById<ScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(0, mIntroduceTopHeight)
                    INDEX_COMMENT -> findViewById<ScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(0, mCommentTopHeight)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })

        sv_content.setScrollListener(object : ScrollStateCheckScrollView.OnScrollListener {
            override fun onScrollChanged(scrollView: ScrollView, horizontalValue: Int, verticalValue: Int, oldHorizontalValue: Int, oldVerticalValue: Int, scrollState: Int) {
                val checkViewValues = IntArray(2)
                findViewById<TabLayout>(R.id.tl_course_detail_page).getLocationOnScreen(checkViewValues)
                // Scroll positions below mCommentTopHeight select the introduction tab. With an
                // offset of 1500, Y = 1499 gives introduction and Y = 1500 gives comments. While
                // the offset is still 0, every position selects comments.
                when (verticalValue) {
                    in 0 until mCommentTopHeight -> setTabCheck(INDEX_INTRODUCE)
                    else -> setTabCheck(INDEX_COMMENT)
                }
            }

            // Offsets are re-measured when a scroll starts from state 0, so heights are taken
            // after the introduction web view has laid out.
            override fun onStateChanged(currentState: Int, oldState: Int) {
                if (oldState == 0) {
                    refreshScrollViewTargetHeight()
                }
            }
        })

    }

    /**
     * The comment section starts below the introduction web view, its top margin and the top
     * container. For example, 2000 + 20 + 400 gives an offset of 2420, while the introduction
     * offset is always 0.
     */
    private fun refreshScrollViewTargetHeight() {
        var checkViewHeight = 0
        checkViewHeight += findViewById<NoScrollWebView>(R.id.wb_introduce).height
        checkViewHeight += (findViewById<NoScrollWebView>(R.id.wb_introduce).layoutParams as LinearLayout.LayoutParams).topMargin
        checkViewHeight += findViewById<RelativeLayout>(R.id.ll_top_container).height
        mIntroduceTopHeight = 0
        mCommentTopHeight = checkViewHeight
    }

    /**
     * 滑动调节亮度
     * @param diffY Y轴滑动偏移量
     */
    private fun parseBrightScroll(diffY: Int) {
        // Maps 0–255 onto 75% of the video view height. With a height of 600 (a 450 px track) and
        // brightness 128, the start is 225.9. Dragging up 45 px gives (270.9/450)*255 = 153,
        // clamped to 0–255.
        if (mTouchScrollCurrentPosition == 0f) {
            mTouchScrollCurrentPosition = (mCurrentBrightness.toFloat() / 255 * (findViewById<TextureView>(R.id.sv_video).height * 0.75f))
        }
        mCurrentBrightness = (((mTouchScrollCurrentPosition + diffY) / (findViewById<TextureView>(R.id.sv_video).height * 0.75f) * 255).toInt())
        when {
            mCurrentBrightness < 0 -> mCurrentBrightness = 0
            mCurrentBrightness > 255 -> mCurrentBrightness = 255
        }

        changeBrightness(mCurrentBrightness)
        tv_video_control_progress.visibility = View.VISIBLE
        // Shown as a whole percent rounded half up, so brightness 153 shows as 60%.
        tv_video_control_progress.text = "${BigDecimal(mCurrentBrightness.toDouble() / 255.toDouble() * 100).setScale(0, BigDecimal.ROUND_HALF_UP)}%"
    }

    /**
     * 滑动调节音量
     * @param diffY Y轴滑动偏移量
     */
    private fun parseAudioScroll(diffY: Int) {
        // Works the same way as brightness but on 0..mMaxVolume. With max 15, volume 5 and height
        // 600, the start is 150. Dragging up 90 px gives (240/450)*15 = 8.
        if (mTouchScrollCurrentPosition == 0f) {
            mTouchScrollCurrentPosition = (mCurrentVolume.toFloat() / mMaxVolume * (findViewById<TextureView>(R.id.sv_video).height * 0.75f))
        }
        mCurrentVolume = (((mTouchScrollCurrentPosition + diffY) / (findViewById<TextureView>(R.id.sv_video).height * 0.75f) * mMaxVolume).toInt())
        when {
            mCurrentVolume < 0 -> mCurrentVolume = 0
            mCurrentVolume > mMaxVolume -> mCurrentVolume = mMaxVolume
        }
        mAudioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0)
        tv_video_control_progress.visibility = View.VISIBLE
        // When the maximum is 0, the percentage text is not updated.
        if (mMaxVolume != 0) {
            tv_video_control_progress.text = "${BigDecimal(mCurrentVolume.toDouble() / mMaxVolume.toDouble() * 100).setScale(0, BigDecimal.ROUND_HALF_UP)}%"
        }
    }

    /**
     * 设置屏幕亮度
     * @param brightness 设置的亮度
     */
    private fun changeBrightness(brightness: Int) {
        // A value of -1 hands brightness back to the system, 0 or below sets it to 0, and other
        // values become a fraction of 255 (153 → 0.6). The attributes must be reassigned for the
        // window to apply them.
        val layoutParams = window.attributes
        when {
            brightness == -1 -> layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            brightness <= 0 -> layoutParams.screenBrightness = 0f
            else -> layoutParams.screenBrightness = brightness.toFloat() / 255f
        }
        window.attributes = layoutParams
    }

    /**
     * Builds a one-item order from the course info. When libaoBean is given, the price becomes
     * currentprice plus that course class price. The image falls back from logo to packageLogo to
     * mobileLogo.
     */
    private fun getOrderBean(courseDetailBean: CourseDetailsBean, libaoBean: CourseDetailsBean.CourseInfoBean.CourseLiBaoBean? = null): MyOrderBean.EntityBean.OrderListBean {
        MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean().apply {
            dataId = courseDetailBean.courseInfo.id
            shopName = courseDetailBean.courseInfo.name
            price = courseDetailBean.courseInfo.currentprice
            if (libaoBean != null) {
                price = (courseDetailBean.courseInfo.currentprice.toDouble() + libaoBean.courseClassPrice).toString()
            }
            shopImg = if (!TextUtils.isEmpty(courseDetailBean.courseInfo.logo)) {
                courseDetailBean.courseInfo.logo
            } else {
                if (!TextUtils.isEmpty(courseDetailBean.courseInfo.packageLogo)) {
                    courseDetailBean.courseInfo.packageLogo
                } else {
                    courseDetailBean.courseInfo.mobileLogo
                }
            }

            // The single detail is wrapped in a list and carried by the order bean, together with
            // the course's data-post flag.
            return ArrayList<MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean>().let {
                it.add(this)
                MyOrderBean.EntityBean.OrderListBean().apply {
                    orderDetailsList = it
                    isOrderDataPost = courseDetailBean.courseInfo.isDataPost
                }
            }
        }
    }

    /**
     * select() fires onTabSelected, which smooth-scrolls to that section's top. The mCheckedIndex
     * check limits this to one call per change of section.
     */
    private fun setTabCheck(index: Int) {
        if (mCheckedIndex != index) {
            findViewById<TabLayout>(R.id.tl_course_detail_page).getTabAt(index)?.select()
            mCheckedIndex = index
        }
    }

    /**
     * Resets the player UI to its loading state and clears mIsPrepared, so gestures, the play
     * button and control toggles are ignored while it is false.
     */
    private fun initVideoParams() {
        findViewById<TextureView>(R.id.sv_video).visibility = View.VISIBLE
        tv_video_speed.text = "倍速"
        pb_video_progress_lite.visibility = View.VISIBLE
        mIsPrepared = false
        pb_video_loading.visibility = View.VISIBLE

    }

    /**
     * Fits the video into a landscape box. The height starts as the portrait screen width and the
     * width follows the video ratio, clamped to the screen height. On a 1080x2340 screen,
     * 1920x1080 stays 1920x1080, while 2560x1080 becomes 2340x987.
     */
    private fun getLayoutWidthAndHeight(videoWidth: Int, videoHeight: Int): Size {
        val actualScale = videoWidth.toFloat() / videoHeight.toFloat()
        //屏幕宽度
        var screenWidth = ScreenSpUtils.getScreenWidth()
        //屏幕高度
        var screenHeight = ScreenSpUtils.getScreenHeight()

        LGUtil.v("宽screenWidth" + screenHeight)
        LGUtil.v("宽screenHeight" + screenWidth)
        LGUtil.v("宽videoscale" + actualScale)

        var newLayoutHeight = screenWidth.toFloat()
        var newLayoutWidth = newLayoutHeight * actualScale
        if (newLayoutWidth > screenHeight.toFloat()) {
            newLayoutHeight = screenHeight.toFloat() / actualScale
            newLayoutWidth = screenHeight.toFloat()
        }

        LGUtil.v("newLayoutWidth" + newLayoutWidth)
        LGUtil.v("newLayoutHeight" + newLayoutHeight)

        return Size(newLayoutWidth.toInt(), newLayoutHeight.toInt())
    }

    /**
     * Does nothing until the video is prepared. Showing the controls hides the thin progress bar
     * and schedules the auto-hide; hiding them shows the thin bar again.
     */
    private fun changeControl() {
        if (mIsPrepared) {
            if (mIsControlShow) {
                tl_title.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility = View.GONE
                findViewById<ProgressBar>(R.id.pb_video_progress_lite).visibility = View.VISIBLE
            } else {
                tl_title.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_video_progress_lite).visibility = View.GONE
                resetPostDelayHideControl()
            }
            mIsControlShow = !mIsControlShow
        }
    }

    private fun postDelayHideControl() {
        // The controls hide after 10000 ms without further interaction.
        mHideControlHandler.postDelayed(mHideControlRunnable, 10000)
    }

    private fun resetPostDelayHideControl() {
        // The pending hide is removed first, so each interaction restarts the 10 s countdown
        // instead of stacking several.
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        if (mIsCommentDialogShow) {
            return
        }
        postDelayHideControl()
    }

    /**
     * Reads the intent, captures the audio limits, creates the presenter and requests the course
     * info. Because mPresenter is assigned here, the isInitialized check in onResume runs setup
     * only once.
     */
    private fun initData() {
        aiRobotInfo = MyOrderBean.EntityBean.OrderListAiRobotBean()
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if (mAudioManager != null) {
            mMaxVolume = mAudioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            mCurrentVolume = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        mClassIsAi = intent.getBooleanExtra(KEY_ONLINE_COURSE_TYPE, false)

        mPresenter = CourseDetailsTrySeeAiRobotPresenter(this)
        // The int extra comes first. If it is 0, a string extra "courseId" is parsed; a
        // non-numeric value is logged and the id stays 0.
        mCourseId = intent.getIntExtra(KEY_ONLINE_COURSE_ID, 0)
        if (mCourseId == 0) {
            try {
                mCourseId = intent.getStringExtra("courseId")?.toInt() ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // The adapter is created here but attached to the RecyclerView only when the first
        // non-empty page arrives.
        mCommentAdapter = CourseCommentAdapter(this,false)

        mPresenter.getOnlineCourseInfo(SpUtils.getUserId(), mCourseId)
    }

    /**
     * Share title, filled from the course name in onGetOnlineCourseInfoSuccess; it is empty before
     * that.
     */
    var mUMShareText = ""//分享标题

    /**
     * On a prepared video, onResume either restarts after the end or resumes. Otherwise, the first
     * time only, it runs the setup chain. The isInitialized check keeps a resume that comes before
     * the info arrives from running setup twice.
     */
    override fun onResume() {
        super.onResume()

        if (mIsPrepared) {
            if (mIsFinish){
                mIsFinish = false
                initVideoParams()
                initVideoPresenter()
                mVideoPlayerPresenter?.startPlay(videoUrl,findViewById<TextureView>(R.id.sv_video))
            }else{
                mVideoPlayerPresenter?.startPlay("",findViewById<TextureView>(R.id.sv_video))
            }
            iv_play_btn.isSelected = false
            mIsOnResumeStart = true
        } else if (!::mPresenter.isInitialized) {
            initView()
            initData()
            initVideoParams()
        }
    }

    /**
     * The player and its listener are created once. Later calls reuse the same presenter, so the
     * callbacks below stay bound to this activity's views.
     */
    private fun initVideoPresenter() {
        if (mVideoPlayerPresenter==null){
            mVideoPlayerPresenter = VideoPlayerPresenter().prepare(object : VideoPlayerPresenter.OnVideoStateChangeListener {
                override fun onVideoTimeChange(currentState: Int, usedTime: Long, totalTime: Long) {

                    mCurrentTime = usedTime.toFloat()
                    tv_play_time.text = CommonUtils.millSecondsToStr(usedTime)
                    // onVideoStart sets the seek bar max to totalTime, so this progress equals the
                    // used milliseconds. The arithmetic is done in Long before converting to Int.
                    sb_video_progress.progress = (sb_video_progress.max * usedTime / totalTime).toInt()
                }

                override fun onVideoStart(currentState: Int, targetFilePath: String, totalTime: Long) {
                    pb_video_loading.visibility = View.GONE
                    mTotalTime = totalTime.toFloat()
                    sb_video_progress.max = totalTime.toInt()
                    tv_total_time.text = CommonUtils.millSecondsToStr(totalTime)
                }

                // Marks the video finished and fills both bars. The next play from the button or
                // from onResume then restarts from videoUrl.
                override fun onVideoFinish(currentState: Int, totalTime: Long) {
                    mIsFinish = true
                    pb_video_loading.visibility = View.GONE
                    sb_video_progress.progress = sb_video_progress.max
                    pb_video_progress_lite.progress = pb_video_progress_lite.max
                    tv_play_time.text = tv_total_time.text
                    iv_play_btn.isSelected = true
                }

                override fun onVideoBuffering(usedTime: Long, totalTime: Long) {}

                override fun onVideoPause(currentState: Int, usedTime: Long, totalTime: Long) {
                }
            })
        }
    }

    /**
     * Pauses only a prepared video and switches the button to its paused look.
     */
    override fun onPause() {
        super.onPause()
        if (mIsPrepared) {
            mVideoPlayerPresenter?.pause()
            iv_play_btn.isSelected = true
        }
    }

    override fun onStop() {
        super.onStop()
    }

    var aiRobotInfo : MyOrderBean.EntityBean.OrderListAiRobotBean?=null

    /**
     * Presenter callback with the course info. The URL rebuild below can throw the declared URL
     * and URI exceptions, which propagate to the caller.
     */
    @Throws(MalformedURLException::class, URISyntaxException::class)
    fun onGetOnlineCourseInfoSuccess(courseDetailsBean: CourseDetailsBean, extraTag: Boolean) {

        mCourseDetails = courseDetailsBean

        // Types 0–2 show the price of package one, two or three with buyType "1" to "3"; type 3
        // shows package one with buyType "0". initCommonView below then rewrites the price views
        // with package one, and the dialog created by initBottomDialog applies the type's package
        // again.
        when(courseDetailsBean.courseInfo?.aiCourseOrderType){
            0->{
                var price = NumberUtils.formatPrice(mCourseDetails?.courseInfo?.aiPackageOnePrice)
                if (price.contains(".")){
                    tv_price.setText(price.split(".")[0] + ".")
                    tv_price_point.setText(price.split(".")[1])
                }else{
                    tv_price.setText(price)
                }
                aiRobotInfo?.buyType="1"

            }
            1->{
                var price = NumberUtils.formatPrice(mCourseDetails?.courseInfo?.aiPackageTwoPrice)
                if (price.contains(".")){
                    tv_price.setText(price.split(".")[0] + ".")
                    tv_price_point.setText(price.split(".")[1])
                }else{
                    tv_price.setText(price)
                }
                aiRobotInfo?.buyType="2"
            }
            2->{
                var price = NumberUtils.formatPrice(mCourseDetails?.courseInfo?.aiPackageThreePrice)
                if (price.contains(".")){
                    tv_price.setText(price.split(".")[0] + ".")
                    tv_price_point.setText(price.split(".")[1])
                }else{
                    tv_price.setText(price)
                }
                aiRobotInfo?.buyType="3"
            }
            3->{
                var price = NumberUtils.formatPrice(mCourseDetails?.courseInfo?.aiPackageOnePrice)
                if (price.contains(".")){
                    tv_price.setText(price.split(".")[0] + ".")
                    tv_price_point.setText(price.split(".")[1])
                }else{
                    tv_price.setText(price)
                }
                aiRobotInfo?.buyType="0"

            }
        }

        // Stored as text, so a null order type becomes the string "null".
        aiRobotInfo?.aiCourseOrderType=mCourseDetails?.courseInfo?.aiCourseOrderType.toString()

        mIsFav = courseDetailsBean.isFav
        mUMShareText = courseDetailsBean.courseInfo.name
        initCommonView(courseDetailsBean)

        tl_title.setShowCollect(true)
        // Collect toggles the favourite through the presenter, while logged-out users are sent to
        // login instead.
        tl_title.setOnCollectClickListener {
            if (CommonUtils.isLogout()) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                mPresenter.changeUserCourseFav(SpUtils.getUserId(), mCourseId, !mIsFav)
            }
        }

        tl_title_no.setShowCollect(true)
        tl_title_no.setOnCollectClickListener {
            if (CommonUtils.isLogout()) {
                startActivity(Intent(this, LoginActivity::class.java))
            } else {
                mPresenter.changeUserCourseFav(SpUtils.getUserId(), mCourseId, !mIsFav)
            }
        }

        initTabsAndScrollView()
        initIntroduce(courseDetailsBean)
        initFreeAndBookView(courseDetailsBean)
        getComments()
        // Playback starts only for a non-empty video URL. Otherwise the no-play placeholder is
        // shown.
        if (courseDetailsBean.courseInfo.aiCourseVideoUrl.length > 0) {

            initVideoPresenter()
            videoUrl =  courseDetailsBean.courseInfo.aiCourseVideoUrl.trim()

            // 对地址中的特殊字符进行编码
            val url = URL(videoUrl)
            // The multi-argument URI constructor quotes characters that are illegal in a URL. For
            // example, a space in the path becomes %20.
            val uri = URI(url.protocol, url.userInfo, url.host, url.port, url.path, url.query, url.ref)
            mVideoPlayerPresenter?.startPlay(uri.toURL().toString(),findViewById<TextureView>(R.id.sv_video))

            // mIsPrepared becomes true right after startPlay, not in onVideoStart. Since
            // mIsControlShow is still false, changeControl shows the controls and schedules the
            // auto-hide.
            mIsPrepared = true
            changeControl()
            iv_play_btn.isSelected = false

            tl_title.setTitle(courseDetailsBean.courseInfo?.name)
        } else {
            findViewById<RelativeLayout>(R.id.no_play_view_p).visibility  = View.VISIBLE
        }

        // Built after the price views are set. Constructing the dialog triggers a listener call
        // that sets the final price text and buyType.
        initBottomDialog()
        // For type 3 the dialog's construction calls onItem1Click, which sets buyType "1". This
        // line puts it back to "0".
        if (courseDetailsBean.courseInfo?.aiCourseOrderType == 3) {
            aiRobotInfo?.buyType = "0"
        }
    }

    /**
     * Requests the page held in mCommentCurrentPage, which is 1 on the first load.
     */
    private fun getComments() {
        mPresenter.getOnlineCourseComments(mCourseId, mCommentCurrentPage)
    }


    /**
     * 同步最近学习课时的预约状态
     */
    private fun initFreeAndBookView(courseDetailBean: CourseDetailsBean) {

        // Looks through every section's child lessons for the recent live lesson's id and copies
        // its order status onto the first match. The labeled break stops at that match, and
        // nothing changes if there is none.
        if (courseDetailBean.rencentLive!=null){
            var childBean : CourseDetailsBean.FKpointsBean.ChildKpointsBean?=null
            outer@ for (fKpoints in courseDetailBean.fKpoints) {
                for (childKpoints in fKpoints.childKpoints) {
                    if (childKpoints.id == courseDetailBean.rencentLive.id) {
                        childBean = childKpoints
                        break@outer
                    }
                }
            }
            childBean?.orderStatus =  courseDetailBean.rencentLive.orderStatus
        }
    }

    /**
     * 通用部分
     */
    private fun initCommonView(courseDetailBean: CourseDetailsBean) {
        refreshCourseFav()
        findViewById<TextView>(R.id.tv_course_name).text = courseDetailBean.courseInfo.name
        val teacherBeen: ArrayList<TeacherDetailsBean.TeacherBean> = ArrayList()
        val newTeacherList = courseDetailBean.newTeacherList
        // If there are no teachers, a single placeholder entry that carries only a name is shown.
        if (newTeacherList.isNullOrEmpty()) {
            teacherBeen.add(TeacherDetailsBean.TeacherBean().apply {
                name = "启航名师"
            })
        } else {
            if (newTeacherList.size > 1) {
                // Sorting happens before de-duplication, so the comparator decides which duplicate
                // is kept and which six teachers are shown.
                newTeacherList.sortWith(TeacherBeanComparator())
            }
            newTeacherList.forEach { teacher ->
                var isContain = false
                for (been in teacherBeen) {
                    // A teacher counts as a duplicate if either the id or the name matches an
                    // entry already kept.
                    if (been.id == teacher?.id || been.name == teacher?.name) {
                        isContain = true
                        break
                    }

                }
                if (!isContain) {
                    teacher?.let {
                        // Picture URLs and names are rewritten on the bean's own objects,
                        // including teachers beyond the cap of six.
                        it.picPath = ImageUtils.formatImageUrl(it.picPath)
                        if (it.name == null || it.name.isBlank()) {
                            it.name = "启航名师"
                        } else if (it.name.length > SHOW_TEACHER_NAME_MAX_LENGTH) {
                            it.name = it.name.substring(0, SHOW_TEACHER_NAME_MAX_LENGTH)
                        }
                        if (teacherBeen.size < SHOW_TEACHER_COUNT) {
                            teacherBeen.add(it)
                        }
                    }
                }
            }
        }
        val teacherAdapter = CourseDetailTeacherAdapter(this)
        // A teacher with id 0 shows an error toast; any other id opens that teacher's page and
        // logs an event. Either way a BI record is added, chosen by whether the course is marked
        // as purchased.
        teacherAdapter.setOnItemClickListener { position ->
            val item: TeacherDetailsBean.TeacherBean? = teacherAdapter.getData(position)
            if (item == null) {
                return@setOnItemClickListener
            }
            if (item.id == 0) {
                ToastUtils.showToast("网络错误")
            } else {
                TeacherDetailsActivity.startAction(this@CourseDetailsTrySeeAiRobotActivity, item.id, item.name)
                val map = hashMapOf<String, String>()
                map["teacherName"] = item.name
                MobclickAgent.onEvent(this@CourseDetailsTrySeeAiRobotActivity, "8I", map)
            }

            if (mCourseDetails?.courseInfo != null && mCourseDetails!!.courseInfo.isok) {
                CommonUtils.addBiData("app/teacher/lecturerHomePage", "网课详情(已购买)讲师详情页")
            } else {
                CommonUtils.addBiData("app/teacher/lecturerHomePage", "网课详情(未购买)讲师详情页")
            }

        }
        teacherAdapter.setData(teacherBeen)
        findViewById<LinearLayout>(R.id.ll_join_container).visibility  = View.VISIBLE

        val priceString = NumberUtils.formatPrice(courseDetailBean.courseInfo.aiPackageOnePrice)
        if (priceString.contains(".")){
            tv_price.setText(priceString.split(".")[0] + ".")
            tv_price_point.setText(priceString.split(".")[1])
        }else{
            tv_price.setText(priceString)
        }

        findViewById<TextView>(R.id.tv_buy_count).text = courseDetailBean.courseInfo.buycount.toString() + "人已购"
        // Without a max count, remainCount stays Int.MAX_VALUE, so the purchase is never blocked.
        // With a max of 100 and 103 bought, it clamps to 0.
        val hasMaxCount = courseDetailBean.courseInfo.maxBuyCount > 0
        var remainCount = Int.MAX_VALUE
        if (courseDetailBean.courseInfo.maxBuyCount > 0) {
            remainCount = courseDetailBean.courseInfo.maxBuyCount - courseDetailBean.courseInfo.buycount
            if (remainCount < 0) {
                remainCount = 0
            }
        }
        val isKsTime = courseDetailBean.courseInfo.ksTime
        val isTs = courseDetailBean.courseInfo.tsTime
        // ksTime and tsTime pick the button state: ks only means open, neither means not yet on
        // sale, and both means stopped. tsTime without ksTime leaves the layout's defaults.
        if (isKsTime && !isTs) {
            findViewById<SuperTextView>(R.id.tv_join_study).solid = Core.getApplicationContext().resources.getColor(R.color.TextColorAnswer)
            findViewById<SuperTextView>(R.id.tv_join_study).text = "加入学习"
        }else  if(!isKsTime && !isTs) {
            findViewById<SuperTextView>(R.id.tv_join_study).solid = Core.getApplicationContext().resources.getColor(com.cylavia.core.R.color.YellowPlus)
            findViewById<SuperTextView>(R.id.tv_join_study).text = "尚未开售"
            findViewById<TextView>(R.id.tv_remain_count).visibility  = View.GONE
        }else if(isKsTime && isTs) {
            findViewById<SuperTextView>(R.id.tv_join_study).solid = Core.getApplicationContext().resources.getColor(com.cylavia.core.R.color.RedLite)
            findViewById<SuperTextView>(R.id.tv_join_study).text = "已经停售"
            findViewById<TextView>(R.id.tv_remain_count).visibility  = View.GONE
        }
        // The join click and the remaining-places text are wired only in the open state.
        if (isKsTime && !isTs) {
            findViewById<SuperTextView>(R.id.tv_join_study).setOnClickListener {
                MobclickAgent.onEvent(this, "WK-2")
                if (CommonUtils.isLogout()) {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    if (remainCount > 0) {
                        SpUtils.putIsStudyPlan(false)
                        // Passes aiRobotInfo, whose buyType holds the package last chosen in the
                        // dialog or set during load.
                        ConfirmOrderActivity.startAction(this, getOrderBean(courseDetailBean), courseDetailBean, true, aiRobotInfo)
                    } else {
                        ToastUtils.showToast("课程已售完")
                    }
                }
            }
            if (hasMaxCount) {
                findViewById<TextView>(R.id.tv_remain_count).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_remain_count).text = "${remainCount}个剩余名额"
            } else {
                findViewById<TextView>(R.id.tv_remain_count).visibility  = View.GONE
            }
        }

        // The contact block is shown only when both the id and the image are non-blank. Its button
        // copies the id and opens the app.
        val isWeChat = !courseDetailBean.courseInfo.weixin.isNullOrBlank() && !courseDetailBean.courseInfo.wxImg.isNullOrBlank()
        if (isWeChat) {
            findViewById<LinearLayout>(R.id.ll_we_chat_container).visibility  = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_we_chat_container).setOnClickListener {
                val weChatAddTipDialog = CustomWeChatAddTipDialog(
                        this, courseDetailBean.courseInfo.weixin, courseDetailBean.courseInfo.wxImg)
                weChatAddTipDialog.setOnBtnClickListener {
                    val weChatCode: String = courseDetailBean.courseInfo.weixin
                    jumpToWeChat(weChatCode)
                    weChatAddTipDialog.dismiss()
                }
                weChatAddTipDialog.show()
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_we_chat_container).visibility  = View.GONE
        }
    }

    /**
     * Copies the id to the clipboard, then launches the fixed package. If that package is not
     * installed, the launch intent is null, startActivity throws, and the fallback toast follows
     * the copy toast.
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
     * 简介
     */
    private fun initIntroduce(courseDetailsBean: CourseDetailsBean) {
        // Blank introduction content leaves the web view untouched, so its height and the comment
        // offset come from an empty view.
        if (!courseDetailsBean.courseInfo.context.isNullOrBlank()) {
            CommonUtils.setWebViewNoClick(this, findViewById<NoScrollWebView>(R.id.wb_introduce), courseDetailsBean.courseInfo.context)
        }
    }

    private var mClassIsAi = false

    fun onGetOnlineCourseInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * 评论加载成功
     */
    fun onGetOnlineCourseCommentSuccess(courseCommentBean: CourseCommentBean) {

        // Gives the comment section at least the screen height left below the title, tabs and join
        // bar. This lets the scroll view bring the comments' top up to the tabs; the 0.5 rounds to
        // the nearest pixel.
        findViewById<LinearLayout>(R.id.ll_comment_container_content).minimumHeight = (
                findViewById<RelativeLayout>(R.id.ll_container).height -
                        tl_title.height -
                        findViewById<TabLayout>(R.id.tl_course_detail_page).height -
                        findViewById<LinearLayout>(R.id.ll_join_container).height -
                            Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x1) + 0.5f
                ).toInt()

        findViewById<TextView>(R.id.tv_comment_count).text = "评论详情（" + courseCommentBean.page.totalResultSize + "人评价）"

        // Page 1 replaces the list and attaches the adapter the first time. Later pages append. An
        // empty page 1 clears the list, and an empty later page leaves it as it is.
        if (!courseCommentBean.courseAssessList.isNullOrEmpty()) {
            if (mCommentCurrentPage == 1) {
                mCommentAdapter.setData(courseCommentBean.courseAssessList)
                if (rv_comment.adapter == null) {
                    rv_comment.adapter = mCommentAdapter
                }
            } else {
                mCommentAdapter.appendData(courseCommentBean.courseAssessList)
            }
        } else {
            if (mCommentCurrentPage == 1) {
                mCommentAdapter.clearData()
            }
        }

        if (findViewById<LinearLayout>(R.id.ll_comment_container).visibility != View.VISIBLE) {
            findViewById<LinearLayout>(R.id.ll_comment_container).visibility = View.VISIBLE
        }
        if (findViewById<ScrollStateCheckScrollView>(R.id.sv_content).visibility != View.VISIBLE) {
            findViewById<ScrollStateCheckScrollView>(R.id.sv_content).visibility = View.VISIBLE
        }
    }

    fun onGetOnlineCourseCommentFail(msg: String) {
        // A failed later page steps the counter back, so the next bottom-reach asks for the same
        // page again.
        if (mCommentCurrentPage > 1) mCommentCurrentPage--
        ToastUtils.showToast(msg)
    }

    /**
     * Called after the presenter confirms the change. The stored flag flips only here, not when
     * the user clicks.
     */
    fun onChangeUerCourseFavSuccess(isFav: Boolean) {
        mIsFav = isFav
        refreshCourseFav(true)
    }

    /**
     * Only the first title bar's collect state is set. A toast confirming the new state appears
     * only after a user change.
     */
    private fun refreshCourseFav(showTip: Boolean = false) {
        tl_title.setCollectIsCheck(mIsFav)
        if (showTip) {
            if (mIsFav) {
                ToastUtils.showToast("添加收藏成功")
            } else {
                ToastUtils.showToast("取消收藏成功")
            }
        }
    }

    fun onChangeUserCourseFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Reloads the course info after a successful result for REQUEST_FOR_BOOK_CHAPTER. Results for
     * any other request code are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_FOR_BOOK_CHAPTER -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mPresenter.getOnlineCourseInfo(SpUtils.getUserId(), mCourseId, false)
                }
            }
        }
    }

    /**
     * Trimmed URL as received. The restart paths pass this value, while the first play passes the
     * re-encoded form.
     */
    var videoUrl = ""//播放地址

    private fun playOnline() {}

    fun jumpToLast() {}


    //初始化分享监听
    internal fun initUmengShare() {
        // Builds the listener and share page once. The page title is the value of mUMShareText at
        // that moment.
        if (mUMShareListener == null) {
            mUMShareListener = CourseDetailsTrySeeAiRobotShareListener()
            mUMShareWeb = getUMWeb()
        }
    }

    //查批改
    private fun getCorrectData(userId: Int) {
        // Posts the user and course ids. On success it reads the stored correction count and walks
        // each lesson's homework correction status.
        OkGo.post<Model<CourseHomeworkListBean>>(TestAddress.QUERY_COURSE_HOMEWORK_LIST)
                .params("userId", userId)
                .params("courseId", mCourseId)
                .execute(object : LoaderNetCallBacks<Model<CourseHomeworkListBean>>(this, true) {
                    override fun onResult(resultBean: Model<CourseHomeworkListBean>) {
                        val data = resultBean.entity
                        if (resultBean.success && data != null) {
                            val homeworkCorrectCount = Math.abs(SpUtils.getHomeworkCorrectCount(mCourseId))

                            val kpointList = data.courseKpointList
                            kpointList.forEach { kpointListBean ->
                                kpointListBean.childKpoints.forEach { childKpointsBean ->
                                    childKpointsBean.appCourseHomeWorkVo?.apply {
                                        val correctionStatus = subjectCorrectionStatus
                                    }
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Removes the pending auto-hide and stops the player so neither acts on a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        mVideoPlayerPresenter?.stopPlay()
        mVideoPlayerPresenter = null
    }

    /**
     * Bottom sheet for choosing a package. currentTaocan is the course's order type and decides
     * which options start disabled and which one starts checked.
     */
    private class BottomDialogBase(context: Context, private var currentTaocan: Int?, private var mItemClickListener: ItemClickListener?) : Dialog(context) {

        interface ItemClickListener {
            fun onItem1Click()
            fun onItem2Click()
            fun onItem3Click()
        }

        /**
         * requestFeature must run before setContentView. That is why it comes before onCreate
         * here, and why the window is sized only after the content is set.
         */
        init {
            val window = window!!
            window.requestFeature(Window.FEATURE_NO_TITLE)
            onCreate()
            window.decorView.setPadding(0, 0, 0, 0)
            val attrs = window.attributes
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
            attrs.windowAnimations = R.style.SelMenuAnimStyle
            attrs.gravity = Gravity.BOTTOM
            window.attributes = attrs
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        /**
         * A null type is treated as 0. Type N disables the packages below it and checks package
         * N+1, while type 3 disables all three and reports package one. The listener fires during
         * construction, so the activity's price views update as soon as the dialog is built.
         */
        private fun onCreate() {
            if(currentTaocan==null){
                currentTaocan=0
            }
            setContentView(R.layout.ai_robot_course_detail_bottom_action_view)
            if (ScreenPixelTool.isPad(context)) {
                findViewById<ImageView>(R.id.ai_robot_bottom_img).scaleType = ImageView.ScaleType.FIT_XY
            }
            val mCheckBox1 = findViewById<CheckBox>(R.id.ai_robot_bottom_item1_txt)
            val mCheckBox2 = findViewById<CheckBox>(R.id.ai_robot_bottom_item2_txt)
            val mCheckBox3 = findViewById<CheckBox>(R.id.ai_robot_bottom_item3_txt)

            // Any type other than 0–3 leaves the check boxes as the layout defines them and calls
            // no listener.
            when(currentTaocan){
                0->{
                    mCheckBox1?.isChecked=true
                    mCheckBox2?.isChecked=false
                    mCheckBox3?.isChecked=false
                    mItemClickListener?.onItem1Click()
                }
                1->{
                    mCheckBox1?.isEnabled=false
                    mCheckBox1?.setBackgroundResource(R.drawable.bg_buy_ai_robot_enable)
                    mCheckBox2?.isChecked=true
                    mCheckBox3?.isChecked=false
                    mItemClickListener?.onItem2Click()

                }
                2->{
                    mCheckBox1?.isEnabled=false
                    mCheckBox1?.setBackgroundResource(R.drawable.bg_buy_ai_robot_enable)
                    mCheckBox2?.isEnabled=false
                    mCheckBox2?.setBackgroundResource(R.drawable.bg_buy_ai_robot_enable)
                    mCheckBox3?.isChecked=true
                    mItemClickListener?.onItem3Click()

                }
                3->{
                    mCheckBox1?.isEnabled=false
                    mCheckBox1?.setBackgroundResource(R.drawable.bg_buy_ai_robot_enable)
                    mCheckBox2?.isEnabled=false
                    mCheckBox2?.setBackgroundResource(R.drawable.bg_buy_ai_robot_enable)
                    mCheckBox3?.isEnabled=false
                    mCheckBox3?.setBackgroundResource(R.drawable.bg_buy_ai_robot_enable)
                    mItemClickListener?.onItem1Click()
                }


            }

            findViewById<ImageView>(R.id.ai_robot_bottom_top_close_img).setOnClickListener {
                this.dismiss()
            }
            // Each click reports its package, keeps the three boxes mutually exclusive and closes
            // the dialog. Boxes disabled during setup receive no clicks.
            mCheckBox1.setOnClickListener{
                mItemClickListener?.onItem1Click()
                mCheckBox1.isChecked=true
                mCheckBox2.isChecked=false
                mCheckBox3.isChecked=false

                this.dismiss()
            }
            mCheckBox2.setOnClickListener{
                mItemClickListener?.onItem2Click()
                mCheckBox2.isChecked=true
                mCheckBox1.isChecked=false
                mCheckBox3.isChecked=false
                this.dismiss()

            }
            mCheckBox3.setOnClickListener{
                mItemClickListener?.onItem3Click()
                mCheckBox3.isChecked=true
                mCheckBox1.isChecked=false
                mCheckBox2.isChecked=false
                this.dismiss()

            }
        }
    }
}
