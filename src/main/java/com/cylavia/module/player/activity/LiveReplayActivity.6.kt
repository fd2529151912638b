package com.cylavia.module.player.activity

import android.content.Intent
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import com.baijiayun.download.DownloadModel
import com.baijiayun.playback.mocklive.LPLaunchListener
import com.baijiayun.playback.ppt.PPTView
import com.baijiayun.videoplayer.widget.BJYPlayerView
import com.lzy.okgo.model.Response
import com.pritanex.utils.NetworkUtils
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.TipType
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseDetailsBean.FKpointsBean.ChildKpointsBean
import com.cylavia.model.LiveImportPointBean
import com.cylavia.model.LiveMarkBean
import com.cylavia.model.PlayTokenBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.view.LivePlayDocView
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.CourseCommentUtils
import cpm.nzh.core.views.dialog.BaseTipDialog

class LiveReplayActivity : LiveVideoActivity(), LPLaunchListener {


    var mCourseBean: CourseDetailsBean? = null
    private var mAiLiveDataFourth: AiRobotCourseDetails.AiRobotFourthBean? = null
    private var nextPlayDialog: BaseTipDialog? = null
    private var mBJYPlayerView: BJYPlayerView? = null
    private var playBackPPTView: PPTView? = null

    override fun commentAndExit() {
        // Without a network no comment can be sent, so the screen closes at once.
        if (!NetworkUtils.isNetworkAvailable()) {
            finish()
            return
        }
        if (mIsPlan) {
            var fkSubTask = SpUtils.getFkSubTask()

            // parseInt throws if the stored sub-task value is not a number.
            CourseCommentUtils.addCommentRecord(Integer.parseInt(fkSubTask))
            // The comment dialog is shown only when there is no AI fourth-level data.
            if (mAiLiveDataFourth == null) {
                showCommentDialog(true)
            }

        } else {
            // Task playback exits without asking for a comment.
            if (!mIsTask) {
                getCourseComment(true)
            }
        }


    }

    private var downloadModel: DownloadModel? = null
    private var mTaskId: String = ""
    private var isSupportNextPlay: Boolean? = false
    private var mIndex = -1
    private var allChapterList: ArrayList<ChildKpointsBean> = ArrayList()
    private var mChildPointBean: ChildKpointsBean? = null


    private fun initNextPlayAllChapter() {
        // isSupportNextPlay must already be true on entry; this method can only keep it true or
        // switch it off, never turn it on from false.
        if (isSupportNextPlay!! && mCourseBean?.fKpoints != null && mCourseBean!!.fKpoints.size > 0) {
            // The flat list is rebuilt from every chapter's children in order, so its position
            // order is the play order across chapters.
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

        mIndex = 0
        if (allChapterList.size > 0) {
            for (bean in allChapterList) {

                // If mChildPointBean's id is not in allChapterList, mIndex ends equal to
                // allChapterList.size, so the next-play check below fails and no next button is
                // shown. With an empty list mIndex stays 0.
                if (bean.id != mChildPointBean!!.id) {
                    mIndex++
                } else {
                    break
                }
            }
        }

        // Next play needs a following entry: with 5 chapters and mIndex 3, 3 < 4 lets index 4 be
        // the candidate; with mIndex 4 there is none.
        if (isSupportNextPlay!! && mIndex < allChapterList.size - 1) {
            var nextBeanPlayer: ChildKpointsBean? = null
            for (i in 0 until allChapterList.size) {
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
                var hasVid = false
                if (nextBeanPlayer?.courseVideoType == 0) {
                    var videourl = nextBeanPlayer?.videourl

                    if ("1" == videourl) {
                        hasVid = true
                    }

                }
                // Only a following chapter with courseVideoType 1 and livePlayStatu other than 1
                // or 2 enables next play; hasVid is computed but does not affect the result.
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
        findViewById<LivePlayDocView>(R.id.dv_live).setMIsShowNextPlay(isShowNextPlay)
    }

    private fun showNextPlayDialog() {
        try {
            // The play record for the finished chapter is saved before offering the next one,
            // whether or not the user accepts.
            addPlayRecord()

            // The dialog is built and its listener attached only once; later calls just show the
            // same instance again, so the listener always reads the current fields.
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
                        fun go() {
                            // mIndex is advanced before initData so the new chapter is loaded with
                            // its own position; initNextPlayAllChapter then recomputes it from
                            // mChildPointBean.
                            mIndex++


                            for (i in 0 until allChapterList.size) {
                                if (mChildPointBean != null && allChapterList[i]?.id == mChildPointBean?.id) {
                                    // Reading i + 1 relies on the earlier check that the current
                                    // chapter is not the last one; if the list changed since then,
                                    // this index can go out of range, and the surrounding
                                    // try/catch swallows the exception.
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
                                    // Recomputes whether the next-play button should show for the
                                    // newly loaded chapter.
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
                SimpleJsonCallback<PublicBean<PlayTokenBean?>?, LiveReplayActivity?>(this@LiveReplayActivity) {
                override fun onResult(result: PublicBean<PlayTokenBean?>) {
                    if (!result.success) {
                        Log.e("小节id", "失败了")
                        ToastUtils.showToast(result.message)
                    } else {
                        if (result.entity!!.code == 0) {
                            // The cast drops the nullable type arguments; entity.data is assumed
                            // present whenever code is 0.
                            mToken = (result as PublicBean<PlayTokenBean>).entity.data.token
                            // A fresh PPTView and BJYPlayerView are created for each token before
                            // initRoom, replacing any earlier instances.
                            playBackPPTView = PPTView(this@LiveReplayActivity)
                            mBJYPlayerView = BJYPlayerView(this@LiveReplayActivity)
                            initRoom()
                        } else {
                            ToastUtils.showToast(result.entity!!.msg)
                            // A nonzero business code closes the screen, while a failed request
                            // only shows a toast and keeps it open.
                            finish()

                        }
                    }
                }

                override fun onError(response: Response<PublicBean<PlayTokenBean?>?>?) {
                    super.onError(response)

                    Log.e("小节id", "失败了" + ",:" + response?.exception)
                }

                override fun afterAll() {
                    super.afterAll()

                }
            })
    }


    fun getLivePlayerYDKToken(roomId: String, sessionId: String) {
        showTip(
            TipType.LOADING,
            CommonUtils.getStrRes(R.string.tip_loading)
        )
        val params: MutableMap<String, String> = ArrayMap()
        // A blank, single-space or "0" sessionId means the whole room is requested, so only roomId
        // is sent.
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
                SimpleJsonCallback<PublicBean<PlayTokenBean?>?, LiveReplayActivity?>(this@LiveReplayActivity) {
                override fun onResult(result: PublicBean<PlayTokenBean?>) {
                    if (!result.success) {
                        ToastUtils.showToast(result.message)
                    } else {
                        if (result.entity!!.code == 0) {
                            // Same success path as getLivePlayerToken: store the token, build new
                            // views, then start the room.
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

                override fun onError(response: Response<PublicBean<PlayTokenBean?>?>?) {
                    super.onError(response)

                    Log.e("小节id", "失败了" + ",:" + response?.exception)
                }

                override fun afterAll() {
                    super.afterAll()

                }
            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaving through the back key always clears the study-plan flag before exiting.
            SpUtils.putIsStudyPlan(false)
            if (mChildPointBean == null) {
                finish()
            } else {
                // When a chapter is loaded, its id is passed on so the exit path can act on that
                // chapter; otherwise the activity just finishes.
                onBackPressed(mChildPointBean?.id)
            }
            // Returning true consumes the back key so the default handling does not finish the
            // activity a second time.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }




    override fun onResume() {
        super.onResume()

        // After the floating window is closed by click, the player view is put back into the page
        // and playback resumes.
        if(closeAlertWindowClick){
            if(mPlayView!=null){
                findViewById<LivePlayDocView>(R.id.dv_live).setMContentView(mPlayView)
                //播放
                findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(true)
            }
            closeAlertWindowClick=false
        }
        // When returning from the floating window, it is removed first so the player view can be
        // reattached here.
        if (hasBind) {
            dismissFloatingWindowView()
            hasBind = false
            if(mPlayView!=null){
                findViewById<LivePlayDocView>(R.id.dv_live).setMContentView(mPlayView)
                //播放
                findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(true)
            }
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (hasBind) {
            dismissFloatingWindowView()
            if(mPlayView!=null){
                findViewById<LivePlayDocView>(R.id.dv_live).setMContentView(mPlayView)
            }
            hasBind = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Records and task submission are skipped when mLocalPatch is set.
        if (TextUtils.isEmpty(mLocalPatch)) {
            addPlayRecord()
            // mIndex stays -1 until chapter positions have been computed, so the record list is
            // refreshed only after that.
            if (mIndex != -1) {
                refreshRecordData()
            }

            // The task is submitted only for a task with an id and not for downloaded content; the
            // ids come from stored preferences.
            if (mIsTask&&!TextUtils.isEmpty(mTaskId)&&downloadModel==null) {
                val fkClockCourseId = SpUtils.getFkClockCourseId()
                val fkClockSubtaskListId = SpUtils.getFkClockSubtaskListId()
                val fkClockTaskListId = SpUtils.getFkClockTaskListId()
                submitTask(fkClockCourseId,fkClockSubtaskListId,fkClockTaskListId,mTaskId)
            }

        }
    }

    internal fun getLiveMark() {
        if (mChildPointBean != null) {
            getSimpleGetRequest(
                Address.GET_MARK_LIST,
                "courseId", mChildPointBean!!.courseId,
                "userId", SpUtils.getUserId(),
                "kpointId", mChildPointBean!!.id
            )
                .execute(object :
                    SimpleJsonCallback<PublicBean<LiveMarkBean?>?, LiveReplayActivity?>(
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
                            // The cast assumes entity is non-null on success; a null entity throws
                            // here.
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
        if (mChildPointBean != null) {
            getSimpleGetRequest(
                Address.GET_IMPORT_POINTS,
                "courseId", mChildPointBean!!.courseId,
                "kpointId", mChildPointBean!!.id
            )
                .execute(object :
                    SimpleJsonCallback<PublicBean<LiveImportPointBean?>?, LiveReplayActivity?>(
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
                            // The same assumption applies here: a successful result must carry a
                            // non-null entity.
                            val listBeans: List<LiveImportPointBean.CourseKpointMark> =
                                (result as PublicBean<LiveImportPointBean>).entity.courseKpointImportantList
                            view.setImpotPoints(listBeans)
                        }
                    }
                })
        }
    }

}
