package com.cylavia.module.player.activity

import android.os.Build
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.baijiayun.BJYPlayerSDK
import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadListener
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadModel
import com.baijiayun.download.DownloadTask
import com.baijiayun.download.constant.DownloadType
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.playback.PBRoom
import com.baijiayun.playback.bean.models.imodels.IMessageModel
import com.baijiayun.playback.mocklive.LPLaunchListener
import com.baijiayun.playback.ppt.PPTView
import com.baijiayun.videoplayer.VideoPlayerFactory
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.widget.BJYPlayerView
import com.tencent.mmkv.MMKV
import com.cylavia.academy.R
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.ChatEntity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.view.FrameLayoutFocus
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.module.player.download.CustomDownloadService
import com.cylavia.utils.SystemUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Arrays

class LiveReplayActivity : LiveVideoActivity(), LPLaunchListener {

    private var disposable: Disposable? = null

    private lateinit var mBJYPlayerView: BJYPlayerView
    private lateinit var playBackPPTView: PPTView

    private var mIndex = -1     //视频当前播放下标
    private var mIsPlaying: Boolean = true
    private var mRoom: PBRoom? = null
    private var mRoomId: String? = null
    private var mLiveId: String? = null

    private var downloadModel: DownloadModel? = null
    private var singleDownloadModel: DownloadModel? = null
    private var mChildPointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null
    private var videoDownloadPath: String = ""
    private var isSupportNextPlay: Boolean? = false//是否支持自动连播
    private var allChapterList = java.util.ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean>()
    private var mKpointId: String = ""
    private var mToken: String = ""

    /**
     * 课程是否是跳转 没有回放，可免费观看
     */
    private var isCourseJumpSeeFree: Boolean = false

    /*下载回放*/
    var playbackDisposable: Disposable? = null

    var manager: DownloadManager? = null

    /**
     * 初始化下载管理器，并将IDownloadInfo加载进DownloadManager
     */
    private fun bjyDownLoad() {
        if (!SystemUtils.isMMKVInitialized()) {
            MMKV.initialize(this)
        }
        try {
            manager = CustomDownloadService.getDownloadManager(applicationContext)
            /**设置存储路径**/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                manager!!.setTargetFolder(filesDir.toString() + "/bb_video_downloaded/")
            } else{
                manager!!.setTargetFolder(
                    applicationContext.externalCacheDir!!.absolutePath + "/bb_video_downloaded/"
                )
            }
            //保存优先的清晰度
            manager!!.preferredDefinitionList = definitionList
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

    /** 下载任务的类型，DownloadType.VIDEO代表视频相关资源 **/
    val downloadType = DownloadType.VIDEO

    //设置默认的清晰度
    val definitionList: List<VideoDefinition> = java.util.ArrayList(Arrays.asList(VideoDefinition.SD, VideoDefinition._720P, VideoDefinition._1080P))

    //下载任务
    private fun newPlaybackDownloadTask(roomId: Long, token: String, sessionId: Long) {
        Log.e("下载路径", videoDownloadPath)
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
                        // The listener is attached after start(), so it only hears events the task
                        // reports from then on.
                        downloadTask.setDownloadListener(PlaybackDownloadListener(this))
                    }
                }) { throwable ->
                    throwable.printStackTrace()
                    Toast.makeText(this, throwable.message, Toast.LENGTH_LONG).show()
                }
    }


    /**
     * Holds the activity so it can update the tv_download label as the task state changes.
     */
    private class PlaybackDownloadListener(internal var activity: LiveReplayActivity) : DownloadListener() {
        private fun updateState(state: Int) {
            val tvDownload = activity.findViewById<TextView>(R.id.tv_download)
            tvDownload.visibility = View.VISIBLE
            tvDownload.text = DownloadConstant.resolveState(state)
        }

        override fun onProgress(downloadTask: DownloadTask) {
            super.onProgress(downloadTask)
            if (activity.singleDownloadModel != null) {
                if (((activity.singleDownloadModel!!.type and downloadTask.downloadModel.type) != 0) and ((activity.singleDownloadModel!!.index and downloadTask.downloadModel.index) == 0)) {
                    return
                }
            }
        }

        override fun onStart(downloadTask: DownloadTask) {}

        override fun onPause(downloadTask: DownloadTask) {
            super.onPause(downloadTask)
            // The pause is ignored for a task whose type shares bits with singleDownloadModel
            // while their index values share no bits. Otherwise the label shows the paused state
            // and any task error message is shown.
            if (activity.singleDownloadModel != null) {
                if (((activity.singleDownloadModel!!.type and downloadTask.downloadModel.type) != 0) and ((activity.singleDownloadModel!!.index and downloadTask.downloadModel.index) == 0)) {
                    return
                }
            }
            updateState(DownloadConstant.STATE_PAUSE)
            if (downloadTask.taskError != null) {
                ToastUtils.showToast(downloadTask.taskError.errorMessage)
            }
        }

        override fun onFinish(downloadTask: DownloadTask) {
            if (activity.singleDownloadModel != null) {
                if (((activity.singleDownloadModel!!.type and downloadTask.downloadModel.type) != 0) and ((activity.singleDownloadModel!!.index and downloadTask.downloadModel.index) == 0)) {
                    return
                }
            }
        }

        override fun onError(downloadTask: DownloadTask) {
            super.onError(downloadTask)
            // Uses the same filter against singleDownloadModel as onPause.
            if (activity.singleDownloadModel != null) {
                if (((activity.singleDownloadModel!!.type and downloadTask.downloadModel.type) != 0) and ((activity.singleDownloadModel!!.index and downloadTask.downloadModel.index) == 0)) {
                    return
                }
            }

            if (downloadTask.taskError != null) {
                // Only the "file exists" and "task exists" errors are surfaced. For them the label
                // is set to paused rather than to an error state.
                if (downloadTask.taskError.errorCode == DownloadErrorReason.FILE_EXISTED.errorCode ||
                        downloadTask.taskError.errorCode == DownloadErrorReason.TASK_EXISTED.errorCode) {
                    ToastUtils.showToast(downloadTask.taskError.errorMessage)
                    updateState(DownloadConstant.STATE_PAUSE)
                }
            }
        }
    }

    /**
     * 初始化直播间
     */
    fun initRoom() {
        try {
            endLoading()
            // The room source is chosen in this order: a downloaded model plays offline first;
            // otherwise a non-empty mLiveId opens that session; otherwise only the room id is
            // used. toLong() on a missing or non-numeric id throws, which ends up in the error
            // dialog below.
            mRoom = if (downloadModel != null) {
                BJYPlayerSDK.newPlaybackRoom(this, downloadModel, singleDownloadModel)
            } else if (null != mLiveId && "" != mLiveId) {
                BJYPlayerSDK.newPlaybackRoom(this, mRoomId!!.toLong(), mLiveId!!.toLong(), mToken)
            } else {
                BJYPlayerSDK.newPlaybackRoom(this, mRoomId!!.toLong(), mToken)
            }
            val roomClient = VideoPlayerFactory.Builder()
                    .setContext(this)
                    .setLifecycle(this.lifecycle)
                    .setSupportBackgroundAudio(true)
                    .setSupportLooping(false)
                    .setSupportBreakPointPlay(true)
                    .build()
            bjyVideoPlayer = roomClient
            bjyVideoPlayer?.bindPlayerView(mBJYPlayerView)
            mBJYPlayerView.setRenderType(0)
            mRoom?.bindPlayer(bjyVideoPlayer)
            mRoom?.enterRoom(this)

            playBackPPTView.attachRoom(mRoom)
            val pptRoomView = playBackPPTView
            // Tapping the PPT toggles the control overlay. Touch interception on lanjie follows
            // the new visibility: it is on while the controls show and off while they are hidden.
            pptRoomView.setOnViewTapListener { _, _, _ ->
                findViewById<LivePlayDocView>(R.id.dv_live).setMIsControlShow(!findViewById<LivePlayDocView>(R.id.dv_live).getMIsControlShow())
                if (findViewById<LivePlayDocView>(R.id.dv_live).getMIsControlShow()) {
                    if (!mIsFullScreen) {
                    }
                    findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true)
                } else {
                    findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false)
                }
            }

            bjyVideoPlayer?.addOnPlayerErrorListener { bJYVideoException -> Log.e("出错了", bJYVideoException.code.toString()) }
            bjyVideoPlayer?.addOnPlayingTimeChangeListener { progress, duration ->
                findViewById<LivePlayDocView>(R.id.dv_live).setMProgress(progress)
                findViewById<LivePlayDocView>(R.id.dv_live).setMDuration(duration.toLong())
            }
            bjyVideoPlayer?.addOnPlayerStatusChangeListener { integer ->
                if (integer == PlayerStatus.STATE_INITIALIZED) {
                    // Expression keys are wrapped in brackets to match the chat text markup, so
                    // "smile" becomes the key "[smile]".
                    val expressions = mRoom!!.chatVM.expressions
                    val mapEmoji = HashMap<String, String>()
                    for ((key, value) in expressions) {
                        mapEmoji["[$key]"] = value
                    }
                    mAllChatFragment.expressionsFrag = mapEmoji
                } else if (integer == PlayerStatus.STATE_STARTED) {
                    // When playback starts, the controls are shown and the timer is started.
                    // Duration and position are then read straight from the player, so the bar is
                    // right before the first time-change callback arrives.
                    findViewById<LivePlayDocView>(R.id.dv_live).setMIsControlShow(true)
                    startTimerTask()
                    findViewById<LivePlayDocView>(R.id.dv_live).setMDuration(bjyVideoPlayer!!.duration.toLong())
                    findViewById<LivePlayDocView>(R.id.dv_live).setMProgress(bjyVideoPlayer!!.currentPosition)
                    findViewById<LivePlayDocView>(R.id.dv_live).setMIsLoadingShow(false)
                    findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(true)
                } else if (integer == PlayerStatus.STATE_ERROR) {
                    findViewById<LivePlayDocView>(R.id.dv_live).setMIsLoadingShow(false)
                    ToastUtils.showToast("播放遇到问题，请退出重新进入")
                } else if (integer == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                    findViewById<LivePlayDocView>(R.id.dv_live).setMIsLoadingShow(false)
                    // mIsComplete and mIsPlaying are set before reporting and before the
                    // next-chapter prompt, so those steps see the finished state.
                    mIsComplete = true
                    findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(false)
                    mIsPlaying = false
                    // Completion is not reported for courses opened through the free-jump path. A
                    // study plan is reported with doPlan("1") only for online playback (no
                    // downloadModel); every other case goes to doAiReport().
                    if (!isCourseJumpSeeFree){
                        if (mIsPlan && downloadModel == null) {
                            doPlan("1")
                        } else {
                            doAiReport()
                        }
                    }
                    // Auto-play is only considered when the current index is not the last chapter.
                    // The next chapter is taken as the entry right after the one whose id matches
                    // mChildPointBean.
                    if (isSupportNextPlay!! && mIndex < allChapterList.size - 1) {
                        val index = mIndex
                        var bean: CourseDetailsBean.FKpointsBean.ChildKpointsBean
                        for (j in allChapterList.indices) {
                            if (mChildPointBean != null) {
                                if (allChapterList[j].id == mChildPointBean!!.id) {
                                    bean = allChapterList[j + 1]

                                    var isAll = false
                                    var isOpenLive = false
                                    var isOver = false
                                    var isVideo = false
                                    // Any chapter with courseVideoType 1 ends up with isAll true,
                                    // whatever videourl holds. The prompt is shown only when that
                                    // chapter's livePlayStatu is neither 2 nor 1.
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
                } else if (integer == PlayerStatus.STATE_INITIALIZED) {
                    findViewById<LivePlayDocView>(R.id.dv_live).setMIsLoadingShow(true)
                    val mListData = ArrayList<ChatEntity>()
                    val mListDataT = ArrayList<ChatEntity>()
                    mAllChatFragment.setData(mListData)
                    mAllChatFragment.setTeacherData(mListDataT)
                }
            }

            // Every notification rebuilds both chat lists from the full message list it carries.
            // The teacher list takes messages from Teacher, Assistant and Visitor users. A null or
            // empty list only calls notifyDate() and does not replace the existing data.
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
                                }
                            }
                            mAllChatFragment.setData(mListData)
                            mAllChatFragment.setTeacherData(mTeacherListData)


                        } else {
                            mAllChatFragment.notifyDate()
                        }
                    }

            // In mode 2 the player view becomes the main content and video mode is switched to
            // play mode 1. In every other mode the PPT is the main content and the video sits in
            // the secondary view.
            if (mode == 2) {
                findViewById<LivePlayDocView>(R.id.dv_live).setMIsVideoShow(false)
                findViewById<LivePlayDocView>(R.id.dv_live).setMContentView(mBJYPlayerView)
                findViewById<LivePlayDocView>(R.id.dv_live).setPlayMode(1)
            } else {
                findViewById<LivePlayDocView>(R.id.dv_live).setMContentView(playBackPPTView)
                findViewById<LivePlayDocView>(R.id.dv_live).setMVideoView(mBJYPlayerView)
            }
        } catch (e: Exception) {
            // Any exception thrown while setting up the room lands here and is shown to the user
            // as one generic error dialog.
            showErrorDialog("视频出现异常，请联系客服老师处理~")
        }
    }

}
