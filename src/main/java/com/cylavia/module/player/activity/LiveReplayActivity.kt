/*
 * Plays a recorded class replay with the BJY playback SDK, either streamed with a server token or
 * offline from a DownloadModel, and adds marks, key points, reviews, downloads, next-chapter play
 * and progress reporting. The startAction overloads pack intent extras. initData reads them, or
 * explicit arguments on next-chapter play, picks ids and mode from one entry source, then calls
 * initRoom directly for offline play or after a token request succeeds. initRoom builds the room
 * and player and wires the status and chat listeners. Playback start schedules a one-second timer
 * that enforces trial and booking limits, and progress leaves through addPlayRecord, doPlan,
 * doAiReport and submitTask.
 */
package com.cylavia.module.player.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.KeyEvent
import android.view.OrientationEventListener
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import cn.woblog.android.downloader.domain.DownloadInfo
import com.baijiayun.BJYPlayerSDK
import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadListener
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadModel
import com.baijiayun.download.DownloadTask
import com.baijiayun.download.constant.DownloadType
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.context.LPError
import com.baijiayun.playback.PBRoom
import com.baijiayun.playback.bean.models.imodels.IMessageModel
import com.baijiayun.playback.mocklive.LPLaunchListener
import com.baijiayun.playback.ppt.PPTView
import com.baijiayun.videoplayer.VideoPlayerFactory
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.widget.BJYPlayerView
import com.pritanex.utils.ImageUtils
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.application.AcademyApplication
import com.cylavia.core.app.Core
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.url.Address
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.TipType
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.AiRobotCourseDetails.AiRobotFirstBean
import com.cylavia.model.AiRobotCourseDetails.AiRobotFourthBean
import com.cylavia.model.ChatEntity
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.CourseCommentReviewBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseDetailsBean.FKpointsBean.ChildKpointsBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.EvBean
import com.cylavia.model.LiveImportPointBean
import com.cylavia.model.LiveMarkBean
import com.cylavia.model.MyOrderBean
import com.cylavia.model.PlayTokenBean
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.model.StudyPlanDetailsBean.ListBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.model.clock.ClockDetailCouseBean.ClockTaskCompleteDetailBean
import com.cylavia.model.clock.ClockDetailCouseBean.ClockTaskListBean
import com.cylavia.model.clock.TaskDetailBean
import com.cylavia.module.course.view.FrameLayoutFocus
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.module.player.bean.LuckyDrawListBean
import com.cylavia.module.player.download.CustomDownloadService
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.CourseCommentUtils
import com.cylavia.utils.DoubleUtil
import com.cylavia.utils.DownloadPath
import com.cylavia.utils.PermissionUtils
import com.cylavia.utils.SystemUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.view.CustomBookCourseTipDialog
import com.cylavia.view.CustomVideoCommentDialog
import com.cylavia.view.CustomVideoFreeTipDialog
import com.example.screenpixellibrary.ScreenPixelTool
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.test_report.TestReportAiRobotDelegate
import com.pritanex.utils.NetworkUtils
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import com.tencent.mmkv.MMKV
import cpm.nzh.core.views.dialog.BaseTipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Arrays
import java.util.Date
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

/**
 * The LPLaunchListener callbacks at the bottom get the room launch results because initRoom passes
 * this activity to enterRoom. Fields such as mChildPointBean, mIsPlan, mCurrentPosition, mode,
 * recStatus, mRecordsBean, bjyVideoPlayer and mReplayTimer are not declared in this class, so
 * their starting values are set outside it.
 */
class LiveReplayActivity : LiveVideoActivity(), LPLaunchListener {
    /**
     * Holds the lists that initData copies into mClassPackageList, mCourseKpointTeacherList,
     * mLotteryMainRecordList and mClassInfoList. It is passed back into initData when the next
     * chapter is loaded, so those lists carry over from one chapter to the next.
     */
    private var mCourseLiveDateBean: CourseLiveDateBean? = null

    var mCourseBean: CourseDetailsBean? = null

    /**
     * Rebuilt together with playBackPPTView right before every initRoom call: on token success, on
     * offline play and in playNext. initRoom binds it without a check, so it must be assigned
     * first. If it is not, the uninitialized-property exception is caught by initRoom and shown as
     * the error dialog.
     */
    private lateinit var mBJYPlayerView: BJYPlayerView

    /**
     * Numeric room id kept as text. initRoom and newPlaybackDownloadTask turn it into a number
     * with toLong, which throws on any non-digit text. That is why initData strips tab characters
     * before those calls.
     */
    private var mRoomId: String? = null

    /**
     * 回放id
     */
    private var mRecordId: String? = null

    //LIVE_ID
    private var mLiveId: String? = null

    /**
     * Booking mode, taken from the isBook extra. While it is set, the timer pauses playback once
     * mPlayTime reaches the chapter's watchTime, and onDestroy reports the seconds watched through
     * refreshRemainTime.
     */
    private var mIsBook: Boolean = false

    /**
     * 视频位置
     */
    private var mPlayTime: Int = 0

    /**
     * Passed to setMessageModeTAOnly when the room launches. No code in this class assigns it, so
     * the room gets false.
     */
    private var taOnly = false

    /**
     * Saved progress percent for the current entry, or null when there is none. It is filled from
     * whichever source the entry uses: the plan record's recRemark, the AI stage's schedule value,
     * the chapter's percent, or the clock task detail in initResult. A chapter percent of 0.0 and
     * a computed task percent of 0.0 are both stored as null.
     */
    private var mHistoryPercent: Double? = null

    /**
     * Non-null only for offline playback, from the isLocalPlay or isCacheLocalPlay extras. It
     * selects the offline newPlaybackRoom overload, skips every token request, and keeps doPlan
     * and the task resubmission in onPause from running.
     */
    private var downloadModel: DownloadModel? = null

    /**
     * Companion model that goes to newPlaybackRoom along with downloadModel. Cached play reads it
     * from the signalDownloadInfo extra; local play takes it from the chapter bean's
     * singleDownloadModel.
     */
    private var singleDownloadModel: DownloadModel? = null

    /**
     * Copied from EvBean. When true, the timer drops any trial-expired panel, so plan replays
     * reached this way play past the trial minutes.
     */
    var isCome: Boolean = false

    /**
     * Set from the plan entry extras. When true, the timer skips the plan trial check and checks
     * the chapter's freeMinute rule instead.
     */
    private var isSeeFree: Boolean = false

    private var position: Int = 0

    var eduIndex = 0

    /**
     * Document view attached to mRoom in initRoom. A tap on it toggles the doc view's controls.
     * For any mode other than 2 it becomes the main content, with the video placed in the side
     * video slot.
     */
    private lateinit var playBackPPTView: PPTView

    private  var mRoom: PBRoom? = null

    /**
     * Assigned only in bjyDownLoad, which initData calls before anything can start a download.
     * newPlaybackDownloadTask reads it, so a download started before that call, or after
     * bjyDownLoad failed, throws on access.
     */
    private lateinit var manager: DownloadManager

    /**
     * Built on first use in showNextPlayDialog and reused afterwards. Its go() handler reads
     * allChapterList and mChildPointBean at click time, not at build time.
     */
    private var nextPlayDialog: BaseTipDialog? = null

    /**
     * Subscription to the chat change stream set up in initRoom. Each initRoom call overwrites it
     * with a new subscription.
     */
    private var disposable: Disposable? = null

    /*下载回放*/
    var playbackDisposable: Disposable? = null

    var mCourseDetails: CourseDetailsBean? = null

    /**
     * Position of the current chapter in allChapterList; -1 when no index extra or argument was
     * supplied. While it stays -1, onPause skips the progress broadcast. initNextPlayAllChapter
     * recomputes it whenever allChapterList is not empty, and playNext and the next-play dialog
     * increment it before loading the following chapter.
     */
    private var mIndex = -1

    private var mChatEntities: ArrayList<ChatEntity>? = null

    /**
     * Mirror of the play state as the UI last set it. Pausing for trial, booking, background or
     * completion sets it false; the play button sets it from the pause toggle.
     */
    private var mIsPlaying: Boolean = true

    private val mAllDownloadInfo: ArrayList<DownloadInfo> = ArrayList()

    private var isCacheLocalPlay: Boolean = false//是否是点播缓存播放

    /**
     * From the isLocalPlay extra. Together with isCacheLocalPlay it shows the download icon, hides
     * the add-mark action and switches initData to the downloadModel path.
     */
    private var isLocalPlay: Boolean = false

    /**
     * From the isCourseJump extra. When set, initData takes the teacher name and id from the
     * extras and the download path from the chapter bean.
     */
    var isCourseJump: Boolean = false

    /**
     * 课程是否是跳转 没有回放，可免费观看
     */
    private var isCourseJumpSeeFree: Boolean = false

    /**
     * First-stage AI entry. When present it supplies the live, record and room ids, the history
     * percent, the title and the mode. Its progress is reported by doAiReport with studyStage 1,
     * and the comment button refuses to open a review.
     */
    private var mAiLiveData: AiRobotCourseDetails.AiRobotFirstBean? = null

    /**
     * Fourth-stage AI entry, handled like mAiLiveData but with its own field names and studyStage
     * 4. While it is non-null, the plan comment dialogs in onBackClick, onCommentClick and
     * commentAndExit are not shown.
     */
    private var mAiLiveDataFourth: AiRobotCourseDetails.AiRobotFourthBean? = null

    private var videoDownloadPath = ""     //课节视频下载路径

    var mDocLayoutLocal: LiveDocComponent? = null

    /**
     * Id of the clock-task completion record. It stays empty until initResult or submitTaskSuccess
     * fills it. Once filled, submitTask sends it as the id parameter, and onPause resubmits task
     * progress for streamed play.
     */
    private var mTaskId: String = ""

    var mOrientation=-1

    /**
     * Created in initView and enabled only when the device can detect orientation. onDestroy
     * disables it so it stops getting sensor callbacks after the screen is gone.
     */
    private var mOrientationListener: OrientationEventListener? = null

    /**
     * Non-null only for entries from a clock task. While it is set, marks are hidden, the YDK
     * token path is used, and the task's check-in button is managed.
     */
    private var mClockTaskListBean: ClockDetailCouseBean.ClockTaskListBean? = null

    /**
     * Declared nullable, but every assignment in this class is a non-null Boolean, so the !! reads
     * hold. initNextPlayAllChapter turns it off when the course has no chapters.
     */
    private var isSupportNextPlay: Boolean? = false //是否支持自动连播

    /**
     * Child chapters of every top-level kpoint, flattened in course order by
     * initNextPlayAllChapter. The next-play code finds the current chapter by id and takes the
     * entry right after it. For example, with [A, B, C] and current B, the next chapter is C.
     */
    private var allChapterList: ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean> =
        arrayListOf()

    /**
     * Chapter id. It is the key for the normal token request and is also passed as the task key
     * when a playback download is created.
     */
    private var mKpointId: String = ""

    /**
     * Playback token returned by either token request. The online newPlaybackRoom overloads and
     * the download task both need it to be set first.
     */
    private var mToken: String = ""

    private var mChapterName: String = ""

    /** 下载任务的类型，DownloadType.VIDEO代表视频相关资源 **/
    val downloadType = DownloadType.VIDEO

    /**
     * Download definitions in order of preference: SD, then 720P, then 1080P. bjyDownLoad hands
     * the list to the download manager.
     */
    private val definitionList: List<VideoDefinition> = mutableListOf(VideoDefinition.SD, VideoDefinition._720P, VideoDefinition._1080P)


    /**
     * Loads the user's existing review of the current chapter. If the content is not empty, the
     * chapter id is recorded as reviewed; when exiting, the screen then finishes without a dialog.
     * Otherwise the stored text and rating are kept for the dialog. The score is halved with
     * integer division, so 8 becomes 4 and 7 becomes 3. A request error with needExit still
     * finishes the screen. Nothing happens when mChildPointBean is null.
     */
    private fun getCourseComment(needExit: Boolean) {
        mChildPointBean?.run {
            getSimplePostRequest(Address.GET_COURSE_COMMENT, "userId", SpUtils.getUserId(), "courseId", courseId, "courseLiveId", id)
                    .execute(object : SimpleJsonCallback<PublicBean<CourseCommentReviewBean>, LiveReplayActivity>(this@LiveReplayActivity) {
                        override fun onResult(result: PublicBean<CourseCommentReviewBean>) {
                            val content = result.entity?.courseAssess?.content
                            if (!TextUtils.isEmpty(content)) {
                                CourseCommentUtils.addCommentRecord(id)
                                if (needExit) {
                                    finish()
                                    return
                                }
                                mComment= result.entity.courseAssess.content
                                mRating= result.entity.courseAssess.ratingScore.toInt() / 2
                            }
                            showCommentDialog(needExit)
                            resetPostDelayHideControl()
                        }

                        override fun onError(response: Response<PublicBean<CourseCommentReviewBean>>?) {
                            super.onError(response)
                            if (needExit) {
                                finish()
                            }
                        }
                    })
        }

    }

    /**
     * Posts a new review. Plan entries go to ADD_PLAN_COMMENT, keyed by the package, service and
     * sub-task ids in SpUtils plus the teacher. Other entries go to ADD_COURSE_COMMENT for
     * mChildPointBean, with the doc view's title as the section name. The star rating is doubled
     * before sending, so 4 stars becomes 8, which is the reverse of the halving in
     * getCourseComment. The dialog is dismissed in afterAll, not in onResult.
     */
    override fun addCourseComment(commentDialog: CustomVideoCommentDialog, rating: Int, comment: String) {
        if (mIsPlan) {
            getSimplePostRequest(Address.ADD_PLAN_COMMENT, "fkPackage", SpUtils.getFkPackage(),
                    "evalLevel", rating * 2, "evalContent", comment, "fkUser", SpUtils.getUserId(),
                    "evalTeacherId", mTeacherId, "evalTeacherName", mTeacherName, "evalStatus", "0",
                    "fkService", SpUtils.getFkService(), "fkSubTask", SpUtils.getFkSubTask())
                    .execute(object : SimpleJsonCallback<PublicBean<Any>, LiveReplayActivity>(this@LiveReplayActivity) {
                        override fun onResult(result: PublicBean<Any>) {
                            if (!result.success) {
                                ToastUtils.showToast(result.message)
                            } else {
                                ToastUtils.showToast("评价成功")
                            }
                        }

                        override fun afterAll() {
                            super.afterAll()
                            commentDialog.dismiss()
                        }
                    })
        } else {
            mChildPointBean?.run {
                getSimplePostRequest(Address.ADD_COURSE_COMMENT, "courseId", courseId, "courseLiveId", id,
                        "ratingScore", rating * 2, "content", comment,
                        "courseName", courseName, "courseLiveName", findViewById<LivePlayDocView>(com.cylavia.academy.R.id.dv_live).mTopTitle,
                        "userId", SpUtils.getUserId(), "teacherId", teacherId,
                        "courseType", "1")
                        .execute(object : SimpleJsonCallback<PublicBean<Any>, LiveReplayActivity>(this@LiveReplayActivity) {
                            override fun onResult(result: PublicBean<Any>) {
                                if (!result.success) {
                                    ToastUtils.showToast(result.message)
                                } else {
                                    ToastUtils.showToast("评价成功")
                                }
                            }

                            override fun afterAll() {
                                super.afterAll()
                                commentDialog.dismiss()
                            }
                        })
            }
        }
    }

    /**
     * Styles the status bar by the current orientation, starts orientation tracking, reads the
     * study-plan flag into mIsPlan, and installs the doc view's button and mark listeners.
     * onEventMainThread, initData, onBackClick and the comment paths all branch on mIsPlan.
     */
    override fun initView() {
        if (ScreenPixelTool.isLandscape(Core.getApplicationContext())) {
            ImmersionBar.with(this)
                .transparentStatusBar().navigationBarColor(com.nzh.repository.R.color.White).statusBarDarkFont(true)
                .init()
        } else {
            ImmersionBar.with(this).barColor(com.nzh.repository.R.color.White).statusBarDarkFont(true)
                .fitsSystemWindows(true).init()
        }
        findViewById<LivePlayDocView>(R.id.dv_live).mType = LivePlayDocView.TYPE_LIVE_REPLAY
        mIsPlan = SpUtils.getIsStudyPlan()

        // The listener only reports sensor changes after enable(). Devices that cannot detect
        // orientation get disable() instead.
        mOrientationListener = LiveReplayOrientationListener(this)
        if (mOrientationListener!!.canDetectOrientation()) {
            mOrientationListener!!.enable()
        } else {
            mOrientationListener!!.disable()
        }

        findViewById<LivePlayDocView>(R.id.dv_live)?.mOnBtnClickListener = object :
            LivePlayDocView.OnBtnClickListener {
            override fun onShareVideoClick() {
                shareChapter()
            }

            override fun onHotWordClick(isNowHotWordShow: Boolean) {

            }

            override fun onPermissionClick() {
                requestStoragePermission()
            }

            // mIsVideoChangeClick is set before changeVideo runs, so that call sees the click as
            // user-initiated.
            override fun onVideoChangeClick(needVideoChange: Boolean) {
                mIsVideoChangeClick = true
                changeVideo()
                resetPostDelayHideControl()
            }

            override fun onJumpToLastClick() {
                jumpToLast()
            }

            override fun onBackClick() {
                // This clears the stored study-plan flag. The check below reads mIsPlan,
                // which setMIsPlan already filled in initView, so the current back press still
                // follows the plan path.
                SpUtils.putIsStudyPlan(false)
                if (mIsPlan) {
                    if (mIsFullScreen) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        findViewById<LivePlayDocView>(R.id.dv_live).setIsFullScreen(false)
                    } else if (!isCourseJumpSeeFree) {
                        val currentTime = Date().time
                        val seeTime = currentTime - mEnterTime
                        val needShowComment =
                            !CourseCommentUtils.haveComment(SpUtils.getFkSubTask().toInt())
                        // The threshold is 5 * 60 * 1000 = 300000 ms, so the comment prompt needs
                        // at least five minutes since mEnterTime. The prompt also only shows
                        // when no comment has been recorded yet for the current
                        // SpUtils.getFkSubTask().
                        if (needShowComment && seeTime >= 5 * 60 * 1000) {
                            CourseCommentUtils.addCommentRecord(SpUtils.getFkSubTask().toInt())
                            if (mAiLiveDataFourth == null) {
                                showCommentDialog(true);
                            }
                        } else {
                            finish()
                        }
                        // Plan progress is reported with the current recStatus only when playing
                        // online. It runs after the comment dialog or finish above, so it is sent
                        // even when the screen is already closing.
                        if (downloadModel == null) {
                            doPlan(recStatus)
                        }
                    } else {
                        finish()
                    }
                } else {
                    // Non-plan back reports AI progress first, then hands the chapter id to
                    // onBackPressed. The id may be null when no chapter bean was passed.
                    doAiReport()
                    onBackPressed(mChildPointBean?.id)
                    resetPostDelayHideControl()
                }
            }

            // Locking on phones running API 18 or later freezes the current orientation with
            // SCREEN_ORIENTATION_LOCKED. Tablets and older systems are pinned to landscape
            // instead, and unlocking also sets landscape.
            override fun onLockScreenClick(isLock: Boolean) {
                requestedOrientation = if (isLock) {
                    if (!ScreenPixelTool.isPad(this@LiveReplayActivity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }

            override fun onFullScreenClick(isNowFullScreen: Boolean) {
                if (isNowFullScreen) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }

            // The BJY player is driven only when mLocalPatch is empty, but mIsPlaying changes
            // either way. If play() throws IllegalStateException, a toast is shown and mIsPlaying
            // still becomes true.
            override fun onPlayClick(isNowPause: Boolean) {
                mIsPlaying = if (isNowPause) {
                    if (TextUtils.isEmpty(mLocalPatch)) {
                        bjyVideoPlayer!!.pause()
                    }
                    false
                } else {
                    try {
                        if (TextUtils.isEmpty(mLocalPatch)) {
                            bjyVideoPlayer!!.play()
                        }
                    } catch (e: IllegalStateException) {
                        ToastUtils.showToast("视频播放遇到问题，请退出重试")
                    }
                    true
                }
                resetPostDelayHideControl()
            }

            // Moves the doc view's content into the floating window and sends the task to the
            // back. onResume and onNewIntent put mPlayView back once hasBind is set.
            override fun onSmallWindow() {
                val docContainer = findViewById<LivePlayDocView>(R.id.dv_live).getContentView()
                showFloatingWindowView(docContainer!!)
                moveTaskToBack(true)
            }

            override fun onDocFullScreenClick(needDocFullScreen: Boolean) {
                resetPostDelayHideControl()
            }

            // Speed changes reach the player only when playing through BJY, so both an empty
            // mLocalPatch and a non-null player are required.
            override fun onSpeedChangeClick(nowSpeed: Float) {
                if (TextUtils.isEmpty(mLocalPatch) && bjyVideoPlayer != null) {
                    bjyVideoPlayer!!.setPlayRate(nowSpeed)
                }
                resetPostDelayHideControl()
            }

            // A logged-out user is sent to LoginActivity instead of the feedback dialog.
            override fun onQuestionFeedBack() {
                val intent = Intent()
                if (CommonUtils.isLogout()) {
                    intent.setClass(this@LiveReplayActivity, LoginActivity::class.java)
                    startActivity(intent)
                } else {
                    showFeedbackDialog()
                }
            }

            override fun onChangeLight(light: Int) {
                setChangeLight(light)
            }

            override fun onChangeVolume(volume: Int) {
                setChangeVolume(volume)
            }

            override fun onMarkSeekTo(position: Int) {
                replaySeekTo(position)
            }

            override fun onMarkDeleItem(position: Int) {
                // The mark is looked up by its list position first. A missing item shows an error
                // toast and sends no request.
                val markItem = findViewById<LivePlayDocView>(R.id.dv_live)?.getMarkItemByPosition(position)
                if (markItem == null) {
                    ToastUtils.showToast("出错了，删除失败")
                } else {
                    // Tagging with delegate ties the request to the tag, so it can be cancelled by
                    // that tag. MarkDeleteCallback gets the list position so it can act on that
                    // row.
                    OkGo.post<Model<Any>>(Address.DELE_MARK)
                        .params("id", markItem.id)
                        .tag(delegate)
                        .execute(MarkDeleteCallback(this@LiveReplayActivity, position))
                }

            }

            // AI entries never open a review. Plan entries open the dialog directly. Course
            // entries first fetch any existing review through getCourseComment(false), and a
            // missing chapter bean gets the same refusal toast as AI entries.
            override fun onCommentClick() {
                if (mAiLiveData != null || mAiLiveDataFourth != null) {
                    //AI直播是不显示评价对话框的
                    CommonUtils.showToast("暂不支持评价")
                } else if (mIsPlan) {
                    if (mAiLiveDataFourth == null) {
                        showCommentDialog(false)
                    }
                } else {
                    if (mChildPointBean == null) {
                        CommonUtils.showToast("暂不支持评价")
                    } else {
                        getCourseComment(false)
                    }
                }
            }

            // On Android 13 and later, the three READ_MEDIA permissions are checked; older
            // versions check external storage read and write. With permission, a playback download
            // of mRoomId starts with mToken, so the room id must be numeric. Without it, the first
            // attempt clears the first-time flag and shows both the system request and an
            // explanation; later attempts only show a notice that points to settings.
            override fun onDownloadCourse() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (EasyPermissions.hasPermissions(
                            this@LiveReplayActivity, Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                    ) {
                        //LiveId为空时传0
                        if (mLiveId == null || mLiveId == "") {
                            // A blank live id becomes 0 so that toLong succeeds for the session
                            // argument.
                            mLiveId = "0"
                        }
                        newPlaybackDownloadTask(mRoomId!!.toLong(), mToken, mLiveId!!.toLong())
                    } else {
                        if (SpUtils.getIsFirstStoragePermission()) {
                            SpUtils.putIsFirstStoragePermission(false)
                            EasyPermissions.requestPermissions(
                                this@LiveReplayActivity,
                                "展鸿教育正常运行需要申请部分权限，请允许权限",
                                PermissionUtils.REQUEST_PERMISSION_CODE,
                                Manifest.permission.READ_MEDIA_AUDIO,
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO
                            )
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
                } else {
                    if (EasyPermissions.hasPermissions(
                            this@LiveReplayActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        //LiveId为空时传0
                        if (mLiveId == null || mLiveId == "") {
                            mLiveId = "0"
                        }
                        newPlaybackDownloadTask(mRoomId!!.toLong(), mToken, mLiveId!!.toLong())
                    } else {
                        if (SpUtils.getIsFirstStoragePermission()) {
                            SpUtils.putIsFirstStoragePermission(false)
                            EasyPermissions.requestPermissions(
                                this@LiveReplayActivity,
                                "展鸿教育正常运行需要申请部分权限，请允许权限",
                                PermissionUtils.REQUEST_PERMISSION_CODE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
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
                }
            }
        }
        findViewById<LivePlayDocView>(R.id.dv_live)?.mOnMarkActionListener = object: LivePlayDocView.OnMarkActionListener{
            // Shows a loading dialog, then does the upload on a worker thread. The screenshot at
            // urlPath is compressed, uploaded as a multipart file, and the returned path is used
            // in the CREATE_MARK request together with mark type, notes and playback time.
            // AddMarkResultCallback handles that response.
            override fun addMark(urlPath: String, type: Int, progress: String, markString: String) {
                LoaderDialog.showLoading(this@LiveReplayActivity)
                ThreadUtils.runOnSubThread {
                    var mUrl: String? = null
                    try {
                        val file: File = ImageUtils.zipBitmap(urlPath)
                        // execute() here is the blocking OkGo call, which is why the whole block
                        // runs inside runOnSubThread.
                        val response: okhttp3.Response = OkGo.post<String>(TestAddress.UP_IMAGE_NET)
                            .params("base", "mavendemo")
                            .params("param", "appavatar")
                            .params("fileupload", file, file.name)
                            .execute()
                        val str: String? = response.body?.string()
                        if (response.isSuccessful) {
                            if (!str.isNullOrBlank()) {
                                // A body that does not contain http is treated as a relative path
                                // and gets the fixed media host prefix; a full URL is kept as it
                                // is.
                                mUrl = if (!str.contains("http")) {
                                    "https://static.media-host.example${str}"
                                } else {
                                    str
                                }
                                ThreadUtils.runOnUIThread {
                                    if (mUrl == null) {
                                       LoaderDialog.stopAllLoading()
                                    } else {
                                        if (mChildPointBean != null) {
                                            // The mark request is only sent when a chapter bean
                                            // exists, since courseId and kpointId come from it.
                                            getSimplePostRequest(Address.CREATE_MARK,
                                                "courseId", mChildPointBean!!.courseId,
                                                "userId", SpUtils.getUserId(),
                                                "kpointId", mChildPointBean!!.id,
                                                "markType", "$type",
                                                "markScreenshot", mUrl,
                                                "markNotes", markString,
                                                "markTime", progress).execute(AddMarkResultCallback(this@LiveReplayActivity))
                                        }
                                    }
                                }
                            }
                        }
                        // An unsuccessful response or a blank body stops the loading dialog. An
                        // exception anywhere in the upload does the same through the catch below.
                        if (!response.isSuccessful || str.isNullOrBlank()) {
                            ThreadUtils.runOnUIThread { LoaderDialog.stopAllLoading() }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ThreadUtils.runOnUIThread { LoaderDialog.stopAllLoading() }
                    }
                }
            }

        }
        // The chat container is hidden for replays. Chat data still flows into mAllChatFragment
        // from initRoom.
        findViewById<RelativeLayout>(R.id.ll_chat_container).visibility = View.GONE
    }


    /**
     * Sticky EventBus handler: a sticky EvBean posted earlier is still delivered when this
     * subscriber registers. POSTING runs it on the poster's thread. It only acts for plan entries
     * not launched with a listBean (mJumpPlan false). It copies the plan record's room, live and
     * record ids, mode, teacher, history percent, study record id and status, then requests a YDK
     * token.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    override fun onEventMainThread(evBean: EvBean) {
        if (mIsPlan && !mJumpPlan) {
            mCourseDetails = evBean.courseDetails
            eduIndex = evBean.eduIndex
            mCourseLiveDateBean = evBean.mCourseLiveDateBean
            this@LiveReplayActivity.position = evBean.postition
            mRecordsBean = evBean.recordsBean
            mRecordId = mRecordsBean?.lvReplayId
            mRoomId = mRecordsBean?.courseLiveRoomId
            if (mRecordsBean?.lvLiveId != null) {
                mLiveId = mRecordsBean?.lvLiveId
            }
            mode = mRecordsBean?.lvLiveMode!!
            findViewById<LivePlayDocView>(R.id.dv_live).mIsShowShare = mRecordsBean!!.lvTouristModeFlag == 1
            findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = evBean.recordsBean?.courseTaskName.toString()
            mTeacherName = mRecordsBean?.courseTeacherNames.toString()
            mTeacherId = mRecordsBean?.courseTeacherIds?.toInt()!!
            mHistoryPercent = mRecordsBean?.recRemark?.toDouble()
            fkPlanStudyRecord = mRecordsBean?.fkPlanStudyRecord.toString()
            // A missing status defaults to 0, and doPlan later sends it back on back press.
            recStatus = mRecordsBean?.recStatus ?: "0"
            isCome = evBean.isCome
            // A null live id becomes empty so that the !! below holds; getLivePlayerYDKToken then
            // sends only the room id.
            if (mLiveId == null) {
                mLiveId = ""
            }
            getLivePlayerYDKToken(mRoomId!!, mLiveId!!)


        }
    }

    /** 读取参数或 intent 数据，设置标题与播放模式，并发起对应的播放或 token 请求 */
    override fun initData(chapterName: String?, courseBean: CourseDetailsBean?, coursePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean?, index: Int?, courseLiveDateBeans: CourseLiveDateBean?, isPlayNext: Boolean?) {
        // For each value, a non-null argument wins over the matching intent extra. playNext and
        // the next-play dialog pass explicit values so that the next chapter replaces what the
        // launch intent carried, while flags such as isLocalPlay are still read from the original
        // intent.
        if (courseLiveDateBeans != null){
            mCourseLiveDateBean = courseLiveDateBeans
        }else{
            mCourseLiveDateBean = intent.getSerializableExtra("courseLiveDateBean") as CourseLiveDateBean?
        }

        // Plan entries keep the title set from the plan data, so chapter names only apply to
        // non-plan entries.
        if (chapterName != null){
            if (!mIsPlan) {
                mChapterName = chapterName
                findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = chapterName
            }
        }else {
            if (!mIsPlan) {
                val name: String? = intent.getStringExtra("chapterName")
                if (name != null && !TextUtils.isEmpty(name)) {
                    mChapterName = name
                    findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = name
                }
            }
        }

        if (courseBean != null) {
            mCourseBean = courseBean
        } else {
            mCourseBean = intent.getSerializableExtra("course") as CourseDetailsBean?
        }

        if (coursePointBean != null) {
            mChildPointBean = coursePointBean
        } else {
            mChildPointBean = intent.getSerializableExtra("bean") as CourseDetailsBean.FKpointsBean.ChildKpointsBean?
        }

        if (index != null) {
            mIndex = index
        } else {
            mIndex = intent.getIntExtra("index", -1)
        }
        if (isPlayNext != null) {
            isSupportNextPlay = isPlayNext
        } else {
            isSupportNextPlay = intent.getBooleanExtra("isPlayNext", false)
        }

        /**自动播放下一个视频*/
        findViewById<LivePlayDocView>(R.id.dv_live).mOnPlayBackHandlerListener = object : LivePlayDocView.OnPlayBackHandlerListener {
            // Advances mIndex, finds the current chapter by id, stops the player, creates fresh
            // views and re-enters initData for the next bean with isPlayNext true, so a new token
            // and room follow. When the current chapter is the last one, reading i + 1 throws and
            // the catch below ends the attempt.
            override fun playNext() {
                try {
                    mIndex++
                    for (i in 0 until allChapterList.size) {
                        if (mChildPointBean != null && allChapterList[i].id.equals(mChildPointBean!!.id)) {  //找到了当前播放的子章节
                            val nextBean = allChapterList[i + 1]
                            bjyVideoPlayer?.stop()
                            playBackPPTView = PPTView(this@LiveReplayActivity)
                            mBJYPlayerView = BJYPlayerView(this@LiveReplayActivity)

                            // The title is built from the next bean's indexes. For example,
                            // parentIndex 2 and childIndex 3 give 第2章 第3节 followed by the name.
                            val chapterName = "第${nextBean.parentIndex}章" + " " + "第${nextBean.childIndex}节" + " " + nextBean.name
                            initData(chapterName, mCourseBean, nextBean, mIndex, mCourseLiveDateBean, true)
                            initNextPlayAllChapter()
                            break
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }

        // Both offline flags come only from the intent, so next-chapter calls keep the launch
        // values.
        isLocalPlay = intent.getBooleanExtra("isLocalPlay", false)
        isCacheLocalPlay = intent.getBooleanExtra("isCacheLocalPlay", false);
        findViewById<LivePlayDocView>(R.id.dv_live)?.isShowDownloadImg = isLocalPlay || isCacheLocalPlay

        // Three branches decide where the ids come from: the first-stage AI entry, then the
        // fourth-stage AI entry, then all other entries. Only the last branch applies task, plan
        // and course flags, cleans the room id and sets up marks.
        mAiLiveData = intent.getSerializableExtra("mAiLiveData") as AiRobotCourseDetails.AiRobotFirstBean?
        mAiLiveDataFourth = intent.getSerializableExtra("mAiLiveDataFourth") as AiRobotCourseDetails.AiRobotFourthBean?
        if (mAiLiveData != null) {
            // A null or empty first-stage live id becomes empty, which later makes initRoom use
            // the room-only newPlaybackRoom overload.
            mLiveId = if (mAiLiveData!!.aiFirstStageLiveId != null && mAiLiveData!!.aiFirstStageLiveId != "") {
                mAiLiveData!!.aiFirstStageLiveId
            } else {
                ""
            }
            mRecordId = mAiLiveData!!.aiFirstStageLiveBackId
            mRoomId = mAiLiveData!!.aiFirstStageLiveRoomId
            mHistoryPercent = mAiLiveData!!.aiFirstStageLiveStudyScheduleValue
            findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = mAiLiveData!!.aiFirstStageLiveName
            // The mode comes from a text pattern through toInt; mode 2 later makes the video the
            // main view.
            mode = mAiLiveData!!.aiFirstStageLivePattern.toInt()
            videoDownloadPath = mChildPointBean?.videoDownloadPath.toString()
        } else if (mAiLiveDataFourth != null) {
            mLiveId = mAiLiveDataFourth!!.liveId ?: ""
            mRecordId = mAiLiveDataFourth!!.liveBackId
            mRoomId = mAiLiveDataFourth!!.liveRoomId
            videoDownloadPath = mChildPointBean?.videoDownloadPath.toString()
            mHistoryPercent = mAiLiveDataFourth!!.studyScheduleValue
            mode = mAiLiveDataFourth!!.livePattern.toInt()
            findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = mAiLiveDataFourth!!.liveName
        } else {
            mIsTask = intent.getBooleanExtra("isTask", false)
            mJumpPlan = intent.getBooleanExtra("iPlan", false)
            isCourseJump = intent.getBooleanExtra("isCourseJump", false)
            isCourseJumpSeeFree = intent.getBooleanExtra("isCourseJumpSeeFree", false)
            // 练功计划id赋值
            fkPlanStudyRecord = SpUtils.getPlanStudyRecordId()
            // 课程跳转
            if (isCourseJump) {
                mTeacherName = intent.getStringExtra("mTeacherName").toString()
                mTeacherId = intent.getIntExtra("mTeacherId", 0)
                videoDownloadPath = mChildPointBean?.videoDownloadPath.toString()
            }
            // Plan list entry: taskUniversal5, taskUniversal4 and taskUniversal6 hold the record,
            // room and live ids, and taskUniversal1 holds the teacher name.
            if (mJumpPlan) {
                position = intent.getIntExtra("position", 0)
                val bean = intent.getSerializableExtra("listBean") as StudyPlanDetailsBean.ListBean
                mRecordId = bean.taskUniversal5
                mRoomId = bean.taskUniversal4
                mLiveId = bean.taskUniversal6 ?: ""
                isSeeFree = intent.getBooleanExtra("isSeeFree", false)
                videoDownloadPath = mChildPointBean?.videoDownloadPath.toString()
                mTeacherName = bean.taskUniversal1
                // A null recRemark leaves no history percent. Any other text must parse as a
                // double.
                mHistoryPercent = if (bean.recRemark != null) {
                    bean.recRemark.toDouble()
                } else {
                    null
                }
                mode = bean.lvLiveMode
                // The study record id and status from SpUtils are only replaced when the list bean
                // carries non-empty values.
                if (!TextUtils.isEmpty(bean.planStudyRecordId)) {
                    fkPlanStudyRecord = bean.planStudyRecordId.toString()
                }
                if (!TextUtils.isEmpty(bean.recStatus)) {
                    recStatus = bean.recStatus.toString()
                }
                // The title uses the sub-task name, falling back to the service name when the
                // sub-task name is empty.
                if (TextUtils.isEmpty(bean.subTaskName)) {
                    findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = bean.svcName.toString()
                } else {
                    findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = bean.subTaskName.toString()
                }
            } else {

                // Clock-task entry: the room id comes from videoUrl, the record id from recordId,
                // and the mode from liveMode. The share button is hidden.
                if (mIsTask) {
                    mClockTaskListBean = intent.getSerializableExtra("clockTaskListBean") as ClockDetailCouseBean.ClockTaskListBean
                    mIsTaskComplete = intent.getBooleanExtra("isComplete", false)
                    mIsComeRecord = intent.getBooleanExtra("mComeRecord", false)
                    videoDownloadPath = mChildPointBean?.videoDownloadPath.toString()
                    mClockTaskListBean?.let {
                        mode = it.liveMode.toInt()
                    }
                    mRecordId = mClockTaskListBean?.recordId
                    mRoomId = mClockTaskListBean?.videoUrl
                    mLiveId = mClockTaskListBean?.ccLiveId ?: ""
                    mKpointId = mClockTaskListBean!!.id
                    // A teacher id of 0 keeps the current mTeacherId.
                    if (mClockTaskListBean?.teacherId != 0) {
                        mTeacherId = mClockTaskListBean?.teacherId ?: 0
                    }
                    findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = mClockTaskListBean!!.subtaskName
                    // A completed task fetches its earlier completion through getData so that
                    // initResult can restore mTaskId and the history percent. An unfinished task
                    // shows the check-in button, which submits with the clock ids stored in
                    // SpUtils.
                    if (mIsTaskComplete) {
                        getData()
                        findViewById<ImageView>(R.id.lin_daka).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.lin_daka).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.lin_daka).setOnClickListener {
                            val mClockCourseId = SpUtils.getFkClockCourseId()
                            val mSubtaskListId = SpUtils.getFkClockSubtaskListId()
                            val mTaskListId = SpUtils.getFkClockTaskListId()
                            submitTask(mClockCourseId, mSubtaskListId, mTaskListId, mTaskId)
                        }
                    }
                    findViewById<LivePlayDocView>(R.id.dv_live).mIsShowShare = false
                } else {
                    findViewById<ImageView>(R.id.lin_daka).visibility = View.GONE
                    // Ordinary course chapter: share is shown only when touristIsFree is 1. A
                    // percent of 0.0 is treated as no history. The room id comes from videourl,
                    // and the teacher id and name are only replaced when present.
                    if (!mIsPlan) {
                        mChildPointBean?.let {
                            mode = it.liveMode
                        }
                        val geIsFree = mChildPointBean?.touristIsFree //是否免费
                        if (geIsFree != null && geIsFree == 1) {
                            findViewById<LivePlayDocView>(R.id.dv_live).mIsShowShare = true
                        } else {
                            findViewById<LivePlayDocView>(R.id.dv_live).mIsShowShare = false
                        }
                        mIsBook = intent.getBooleanExtra("isBook", false)
                        mHistoryPercent = if (mChildPointBean?.percent != 0.0) {
                            mChildPointBean?.percent
                        } else {
                            null
                        }
                        mRecordId = mChildPointBean?.recordId
                        mRoomId = mChildPointBean?.videourl
                        //课节视频下载路径
                        videoDownloadPath = mChildPointBean?.videoDownloadPath.toString()
                        //CC聊天室id
                        mLiveId = mChildPointBean?.ccLiveId ?: ""
                        //课节id
                        mKpointId = mChildPointBean?.id.toString()
                        //老师id
                        if (mChildPointBean?.teacherId != 0) {
                            mTeacherId = mChildPointBean?.teacherId ?: 0
                        }
                        //老师姓名
                        if (!TextUtils.isEmpty(mChildPointBean?.teacherName)) {
                            mTeacherName = mChildPointBean?.teacherName ?: ""
                        }
                    }

                    // The course-date lists are copied for every entry in this branch that is not
                    // a clock task, plan and course alike.
                    mClassPackageList = mCourseLiveDateBean?.classPackageList as ArrayList<CourseLiveDateBean.ClassPageListBean>?
                    mCourseKpointTeacherList = mCourseLiveDateBean?.courseKpointTeacherList as ArrayList<CourseLiveDateBean.CourseKpointTeacherListBean>?
                    mCourseKpoint = mCourseLiveDateBean?.courseKpoint
                    mLotteryMainRecordList = mCourseLiveDateBean?.lotteryMainRecordList as ArrayList<LuckyDrawListBean.LuckyDrawBean>?
                    if (mCourseLiveDateBean?.classInfoList != null && mCourseLiveDateBean?.classInfoList!!.size > 0) {
                        mClassInfoList = mCourseLiveDateBean?.classInfoList as ArrayList<ClassPackageDetailsBean.ClassInfoListBean>
                    }
                }
            }
            // Tab characters are removed so that the toLong calls in initRoom and
            // newPlaybackDownloadTask succeed.
            if (mRoomId != null && mRoomId!!.isNotEmpty() && mRoomId!!.contains("\t")) {
                mRoomId = mRoomId?.replace("\t", "")
            }
            mIsPlay = false

            // Marks are fetched and the add-mark action is shown only for streamed, non-task,
            // non-plan chapters whose fkAiUserInfo is -1 or that have no chapter bean. Key points
            // are fetched in the same case.
            if (!isLocalPlay && !isCacheLocalPlay && mClockTaskListBean == null) {
                if (mChildPointBean != null && mChildPointBean!!.fkAiUserInfo != -1) {
                    findViewById<LivePlayDocView>(R.id.dv_live).isShowAddMarkAction = false
                } else {
                    if (!mIsPlan) {
                        getLiveMark()
                        getLiveImportPointList() //获取重点复习数据
                        findViewById<LivePlayDocView>(R.id.dv_live).isShowAddMarkAction = true
                    } else {
                        findViewById<LivePlayDocView>(R.id.dv_live).isShowAddMarkAction = false
                    }
                }
            } else {
                findViewById<LivePlayDocView>(R.id.dv_live).isShowAddMarkAction = false
            }
            findViewById<LivePlayDocView>(R.id.dv_live).isShowShotAction = if (isLocalPlay && isCacheLocalPlay) false else true
        }
        // Both offline flags read the same downloadModel extra. Cached play also takes the mode
        // from downLoadMode, defaulting to 0.
        if (isLocalPlay) {
            downloadModel = intent.getSerializableExtra("downloadModel") as DownloadModel
        }
        if (isCacheLocalPlay) {
            downloadModel = intent.getSerializableExtra("downloadModel") as DownloadModel
            mode = intent.getIntExtra("downLoadMode", 0)
        }
        // The download manager is set up before the playback path is chosen, so download and
        // offline play find it ready.
        bjyDownLoad()
        // Offline play builds the views and calls initRoom directly, without a token. Streamed
        // play asks for a YDK token for task, AI, and plan entries with both ids. Other non-plan
        // entries use the chapter token. A plan entry still missing its ids waits for the EvBean
        // handler.
        if (downloadModel != null) {
            singleDownloadModel = if (isCacheLocalPlay) {
                intent.getSerializableExtra("signalDownloadInfo") as DownloadModel
            } else {
                mChildPointBean?.singleDownloadModel
            }
            playBackPPTView = PPTView(this)
            mBJYPlayerView = BJYPlayerView(this)
            initRoom()
        } else {
            if (mClockTaskListBean != null || mAiLiveData != null || mAiLiveDataFourth != null || (mIsPlan && mRoomId != null && mLiveId != null)) {
                getLivePlayerYDKToken(mRoomId!!, mLiveId!!)
            } else if (!mIsPlan) {
                getLivePlayerToken(mKpointId)
            }
        }
        // The handout load and the next-play state run for every entry, offline and streamed
        // alike.
        getLiveJiangyi(mChildPointBean)
        initNextPlayAllChapter()

    }

    /**
     * 初始化下载管理器，并将IDownloadInfo加载进DownloadManager
     */
    private fun bjyDownLoad() {
        // MMKV is initialized before the download manager is requested. If any step in the try
        // throws, initialization is tried once more, and the manager keeps whatever state it had
        // reached.
        if (!SystemUtils.isMMKVInitialized()) {
            MMKV.initialize(this)
        }
        try {
            manager = CustomDownloadService.getDownloadManager(applicationContext)
            /**设置存储路径**/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                // Android 13 and later store downloads under the app's files directory; older
                // versions use the external cache directory, whose !! throws when it is
                // unavailable and is caught below.
                manager!!.setTargetFolder(filesDir.toString() + "/bb_video_downloaded/")
            } else{
                manager!!.setTargetFolder(
                    applicationContext.externalCacheDir!!.absolutePath + "/bb_video_downloaded/"
                )
            }
            //保存优先的清晰度
            manager!!.preferredDefinitionList = definitionList
            // Loading the saved download info lets the manager see earlier tasks, which the
            // download task creation relies on to report ones that are already finished.
            manager!!.loadDownloadInfo()
        } catch (e1: Exception) {
            e1.printStackTrace()
            try {
                MMKV.initialize(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    //下载任务
    private fun newPlaybackDownloadTask(roomId: Long, token: String, sessionId: Long) {
        Log.e("下载路径", videoDownloadPath)
        // Asks the manager for a playback task keyed by videoDownloadPath and mKpointId and
        // observes the result on the main thread. Type 0 reveals the download label. Type 4 gets a
        // toast saying the video is already downloaded. Any other type starts the task with
        // PlaybackDownloadListener attached. Errors show the throwable's message in a long toast.
        playbackDisposable = manager!!.newPlaybackDownloadTask(videoDownloadPath, roomId, sessionId, token, mKpointId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ downloadTask ->
                    if (downloadTask.taskStatus.type == 0) {
                        findViewById<TextView>(R.id.tv_download).setVisibility(View.VISIBLE)
                    }
                    if (downloadTask.taskStatus.type == 4) {
                        ToastUtils.showToast("该视频已经下载成功，无需重新下载")
                    } else {
                        downloadTask.start()
                        downloadTask.setDownloadListener(PlaybackDownloadListener(this))
                    }
                }) { throwable ->
                    throwable.printStackTrace()
                    Toast.makeText(this, throwable.message, Toast.LENGTH_LONG).show()
                }
    }

    /**
     * 初始化直播间
     */
    fun initRoom() {
        try {
            endLoading()
            // The room source is chosen in this order: offline models first; otherwise a non-blank
            // live id selects the session overload; otherwise the room-only overload. Both online
            // overloads use mToken.
            mRoom = if (downloadModel != null) {
                BJYPlayerSDK.newPlaybackRoom(this, downloadModel, singleDownloadModel)
            } else if (null != mLiveId && "" != mLiveId) {
                BJYPlayerSDK.newPlaybackRoom(this, mRoomId!!.toLong(), mLiveId!!.toLong(), mToken)
            } else {
                BJYPlayerSDK.newPlaybackRoom(this, mRoomId!!.toLong(), mToken)
            }
            // Background audio and resume-from-breakpoint are on, looping is off. The lifecycle
            // ties the player to this activity.
            bjyVideoPlayer = VideoPlayerFactory.Builder()
                    .setContext(this)
                    .setLifecycle(this.lifecycle)
                    .setSupportBackgroundAudio(true)
                    .setSupportLooping(false)
                    .setSupportBreakPointPlay(true)
                    .build()
            // Binding order: player to view, room to player, then enterRoom with this activity as
            // the launch listener, whose callbacks are at the end of the class.
            bjyVideoPlayer?.bindPlayerView(mBJYPlayerView)
            mBJYPlayerView.setRenderType(0)
            mRoom?.bindPlayer(bjyVideoPlayer)
            mRoom?.enterRoom(this)

            playBackPPTView.attachRoom(mRoom)
            // Each tap on the document toggles the control layer. While controls show, the lanjie
            // container intercepts touches; hiding them releases the interception.
            playBackPPTView.setOnViewTapListener { _, _, _ ->
                findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = !findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow
                if (findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow) {
                    if (!mIsFullScreen) {
                    }
                    findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true)
                } else {
                    findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false)
                }
            }

            bjyVideoPlayer?.addOnPlayerErrorListener { bJYVideoException -> Log.e("出错了", bJYVideoException.code.toString()) }
            // Progress and duration are pushed to the doc view on every tick of the player.
            bjyVideoPlayer?.addOnPlayingTimeChangeListener { progress, duration ->
                findViewById<LivePlayDocView>(R.id.dv_live).mProgress = progress.toLong()
                findViewById<LivePlayDocView>(R.id.dv_live).mDuration = duration.toLong()
            }
            // On INITIALIZED, the chat expressions are re-keyed in bracket form for the chat
            // fragment, so a key k is stored as [k]. On STARTED, the controls show, the one-second
            // timer starts and duration and position are synced. ERROR hides loading and toasts.
            bjyVideoPlayer?.addOnPlayerStatusChangeListener { playerStatus ->
                if (playerStatus == PlayerStatus.STATE_INITIALIZED) {
                    val expressions = mRoom!!.chatVM.expressions
                    val mapEmoji = HashMap<String, String>()
                    for ((key, value) in expressions) {
                        mapEmoji["[$key]"] = value
                    }
                    mAllChatFragment.setExpressionsFrag(mapEmoji)
                } else if (playerStatus == PlayerStatus.STATE_STARTED) {
                    findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = true
                    startTimerTask()
                    findViewById<LivePlayDocView>(R.id.dv_live).mDuration = bjyVideoPlayer!!.duration.toLong()
                    findViewById<LivePlayDocView>(R.id.dv_live).mProgress = bjyVideoPlayer!!.currentPosition.toLong()
                    findViewById<LivePlayDocView>(R.id.dv_live).mIsLoadingShow = false
                    findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(true)
                } else if (playerStatus == PlayerStatus.STATE_ERROR) {
                    findViewById<LivePlayDocView>(R.id.dv_live).mIsLoadingShow = false
                    ToastUtils.showToast("播放遇到问题，请退出重新进入")
                } else if (playerStatus == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                    findViewById<LivePlayDocView>(R.id.dv_live).mIsLoadingShow = false
                    // Completion marks mIsComplete, which doAiReport uses to send status 2 and 100
                    // percent. Plan progress is sent as 1 for online plan play, AI progress
                    // otherwise, and neither when isCourseJumpSeeFree is set.
                    mIsComplete = true
                    findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(false)
                    mIsPlaying = false
                    if (!isCourseJumpSeeFree){
                        if (mIsPlan && downloadModel == null) {
                            doPlan("1")
                        } else {
                            doAiReport()
                        }
                    }
                    // The next chapter is offered only when next play is on and the current
                    // chapter is not last, and only when the following chapter is a video
                    // (courseVideoType 1) whose livePlayStatu is neither 2 nor 1. For example, a
                    // video with livePlayStatu 0 shows the dialog.
                    if (isSupportNextPlay!! && mIndex < allChapterList.size - 1) {
                        var bean: CourseDetailsBean.FKpointsBean.ChildKpointsBean
                        for (j in allChapterList.indices) {
                            if (mChildPointBean != null) {
                                if (allChapterList[j].id == mChildPointBean!!.id) {
                                    bean = allChapterList[j + 1]

                                    var isAll = false
                                    var isOpenLive = false
                                    var isOver = false
                                    var isVideo = false
                                    if (bean.courseVideoType == 1) {
                                        isVideo = true
                                        if (bean.videourl == "1") {
                                            isAll = true
                                        }
                                    }
                                    if (isVideo) {
                                        isAll = true
                                    }
                                    if (bean.livePlayStatu == 2) {
                                        isOpenLive = true
                                    } else if (bean.livePlayStatu == 1) {
                                        isOver = true
                                    }
                                    if (isAll) {
                                        if (!isOpenLive && !isOver) {
                                            showNextPlayDialog()
                                        }
                                    }

                                    break
                                }
                            }
                        }
                    }
                } else if (playerStatus == PlayerStatus.STATE_INITIALIZED) {
                    findViewById<LivePlayDocView>(R.id.dv_live).mIsLoadingShow = true
                    val mListData = ArrayList<ChatEntity>()
                    val mListDataT = ArrayList<ChatEntity>()
                    mAllChatFragment.setData(mListData)
                    mAllChatFragment.setTeacherData(mListDataT)
                }
            }

            // Every chat update is rebuilt into ChatEntity lists. Messages from teachers,
            // assistants and visitors also go into the teacher list. An empty or null update only
            // asks the fragment to refresh.
            disposable = mRoom!!.chatVM
                    .observableOfNotifyDataChange
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { messageModels: List<IMessageModel>? ->
                        if (messageModels != null && messageModels.isNotEmpty()) {
                            val mListData = ArrayList<ChatEntity>()
                            val mTeacherListData = ArrayList<ChatEntity>()
                            mListData.clear()
                            mTeacherListData.clear()
                            for (model in messageModels) {
                                val entity = ChatEntity()
                                entity.mMsg = model.content
                                entity.mUserName = model.from.getName()
                                entity.mUserRole = model.from.getType().toString()
                                entity.url = model.url
                                mListData.add(entity)
                                when (model.from.getType()) {
                                    LPConstants.LPUserType.Teacher, LPConstants.LPUserType.Assistant, LPConstants.LPUserType.Visitor -> mTeacherListData.add(entity)
                                    else -> {}
                                }
                            }
                            mAllChatFragment.setData(mListData)
                            mAllChatFragment.setTeacherData(mTeacherListData)


                        } else {
                            mAllChatFragment.notifyDate()
                        }
                    }

            // In mode 2 the video is the only content and the doc view uses playMode 1. In every
            // other mode the PPT is the main content and the video sits in the secondary slot.
            if (mode == 2) {
                findViewById<LivePlayDocView>(R.id.dv_live).mIsVideoShow = false
                findViewById<LivePlayDocView>(R.id.dv_live).mContentView = mBJYPlayerView
                findViewById<LivePlayDocView>(R.id.dv_live).playMode = 1
            } else {
                findViewById<LivePlayDocView>(R.id.dv_live).mContentView = playBackPPTView
                findViewById<LivePlayDocView>(R.id.dv_live).mVideoView = mBJYPlayerView
            }
        } catch (e: Exception) {
            // Any exception during room or player setup, including a non-numeric id, shows the
            // error dialog instead of crashing.
            showErrorDialog("视频出现异常，请联系客服老师处理~")
        }
    }

    override fun commentAndExit() {
        // With no network, reported as 0, the screen finishes without any review prompt.
        if (NetworkUtils.isNetworkAvailable() == 0) {
            finish()
            return
        }
        if (mIsPlan) {
            var fkSubTask = SpUtils.getFkSubTask()

            // The plan sub-task is recorded as reviewed before the dialog opens, so the
            // five-minute prompt in onBackClick will not offer it again.
            CourseCommentUtils.addCommentRecord(Integer.parseInt(fkSubTask))
            if (mAiLiveDataFourth == null) {
                showCommentDialog(true)
            }

        } else {
            // Clock-task entries leave through this method without any review request or dialog.
            if (!mIsTask) {
                getCourseComment(true)
            }
        }


    }

    private fun initNextPlayAllChapter() {
        // Rebuilds allChapterList from the course's fKpoints and their children only when next
        // play is requested and the course has chapters; otherwise next play is turned off and the
        // list keeps its old entries. It then finds the current chapter's index and shows or hides
        // the doc view's next button. For example, with chapters [A, B, C] and current B, mIndex
        // becomes 1, and C enables the button only as a video with livePlayStatu neither 1 nor 2.
        if (isSupportNextPlay!! && mCourseBean?.fKpoints != null && mCourseBean!!.fKpoints.size > 0) {
            allChapterList.clear()
            mCourseBean!!.fKpoints.forEach { bean ->
                if (bean.childKpoints != null && bean.childKpoints.size > 0) {
                    allChapterList.addAll(bean.childKpoints)
                }
            }
            if (allChapterList.size > 0) {
                isSupportNextPlay = true
            }
        } else {
            isSupportNextPlay = false
        }
        var isShowNextPlay = false

        if (allChapterList.size > 0) {
            mIndex = 0
            for (bean in allChapterList) {

                // If mChildPointBean's id is not in allChapterList, mIndex ends equal to
                // allChapterList.size, so the next-play check below fails and no next button is
                // shown. With an empty list mIndex keeps its launch value.
                if (bean.id != mChildPointBean!!.id) {
                    mIndex++
                } else {
                    break
                }
            }
        }

        if (isSupportNextPlay!! && mIndex < allChapterList.size - 1) {
            var nextBeanPlayer: ChildKpointsBean? = null
            for (i in 0 until allChapterList.size) {
                // Only the chapter right after the current one is looked at; if the current
                // chapter is last, nextBeanPlayer stays null and the button is hidden.
                if (mChildPointBean != null && allChapterList[i]?.id == mChildPointBean?.id) {
                    if (i + 1 < allChapterList.size) {
                        nextBeanPlayer = allChapterList[i + 1]
                    }

                    break
                }
            }
            var isShow = false
            if (nextBeanPlayer != null) {
                var isVideo = false
                if (nextBeanPlayer?.courseVideoType == 1) {
                    isVideo = true
                }
                // Only a following chapter with courseVideoType 1 and livePlayStatu other than 1
                // or 2 enables next play.
                if (isVideo&&nextBeanPlayer!!.livePlayStatu!=2&&nextBeanPlayer!!.livePlayStatu!=1) {
                    isShow = true
                }

            }
            if (isShow) {
                isShowNextPlay = true
            } else {
                isShowNextPlay = false
            }
        } else {
            isShowNextPlay = false
        }
        findViewById<LivePlayDocView>(R.id.dv_live).mIsShowNextPlay = isShowNextPlay
    }

    private fun showNextPlayDialog() {
        try {
            // The current position is uploaded before the dialog shows, so progress is saved even
            // if the user moves on.
            addPlayRecord()

            // The dialog and its listener are built once; later calls only show it again.
            if (nextPlayDialog == null) {
                nextPlayDialog = BaseTipDialog(this,2)
                nextPlayDialog?.setCancelable(true)
                nextPlayDialog?.let {
                    it.show()
                    it.setTitle("提示")
                    it.setGoTxt("观看下一节")
                    it.setCon("当前章节已观看完成")
                    it.setCancelTxtColor(resources.getColor(R.color.TextPlus))
                    it.setGoTxtColor(resources.getColor(com.nzh.repository.R.color.ColorMain))
                    it.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                        override // 下一节监听
                        // Mirrors playNext without stopping the player or creating views. initData
                        // then requests a new token, and that success path builds fresh views
                        // before initRoom.
                        fun go() {
                            mIndex++


                            for (i in 0 until allChapterList.size) {
                                if (mChildPointBean != null && allChapterList[i]?.id == mChildPointBean?.id) {
                                    val nextBean = allChapterList[i + 1]
                                    val chapterName =
                                        "第" + nextBean.parentIndex + "章 第" + nextBean.childIndex + "节 " + nextBean.name
                                    initData(
                                        chapterName,
                                        mCourseBean,
                                        nextBean,
                                        mIndex,
                                        mCourseLiveDateBean,
                                        true
                                    )
                                    initNextPlayAllChapter()
                                    nextPlayDialog!!.dismiss()
                                    break
                                }
                            }

                        }

                        override // 取消观看下一节
                        fun cancel() {
                            nextPlayDialog!!.dismiss()
                        }
                    })
                }
            }
            nextPlayDialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    private fun setTopMargin() {
        findViewById<RelativeLayout>(R.id.rela).fitsSystemWindows = true
    }

// Launch Live Room
    fun getLivePlayerToken(kpointId: String) {
        // Shows loading, then posts the chapter id. A successful response with entity code 0
        // stores the token, builds fresh views and calls initRoom, which ends the loading tip. A
        // non-zero code toasts the message and finishes. A response marked unsuccessful only
        // toasts, and a request error only logs.
        showTip(
            TipType.LOADING,
            CommonUtils.getStrRes(R.string.tip_loading)
        )
        getSimplePostRequest(
            Address.URL_LIVE_PLAY_TOKEN,
            "kpointId",
            kpointId
        )
            .execute(object :
                SimpleJsonCallback<PublicBean<PlayTokenBean?>, LiveReplayActivity?>(this@LiveReplayActivity) {
                override fun onResult(result: PublicBean<PlayTokenBean?>) {
                    if (!result.success) {
                        Log.e("小节id", "失败了")
                        ToastUtils.showToast(result.message)
                    } else {
                        if (result.entity!!.code == 0) {
                            mToken = (result as PublicBean<PlayTokenBean>).entity.data.token
                            playBackPPTView = PPTView(this@LiveReplayActivity)
                            mBJYPlayerView = BJYPlayerView(this@LiveReplayActivity)
                            initRoom()
                        } else {
                            ToastUtils.showToast(result.entity!!.msg)
                            finish()

                        }
                    }
                }

                override fun onError(response: Response<PublicBean<PlayTokenBean?>>?) {
                    super.onError(response)

                    Log.e("小节id", "失败了" + ",:" + response?.exception)
                }

                override fun afterAll() {
                    super.afterAll()

                }
            })
    }

    /**
     * Same flow as getLivePlayerToken but keyed by room. sessionId is sent unless it is empty, a
     * single space or 0. For example, ("123", "0") sends only roomId=123, and ("123", "45") sends
     * both.
     */
    fun getLivePlayerYDKToken(roomId: String, sessionId: String) {
        showTip(
            TipType.LOADING,
            CommonUtils.getStrRes(R.string.tip_loading)
        )
        val params: MutableMap<String, String> = ArrayMap()
        if (!(sessionId == " " || sessionId == "" || sessionId == "0")) {
            params["roomId"] = roomId
            params["sessionId"] = sessionId
        } else {
            params["roomId"] = roomId
        }

        getSimplePostRequest(
            Address.URL_LIVE_PLAY_YDK_TOKEN
        ).params(params)
            .execute(object :
                SimpleJsonCallback<PublicBean<PlayTokenBean?>, LiveReplayActivity?>(this@LiveReplayActivity) {
                override fun onResult(result: PublicBean<PlayTokenBean?>) {
                    if (!result.success) {
                        ToastUtils.showToast(result.message)
                    } else {
                        if (result.entity!!.code == 0) {
                            mToken = (result as PublicBean<PlayTokenBean>).entity.data.token
                            playBackPPTView = PPTView(this@LiveReplayActivity)
                            mBJYPlayerView = BJYPlayerView(this@LiveReplayActivity)
                            initRoom()
                        } else {
                            ToastUtils.showToast(result.entity!!.msg)
                            finish()

                        }
                    }
                }

                override fun onError(response: Response<PublicBean<PlayTokenBean?>>?) {
                    super.onError(response)

                    Log.e("小节id", "失败了" + ",:" + response?.exception)
                }

                override fun afterAll() {
                    super.afterAll()

                }
            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key clears the stored plan flag and either finishes (no chapter) or calls
        // onBackPressed with the chapter id. It always consumes the key. Unlike the on-screen back
        // button, it shows no plan review prompt and sends no AI report.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SpUtils.putIsStudyPlan(false)
            if (mChildPointBean == null) {
                finish()
            } else {
                onBackPressed(mChildPointBean?.id)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        // Returning after the floating window was closed, or while the floating window is still
        // bound, puts mPlayView back into the doc view and sets it to playing. The bound case also
        // dismisses the window and clears hasBind.
        if(closeAlertWindowClick){
            if(mPlayView!=null){
                findViewById<LivePlayDocView>(R.id.dv_live).mContentView = mPlayView
                //播放
                findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(true)
            }
            closeAlertWindowClick=false
        }
        if (hasBind) {
            dismissFloatingWindowView()
            hasBind = false
            if(mPlayView!=null){
                findViewById<LivePlayDocView>(R.id.dv_live).mContentView = mPlayView
                //播放
                findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(true)
            }
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent delivered to this instance, for example through goInNewIntent, dismisses
        // the floating window and restores mPlayView without changing the play state.
        if (hasBind) {
            dismissFloatingWindowView()
            if(mPlayView!=null){
                findViewById<LivePlayDocView>(R.id.dv_live).mContentView = mPlayView
            }
            hasBind = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Reporting happens only for BJY playback (empty mLocalPatch): the position upload, the
        // percent broadcast when an index is known, and the task resubmission for online clock
        // tasks that already have a completion record.
        if (TextUtils.isEmpty(mLocalPatch)) {
            addPlayRecord()
            if (mIndex != -1) {
                refreshRecordData()
            }

            if (mIsTask&&!TextUtils.isEmpty(mTaskId)&&downloadModel==null) {
                val fkClockCourseId = SpUtils.getFkClockCourseId()
                val fkClockSubtaskListId = SpUtils.getFkClockSubtaskListId()
                val fkClockTaskListId = SpUtils.getFkClockTaskListId()
                submitTask(fkClockCourseId,fkClockSubtaskListId,fkClockTaskListId,mTaskId)
            }

        }
    }

    /**
     * Loads the user's marks for the current chapter and passes them to the doc view. It does
     * nothing without a chapter bean, and nothing if the view is missing when the response
     * arrives.
     */
    internal fun getLiveMark() {
        if (mChildPointBean != null) {
            getSimpleGetRequest(
                Address.GET_MARK_LIST,
                "courseId", mChildPointBean!!.courseId,
                "userId", SpUtils.getUserId(),
                "kpointId", mChildPointBean!!.id
            )
                .execute(object :
                    SimpleJsonCallback<PublicBean<LiveMarkBean?>, LiveReplayActivity?>(
                        this,
                        true,
                        null,
                        "更改成功",
                        null
                    ) {
                    override fun onResult(result: PublicBean<LiveMarkBean?>) {
                        val view =
                            findViewById<View>(R.id.dv_live) as LivePlayDocView?
                        if (view != null) {
                            val listBeans: List<LiveMarkBean.CourseKpointMark> =
                                (result as PublicBean<LiveMarkBean>).entity.courseKpointMarkList
                            view.setLiveMarkData(listBeans)
                        }
                    }
                })
        }
    }

    /**
     * 获取重点列表
     */
    private fun getLiveImportPointList() {
        // Loads the chapter's key review points into the doc view, keyed by course and chapter ids
        // only, not by user.
        if (mChildPointBean != null) {
            getSimpleGetRequest(
                Address.GET_IMPORT_POINTS,
                "courseId", mChildPointBean!!.courseId,
                "kpointId", mChildPointBean!!.id
            )
                .execute(object :
                    SimpleJsonCallback<PublicBean<LiveImportPointBean?>, LiveReplayActivity?>(
                        this,
                        true,
                        null,
                        "",
                        null
                    ) {
                    override fun onResult(result: PublicBean<LiveImportPointBean?>) {
                        val view =
                            findViewById<View>(R.id.dv_live) as LivePlayDocView?
                        if (view != null) {
                            val listBeans: List<LiveImportPointBean.CourseKpointMark> =
                                (result as PublicBean<LiveImportPointBean>).entity.courseKpointImportantList
                            view.setImpotPoints(listBeans)
                        }
                    }
                })
        }
    }

   //刷新播放进度
    private fun refreshRecordData() {
        // Broadcasts a refresh with the chapter index and the watched percent. Durations of 1000
        // or less are skipped. For example, position 300 of duration 1200 sends 25.0.
        val bjyVideoPlayer = bjyVideoPlayer
        val duration = bjyVideoPlayer?.duration
        if (duration != null && duration > 1000) {
            val intent = Intent()
            intent.action = "refresh"
            intent.putExtra("index", mIndex)
            intent.putExtra("percent", mCurrentPosition * 100.0 / duration)
            NewAPiUtils.sendBroadcastHandler(baseContext, intent)
        }
    }

    //播放进度上传
    private fun addPlayRecord() {
        // Uploads the chapter position and duration only when both are above 1 and a chapter bean
        // exists. A position within 3 of the end is raised to the full duration, so 1198 of 1200
        // is sent as 1200. The response is ignored.
        if (mCurrentPosition > 0) {
            val childPointsBean = mChildPointBean
            val bjyVideoPlayer = bjyVideoPlayer
            val duration = bjyVideoPlayer?.duration
            if (childPointsBean != null && duration != null && duration > 1 && mCurrentPosition > 1) {
                if (duration - mCurrentPosition < 3) {
                    mCurrentPosition = duration.toLong()
                }
                getSimplePostRequest(Address.ADD_VIDEO_RECORD,
                        "courseId", childPointsBean.courseId,
                        "liveId", childPointsBean.id,
                        "userId", SpUtils.getUserId(),
                        "time", mCurrentPosition,
                        "allTime", duration
                ).execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                    }
                })
            }
        }
    }

    private fun refreshNoneDownloadState(childBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean?) {
        childBean?.run {
            state = if (courseVideoType == 1) {
                when (livePlayStatu) {
                    1,
                    2 -> 2
                    else -> {
                        if (isCheck) 1 else 0
                    }
                }
            } else {
                if (isCheck) 1 else 0
            }
        }
    }

    override fun onDestroy() {
        // Stops the control-hide callback, the orientation sensor and the replay timer before the
        // activity is torn down. In booking mode, the watched time is reported before
        // super.onDestroy.
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        mOrientationListener?.disable()
        mReplayTimer.cancel()
        mReplayTimerTask?.cancel()
        if (mIsBook){
            refreshRemainTime()
        }

        super.onDestroy()
    }

    private fun refreshRemainTime() {
        // The reported time is capped at the chapter's watchTime, and there is no cap when the
        // chapter is missing. For example, watchTime 600 and mPlayTime 650 report 600, while
        // mPlayTime 420 reports 420.
        val maxTime = mChildPointBean?.watchTime ?: Integer.MAX_VALUE
        if(mPlayTime >= maxTime){
            setBookRemainTime(maxTime)
        }else{
            setBookRemainTime(mPlayTime)
        }
    }

    override fun goInNewIntent() {
        // REORDER_TO_FRONT brings a running instance of this activity forward instead of creating
        // a new one, so that instance receives onNewIntent.
        val intent = Intent(this, LiveReplayActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }

    /**
     * 点播体验时间与播放进度定时器
     * 普通点播可播放时间，正式学习计划可体验时间,预约剩余时间
     */
    private fun startTimerTask() {
        // Any earlier task is cancelled first, so repeated STARTED events never leave two tasks
        // counting mPlayTime.
        mReplayTimerTask?.cancel()
        mReplayTimerTask = object : TimerTask() {
            // Runs on the timer thread, but all checks and UI changes are posted to the main
            // thread. mPlayTime goes up by one on each tick.
            override fun run() {
                val bjyVideoPlayer = bjyVideoPlayer
                if (bjyVideoPlayer != null) {
                    ThreadUtils.runOnUIThread {
                        mPlayTime++

                        var isShowFreePanel = false
                        var maxPlayTime = 0

                        // Plan trial: once the plan record has a positive trial length and the
                        // position reaches that many minutes times 60, the trial panel is due. For
                        // example, 5 minutes gives 300. Outside plans, the chapter's freeMinute
                        // applies unless isok is set, and maxPlayTime takes the chapter's
                        // watchTime.
                        if (mIsPlan && !isSeeFree) {
                            if (mRecordsBean != null && mRecordsBean!!.lvReplayTrialDurationMin > 0 && bjyVideoPlayer.currentPosition >= mRecordsBean!!.lvReplayTrialDurationMin * 60) {
                                isShowFreePanel = true
                            }
                        } else if (mChildPointBean != null) {
                            maxPlayTime = mChildPointBean!!.watchTime
                            if (mChildPointBean!!.freeMinute > 0 && !mChildPointBean!!.isok && bjyVideoPlayer.currentPosition >= mChildPointBean!!.freeMinute * 60) {
                                isShowFreePanel = true
                            }
                        }

                        if (isCome) {
                            isShowFreePanel = false
                        }
                        // Booking limit reached: playback pauses, the timer stops, and the booking
                        // dialog opens with a reference to the current chapter bean.
                        if (mPlayTime >= maxPlayTime && mIsBook) {
                            //到达观看预约视频开始时间 显示弹窗
                            bjyVideoPlayer.pause()
                            findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(false)
                            mIsPlaying = false
                            mReplayTimerTask?.cancel()
                            val bookCourseTipDialog = CustomBookCourseTipDialog(this@LiveReplayActivity)
                            bookCourseTipDialog.setOnBtnClickListener(BookCourseTipListener(bookCourseTipDialog, this@LiveReplayActivity, Ref.ObjectRef<ChildKpointsBean>().apply { element = mChildPointBean }))

                            bookCourseTipDialog.setOnDismissListener {
                                bookCourseTipDialog.dismiss()
                            }
                            bookCourseTipDialog.show()

                        } else if (isShowFreePanel) {
                            // The timer is cancelled along with the pause, so the panel opens
                            // once. Dismissing it finishes the screen.
                            bjyVideoPlayer.pause()
                            mReplayTimerTask?.cancel()
                            findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(false)
                            mIsPlaying = false
                            // The dialog shows the trial length in minutes, taken from the plan
                            // record or the chapter.
                            val maxTime = if (mIsPlan) mRecordsBean?.lvReplayTrialDurationMin else mChildPointBean!!.freeMinute
                            val customVideoFreeTipDialog = CustomVideoFreeTipDialog(this@LiveReplayActivity, maxTime!!)
                            customVideoFreeTipDialog.setOnButtonClickListener(FreeTipListener(customVideoFreeTipDialog, this@LiveReplayActivity))

                            customVideoFreeTipDialog.setOnDismissListener {
                                finish()
                            }

                            customVideoFreeTipDialog.show()
                        }

                        // The first tick after the app leaves the foreground pauses playback,
                        // unless background play is on, a floating window is bound or mLocalPatch
                        // is set. isAppOnForeground is then cleared so this runs once per trip to
                        // the background.
                        if (isAppOnForeground && !appOnForeground()) {
                            //进入后台，自动暂停播放
                            if (!findViewById<LivePlayDocView>(R.id.dv_live).isBackgroundPlay() && !hasBind && TextUtils.isEmpty(mLocalPatch)) {
                                try {
                                    if (this@LiveReplayActivity.bjyVideoPlayer != null) {
                                        this@LiveReplayActivity.bjyVideoPlayer?.pause()
                                    }
                                    if (findViewById<LivePlayDocView>(R.id.dv_live) != null) {
                                        findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(false)
                                    }
                                    mIsPlaying = false
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            isAppOnForeground = false
                        }

                    }
                } else {
                    ToastUtils.showToast("播放器为空")
                }
            }
        }
        // Starts at once and repeats every 1000 ms on the shared mReplayTimer, which onDestroy
        // cancels.
        mReplayTimer.schedule(mReplayTimerTask, 0, 1000)
    }

    /**
     * 根据课程信息构建订单
     */
    fun getOrderBean(bean: CourseDetailsBean): MyOrderBean.EntityBean.OrderListBean {
        // Builds an order with a single detail line from the course info. The image falls back
        // from logo to packageLogo to mobileLogo, each checked for emptiness.
        val orderDetailsListBean = MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean()
        orderDetailsListBean.dataId = bean.courseInfo.id
        orderDetailsListBean.shopName = bean.courseInfo.name
        orderDetailsListBean.price = bean.courseInfo.currentprice
        if (!TextUtils.isEmpty(bean.courseInfo.logo)) orderDetailsListBean.shopImg = bean.courseInfo.logo
        else if (!TextUtils.isEmpty(bean.courseInfo.packageLogo)) orderDetailsListBean.shopImg = bean.courseInfo.packageLogo
        else orderDetailsListBean.shopImg = bean.courseInfo.mobileLogo
        val orderDetailsListBeanList = ArrayList<MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean>()
        orderDetailsListBeanList.add(orderDetailsListBean)
        val orderListBean = MyOrderBean.EntityBean.OrderListBean()
        orderListBean.orderDetailsList = orderDetailsListBeanList
        return orderListBean
    }

    /**
     * 记录预约观看剩余时间
     *
     */
    private fun setBookRemainTime(watchTime: Int) {
        // The request is started from a worker thread, and its result is ignored.
        ThreadUtils.runOnSubThread {
            try {
                getSimplePostRequest(Address.SET_BOOK_REMAIN_TIME,
                        "userId", SpUtils.getUserId(),
                        "kpointId", mChildPointBean?.id,
                        "watchTime", watchTime
                ).execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 任务打卡
     */
    fun submitTask(fkClockCourseId: String, fkClockSubtaskListId: String, fkClockTaskListId: String, mTaskId: String) {
        // Marks the clock task complete. The player's current position goes as completeRemarks and
        // the duration as content3; initResult reads the same two values back to work out the
        // history percent. The id is sent only when a completion record id is known. The mTaskId
        // parameter shadows the field. Success goes to submitTaskSuccess, and failure toasts the
        // message.
        val duration = bjyVideoPlayer?.duration
        val params = HashMap<String, String>()
        if (!TextUtils.isEmpty(mTaskId)) {
            params["id"] = mTaskId
        }

        OkGo.post<Model<ClockDetailCouseBean>>(Address.URL_DO_TASK)
                .tag(this)
                .params(params)
                .params("fkClockUserId", SpUtils.getUserId())
                .params("fkClockSubtaskListId", fkClockSubtaskListId)
                .params("fkClockCourseId", fkClockCourseId)
                .params("fkClockTaskListId", fkClockTaskListId)
                .params("taskType", "1")
                .params("completeStatus", "1")
                .params("completeRemarks", bjyVideoPlayer?.currentPosition.toString())
                .params("content3", duration.toString())
                .execute(object : LoaderNetCallBacks<Model<ClockDetailCouseBean>>(this@LiveReplayActivity, false) {
                    override fun onResult(result: Model<ClockDetailCouseBean>) {
                        when (result.success) {
                            true -> {
                                submitTaskSuccess(result.entity?.clockTaskCompleteDetail)
                            }
                            false -> {
                                ToastUtils.showToast(result.message)
                            }
                        }

                    }

                })
    }


    private fun doAiReport() {
        // Each AI stage whose study status is not already 2 posts progress. A finished replay
        // sends status 2 and 100.00 percent. Otherwise status 1 is sent with the position over the
        // duration, to two decimals: 450 of 1800 becomes 25.00 percent, and a zero duration sends
        // 0.00. The first stage uses the player's position; the fourth uses mCurrentPosition.
        if (mAiLiveData != null && (mAiLiveData!!.aiFirstStageLiveStudyStatus == null ||
            mAiLiveData!!.aiFirstStageLiveStudyStatus != "2")
        ) {
            var status: String?
            var value: String?
            if (mIsComplete) {
                status = "2"
                value = "完成" + "100.00" + "%"
            } else {
                if (bjyVideoPlayer != null && bjyVideoPlayer!!.duration != 0) {
                    value = "完成" + NumberUtils.formatDecimal(bjyVideoPlayer!!.currentPosition / (bjyVideoPlayer!!.duration.toDouble()) * 100, 2) + "%"
                } else {
                    value = "完成" + "0.00" + "%"
                }
                status = "1"
            }
            OkGo
                .post<PublicBean<Any>>(Address.UpDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(TestReportAiRobotDelegate)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseId", mAiLiveData!!.fkAiCourseId)
                .params("studyTaskName", mAiLiveData!!.aiFirstStageLiveName)
                .params("studyType", "2")
                .params("studyStatus", status)
                .params("studySchedule", value)
                .params("studyStage", "1")
                .params("fkAiUserInfo", mAiLiveData!!.fkAiUserInfo)
                .execute(
                    object : SimpleJsonCallback<PublicBean<Any>, TestReportAiRobotDelegate.Companion>(
                        TestReportAiRobotDelegate,
                        false,
                        null,
                        null,
                        null,
                    ) {
                        override fun onResult(result: PublicBean<Any>) {
                        }

                        override fun afterBefore() {
                        }

                        override fun afterAll() {
                        }

                        override fun afterError() {
                        }
                    },
                )
        }
        if (mAiLiveDataFourth != null && (mAiLiveDataFourth!!.studyStatus == null ||
            mAiLiveDataFourth!!.studyStatus != "2")
        ) {
            var status: String?
            var value: String?
            if (mIsComplete) {
                status = "2"
                value = "完成" + "100.00" + "%"
            } else {
                if (bjyVideoPlayer != null && bjyVideoPlayer!!.duration != 0) {
                    value = "完成" + NumberUtils.formatDecimal(mCurrentPosition / (bjyVideoPlayer!!.duration.toDouble()) * 100, 2) + "%"
                } else {
                    value = "完成" + "0.00" + "%"
                }
                status = "1"
            }
            OkGo
                .post<PublicBean<Any>>(Address.UpDate_MY_AI_ROBOT_TASK_PROGRESS)
                .tag(TestReportAiRobotDelegate)
                .params("fkUserId", SpUtils.getUserId())
                .params("fkAiCourseId", mAiLiveDataFourth!!.fkAiCourseId)
                .params("studyTaskName", mAiLiveDataFourth!!.liveName)
                .params("fkAiCourseLive", mAiLiveDataFourth!!.id)
                .params("studyType", "1")
                .params("studyStatus", status)
                .params("studySchedule", value)
                .params("studyStage", "4")
                .params("fkAiUserInfo", mAiLiveDataFourth!!.fkAiUserInfo)
                .execute(
                    object : SimpleJsonCallback<PublicBean<Any>, TestReportAiRobotDelegate.Companion>(
                        TestReportAiRobotDelegate,
                        false,
                        null,
                        null,
                        null,
                    ) {
                        override fun onResult(result: PublicBean<Any>) {
                        }

                        override fun afterBefore() {
                        }

                        override fun afterAll() {
                        }

                        override fun afterError() {
                        }
                    },
                )
        }
    }

    private fun submitTaskSuccess(clockTaskCompleteDetailBean: ClockTaskCompleteDetailBean?) {
        // The success toast is skipped for tasks that were already complete. The returned record
        // id is kept so that later submissions and onPause update it, and the check-in button is
        // hidden either way.
        if (!mIsTaskComplete) {
            ToastUtils.showToast("任务打卡成功")
        }
        if (clockTaskCompleteDetailBean != null) {
            mTaskId = clockTaskCompleteDetailBean.id
        }
        findViewById<ImageView>(R.id.lin_daka).visibility = View.GONE
    }

    private fun getData() {
        // A task opened from the record list looks up its detail by the subtask list id; otherwise
        // the task's own id is used.
        val id: String = if (!mIsComeRecord) {
            mClockTaskListBean!!.id
        } else {
            mClockTaskListBean!!.fkClockSubtaskListId
        }
        OkGo
            .post<PublicBean<TaskDetailBean?>>(Address.URL_TASK_DETAIL)
            .tag(this)
            .params("fkClockUserId", SpUtils.getUserId())
            .params("id", id)
            .execute(
                object : SimpleJsonCallback<PublicBean<TaskDetailBean?>, LiveReplayActivity>(
                    this,
                    false,
                    null,
                    null,
                    null,
                ) {
                    override fun onResult(result: PublicBean<TaskDetailBean?>) {
                        initResult(result)
                    }

                    override fun afterBefore() {
                    }

                    override fun afterAll() {
                    }

                    override fun afterError() {
                    }
                },
            )
    }

    private fun initDowmLoad() {
        val courseInfoBean = mCourseBean?.courseInfo
        if (mCourseBean == null) return
        val downloader = AcademyApplication.downloader
        if (downloader != null) {
            mAllDownloadInfo.addAll(downloader.findAllDownloaded())
            mAllDownloadInfo.addAll(downloader.findAllDownloading())
        }
        mChildPointBean!!.courseLogo =
            if (TextUtils.isEmpty(mCourseBean!!.courseInfo.logo)) {
                if (mCourseBean!!.courseInfo.packageLogo != null && mCourseBean!!.courseInfo.packageLogo.startsWith("http")) {
                    mCourseBean!!.courseInfo.packageLogo
                } else {
                    "https://static.media.example" +
                        mCourseBean!!.courseInfo.packageLogo
                }
            } else {
                if (mCourseBean!!.courseInfo.logo != null && mCourseBean!!.courseInfo.logo.startsWith("http")) {
                    mCourseBean!!.courseInfo.logo
                } else {
                    "https://static.media.example" +
                        mCourseBean!!.courseInfo.logo
                }
            }
        var courseName =
            mChildPointBean!!.courseId.toString() + "￥" + mChildPointBean!!.courseName + "￥" + mChildPointBean!!.parentName + "￥" + mChildPointBean!!.name
        if (courseName.contains("/")) {
            courseName = courseName.replace("/", "")
            LGUtil.v("有/")
        }
        if (courseName.contains("\\")) {
            courseName = courseName.replace("\\", "")
            LGUtil.v("有\\")
        }
        // Only the last matching tag ends up in the path.
        var pathTag = ""
        if (mIsPlan) {
            pathTag = "￥" + courseInfoBean?.name + '_' + courseInfoBean?.id + '_' + courseInfoBean?.coursetag + '_' + courseInfoBean?.provinceIds
        }
        if (mChildPointBean!!.fkAiUserInfo != -1) {
            pathTag = "￥fkAiUserInfo = " + mChildPointBean!!.fkAiUserInfo
        }
        if (mClockTaskListBean != null) {
            pathTag = "￥yaodaka_" + mClockTaskListBean!!.taskType
        }
        mChildPointBean!!.videoDownloadPath =
            (
                File(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH)
                    .path + File.separator +
                    courseName + "￥liveVideo￥" + mChildPointBean!!.id +
                    "&liveModel=" + mChildPointBean!!.liveMode + "&" + pathTag
            ).replace(":", ".")
        Log.d("1234567890", mChildPointBean!!.videoDownloadPath)
        var isOpenRecordId = false
        if (!TextUtils.isEmpty(mChildPointBean!!.recordId) && !TextUtils.equals(
                "0",
                mChildPointBean!!.recordId,
            )
        ) {
            isOpenRecordId = true
        }
        mChildPointBean!!.downloadInfo = null
        if (isOpenRecordId) {
            for (downloadInfo in mAllDownloadInfo) {
                if (TextUtils.equals(downloadInfo.path, mChildPointBean!!.videoDownloadPath)) {
                    mChildPointBean!!.downloadInfo = downloadInfo
                }
            }
        }
    }

    private fun initResult(data: PublicBean<TaskDetailBean?>) {
        // Takes the first completion record. It restores mTaskId, and for task entries turns the
        // stored position and duration into a percent, divided with a scale of 4 and multiplied by
        // 100. For example, 450 over 1800 gives 0.25, which becomes 25.0. A result of 0.0 is
        // stored as null, and an empty list changes nothing.
        if (data.entity!!.clockSubTaskList.clockTaskCompleteDetailList == null || data.entity!!.clockSubTaskList.clockTaskCompleteDetailList
                .size <= 0
        ) {
            return
        }
        mTaskId = data.entity!!.clockSubTaskList.clockTaskCompleteDetailList[0].id
        val clockTaskCompleteDetailBean =
            data.entity!!.clockSubTaskList.clockTaskCompleteDetailList[0]
        if (mIsTask) {
            if (!TextUtils.isEmpty(clockTaskCompleteDetailBean!!.completeRemarks)) {
                val listenLong =
                    java.lang.Double.parseDouble(clockTaskCompleteDetailBean.completeRemarks)
                val totalLong =
                    if (clockTaskCompleteDetailBean.content3 != null) java.lang.Double.parseDouble(
                        clockTaskCompleteDetailBean.content3,
                    ) else null
                if (totalLong != null) {
                    val percent = DoubleUtil.divide(listenLong, totalLong, 4) * 100
                    mHistoryPercent = if (percent == 0.0) null else percent
                }
            }
        }
    }

    override fun startPlay() {}

    override fun loginPlayer() {}

    protected override fun onStop() {
        super.onStop()
        val downloadInfo = mChildPointBean?.downloadInfo
        val downloader = AcademyApplication.downloader
        // Statuses 1, 2 and 3 get paused when leaving; 4, 6 and others are left alone
        when (downloadInfo?.status) {
            DownloadInfo.STATUS_PAUSED, DownloadInfo.STATUS_ERROR -> {
            }
            DownloadInfo.STATUS_DOWNLOADING, DownloadInfo.STATUS_WAIT, DownloadInfo.STATUS_PREPARE_DOWNLOAD -> downloader?.pause(
                downloadInfo
            )
            else -> {
            }
        }
    }

    override fun onLaunchSteps(step: Int, totalSteps: Int) {}

    override fun onLaunchError(lpError: LPError?) {
        // Every launch error is logged, but only code 5102 shows a toast and closes the screen.
        Log.e("粗错了",lpError?.code.toString())
        if (lpError?.code==5102){
            ToastUtils.showToast("进入房间时发生错误")
            finish()
        }

    }

    override fun onLaunchSuccess(room: PBRoom?) {
        // Applies the TA-only message filter once the room has launched. The filter is set on
        // mRoom, not on the room argument passed in.
        mRoom!!.setMessageModeTAOnly(taOnly)
    }

    companion object {
        /**
         * Each overload packs one entry mode into extras that initData reads back by the same
         * keys, so a renamed key here must change there as well. This overload covers a plain
         * course chapter with its course, bean, index and course-date data.
         */
        fun startAction(context: Context?,chapterName:String, courseBean: CourseDetailsBean?, coursePointBean: ChildKpointsBean, index :Int,courseLiveDateBean: CourseLiveDateBean) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName",chapterName)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("index",index)
            intent.putExtra("courseLiveDateBean",courseLiveDateBean)
            context?.startActivity(intent)
        }

        fun startAction(context: Context?,chapterName:String, courseBean: CourseDetailsBean?, coursePointBean: ChildKpointsBean, index :Int,isBook:Boolean,courseLiveDateBean: CourseLiveDateBean?) {
            // Same as the plain chapter entry, plus isBook, which turns on the booking time limit
            // and the remaining-time report.
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName",chapterName)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("index",index)
            intent.putExtra("isBook",isBook)
            intent.putExtra("courseLiveDateBean",courseLiveDateBean)
            context?.startActivity(intent)
        }

        fun startActionForNext(context: Context?,chapterName:String, courseBean: CourseDetailsBean?, coursePointBean: ChildKpointsBean, index :Int,courseLiveDateBean: CourseLiveDateBean) {
            // Sets isPlayNext, so initNextPlayAllChapter builds the chapter list and may show the
            // next button.
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName",chapterName)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("index",index)
            intent.putExtra("courseLiveDateBean",courseLiveDateBean)
            intent.putExtra("isPlayNext",true)
            context?.startActivity(intent)
        }
        fun startAction(context: Context?, aiLiveData: AiRobotFirstBean, coursePointBean: ChildKpointsBean, courseBean: CourseDetailsBean) {
            // First-stage AI entry. The chapter and course beans are still passed, so the handout
            // and next-play code can read them.
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("mAiLiveData", aiLiveData)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("course",courseBean)
            context?.startActivity(intent)

        }

        fun startAction(context: Context?, aiLiveData: AiRobotFourthBean, coursePointBean: ChildKpointsBean, courseBean: CourseDetailsBean) {
            // Fourth-stage AI entry, with the same extras as the first stage under the
            // mAiLiveDataFourth key.
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("mAiLiveDataFourth", aiLiveData)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("course",courseBean)
            context?.startActivity(intent)

        }
        fun startAction(context: Context?,chapterName:String, courseBean: CourseDetailsBean?,coursePointBean: ChildKpointsBean,localPath:String,index :Int,courseLiveDateBean: CourseLiveDateBean) {
            // Sets isLocalPlay and localPath together with the chapter data.
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName",chapterName)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean",coursePointBean)
            intent.putExtra("index",index)
            intent.putExtra("localPath",localPath)
            intent.putExtra("courseLiveDateBean",courseLiveDateBean)
            intent.putExtra("isLocalPlay",true)
            context?.startActivity(intent)
        }

        fun startAction(context: Context,chapterName:String, localPath :String) {
            // Cached playback by chapter name and local path only, with no course or chapter bean.
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName",chapterName)
            intent.putExtra("localPath",localPath)
            intent.putExtra("isCacheLocalPlay",true)
            context.startActivity(intent)
        }


        /**
         * 从打卡页的任务进入直播间
         * isComplete标识是从知识点多任务打卡页面进还是从单个任务打卡页面进
         * isTask标识任务是看视频还是添加学习计划
         */
        fun startAction(context: Context,clockTaskListBean: ClockTaskListBean,isTask:Boolean,isComplete:Boolean,mComeRecord: Boolean, courseBean: CourseDetailsBean?, coursePointBean: ChildKpointsBean) {
            // Launches the clock-task branch of initData; isComplete and mComeRecord decide
            // whether earlier completion data is fetched and by which id.
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("clockTaskListBean",clockTaskListBean)
            intent.putExtra("isTask",isTask)
            intent.putExtra("isComplete",isComplete)
            intent.putExtra("mComeRecord",mComeRecord)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            context.startActivity(intent)
        }

        /**
         * 从计划进入直播间
         * 使用isSeeFree判断用户是否有查看主体课程的权限
         */
        fun startAction(context: Context?,data: ListBean,iPlan: Boolean,position: Int,isSeeFree: Boolean, courseBean: CourseDetailsBean?, coursePointBean: ChildKpointsBean, ) {
            // Plan list entry with course and chapter beans; iPlan makes initData read listBean as
            // the source of the ids.
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("listBean",data)
            intent.putExtra("position",position)
            intent.putExtra("iPlan",iPlan)
            intent.putExtra("isSeeFree",isSeeFree)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            context?.startActivity(intent)
        }

        /**
         * 从计划进入直播间
         */
        fun startAction(context: Context?,data: ListBean,iPlan: Boolean,position: Int,isSeeFree: Boolean) {
            // Plan list entry without course or chapter beans, so next play and handouts have no
            // chapter data to read.
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("listBean",data)
            intent.putExtra("position",position)
            intent.putExtra("iPlan",iPlan)
            intent.putExtra("isSeeFree",isSeeFree)
            context?.startActivity(intent)
        }

        /**
         * 跳转到指定老师所在的直播课
         */
        fun startAction(context: Context?,mTeacherName: String,mTeacherId: String,
                        isCourseJump: Boolean,courseBean: CourseDetailsBean?,coursePointBean: ChildKpointsBean) {
            // Course-jump entry; initData's course-jump branch copies the teacher name and the
            // chapter's download path.
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("mTeacherName",mTeacherName)
            intent.putExtra("mTeacherId",mTeacherId)
            intent.putExtra("isCourseJump",isCourseJump)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            context?.startActivity(intent)
        }
        /**
         * 跳转到指定老师所在的直播课 免费查看主体课程
         */
        fun startAction(context: Context?,mTeacherName: String,mTeacherId: String,
                        isCourseJump: Boolean,isCourseJumpSeeFree: Boolean,courseBean: CourseDetailsBean?,coursePointBean: ChildKpointsBean) {
            // Same as the course-jump entry, plus isCourseJumpSeeFree, which skips progress
            // reporting on completion and ends a plan back press with a plain finish.
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("mTeacherName",mTeacherName)
            intent.putExtra("mTeacherId",mTeacherId)
            intent.putExtra("isCourseJump",isCourseJump)
            intent.putExtra("isCourseJumpSeeFree",isCourseJumpSeeFree)
            intent.putExtra("course",courseBean)
            intent.putExtra("bean", coursePointBean)
            context?.startActivity(intent)
        }

        fun startAction(context: Context?, chapterName: String, courseBean: CourseDetailsBean, coursePointBean: ChildKpointsBean, downloadModel: DownloadModel, index: Int, courseLiveDateBean: CourseLiveDateBean) {
            // Downloaded chapter: passes the DownloadModel with isLocalPlay, so initData takes the
            // offline path and singleDownloadModel comes from the chapter bean.
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName", chapterName)
            intent.putExtra("course", courseBean)
            intent.putExtra("bean", coursePointBean)
            intent.putExtra("index", index)
            intent.putExtra("downloadModel", downloadModel)
            intent.putExtra("courseLiveDateBean", courseLiveDateBean)
            intent.putExtra("isLocalPlay", true)
            context?.startActivity(intent)
        }

        fun startAction(context: Context?, chapterName: String, videoDownloadInfo: DownloadModel?, signalDownloadInfo: DownloadModel?, downLoadMode: Int) {
            // Cached playback: passes both download models and the mode, so initData uses
            // signalDownloadInfo as the companion model and downLoadMode as the play mode.
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra("chapterName", chapterName)
            intent.putExtra("downloadModel", videoDownloadInfo)
            intent.putExtra("signalDownloadInfo", signalDownloadInfo)
            intent.putExtra("downLoadMode", downLoadMode)
            intent.putExtra("isCacheLocalPlay", true)
            context?.startActivity(intent)
        }
    }
}
