package com.cylavia.module.player.activity

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.text.TextUtils
import android.view.OrientationEventListener
import android.view.View
import android.widget.RelativeLayout
import com.baijiayun.download.DownloadModel
import com.baijiayun.playback.mocklive.LPLaunchListener
import com.common.utils.img.ImageUtils
import com.example.screenpixellibrary.ScreenPixelTool
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.pritanex.constant.TestAddress
import com.pritanex.utils.SpUtils
import com.cylavia.academy.LoginActivity
import com.cylavia.academy.R
import com.cylavia.core.app.Core
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.url.Address
import com.cylavia.utils.PermissionUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.CourseCommentUtils
import com.cylavia.utils.ThreadUtils
import java.io.File
import java.util.Date
import pub.devrel.easypermissions.EasyPermissions

class LiveReplayActivity : LiveVideoActivity(), LPLaunchListener {

    private var mIsPlaying = true

    private var mRoomId: String? = null

    var isCourseJumpSeeFree = false

    private var mOrientationListener: OrientationEventListener? = null

    private var downloadModel: DownloadModel? = null

    private var mAiLiveData: AiRobotCourseDetails.AiRobotFirstBean? = null
    private var mAiLiveDataFourth: AiRobotCourseDetails.AiRobotFourthBean? = null

    private var mChildPointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null

    //LIVE_ID
    private var mLiveId: String? = null

    private var position = 0
    var mToken = ""

    override fun initView() {
        // Landscape keeps a transparent status bar over the video. Portrait uses white bars and
        // fitsSystemWindows so content sits below them.
        if (ScreenPixelTool.isLandscape(Core.getApplicationContext())) {
            ImmersionBar.with(this)
                .transparentStatusBar().navigationBarColor(com.nzh.repository.R.color.White).statusBarDarkFont(true)
                .init()
        } else {
            ImmersionBar.with(this).barColor(com.nzh.repository.R.color.White).statusBarDarkFont(true)
                .fitsSystemWindows(true).init()
        }
        // This marks the shared doc view as replay, which sets its mode for this screen.
        findViewById<LivePlayDocView>(R.id.dv_live).setMType(LivePlayDocView.TYPE_LIVE_REPLAY)
        setMIsPlan(SpUtils.getIsStudyPlan())

        mOrientationListener = OrientationListener(this)
        // The sensor listener is enabled only when the device reports it can detect orientation.
        if (mOrientationListener!!.canDetectOrientation()) {
            mOrientationListener!!.enable()
        } else {
            mOrientationListener!!.disable()
        }

        findViewById<LivePlayDocView>(R.id.dv_live)?.setMOnBtnClickListener(object :
            LivePlayDocView.OnBtnClickListener {
            override fun onShareVideoClick() {
                if (mChildPointBean != null) {
                    // This local copy allows the fields below to be read without repeated !! on
                    // the mutable property.
                    val mChildPointBean=mChildPointBean!!
                    shareView(
                        mChildPointBean.courseId,
                        mChildPointBean.name,
                        mChildPointBean.videourl,
                        mChildPointBean.recordId,
                        mChildPointBean.id,
                        mChildPointBean.teacherId,
                        mChildPointBean.livePlayStatu
                    )
                }
            }

            override fun onHotWordClick(isNowHotWordShow: Boolean) {

            }

            override fun onPermissionClick() {
                if (SpUtils.getIsFirstStoragePermission()) {
                    // Android 13 (TIRAMISU) and above split storage access into the READ_MEDIA_*
                    // permissions. Older versions use the external-storage pair.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The first-request flag is cleared before asking. Any later tap then
                        // takes the else branch and shows the settings notice instead of prompting
                        // again.
                        SpUtils.putIsFirstStoragePermission(false)
                        EasyPermissions.requestPermissions(
                            this@LiveReplayActivity,
                            "展鸿教育正常运行需要申请部分权限，请允许权限",
                            PermissionUtils.REQUEST_PERMISSION_CODE,
                            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO)
                    } else {
                        SpUtils.putIsFirstStoragePermission(false)
                        EasyPermissions.requestPermissions(
                            this@LiveReplayActivity,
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

            override fun onVideoChangeClick(needVideoChange: Boolean) {
                mIsVideoChangeClick = true
                changeVideo()
                resetPostDelayHideControl()
            }

            override fun onJumpToLastClick() {
                jumpToLast()
            }

            override fun onBackClick() {
                // This clears the stored study-plan flag. The check below reads getMIsPlan(),
                // which setMIsPlan already filled in initView, so the current back press still
                // follows the plan path.
                SpUtils.putIsStudyPlan(false)
                if (getMIsPlan()) {
                    if (getMIsFullScreen()) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        findViewById<LivePlayDocView>(R.id.dv_live).setIsFullScreen(false)
                    } else if (!isCourseJumpSeeFree) {
                        val currentTime = Date().time
                        val seeTime = currentTime - getMEnterTime()
                        val needShowComment =
                            !CourseCommentUtils.haveComment(SpUtils.getFkSubTask().toInt())
                        // The threshold is 5 * 60 * 1000 = 300000 ms, so the comment prompt needs
                        // at least five minutes since getMEnterTime(). The prompt also only shows
                        // when no comment has been recorded yet for the current
                        // SpUtils.getFkSubTask().
                        if (needShowComment && seeTime >= 5 * 60 * 1000) {
                            // The record is written before the dialog shows, so the prompt appears
                            // at most once per sub-task. When mAiLiveDataFourth is set, the record
                            // is still written but no dialog opens and finish() is not called on
                            // this path.
                            CourseCommentUtils.addCommentRecord(SpUtils.getFkSubTask().toInt())
                            if (mAiLiveDataFourth == null) {
                                showCommentDialog(true);
                            }
                        } else {
                            finish()
                        }
                        // This runs on both branches above. It runs whether or not the comment
                        // dialog was shown, as long as downloadModel is null.
                        if (downloadModel == null) {
                            doPlan(getRecStatus())
                        }
                    } else {
                        finish()
                    }
                } else {
                    doAiReport()
                    onBackPressed(mChildPointBean?.id)
                    resetPostDelayHideControl()
                }
            }

            override fun onLockScreenClick(isLock: Boolean) {
                requestedOrientation = if (isLock) {
                    // Phones on API 18 and above lock the current orientation. Tablets and older
                    // versions are pinned to landscape instead.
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

            override fun onPlayClick(isNowPause: Boolean) {
                mIsPlaying = if (isNowPause) {
                    // A non-empty mLocalPatch means the BJY player is not driving playback, so it
                    // is left untouched. mIsPlaying still flips so the UI state follows the
                    // button.
                    if (TextUtils.isEmpty(mLocalPatch)) {
                        bjyVideoPlayer!!.pause()
                    }
                    false
                } else {
                    // play() can throw IllegalStateException when the player is not ready. The
                    // user gets a toast, and mIsPlaying is still set to true.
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

            override fun onSmallWindow() {
                val docContainer = findViewById<LivePlayDocView>(R.id.dv_live).getContentView()
                // getContentView() is asserted non-null, so a missing content view throws before
                // the task moves to the back.
                showFloatingWindowView(docContainer!!)
                moveTaskToBack(true)
            }

            override fun onDocFullScreenClick(needDocFullScreen: Boolean) {
                resetPostDelayHideControl()
            }

            override fun onSpeedChangeClick(nowSpeed: Float) {
                // The rate is forwarded only when the BJY player exists and no local file is in
                // use.
                if (TextUtils.isEmpty(mLocalPatch) && bjyVideoPlayer != null) {
                    bjyVideoPlayer!!.setPlayRate(nowSpeed)
                }
                resetPostDelayHideControl()
            }

            override fun onQuestionFeedBack() {
                val intent = Intent()
                // Logged-out users are sent to login instead of the feedback dialog.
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
                val markItem = findViewById<LivePlayDocView>(R.id.dv_live)?.getMarkItemByPosition(position)
                // A null item means the position no longer maps to a mark, so no request is sent.
                if (markItem == null) {
                    ToastUtils.showToast("出错了，删除失败")
                } else {
                    // Tagging with delegate ties the request to the tag, so it can be cancelled by
                    // that tag. DeleteMarkCallback gets the list position so it can act on that
                    // row.
                    OkGo.post<String>(Address.DELE_MARK)
                        .params("id", markItem.id)
                        .tag(delegate)
                        .execute(DeleteMarkCallback(this@LiveReplayActivity, position))
                }

            }

            override fun onCommentClick() {
                // AI live data, first or fourth, disables comments before the plan and chapter
                // checks are reached.
                if (mAiLiveData != null || mAiLiveDataFourth != null) {
                    //AI直播是不显示评价对话框的
                    CommonUtils.showToast("暂不支持评价")
                } else if (getMIsPlan()) {
                    if (mAiLiveDataFourth == null) {
                        showCommentDialog(false)
                    }
                } else {
                    // The chapter comment needs mChildPointBean, so a missing bean shows the
                    // unsupported toast instead.
                    if (mChildPointBean == null) {
                        CommonUtils.showToast("暂不支持评价")
                    } else {
                        getCourseComment(false)
                    }
                }
            }

            override fun onDownloadCourse() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The download starts only when every listed permission is already granted.
                    // Otherwise the same first-time and settings flow as onPermissionClick
                    // applies.
                    if (EasyPermissions.hasPermissions(
                            this@LiveReplayActivity, Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                    ) {
                        //LiveId为空时传0
                        if (mLiveId == null || mLiveId == "") {
                            mLiveId = "0"
                        }
                        // Both ids are parsed with toLong. A null mRoomId or a non-numeric id
                        // throws here, so mLiveId is first replaced with "0" when it is null or
                        // empty.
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
        })
        findViewById<LivePlayDocView>(R.id.dv_live)?.setMOnMarkActionListener(object: LivePlayDocView.OnMarkActionListener{
            override fun addMark(urlPath: String, type: Int, progress: String, markString: String) {
                LoaderDialog.showLoading(this@LiveReplayActivity)
                // The image compression and the blocking OkGo execute() run off the main thread.
                // Dialog and request work goes back through runOnUIThread.
                ThreadUtils.runOnSubThread {
                    var mUrl: String? = null
                    try {
                        val file: File = ImageUtils.zipBitmap(urlPath)
                        // The upload sends the compressed file from zipBitmap, not the original
                        // image at urlPath.
                        val response: okhttp3.Response = OkGo.post<String>(TestAddress.UP_IMAGE_NET)
                            .params("base", "mavendemo")
                            .params("param", "appavatar")
                            .params("fileupload", file, file.name)
                            .execute()
                        val str: String? = response.body()?.string()
                        if (response.isSuccessful) {
                            if (!str.isNullOrBlank()) {
                                // A body that does not contain "http" is treated as a relative
                                // path and prefixed with the media host. A full URL is used as
                                // returned.
                                mUrl = if (!str.contains("http")) {
                                    "https://static.media-host.example${str}"
                                } else {
                                    str
                                }
                                ThreadUtils.runOnUIThread {
                                    if (mUrl == null) {
                                       LoaderDialog.stopAllLoading()
                                    } else {
                                        // The mark is only created when a chapter bean is present.
                                        // It carries the screenshot URL, the mark type, the note
                                        // text and the progress string.
                                        if (mChildPointBean != null) {
                                            getSimplePostRequest(Address.CREATE_MARK,
                                                "courseId", mChildPointBean!!.courseId,
                                                "userId", SpUtils.getUserId(),
                                                "kpointId", mChildPointBean!!.id,
                                                "markType", "$type",
                                                "markScreenshot", mUrl,
                                                "markNotes", markString,
                                                "markTime", progress).execute(AddMarkCallback(this@LiveReplayActivity))
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })
        // The chat container is hidden on this screen.
        findViewById<RelativeLayout>(R.id.ll_chat_container).visibility = View.GONE
    }
}
