package com.cylavia.module.player.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.baijiayun.download.DownloadModel
import com.baijiayun.playback.mocklive.LPLaunchListener
import com.baijiayun.playback.ppt.PPTView
import com.baijiayun.videoplayer.widget.BJYPlayerView
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.model.AiRobotCourseDetails
import com.cylavia.model.ClassPackageDetailsBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.CourseLiveDateBean
import com.cylavia.model.StudyPlanDetailsBean
import com.cylavia.model.clock.ClockDetailCouseBean
import com.cylavia.module.course.view.LivePlayDocView

/**
 * Replay screen that fills its state from the arguments or intent extras, then starts either local
 * playback through initRoom or an online token request.
 */
class LiveReplayActivity : LiveVideoActivity(), LPLaunchListener {

    private var mHistoryPercent: Double? = null
    private var mBJYPlayerView: BJYPlayerView? = null
    private var playBackPPTView: PPTView? = null

    private var mCourseLiveDateBean: CourseLiveDateBean? = null
    private var downloadModel: DownloadModel? = null
    private var singleDownloadModel: DownloadModel? = null
    private var isLocalPlay: Boolean = false
    private var isCacheLocalPlay: Boolean = false//是否是点播缓存播放

    private var mKpointId: String = ""
    private var mIsBook: Boolean = false
    private var mAiLiveData: AiRobotCourseDetails.AiRobotFirstBean? = null
    private var mAiLiveDataFourth: AiRobotCourseDetails.AiRobotFourthBean? = null

    private var mRecordId: String? = null
    private var mLiveId: String? = null
    private var mRoomId: String? = null
    private var position: Int = 0
    private var mChapterName: String = ""

    private var mIndex: Int = -1           // 章序号
    private var videoDownloadPath = ""     //课节视频下载路径

    private var mTaskId: String = ""
    private var mClockTaskListBean: ClockDetailCouseBean.ClockTaskListBean? = null
    private var isSeeFree: Boolean = false
    private var isCourseJump = false
    private var isCourseJumpSeeFree = false
    private var mChildPointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null
    var mCourseBean: CourseDetailsBean? = null
    private var isSupportNextPlay: Boolean? = false //是否支持自动连播
    private var allChapterList: ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean> =
        arrayListOf()

    /**练功计划*/
    private var fkPlanStudyRecord: String = ""
    private var recStatus: String = "0"   //上课状态

    /** 读取参数或 intent 数据，设置标题与播放模式，并发起对应的播放或 token 请求 */
    override fun initData(chapterName: String?, courseBean: CourseDetailsBean?, coursePointBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean?, index: Int?, courseLiveDateBeans: CourseLiveDateBean?, isPlayNext: Boolean?) {
        // A non-null argument always wins over the intent extra. This lets playNext re-enter
        // initData with the next chapter, while the first launch reads everything from the intent.
        if (courseLiveDateBeans != null){
            mCourseLiveDateBean = courseLiveDateBeans
        }else{
            mCourseLiveDateBean = intent.getSerializableExtra("courseLiveDateBean") as CourseLiveDateBean?
        }

        if (chapterName != null){
            if (!getMIsPlan()) {
                mChapterName = chapterName
                findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(chapterName)
            }
        }else {
            if (!getMIsPlan()) {
                val name: String? = intent.getStringExtra("chapterName")
                if (name != null && !TextUtils.isEmpty(name)) {
                    mChapterName = name
                    findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(name)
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
        findViewById<LivePlayDocView>(R.id.dv_live).setMOnPlayBackHandlerListener(object : LivePlayDocView.OnPlayBackHandlerListener {
            // Finds the current child chapter by id in allChapterList and plays the entry after
            // it. mIndex is incremented before the search runs.
            override fun playNext() {
                try {
                    mIndex++
                    val i = allChapterList!!.size
                    for (i in 0 until i) {
                        if (mChildPointBean != null && allChapterList[i].id.equals(mChildPointBean!!.id)) {  //找到了当前播放的子章节
                            val nextBean = allChapterList[i + 1]
                            bjyVideoPlayer?.stop()
                            // New PPTView and BJYPlayerView instances are built before initData
                            // runs again, so the next chapter does not reuse the previous
                            // chapter's views.
                            playBackPPTView = PPTView(this@LiveReplayActivity)
                            mBJYPlayerView = BJYPlayerView(this@LiveReplayActivity)

                            // For parentIndex 2, childIndex 3 and name "A", this gives "第2章 第3节
                            // A", the same title format passed to setMTopTitle.
                            val chapterName = "第${nextBean.parentIndex}章" + " " + "第${nextBean.childIndex}节" + " " + nextBean.name
                            // Passing true keeps auto-play-next switched on for the chained
                            // chapter, whatever the original intent carried.
                            initData(chapterName, mCourseBean, nextBean, mIndex, getMCourseLiveDateBean(), true)
                            initNextPlayAllChapter()
                            break
                        }
                    }
                } catch (e: Exception) {
                    // Any exception during the switch is printed and swallowed, so the current
                    // screen stays open.
                    e.printStackTrace()
                }
            }

        })

        isLocalPlay = intent.getBooleanExtra("isLocalPlay", false)
        isCacheLocalPlay = intent.getBooleanExtra("isCacheLocalPlay", false);
        // The download icon is shown when either local mode flag is set.
        findViewById<LivePlayDocView>(R.id.dv_live)?.setShowDownloadImg(isLocalPlay || isCacheLocalPlay)

        mAiLiveData = intent.getSerializableExtra("mAiLiveData") as AiRobotCourseDetails.AiRobotFirstBean?
        mAiLiveDataFourth = intent.getSerializableExtra("mAiLiveDataFourth") as AiRobotCourseDetails.AiRobotFourthBean?
        if (mAiLiveData != null) {
            // A null or empty live id both become "", so mLiveId is non-null on this path.
            mLiveId = if (mAiLiveData!!.aiFirstStageLiveId != null && mAiLiveData!!.aiFirstStageLiveId != "") {
                mAiLiveData!!.aiFirstStageLiveId
            } else {
                ""
            }
            mRecordId = mAiLiveData!!.aiFirstStageLiveBackId
            mRoomId = mAiLiveData!!.aiFirstStageLiveRoomId
            mHistoryPercent = mAiLiveData!!.aiFirstStageLiveStudyScheduleValue
            findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(mAiLiveData!!.aiFirstStageLiveName)
            // The pattern field is converted with toInt, so a non-numeric value throws here.
            setMode(mAiLiveData!!.aiFirstStageLivePattern.toInt())
            // If mChildPointBean or its path is null, Kotlin's toString on null stores the text
            // "null" here, not an empty string.
            videoDownloadPath = mChildPointBean?.videoDownloadPath.toString()
        } else if (mAiLiveDataFourth != null) {
            mLiveId = mAiLiveDataFourth!!.liveId ?: ""
            mRecordId = mAiLiveDataFourth!!.liveBackId
            mRoomId = mAiLiveDataFourth!!.liveRoomId
            videoDownloadPath = mChildPointBean?.videoDownloadPath.toString()
            mHistoryPercent = mAiLiveDataFourth!!.studyScheduleValue
            setMode(mAiLiveDataFourth!!.livePattern.toInt())
            findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(mAiLiveDataFourth!!.liveName)
        } else {
            setMIsTask(intent.getBooleanExtra("isTask", false))
            setMJumpPlan(intent.getBooleanExtra("iPlan", false))
            isCourseJump = intent.getBooleanExtra("isCourseJump", false)
            isCourseJumpSeeFree = intent.getBooleanExtra("isCourseJumpSeeFree", false)
            // 练功计划id赋值
            fkPlanStudyRecord = SpUtils.getPlanStudyRecordId()
            // 课程跳转
            if (isCourseJump) {
                setMTeacherName(intent.getStringExtra("mTeacherName").toString())
                setMTeacherId(intent.getIntExtra("mTeacherId", 0))
                videoDownloadPath = mChildPointBean?.videoDownloadPath.toString()
            }
            // The plan path reads its ids from the generic taskUniversal fields. Field 5 is the
            // record id, 4 the room id and 6 the live id.
            if (getMJumpPlan()) {
                position = intent.getIntExtra("position", 0)
                val bean = intent.getSerializableExtra("listBean") as StudyPlanDetailsBean.ListBean
                mRecordId = bean.taskUniversal5
                mRoomId = bean.taskUniversal4
                mLiveId = bean.taskUniversal6 ?: ""
                isSeeFree = intent.getBooleanExtra("isSeeFree", false)
                videoDownloadPath = mChildPointBean?.videoDownloadPath.toString()
                setMTeacherName(bean.taskUniversal1)
                mHistoryPercent = if (bean.recRemark != null) {
                    bean.recRemark.toDouble()
                } else {
                    null
                }
                setMode(bean.lvLiveMode)
                if (!TextUtils.isEmpty(bean.planStudyRecordId)) {
                    // The plan record id from SpUtils is replaced only when the list bean carries
                    // a non-empty one.
                    fkPlanStudyRecord = bean.planStudyRecordId.toString()
                }
                if (!TextUtils.isEmpty(bean.recStatus)) {
                    recStatus = bean.recStatus.toString()
                }
                // The title uses the subtask name when one is present and falls back to svcName
                // otherwise.
                if (TextUtils.isEmpty(bean.subTaskName)) {
                    findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(bean.svcName.toString())
                } else {
                    findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(bean.subTaskName.toString())
                }
            } else {

                if (getMIsTask()) {
                    // The cast is not nullable, so a task launch must supply clockTaskListBean.
                    // The !! below relies on this as well.
                    mClockTaskListBean = intent.getSerializableExtra("clockTaskListBean") as ClockDetailCouseBean.ClockTaskListBean
                    setMIsTaskComplete(intent.getBooleanExtra("isComplete", false))
                    setMIsComeRecord(intent.getBooleanExtra("mComeRecord", false))
                    videoDownloadPath = mChildPointBean?.videoDownloadPath.toString()
                    mClockTaskListBean?.let {
                        setMode(it.liveMode.toInt())
                    }
                    mRecordId = mClockTaskListBean?.recordId
                    mRoomId = mClockTaskListBean?.videoUrl
                    mLiveId = mClockTaskListBean?.ccLiveId ?: ""
                    mKpointId = mClockTaskListBean!!.id
                    // A teacher id of 0 means none, so the inherited teacher id is left unchanged.
                    if (mClockTaskListBean?.teacherId != 0) {
                        setMTeacherId(mClockTaskListBean?.teacherId ?: 0)
                    }
                    findViewById<LivePlayDocView>(R.id.dv_live).setMTopTitle(mClockTaskListBean!!.subtaskName)
                    // A completed task only reloads data and hides the check-in button. An
                    // incomplete task wires the button to submit using the ids stored in SpUtils.
                    if (getMIsTaskComplete()) {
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
                    findViewById<LivePlayDocView>(R.id.dv_live).setMIsShowShare(false)
                } else {
                    findViewById<ImageView>(R.id.lin_daka).visibility = View.GONE
                    if (!getMIsPlan()) {
                        mChildPointBean?.let {
                            setMode(it.liveMode)
                        }
                        val geIsFree = mChildPointBean?.touristIsFree //是否免费
                        // Sharing is offered only when touristIsFree equals exactly 1. A null
                        // value or any other number hides it.
                        if (geIsFree != null && geIsFree == 1) {
                            findViewById<LivePlayDocView>(R.id.dv_live).setMIsShowShare(true)
                        } else {
                            findViewById<LivePlayDocView>(R.id.dv_live).setMIsShowShare(false)
                        }
                        mIsBook = intent.getBooleanExtra("isBook", false)
                        // A stored percent of 0.0 is treated as no history, so mHistoryPercent
                        // stays null rather than 0.
                        mHistoryPercent = if (mChildPointBean?.percent != 0.0) {
                            mChildPointBean?.percent
                        } else {
                            null
                        }
                        val locaPath = intent.getStringExtra("localPath")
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
                            setMTeacherId(mChildPointBean?.teacherId ?: 0)
                        }
                        //老师姓名
                        if (!TextUtils.isEmpty(mChildPointBean?.teacherName)) {
                            setMTeacherName(mChildPointBean?.teacherName ?: "")
                        }
                    }

                    // These values are forwarded even when mCourseLiveDateBean is null, in which
                    // case the parent receives nulls.
                    setMClassPackageList(mCourseLiveDateBean?.classPackageList as ArrayList<ClassPackageDetailsBean.ClassInfoListBean>?)
                    setMCourseKpointTeacherList(mCourseLiveDateBean?.courseKpointTeacherList as ArrayList<CourseLiveDateBean.CourseKpointTeacherListBean>?)
                    setMCourseKpoint(mCourseLiveDateBean?.courseKpoint)
                    setMLotteryMainRecordList(mCourseLiveDateBean?.lotteryMainRecordList as ArrayList<CourseLiveDateBean.LotteryMainRecordListBean>?)
                    // The class info list is forwarded only when it is non-empty, so an empty list
                    // leaves the parent's value untouched.
                    if (mCourseLiveDateBean?.classInfoList != null && mCourseLiveDateBean?.classInfoList!!.size > 0) {
                        setMClassInfoList(mCourseLiveDateBean?.classInfoList as ArrayList<ClassPackageDetailsBean.ClassInfoListBean>)
                    }
                }
            }
            // Tab characters are stripped from the room id before it is used for the token
            // request.
            if (mRoomId != null && mRoomId!!.isNotEmpty() && mRoomId!!.contains("\t")) {
                mRoomId = mRoomId?.replace("\t", "")
            }
            setMIsPlay(false)

            if (!isLocalPlay && !isCacheLocalPlay && mClockTaskListBean == null) {
                // Marks and key-review points load only for online, non-task, non-plan playback
                // where fkAiUserInfo is -1. Any other value hides the add-mark action.
                if (mChildPointBean != null && mChildPointBean!!.fkAiUserInfo != -1) {
                    findViewById<LivePlayDocView>(R.id.dv_live).setShowAddMarkAction(false)
                } else {
                    if (!getMIsPlan()) {
                        getLiveMark()
                        getLiveImportPointList() //获取重点复习数据
                        findViewById<LivePlayDocView>(R.id.dv_live).setShowAddMarkAction(true)
                    } else {
                        findViewById<LivePlayDocView>(R.id.dv_live).setShowAddMarkAction(false)
                    }
                }
            } else {
                findViewById<LivePlayDocView>(R.id.dv_live).setShowAddMarkAction(false)
            }
            // The screenshot action is hidden only when both local flags are true. Either flag
            // alone still shows it.
            findViewById<LivePlayDocView>(R.id.dv_live).setShowShotAction(if (isLocalPlay && isCacheLocalPlay) false else true)
        }
        if (isLocalPlay) {
            // The non-nullable cast means local launches must include downloadModel.
            downloadModel = intent.getSerializableExtra("downloadModel") as DownloadModel
        }
        if (isCacheLocalPlay) {
            downloadModel = intent.getSerializableExtra("downloadModel") as DownloadModel
            // Cached playback takes its mode from downLoadMode, overriding any mode set earlier.
            setMode(intent.getIntExtra("downLoadMode", 0));
        }
        // bjyDownLoad runs before the downloadModel check, whatever the play mode.
        bjyDownLoad()
        // A present downloadModel selects offline playback, so no token request is made. Cached
        // playback takes its single download from the intent, while other offline playback uses
        // the one on the chapter bean.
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
            // The AI, task and plan paths use the YDK token, which needs both the room id and the
            // live id. The !! calls throw if either is null at this point.
            if (mClockTaskListBean != null || mAiLiveData != null || mAiLiveDataFourth != null || (getMIsPlan() && mRoomId != null && mLiveId != null)) {
                getLivePlayerYDKToken(mRoomId!!, mLiveId!!)
            } else if (!getMIsPlan()) {
                // Regular course playback requests a token by kpoint id. Plan launches that lack a
                // room id or live id request nothing.
                getLivePlayerToken(mKpointId)
            }
        }
        getLiveJiangyi(mChildPointBean)
        // The chapter list is refreshed after every load, including the chained calls from
        // playNext.
        initNextPlayAllChapter()

    }

}
