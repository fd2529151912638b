/*
 * Plays one video per launch and reports how far it got. The companion's startAction overloads put
 * the source into extras. initData chooses the first source present: a file path or web address, a
 * downloaded model, a check-in task, an AI item, then a course chapter. Plan launches instead wait
 * for a sticky EvBean. Online sources first fetch a token, and TokenCallback then builds the
 * BaiJiaYun player. mLocalPatch decides whether each control talks to that player or to a platform
 * VideoView. A one-second timer enforces the trial length and pauses in the background, and exit
 * chooses which progress report to send.
 */
package com.cylavia.module.player.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.VideoView
import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadModel
import com.baijiayun.videoplayer.VideoPlayerFactory
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.widget.BJYPlayerView
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.TipType
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseDetailsBean.FKpointsBean.ChildKpointsBean
import com.cylavia.model.CoursePlanSubTaskCorrectionList
import com.cylavia.model.EvBean
import com.cylavia.model.LiveMarkBean
import com.cylavia.model.MyAiRobotSecondClassStrengBean.MyAiRobotItemBean.MyAiRobotChildrenListBean
import com.cylavia.model.MyOrderBean
import com.cylavia.model.PlayTokenBean
import com.cylavia.model.PublicBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.model.clock.ClockDetailCouseBean.ClockTaskListBean
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.module.player.download.CustomDownloadService
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.CourseCommentUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.view.CustomVideoCommentDialog
import com.cylavia.view.CustomVideoFreeTipDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.pritanex.bean.Model
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.test_report.TestReportAiRobotDelegate
import com.pritanex.utils.NumberUtils
import com.pritanex.utils.SpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * On-demand video screen: a course chapter, a study-plan or check-in task, an AI course item or a
 * downloaded video plays in the BaiJiaYun player; a cached file or a teacher's intro video plays
 * from its path or address. Free-trial chapters stop at their trial length and offer the course.
 */
class VodVideoActivity : LiveVideoActivity() {

    /**
     * This holds the course whose chapters allChapters flattens for next-chapter play. It comes
     * from the launch extras or from a plan event.
     */
    var mCourseInfo: CourseDetailsBean? = null

    var eduIndex = 0

    /**
     * When set, initData takes the check-in branch, and submitTask and getTaskDetail work on this
     * task.
     */
    private var mClockTaskListBean: ClockTaskListBean? = null

    /**
     * When set, playback takes the AI branch, and both completion and exit report through
     * doAiReport.
     */
    private var mAiBean: MyAiRobotChildrenListBean? = null

    private var mPlanListBean: StudyPlanDetailsBean.ListBean? = null

    private var downloadModel: DownloadModel? = null

    /**
     * Kept as a string. The player and the downloader trim it and parse it as a Long, and a value
     * that does not parse counts as a missing video.
     */
    private var mVideoId: String? = null

    /**
     * Stays empty until a token result arrives, and newVideoDownloadTask refuses to run while it
     * is empty.
     */
    private var mToken = ""

    /** Minutes that may be watched without buying; 0 means no limit. */
    private var mFreeMinute = 0

    /**
     * -1 when the launch has no index; playNextChapter passes the next chapter mIndex + 1.
     */
    private var mIndex = -1

    /**
     * Enables both the next-chapter button and automatic play of the next chapter when the current
     * one completes.
     */
    private var isSupportNextPlay = false

    private var isTrySee = false

    private var isSeeFree = false

    private var mIsPlaying = true

    /**
     * The check-in record ID, empty until submitTask or getTaskDetail returns one. Once set, it is
     * sent as id on every later submit.
     */
    private var mTaskId = ""

    /**
     * Passed to the download manager as the first argument of a new download task.
     */
    private var videoDownloadPath = ""

    private var mBJYPlayerView: BJYPlayerView? = null

    /** The platform player for a file path or a web address (mLocalPatch). */
    private var mVideoView: VideoView? = null

    /**
     * The download task subscription, disposed in onDestroy.
     */
    private var playbackDisposable: Disposable? = null

    /**
     * The same preference order (SD, then 720P, then 1080P) is given to both the player and the
     * downloader.
     */
    private val definitionList: List<VideoDefinition> = mutableListOf(VideoDefinition.SD, VideoDefinition._720P, VideoDefinition._1080P)

    /**
     * Looked up by findViewById on every access instead of being cached.
     */
    private val docView: LivePlayDocView
        get() = findViewById(R.id.dv_live)

    override fun initView() {
        docView.mType = LivePlayDocView.TYPE_LIVE_REPLAY
        // The plan flag comes from preferences, and exit clears it again.
        mIsPlan = SpUtils.getIsStudyPlan()
        findViewById<RelativeLayout>(R.id.ll_chat_container).visibility = View.GONE
        docView.mOnBtnClickListener = object : LivePlayDocView.OnBtnClickListener {
            override fun onBackClick() {
                exit()
            }

            override fun onPlayClick(isNowPause: Boolean) {
                if (isNowPause) pausePlayer() else resumePlayer()
                resetPostDelayHideControl()
            }

            override fun onCommentClick() {
                // Rating is offered only for a course chapter or a plan task.
                if (mChildPointBean == null && !mIsPlan) {
                    CommonUtils.showToast("暂不支持评价")
                } else {
                    showCommentDialog(false)
                }
            }

            override fun onMarkSeekTo(position: Int) {
                seekPlayer(position)
            }

            override fun onMarkDeleItem(position: Int) {
                // The row is removed from the doc view only after the server reports success, so a
                // failed delete keeps the mark.
                val markItem = docView.getMarkItemByPosition(position)
                if (markItem == null) {
                    ToastUtils.showToast("出错了，删除失败")
                    return
                }
                OkGo.post<Model<Any>>(Address.DELE_MARK)
                    .params("id", markItem.id)
                    .tag(delegate)
                    .execute(object : LoaderNetCallBacks<Model<Any>>(this@VodVideoActivity, true) {
                        override fun onResult(result: Model<Any>) {
                            if (result.success) docView.deleMarkSuccess(position) else ToastUtils.showToast(result.message)
                        }
                    })
            }

            override fun onDownloadCourse() {
                newVideoDownloadTask()
            }

            override fun onSpeedChangeClick(nowSpeed: Float) {
                // The rate change reaches only the BaiJiaYun player; for a path or web address, a
                // tap only restarts the hide timer.
                if (TextUtils.isEmpty(mLocalPatch)) {
                    bjyVideoPlayer?.setPlayRate(nowSpeed)
                }
                resetPostDelayHideControl()
            }

            override fun onVideoChangeClick(needVideoChange: Boolean) {
                resetPostDelayHideControl()
            }

            override fun onChangeVolume(volume: Int) {
                setChangeVolume(volume)
            }

            override fun onChangeLight(light: Int) {
                setChangeLight(light)
            }

            override fun onShareVideoClick() {
                shareChapter()
            }

            override fun onHotWordClick(isNowHotWordShow: Boolean) {
            }

            override fun onPermissionClick() {
                requestStoragePermission()
            }

            override fun onQuestionFeedBack() {
                if (CommonUtils.isLogout()) {
                    startActivity(Intent(this@VodVideoActivity, LoginActivity::class.java))
                } else {
                    showFeedbackDialog()
                }
            }

            override fun onSmallWindow() {
                // Without a content view nothing happens. Otherwise the player view moves into the
                // floating window and the task goes to the background.
                val content = docView.getContentView() ?: return
                showFloatingWindowView(content)
                moveTaskToBack(true)
            }

            override fun onFullScreenClick(isNowFullScreen: Boolean) {
                requestedOrientation = if (isNowFullScreen) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

            override fun onDocFullScreenClick(needDocFullScreen: Boolean) {
                resetPostDelayHideControl()
            }

            override fun onJumpToLastClick() {
                jumpToLast()
            }

            override fun onLockScreenClick(isLock: Boolean) {
                // Locking keeps the current orientation, and unlocking returns to landscape, not
                // portrait.
                requestedOrientation = if (isLock) ActivityInfo.SCREEN_ORIENTATION_LOCKED else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        docView.mOnPlayBackHandlerListener = object : LivePlayDocView.OnPlayBackHandlerListener {
            override fun playNext() {
                playNextChapter()
            }
        }
    }

    /**
     * Study-plan launches carry their task as a sticky event: a plan record (taskUniversal3 is the
     * video id) or a plan list item (taskUniversal4). Other events (orders) are not for this screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onEventMainThread(evBean: EvBean) {
        // An event that fails this check is not removed, so it stays sticky for other subscribers.
        if (!mIsPlan || (evBean.recordsBean == null && evBean.listBean == null)) return
        // Removing the event stops EventBus from delivering the same task again to a screen
        // registered later.
        EventBus.getDefault().removeStickyEvent(evBean)
        isSeeFree = evBean.isSeeFree
        if (evBean.courseDetails != null) {
            mCourseInfo = evBean.courseDetails
            eduIndex = evBean.eduIndex
        }
        val records = evBean.recordsBean
        val listBean = evBean.listBean
        if (records != null) {
            mRecordsBean = records
            mVideoId = records.taskUniversal3
            fkPlanStudyRecord = records.fkPlanStudyRecord ?: ""
            videoDownloadPath = records.videoDownloadPath ?: ""
            docView.mTopTitle = records.courseTaskName ?: ""
            mTeacherName = records.courseTeacherNames ?: ""
            // A purchased plan (isSeeFree false) has no trial limit.
            mFreeMinute = if (intent.getBooleanExtra("comeFromCourseSeeFree", false) || isSeeFree) records.vodTrialDurationMin else 0
        } else if (listBean != null) {
            mPlanListBean = listBean
            mVideoId = listBean.taskUniversal4
            // An empty planStudyRecordId keeps the record ID the screen already had.
            if (!TextUtils.isEmpty(listBean.planStudyRecordId)) fkPlanStudyRecord = listBean.planStudyRecordId
            // A download path passed in the launch extras wins over the item's own path.
            videoDownloadPath = intent.getStringExtra("videoDownloadPath") ?: listBean.videoDownloadPath ?: ""
            docView.mTopTitle = if (TextUtils.isEmpty(listBean.subTaskName)) listBean.svcName ?: "" else listBean.subTaskName
        }
        // Both forms of the plan event end in a token request by video ID.
        getVideoTokenByVideoId()
    }

    /** Reads what to play from the launch extras; plan launches wait for their sticky event. */
    override fun initData(
        chapterName: String?,
        courseBean: CourseDetailsBean?,
        coursePointBean: ChildKpointsBean?,
        index: Int?,
        courseLiveDateBean: com.cylavia.model.CourseLiveDateBean?,
        isPlayNext: Boolean?
    ) {
        // Arguments win over launch extras, so playNextChapter can call this again with the next
        // chapter while the original extras are still on the intent.
        val title = chapterName ?: intent.getStringExtra("chapterName")
        if (!TextUtils.isEmpty(title)) docView.mTopTitle = title!!
        mCourseInfo = courseBean ?: intent.getSerializableExtra("course") as CourseDetailsBean?
        mChildPointBean = coursePointBean ?: intent.getSerializableExtra("bean") as ChildKpointsBean?
        mIndex = index ?: intent.getIntExtra("index", -1)
        isSupportNextPlay = isPlayNext ?: intent.getBooleanExtra("isPlayNext", false)
        isTrySee = intent.getBooleanExtra("isTrySee", false)
        mIsTask = intent.getBooleanExtra("isTask", false)
        mIsTaskComplete = intent.getBooleanExtra("isComplete", false)
        mIsComeRecord = intent.getBooleanExtra("mComeRecord", false)
        mClockTaskListBean = intent.getSerializableExtra("clockTaskListBean") as ClockTaskListBean?
        mAiBean = intent.getSerializableExtra("aiBean") as MyAiRobotChildrenListBean?
        downloadModel = intent.getSerializableExtra("downloadModel") as DownloadModel?
        val localPath = intent.getStringExtra("localPath") ?: intent.getStringExtra("videoUrl")
        // Marking is off by default; only the chapter branch turns it on.
        docView.isShowAddMarkAction = false
        // The doc view's download image flag is true only when playing a file path, a web address
        // or a downloaded model.
        docView.isShowDownloadImg = !TextUtils.isEmpty(localPath) || downloadModel != null
        // The check-in button starts hidden; only an unfinished check-in task shows it.
        findViewById<ImageView>(R.id.lin_daka).visibility = View.GONE
        // A chapter's download path replaces any path set before.
        mChildPointBean?.let { videoDownloadPath = it.videoDownloadPath ?: "" }
        when {
            !TextUtils.isEmpty(localPath) -> playPath(localPath!!)
            downloadModel != null -> playDownloaded(downloadModel!!)
            mClockTaskListBean != null -> {
                val task = mClockTaskListBean!!
                mVideoId = task.videoUrl
                // A teacher ID of 0 leaves the one already set.
                if (task.teacherId != 0) mTeacherId = task.teacherId
                docView.mTopTitle = task.subtaskName ?: ""
                if (mIsTaskComplete) {
                    getTaskDetail()
                } else {
                    findViewById<ImageView>(R.id.lin_daka).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.lin_daka).setOnClickListener { submitTask() }
                }
                getVideoTokenByVideoId()
            }
            mAiBean != null -> {
                // The chapter's videourl is preferred, and the item's specializedRoomId is used
                // only when there is no chapter.
                mVideoId = mChildPointBean?.videourl ?: mAiBean!!.specializedRoomId
                docView.mTopTitle = mAiBean!!.specializedName ?: ""
                getVideoTokenByVideoId()
            }
            mChildPointBean != null -> {
                val chapter = mChildPointBean!!
                mVideoId = chapter.videourl
                // Chapters of a course not bought play for their free minutes only.
                mFreeMinute = if (chapter.isok) 0 else chapter.freeMinute
                if (chapter.teacherId != 0) mTeacherId = chapter.teacherId
                if (!TextUtils.isEmpty(chapter.teacherName)) mTeacherName = chapter.teacherName
                docView.isShowAddMarkAction = true
                getLiveMark()
                // A chapter asks for its token by its kpoint ID, not by video ID.
                getVideoToken(chapter.id.toString())
            }
        }
        // This runs again for each chapter, so the next-play button follows the chapter now
        // playing.
        initNextPlayAllChapter()
    }

    /** A file or web address plays in the platform player; it never reaches the BaiJiaYun player. */
    private fun playPath(path: String) {
        // Once mLocalPatch is non-empty, pause, play, seek, speed, progress and the play record
        // all go to the VideoView.
        mLocalPatch = path
        val videoView = VideoView(this)
        mVideoView = videoView
        videoView.setOnPreparedListener {
            docView.mIsLoadingShow = false
            // VideoView reports its duration in milliseconds.
            docView.mDuration = videoView.duration.toLong()
            docView.setIsPlaying(true)
            startTimerTask()
        }
        videoView.setOnCompletionListener { onPlayComplete() }
        // Returning true marks the error as handled, so VideoView does not also report completion.
        videoView.setOnErrorListener { _, _, _ ->
            docView.mIsLoadingShow = false
            ToastUtils.showToast("播放遇到问题，请退出重新进入")
            true
        }
        docView.mContentView = videoView
        docView.mIsVideoShow = false
        docView.mIsLoadingShow = true
        videoView.setVideoPath(path)
        videoView.start()
    }

    private fun playDownloaded(model: DownloadModel) {
        // The model's name is used only when no chapter name was given.
        if (TextUtils.isEmpty(docView.mTopTitle) && model.videoName != null) docView.mTopTitle = model.videoName
        mVideoId = model.videoId.toString()
        // No token is requested here; the player is set up straight from the downloaded model.
        initPlayer()
        bjyVideoPlayer?.setupLocalVideoWithDownloadModel(model)
    }

    /** The BaiJiaYun player shown as the screen's main view, reporting its state to the doc view. */
    private fun initPlayer() {
        // The player keeps audio in the background, does not loop, resumes from the last break
        // point and uses the shared definition order.
        val player = VideoPlayerFactory.Builder()
            .setContext(this)
            .setLifecycle(lifecycle)
            .setSupportBackgroundAudio(true)
            .setSupportLooping(false)
            .setSupportBreakPointPlay(true)
            .setPreferredDefinitions(definitionList)
            .build()
        // bjyVideoPlayer is the shared field every BaiJiaYun control here goes through; a later
        // call replaces it with the new player.
        bjyVideoPlayer = player
        val playerView = BJYPlayerView(this)
        mBJYPlayerView = playerView
        player.bindPlayerView(playerView)
        playerView.setRenderType(0)
        // The new player view replaces whatever content the doc view showed before.
        docView.mContentView = playerView
        docView.mIsVideoShow = false
        docView.playMode = 1
        docView.mIsLoadingShow = true
        player.addOnPlayerErrorListener { error -> ToastUtils.showToast(error.message ?: "播放遇到问题，请退出重新进入") }
        player.addOnPlayingTimeChangeListener { progress, duration ->
            mCurrentPosition = progress.toLong()
            docView.mProgress = progress.toLong()
            docView.mDuration = duration.toLong()
        }
        player.addOnPlayerStatusChangeListener { status ->
            when (status) {
                PlayerStatus.STATE_STARTED -> {
                    // The timer starts only once playback really starts, so the trial check counts
                    // played time, not loading time.
                    docView.mIsLoadingShow = false
                    docView.setIsPlaying(true)
                    docView.mDuration = player.duration.toLong()
                    startTimerTask()
                }
                PlayerStatus.STATE_ERROR -> {
                    docView.mIsLoadingShow = false
                    docView.setIsPlaying(false)
                }
                // Completion goes through the same onPlayComplete path that the VideoView uses.
                PlayerStatus.STATE_PLAYBACK_COMPLETED -> onPlayComplete()
                else -> {
                }
            }
        }
    }

    /** A course chapter's token is asked for by its id. */
    private fun getVideoToken(kpointId: String) {
        // The loading tip shown here is cleared by endLoading at the start of TokenCallback.
        showTip(TipType.LOADING, CommonUtils.getStrRes(R.string.tip_loading))
        getSimplePostRequest(Address.URL_VOD_PLAY_TOKEN, "kpointId", kpointId)
            .execute(TokenCallback())
    }

    /** Plan, check-in and AI videos have no chapter: their token is asked for by video id. */
    private fun getVideoTokenByVideoId() {
        val videoId = mVideoId
        // A missing video ID ends with a toast and sends no request.
        if (TextUtils.isEmpty(videoId)) {
            ToastUtils.showToast("视频不存在")
            return
        }
        showTip(TipType.LOADING, CommonUtils.getStrRes(R.string.tip_loading))
        val params: MutableMap<String, String> = ArrayMap()
        // The single ID is sent under the key videoIds.
        params["videoIds"] = videoId!!
        getSimplePostRequest(Address.URL_VOD_PLAY_YAK_TOKEN).params(params).execute(TokenCallback())
    }

    private inner class TokenCallback : SimpleJsonCallback<PublicBean<PlayTokenBean>, VodVideoActivity>(this@VodVideoActivity) {
        override fun onResult(result: PublicBean<PlayTokenBean>) {
            // The tip is cleared first, so it closes on every kind of result.
            endLoading()
            // A failed request only shows its message, and the screen stays open with no player.
            if (!result.success) {
                ToastUtils.showToast(result.message)
            } else if (result.entity.code != 0) {
                // A refused token (for example a course not bought) closes the screen.
                ToastUtils.showToast(result.entity.msg)
                finish()
            } else {
                mToken = result.entity.data.token
                initPlayer()
                // Surrounding spaces are trimmed before parsing. A non-numeric ID shows a toast,
                // leaving a player that has been created but has no video.
                val videoId = mVideoId?.trim()?.toLongOrNull()
                if (videoId == null) {
                    ToastUtils.showToast("视频不存在")
                } else {
                    bjyVideoPlayer?.setupOnlineVideoWithId(videoId, mToken)
                }
            }
        }
    }

    private fun pausePlayer() {
        // mIsPlaying follows user pauses and resumes; pausePlayer also sets it when the timer
        // stops a trial or pauses in the background.
        mIsPlaying = false
        if (TextUtils.isEmpty(mLocalPatch)) bjyVideoPlayer?.pause() else mVideoView?.pause()
        docView.setIsPlaying(false)
    }

    private fun resumePlayer() {
        mIsPlaying = true
        if (TextUtils.isEmpty(mLocalPatch)) bjyVideoPlayer?.play() else mVideoView?.start()
        docView.setIsPlaying(true)
    }

    private fun seekPlayer(position: Int) {
        // replaySeekTo is the base class seek for the BaiJiaYun player; the VideoView seeks by
        // itself.
        if (TextUtils.isEmpty(mLocalPatch)) replaySeekTo(position) else mVideoView?.seekTo(position)
    }

    /** The played position in seconds, from whichever player is in use. */
    private fun currentSeconds(): Int =
        if (TextUtils.isEmpty(mLocalPatch)) bjyVideoPlayer?.currentPosition ?: 0 else (mVideoView?.currentPosition ?: 0) / 1000

    private fun durationSeconds(): Int =
        if (TextUtils.isEmpty(mLocalPatch)) bjyVideoPlayer?.duration ?: 0 else (mVideoView?.duration ?: 0) / 1000

    private fun onPlayComplete() {
        // mIsComplete later makes exit and doAiReport report the video as finished.
        mIsComplete = true
        mIsPlaying = false
        docView.mIsLoadingShow = false
        docView.setIsPlaying(false)
        if (mIsPlan) {
            // A plan task is reported done without leaving. An AI item is reported with
            // finishOnResult false, so the screen stays open too.
            doPlan("1", false)
        } else if (mAiBean != null) {
            doAiReport(false)
        }
        // Automatic play of the next chapter needs both the launch flag and an on-demand chapter
        // after this one.
        if (isSupportNextPlay && nextChapter() != null) {
            playNextChapter()
        }
    }

    private fun startTimerTask() {
        // Cancelling the previous task keeps exactly one tick running after each start or restart.
        mReplayTimerTask?.cancel()
        mReplayTimerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's thread, so every tick is posted to the UI thread
                // before it touches views.
                ThreadUtils.runOnUIThread { onTimerTick() }
            }
        }
        mReplayTimer.schedule(mReplayTimerTask, 0, 1000)
    }

    /** Each second: keeps the progress, stops a trial at its end, and pauses in the background. */
    private fun onTimerTick() {
        // Only the VideoView is polled here; BaiJiaYun progress arrives through its own listener.
        if (!TextUtils.isEmpty(mLocalPatch)) {
            mVideoView?.let {
                mCurrentPosition = it.currentPosition.toLong()
                docView.mProgress = mCurrentPosition
            }
        }
        // The task is cancelled so the dialog shows only once, and closing the dialog closes the
        // screen. For example, a 2-minute trial stops at 120 seconds.
        if (mFreeMinute > 0 && currentSeconds() >= mFreeMinute * 60) {
            pausePlayer()
            mReplayTimerTask?.cancel()
            val freeTipDialog = CustomVideoFreeTipDialog(this, mFreeMinute)
            freeTipDialog.setOnButtonClickListener(FreeTipDialogListener(freeTipDialog, this))
            freeTipDialog.setOnDismissListener { finish() }
            freeTipDialog.show()
        }
        // This fires on the first tick after the app leaves the foreground. Playback is paused
        // unless background play is on or hasBind is set, and the flag is cleared so it happens
        // only once.
        if (isAppOnForeground && !appOnForeground()) {
            if (!docView.isBackgroundPlay() && !hasBind) pausePlayer()
            isAppOnForeground = false
        }
    }

    private fun initNextPlayAllChapter() {
        docView.mIsShowNextPlay = isSupportNextPlay && nextChapter() != null
    }

    /**
     * Keeps section order, then chapter order, and skips sections whose chapter list is null.
     */
    private fun allChapters(): List<ChildKpointsBean> =
        mCourseInfo?.fKpoints?.flatMap { it.childKpoints ?: emptyList() } ?: emptyList()

    /** The on-demand chapter after the one playing, if the course has one. */
    private fun nextChapter(): ChildKpointsBean? {
        val chapters = allChapters()
        // A chapter that is not in the course, or no chapter at all, gives -1 and so no next
        // chapter.
        val current = chapters.indexOfFirst { it.id == mChildPointBean?.id }
        if (current < 0 || current + 1 >= chapters.size) return null
        val next = chapters[current + 1]
        // For example, with chapters A, B and C and B playing, C is returned only if its
        // courseVideoType is 0. Otherwise null is returned, with no search further on.
        return if (next.courseVideoType == 0) next else null
    }

    private fun playNextChapter() {
        val next = nextChapter() ?: return
        // The play record is sent before the player stops, so it holds the old chapter's position.
        addPlayRecord()
        mReplayTimerTask?.cancel()
        bjyVideoPlayer?.stop()
        // The completion flag is reset so the new chapter does not count as finished on exit.
        mIsComplete = false
        val title = "第${next.parentIndex}章 第${next.childIndex}节 ${next.name}"
        // Calling initData with isPlayNext true keeps auto-advance on, and the chapter branch then
        // requests a new token and player.
        initData(title, mCourseInfo, next, mIndex + 1, null, true)
    }

    /** 获取标记列表 */
    fun getLiveMark() {
        // Marks exist only for course chapters, so other sources load no marks and register no
        // listener.
        val chapter = mChildPointBean ?: return
        getSimpleGetRequest(Address.GET_MARK_LIST, "courseId", chapter.courseId, "userId", SpUtils.getUserId(), "kpointId", chapter.id)
            .execute(object : SimpleJsonCallback<PublicBean<LiveMarkBean>, VodVideoActivity>(this) {
                override fun onResult(result: PublicBean<LiveMarkBean>) {
                    result.entity?.courseKpointMarkList?.let { docView.setLiveMarkData(it) }
                }
            })
        docView.mOnMarkActionListener = object : LivePlayDocView.OnMarkActionListener {
            override fun addMark(urlPath: String, type: Int, markTime: String, markString: String) {
                // The mark button is made unclickable before the request is sent.
                findViewById<ImageView>(R.id.img_mark).isClickable = false
                getSimplePostRequest(Address.CREATE_MARK, "courseId", chapter.courseId, "userId", SpUtils.getUserId(),
                    "kpointId", chapter.id, "markType", "$type", "markScreenshot", urlPath,
                    "markNotes", markString, "markTime", markTime)
                    .execute(AddMarkCallback(this@VodVideoActivity))
            }
        }
    }

    /** Downloads the playing video for offline viewing; progress shows on the download button. */
    private fun newVideoDownloadTask() {
        val videoId = mVideoId?.trim()?.toLongOrNull()
        // A numeric video ID and a token are both needed. Sources that never got a token, such as
        // a path or a downloaded model, are refused.
        if (videoId == null || TextUtils.isEmpty(mToken)) {
            ToastUtils.showToast("该视频暂不支持下载")
            return
        }
        val manager: DownloadManager = CustomDownloadService.getDownloadManager(applicationContext)
        // From Android 13 on, downloads go to the app's internal files directory; before that, to
        // the external cache directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            manager.setTargetFolder(filesDir.toString() + "/bb_video_downloaded/")
        } else {
            manager.setTargetFolder(applicationContext.externalCacheDir!!.absolutePath + "/bb_video_downloaded/")
        }
        manager.preferredDefinitionList = definitionList
        // The chapter ID, or an empty string without a chapter, goes in as the task's last
        // argument.
        playbackDisposable = manager.newVideoDownloadTask(videoDownloadPath, videoId, mToken, mChildPointBean?.id?.toString() ?: "")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ task ->
                if (task.taskStatus.type == 4) {
                    ToastUtils.showToast("该视频已经下载成功，无需重新下载")
                } else {
                    task.setDownloadListener(VideoDownloadListener(this))
                    task.start()
                }
            }) { throwable -> ToastUtils.showToast(throwable.message ?: "下载失败") }
    }

    /** The server keeps ratings doubled (a 4-star rating is stored as 8). */
    override fun addCourseComment(commentDialog: CustomVideoCommentDialog, rating: Int, comment: String) {
        val request = if (mIsPlan) {
            getSimplePostRequest(Address.ADD_PLAN_COMMENT, "fkPackage", SpUtils.getFkPackage(),
                "evalLevel", rating * 2, "evalContent", comment, "fkUser", SpUtils.getUserId(),
                "evalTeacherId", mTeacherId, "evalTeacherName", mTeacherName, "evalStatus", "0",
                "fkService", SpUtils.getFkService(), "fkSubTask", SpUtils.getFkSubTask())
        } else {
            // With no chapter and no plan, nothing is sent and the dialog stays open.
            val chapter = mChildPointBean ?: return
            getSimplePostRequest(Address.ADD_COURSE_COMMENT, "courseId", chapter.courseId, "courseLiveId", chapter.id,
                "ratingScore", rating * 2, "content", comment, "courseName", chapter.courseName,
                "courseLiveName", docView.mTopTitle, "userId", SpUtils.getUserId(), "teacherId", chapter.teacherId,
                "courseType", "0")
        }
        request.execute(object : SimpleJsonCallback<PublicBean<Any>, VodVideoActivity>(this) {
            override fun onResult(result: PublicBean<Any>) {
                ToastUtils.showToast(if (result.success) "评价成功" else result.message)
            }

            // The dialog closes after every result, success or not.
            override fun afterAll() {
                super.afterAll()
                commentDialog.dismiss()
            }
        })
    }

    override fun commentAndExit() {
        if (mIsPlan) {
            // The ID is recorded before the dialog shows, so later exits for the same task or
            // chapter count as already commented.
            CourseCommentUtils.addCommentRecord(SpUtils.getFkSubTask().toInt())
        } else {
            mChildPointBean?.let { CourseCommentUtils.addCommentRecord(it.id) }
        }
        showCommentDialog(true)
    }

    /** Leaving saves the progress: the plan record, the AI course progress, or the play record. */
    private fun exit() {
        SpUtils.putIsStudyPlan(false)
        // In full screen, back only returns to portrait and the screen stays open.
        if (mIsFullScreen) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            docView.setIsFullScreen(false)
            return
        }
        if (mIsPlan) {
            doPlan(if (mIsComplete) "1" else "0", false)
            // The comment dialog is offered only when this sub-task has no comment yet and at
            // least 300000 ms (five minutes) have passed since entering. Otherwise the screen
            // closes straight away.
            if (!CourseCommentUtils.haveComment(SpUtils.getFkSubTask().toInt()) && Date().time - mEnterTime >= 5 * 60 * 1000) {
                commentAndExit()
            } else {
                finish()
            }
        } else if (mAiBean != null) {
            // Here the report call closes the screen itself, either right away or once its result
            // arrives.
            doAiReport(true)
        } else {
            // Other sources go to the base back handling with the chapter ID, or null without a
            // chapter.
            onBackPressed(mChildPointBean?.id)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed here so every exit runs the same progress reporting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /** 播放进度上传 */
    private fun addPlayRecord() {
        val chapter = mChildPointBean ?: return
        val duration = durationSeconds()
        var position = currentSeconds()
        // Positions or durations of one second or less are not recorded.
        if (position <= 1 || duration <= 1) return
        // Within three seconds of the end counts as the end. For example, a duration of 600 with a
        // position of 598 records 600.
        if (duration - position < 3) position = duration
        getSimplePostRequest(Address.ADD_VIDEO_RECORD, "courseId", chapter.courseId, "liveId", chapter.id,
            "userId", SpUtils.getUserId(), "time", position, "allTime", duration)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                }
            })
    }

    /**
     * Reports the second-stage AI course item's progress (the item as fkAiCourseSpecialized, as
     * the stage's test reports do); leaving closes the screen once it is answered.
     */
    private fun doAiReport(finishOnResult: Boolean) {
        val aiBean = mAiBean
        // An item with study status "2" is not reported again, and leaving then only closes the
        // screen.
        if (aiBean == null || aiBean.studyStatus == "2") {
            if (finishOnResult) finish()
            return
        }
        val duration = durationSeconds()
        val status = if (mIsComplete) "2" else "1"
        // The value is the played share to two decimals. For example, 90 of 600 seconds gives
        // "完成15.00%", a finished video "完成100.00%", and a zero duration "完成0.00%".
        val value = "完成" + when {
            mIsComplete -> "100.00"
            duration != 0 -> NumberUtils.formatDecimal(currentSeconds() / duration.toDouble() * 100, 2)
            else -> "0.00"
        } + "%"
        OkGo.post<PublicBean<Any>>(Address.UpDate_MY_AI_ROBOT_TASK_PROGRESS)
            .tag(TestReportAiRobotDelegate)
            .params("fkUserId", SpUtils.getUserId())
            .params("fkAiCourseId", aiBean.fkAiCourseId)
            .params("studyTaskName", aiBean.specializedName)
            .params("fkAiCourseSpecialized", aiBean.id)
            .params("studyType", "1")
            .params("studyStatus", status)
            .params("studySchedule", value)
            .params("studyStage", "2")
            .params("fkAiUserInfo", aiBean.fkAiUserInfo)
            .execute(AiRobotCallback(finishOnResult, this, TestReportAiRobotDelegate))
    }

    /** 任务打卡 */
    private fun submitTask() {
        val params = HashMap<String, String>()
        // The record ID is sent only once known, so the first submit goes without one.
        if (!TextUtils.isEmpty(mTaskId)) params["id"] = mTaskId
        OkGo.post<Model<ClockDetailCouseBean>>(Address.URL_DO_TASK)
            .tag(this)
            .params(params)
            .params("fkClockUserId", SpUtils.getUserId())
            .params("fkClockSubtaskListId", SpUtils.getFkClockSubtaskListId())
            .params("fkClockCourseId", SpUtils.getFkClockCourseId())
            .params("fkClockTaskListId", SpUtils.getFkClockTaskListId())
            .params("taskType", "0")
            .params("completeStatus", "1")
            .params("completeRemarks", currentSeconds().toString())
            .params("content3", durationSeconds().toString())
            .execute(object : LoaderNetCallBacks<Model<ClockDetailCouseBean>>(this, false) {
                override fun onResult(result: Model<ClockDetailCouseBean>) {
                    if (result.success) {
                        // The success toast shows only for a task not done before. A returned
                        // record ID replaces the stored one, and the button is hidden.
                        if (!mIsTaskComplete) ToastUtils.showToast("任务打卡成功")
                        result.entity?.clockTaskCompleteDetail?.let { mTaskId = it.id }
                        findViewById<ImageView>(R.id.lin_daka).visibility = View.GONE
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }
            })
    }

    /** A completed check-in task keeps its record id, so leaving updates that record. */
    private fun getTaskDetail() {
        val task = mClockTaskListBean ?: return
        OkGo.post<PublicBean<com.cylavia.model.clock.TaskDetailBean>>(Address.URL_TASK_DETAIL)
            .tag(this)
            .params("fkClockUserId", SpUtils.getUserId())
            .params("id", if (mIsComeRecord) task.fkClockSubtaskListId else task.id)
            .execute(object : SimpleJsonCallback<PublicBean<com.cylavia.model.clock.TaskDetailBean>, VodVideoActivity>(this) {
                override fun onResult(result: PublicBean<com.cylavia.model.clock.TaskDetailBean>) {
                    val details = result.entity?.clockSubTaskList?.clockTaskCompleteDetailList
                    // Only the first completion record's ID is kept.
                    if (!details.isNullOrEmpty()) mTaskId = details[0].id
                }
            })
    }

    /** 根据课程信息构建订单 */
    fun getOrderBean(bean: CourseDetailsBean): MyOrderBean.EntityBean.OrderListBean {
        // Builds an order with a single detail line for the course's ID, name and current price.
        val detail = MyOrderBean.EntityBean.OrderListBean.OrderDetailsListBean()
        detail.dataId = bean.courseInfo.id
        detail.shopName = bean.courseInfo.name
        detail.price = bean.courseInfo.currentprice
        // The image falls back from logo to packageLogo to mobileLogo.
        detail.shopImg = when {
            !TextUtils.isEmpty(bean.courseInfo.logo) -> bean.courseInfo.logo
            !TextUtils.isEmpty(bean.courseInfo.packageLogo) -> bean.courseInfo.packageLogo
            else -> bean.courseInfo.mobileLogo
        }
        val orderListBean = MyOrderBean.EntityBean.OrderListBean()
        orderListBean.orderDetailsList = arrayListOf(detail)
        return orderListBean
    }

    override fun onPause() {
        super.onPause()
        // Only BaiJiaYun playback is recorded here. A check-in task with a known record ID is also
        // submitted again with its current position.
        if (TextUtils.isEmpty(mLocalPatch)) {
            addPlayRecord()
            if (mIsTask && !TextUtils.isEmpty(mTaskId)) submitTask()
        }
    }

    override fun onDestroy() {
        // Pending hide callbacks, the download subscription and both players are released before
        // the base teardown.
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        playbackDisposable?.dispose()
        mVideoView?.stopPlayback()
        bjyVideoPlayer?.release()
        super.onDestroy()
    }

    override fun goInNewIntent() {
        val intent = Intent(this, VodVideoActivity::class.java)
        // REORDER_TO_FRONT brings a running instance of this screen forward instead of starting
        // another one. The intent carries no extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }

    /**
     * Playback here starts from TokenCallback, playDownloaded or playPath, so the base hooks do
     * nothing.
     */
    override fun startPlay() {}

    override fun loginPlayer() {}

    companion object {
        /** A teacher's intro video from its web address. */
        fun startAction(context: Context?, videoUrl: String) {
            // The web address is read in initData only when there is no localPath extra.
            context?.startActivity(Intent(context, VodVideoActivity::class.java).putExtra("videoUrl", videoUrl))
        }

        /** A course chapter, online. */
        fun startAction(context: Context?, chapterName: String?, courseName: String?, courseBean: CourseDetailsBean, coursePointBean: ChildKpointsBean, index: Int) {
            context?.startActivity(chapterIntent(context, chapterName, courseName, courseBean, coursePointBean, index))
        }

        /** A course chapter, online, going on to the next chapter when it ends. */
        fun startActionForNext(context: Context?, chapterName: String?, courseName: String?, courseBean: CourseDetailsBean, coursePointBean: ChildKpointsBean, index: Int) {
            // isPlayNext turns on both the next-chapter button and automatic play of the next
            // chapter.
            context?.startActivity(chapterIntent(context, chapterName, courseName, courseBean, coursePointBean, index).putExtra("isPlayNext", true))
        }

        /** A course chapter from the trial screen. */
        fun startActionTrySee(context: Context?, chapterName: String?, courseName: String?, courseBean: CourseDetailsBean, coursePointBean: ChildKpointsBean, index: Int) {
            context?.startActivity(chapterIntent(context, chapterName, courseName, courseBean, coursePointBean, index).putExtra("isTrySee", true))
        }

        /** A downloaded chapter from the trial screen's cache. */
        fun startActionTrySee(context: Context?, chapterName: String?, courseName: String?, localPath: String?) {
            context?.startActivity(pathIntent(context, chapterName, courseName, localPath).putExtra("isTrySee", true))
        }

        /** A cached file from the download list. */
        fun startActionCache(context: Context?, chapterName: String?, courseName: String?, localPath: String?) {
            context?.startActivity(pathIntent(context, chapterName, courseName, localPath))
        }

        /** A video downloaded by the BaiJiaYun downloader. */
        fun startAction(context: Context?, chapterName: String?, courseName: String?, downloadModel: DownloadModel) {
            // With a null localPath, initData reaches the downloaded-model branch.
            context?.startActivity(pathIntent(context, chapterName, courseName, null).putExtra("downloadModel", downloadModel))
        }

        /** An AI course item: its video is the chapter's videourl. */
        fun startAction(context: Context?, aiBean: MyAiRobotChildrenListBean, courseBean: CourseDetailsBean, coursePointBean: ChildKpointsBean) {
            // The chapter extra supplies the video ID and the course, but initData takes the AI
            // branch first.
            context?.startActivity(Intent(context, VodVideoActivity::class.java).putExtra("aiBean", aiBean)
                .putExtra("course", courseBean).putExtra("bean", coursePointBean))
        }

        /**
         * A check-in task's video. isComplete: the task was done before (the check-in button stays
         * hidden); mComeRecord: opened from the record list, whose ids are the sub-task list's.
         */
        fun startAction(context: Context, clockTaskListBean: ClockTaskListBean, isTask: Boolean, isComplete: Boolean, mComeRecord: Boolean, courseBean: CourseDetailsBean?, coursePointBean: ChildKpointsBean) {
            // The chapter is passed as well, but the check-in branch in initData comes first.
            context.startActivity(Intent(context, VodVideoActivity::class.java).putExtra("clockTaskListBean", clockTaskListBean)
                .putExtra("isTask", isTask).putExtra("isComplete", isComplete).putExtra("mComeRecord", mComeRecord)
                .putExtra("course", courseBean).putExtra("bean", coursePointBean))
        }

        private fun chapterIntent(context: Context?, chapterName: String?, courseName: String?, courseBean: CourseDetailsBean, coursePointBean: ChildKpointsBean, index: Int): Intent =
            Intent(context, VodVideoActivity::class.java)
                .putExtra("chapterName", chapterName)
                .putExtra("courseName", courseName)
                .putExtra("course", courseBean)
                .putExtra("bean", coursePointBean)
                .putExtra("index", index)

        private fun pathIntent(context: Context?, chapterName: String?, courseName: String?, localPath: String?): Intent =
            Intent(context, VodVideoActivity::class.java)
                .putExtra("chapterName", chapterName)
                .putExtra("courseName", courseName)
                .putExtra("localPath", localPath)
    }
}
