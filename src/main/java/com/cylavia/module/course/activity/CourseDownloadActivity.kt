/*
 * Shows a course's lessons as a flat checklist and starts downloads for the checked ones. On each
 * resume, initData prepares the download manager through bjyDownLoad and flattens the chapters of
 * the course passed in the intent. For each lesson it builds a download path, links any existing
 * download record or task by that path, and assigns a display state through refreshChapterState.
 * Confirming a selection requests a play token per checked lesson, VOD or live replay. The token
 * callback creates and starts a manager task whose listener updates the lesson bean and redraws
 * its row by list index.
 */
package com.cylavia.module.course.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.woblog.android.downloader.domain.DownloadInfo
import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadListener
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadTask
import com.baijiayun.network.HttpException
import com.coorchice.library.SuperTextView
import com.tencent.mmkv.MMKV
import com.cylavia.academy.R
import com.cylavia.adapter.CourseDownloadChapterAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.core.url.Address
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.framework.ui.TipType
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.PlayTokenBean
import com.cylavia.model.PublicBean
import com.cylavia.module.player.download.CustomDownloadService
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SystemUtils
import cpm.nzh.core.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Arrays


/**
 * Lesson state codes used across the class: 0 downloadable and unchecked, 1 downloadable and
 * checked when the state was computed, 2 live lesson that is running or not started, 3 finished, 4
 * linked to an unfinished download, including paused or failed ones. Only 0 and 1 take part in
 * select-all.
 */
class CourseDownloadActivity : BaseActivity() {

    companion object {
        /**
         * Opens the screen with the course as an extra. initData reads it back with
         * getSerializableExtra, so the bean has to travel as Serializable. A null context starts
         * nothing. With isStudyPlan set, lessons keep their stored download paths instead of
         * having them rebuilt.
         */
        fun startAction(
            context: Context?,
            courseInfo: CourseDetailsBean?,
            isStudyPlan: Boolean = false
        ) {
            val intent = Intent(context, CourseDownloadActivity::class.java)
            intent.putExtra("courseInfo", courseInfo)
            intent.putExtra("isStudyPlan", isStudyPlan)
            context?.startActivity(intent)
        }
    }

    /**
     * Mirrors the select-all icon. The select-all row flips it, and the adapter's item click
     * listener recomputes it.
     */
    private var mIsAllCheck = false
    private var mChapterAdapter: CourseDownloadChapterAdapter? = null
    private var mIsStudyPlan = false
    /**
     * Download records from the application's downloader, cleared and refilled on every initData
     * so lessons can be matched to them by path.
     */
    private val mAllDownloadInfo = ArrayList<DownloadInfo>()
    /**
     * Holds only the subscription of the most recently requested task; each new task request
     * overwrites it.
     */
    var videoDownloadDisposable: Disposable? = null
    private var mCourseInfoBean: CourseDetailsBean.CourseInfoBean? = null
    private var manager: DownloadManager? = null
    /**
     * Snapshot of the manager's tasks taken in bjyDownLoad; initData matches lessons against it.
     */
    private var allTasks: List<DownloadTask>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_download)
        initView()
    }

    /**
     * Rebuilding data on every resume lets the list reflect downloads changed elsewhere, for
     * example after returning from the download result screen. The adapter is created once and
     * only its data is replaced.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        (findViewById<RecyclerView>(R.id.rv_course_chapter).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.rv_course_chapter).isFocusableInTouchMode = false
        findViewById<RecyclerView>(R.id.rv_course_chapter).layoutManager = LinearLayoutManager(this)

        // Sets the check of every lesson in state 0 or 1 to the opposite of the current flag and
        // unchecks every other lesson. The flag and icon change only when at least one selectable
        // lesson exists; otherwise a toast is shown and the flag stays.
        findViewById<LinearLayout>(R.id.ll_choose_all).setOnClickListener {
            var isHaveDown = false
            mChapterAdapter?.allData?.forEach {
                if (it.state == 0 || it.state == 1) {
                    isHaveDown = true
                    it.isCheck = !mIsAllCheck
                } else {
                    it.isCheck = false
                }
            }
            mChapterAdapter?.notifyDataSetChanged()

            if (isHaveDown) {
                mIsAllCheck = !mIsAllCheck
                setAllCheckIcon()
            } else {
                CommonUtils.showToast("暂无可下载视频")
            }
        }
        findViewById<SuperTextView>(R.id.tv_confirm_download).setOnClickListener {
            var isStartDownOne = false
            // Each checked lesson not already in state 4 gets its own token request, and its list
            // index is passed on so the download callbacks can refresh that row.
            mChapterAdapter?.allData?.forEachIndexed { index, it ->
                if (it.isCheck && it.state != 4) {
                    isStartDownOne = true
                    if (it.courseVideoType == 1) {
                        // A null, empty or "0" video id cannot be downloaded. The toast names the
                        // lesson, and the return leaves the whole click handler, so later lessons
                        // are not processed and the dot and shake are not shown. Token requests
                        // already sent for earlier lessons still run.
                        if (it.videourl == null || TextUtils.isEmpty(it.videourl) || TextUtils.equals("0", it.videourl)) {
                            ToastUtils.showShort("${it.name}，暂无法下载")
                            return@setOnClickListener
                        }
                        // Live lessons go through the playback path, which needs a room id and a
                        // session id; getLivePlayerToken reads both from the bean.
                        getLivePlayerToken(it.id.toString(), it, index)
                    } else {
                        if (it.videourl == null || TextUtils.isEmpty(it.videourl) || TextUtils.equals("0", it.videourl)) {
                            ToastUtils.showShort("${it.name}，暂无法下载")
                            return@setOnClickListener
                        }
                        getVideoPlayToken(it.videourl.toString(), it, index)
                    }
                }
            }
            // The dot and shake only mark that requests were sent. They appear before any token
            // response arrives and whether or not it succeeds.
            if (isStartDownOne) {
                findViewById<ImageView>(R.id.iv_manage_dot).visibility = View.VISIBLE
                val shakeAnimation = shakeAnimation()
                findViewById<TextView>(R.id.tv_addition_button).animation = shakeAnimation
                shakeAnimation.start()
            } else {
                CommonUtils.showToast("请勾选需要下载的视频")
            }
        }

        // Opening the download result screen clears the new-download marker: the dot is hidden and
        // the repeating shake is cancelled and detached.
        findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
            CourseDownloadResultActivity.startAction(this@CourseDownloadActivity,CourseDownloadResultActivity.TYPE_VIDEO,true)
            findViewById<ImageView>(R.id.iv_manage_dot).visibility = View.GONE
            if (findViewById<TextView>(R.id.tv_addition_button).animation != null){
                findViewById<TextView>(R.id.tv_addition_button).animation.cancel()
                findViewById<TextView>(R.id.tv_addition_button).animation = null
            }
        }
    }

    /**
     * Passed to the manager in this order as its preferred definition list in bjyDownLoad.
     */
    val definitionList: List<VideoDefinition> =
        ArrayList(
            Arrays.asList(
                VideoDefinition._720P,
                VideoDefinition.SHD,
                VideoDefinition.HD,
                VideoDefinition.SD,
                VideoDefinition._1080P
            )
        )

    /**
     * @param kpointId 录播kpointId
     */
    fun getVideoPlayToken(
        kpointId: String,
        data: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
        index: Int
    ) {
        // Posts the lesson's video id as videoIds. On success the returned token is stored on the
        // bean and a VOD task is created with the shared manager and adapter; otherwise a toast is
        // shown.
        getSimplePostRequest(
            Address.URL_VOD_PLAY_YAK_TOKEN,
            "videoIds",
            kpointId
        ).execute(object :
            SimpleJsonCallback<PublicBean<PlayTokenBean>, CourseDownloadActivity>(this) {
            override fun onResult(result: PublicBean<PlayTokenBean>) {
                if (result.success) {
                    data.bjyToken = result.entity!!.data.token
                    newVideoDownloadTask(data, manager, index, mChapterAdapter!!)
                } else {
                    com.cylavia.core.utils.toast.ToastUtils.showToast("获取token失败")
                }
            }

            override fun afterAll() {
                super.afterAll()
            }
        })
    }


    /**
     * The manager builds the task asynchronously, and results are observed on the main thread so
     * the bean and the adapter row can be touched directly. videourl must parse as a Long.
     * initData later matches tasks by comparing their videoName with videoDownloadPath.
     */
    fun newVideoDownloadTask(
        childBean: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
        manager: DownloadManager?,
        index: Int,
        mChapterAdapter: CourseDownloadChapterAdapter
    ) {
        videoDownloadDisposable = manager!!.newVideoDownloadTask(
            childBean.videoDownloadPath,
            childBean.videourl.toLong(), childBean.bjyToken, ""
        )
            .observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe({ task: DownloadTask? ->
                childBean.downloadModel = task?.videoDownloadInfo
                task?.start()
                task?.setDownloadListener(object : DownloadListener {
                    override fun onProgress(task: DownloadTask) {
                    }

                    override fun onStarted(task: DownloadTask) {
                        // A started download moves the lesson to state 4, which keeps it out of
                        // select-all and out of a second confirm.
                        childBean.state = 4
                        mChapterAdapter.notifyItemChanged(index)
                    }

                    override fun onDeleted(task: DownloadTask) {
                    }

                    override fun onFinish(task: DownloadTask) {
                        // Finishing maps to state 3, the same state refreshChapterState gives
                        // STATUS_COMPLETED.
                        childBean.state = 3
                        mChapterAdapter.notifyItemChanged(index)
                    }

                    override fun onPaused(task: DownloadTask) {
                        // Pausing keeps state 4 without a row refresh.
                        childBean.state = 4
                    }

                    override fun onError(downloadTask: DownloadTask, e: HttpException) {
                        e.printStackTrace()
                    }
                })
                // Refreshes the row once the task exists, independent of any listener callback.
                mChapterAdapter.notifyItemChanged(index)
            }) { throwable: Throwable ->
                throwable.printStackTrace()
            }
    }

    /**
     * Shows a loading tip, then posts the lesson's videourl as roomId and ccLiveId as sessionId.
     * On success it stores the token and creates a playback task; otherwise it shows the server's
     * message.
     */
    fun getLivePlayerToken(
        kpointId: String,
        data: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
        index: Int
    ) {
        showTip(TipType.LOADING, CommonUtils.getStrRes(R.string.tip_loading))
        getSimplePostRequest(
            Address.URL_LIVE_PLAY_YDK_TOKEN,
            "roomId",
            data.videourl,
            "sessionId",
            data.ccLiveId
        ).execute(object :
            SimpleJsonCallback<PublicBean<PlayTokenBean>, CourseDownloadActivity>(this) {
            override fun onResult(result: PublicBean<PlayTokenBean>) {
                if (result.success) {
                    data.bjyToken = result.entity!!.data.token
                    newPlaybackDownloadTask(data, manager, index, mChapterAdapter)
                } else {
                    com.cylavia.core.utils.toast.ToastUtils.showToast(result.message)
                }
            }

            override fun afterAll() {
                super.afterAll()
            }
        })
    }

    private fun newPlaybackDownloadTask(
        data: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
        manager: DownloadManager?,
        index: Int,
        mChapterAdapter: CourseDownloadChapterAdapter?
    ) {
        // A ccLiveId of "12" gives session 12, and null or empty gives 0. A non-numeric value
        // makes toInt throw NumberFormatException here, before any task is requested.
        val sessionId = if (data.ccLiveId != null && data.ccLiveId != "") data.ccLiveId.toInt() else 0
        videoDownloadDisposable = manager!!.newPlaybackDownloadTask(
            data.videoDownloadPath,
            data.videourl.toLong(), sessionId,
            data.bjyToken, ""
        )
            .observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe({ task: DownloadTask? ->
                data.downloadModel = task?.videoDownloadInfo
                // Playback tasks also carry signal download info, kept beside downloadModel;
                // initData restores both from allTasks for live lessons.
                data.singleDownloadModel = task?.signalDownloadInfo
                task?.start()
                task?.setDownloadListener(object : DownloadListener {
                    override fun onProgress(task: DownloadTask) {
                    }

                    override fun onStarted(task: DownloadTask) {

                    }

                    override fun onDeleted(task: DownloadTask) {
                    }

                    // The playback listener changes no lesson state; finishing only redraws the
                    // row.
                    override fun onFinish(task: DownloadTask) {
                        mChapterAdapter?.notifyItemChanged(index)
                    }

                    override fun onPaused(task: DownloadTask) {

                    }

                    override fun onError(downloadTask: DownloadTask, e: HttpException) {

                        e.printStackTrace()
                    }
                })
                mChapterAdapter?.notifyItemChanged(index)
            }) { throwable: Throwable ->
                throwable.printStackTrace()
                // Task creation errors are shown to the user with the throwable's message, whereas
                // the VOD path only prints them.
                Toast.makeText(this@CourseDownloadActivity, throwable.message, Toast.LENGTH_LONG)
                    .show()
            }
    }

    /**
     * Rotates the view around its centre. CycleInterpolator(5f) swings the angle between -10 and
     * 10 degrees five times in each 3000 ms run, and INFINITE repeat keeps it going until the
     * addition button's click handler cancels it.
     */
    private fun shakeAnimation(): Animation {
        val shakeAnimation =
            RotateAnimation(0f, 10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val cycleInterpolator = CycleInterpolator(5f)
        shakeAnimation.interpolator = cycleInterpolator
        shakeAnimation.repeatCount = Animation.INFINITE
        shakeAnimation.duration = 3000
        return shakeAnimation
    }

    /**
     * Reflects mIsAllCheck in the select-all icon.
     */
    private fun setAllCheckIcon() {
        if (mIsAllCheck) {
            findViewById<ImageView>(R.id.iv_choose_all).setBackgroundResource(R.mipmap.choose_mark)
        } else {
            findViewById<ImageView>(R.id.iv_choose_all).setBackgroundResource(R.drawable.unchoose_mark)
        }
    }

    /**
     * Prepares the shared download manager and takes allTasks from it. MMKV is initialized first
     * when SystemUtils reports it is not; any exception is printed and followed by one more MMKV
     * initialization attempt.
     */
    private fun bjyDownLoad() {
        if (!SystemUtils.isMMKVInitialized()) {
            MMKV.initialize(this)
        }
        try {
            manager = CustomDownloadService.getDownloadManager(applicationContext)
            // From API 33, downloads go to the app's internal files directory, and below it to the
            // external cache directory; both use the same subfolder. externalCacheDir!! throws
            // when that directory is unavailable, and the catch absorbs it.
            if (Build.VERSION.SDK_INT >= 33) {
                manager!!.setTargetFolder(filesDir.toString() + "/bb_video_downloaded/")
            } else {
                manager!!.setTargetFolder(applicationContext.externalCacheDir!!.absolutePath + "/bb_video_downloaded/")
            }
            manager!!.setPreferredDefinitionList(definitionList)
            manager!!.loadDownloadInfo()
            allTasks = manager!!.allTasks
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            try {
                MMKV.initialize(this)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Each call refreshes the manager, reloads the records, flattens the chapters, recomputes
     * per-lesson paths and states, and replaces the adapter data. Without a course extra, nothing
     * runs past the flag reads and the list keeps its previous data.
     */
    private fun initData() {
        bjyDownLoad()
        // Cleared first so repeated resumes do not accumulate duplicate records.
        mAllDownloadInfo.clear()
        val courseInfo = intent.getSerializableExtra("courseInfo") as CourseDetailsBean?
        mIsStudyPlan = intent.getBooleanExtra("isStudyPlan", false)
        mCourseInfoBean = courseInfo?.courseInfo
        courseInfo?.let {
            // Both finished and in-progress records are loaded so a lesson can match either.
            val downloader = AcademyApplication.downloader
            if (downloader != null) {
                mAllDownloadInfo.addAll(downloader.findAllDownloaded())
                mAllDownloadInfo.addAll(downloader.findAllDownloading())
            }
            val childrenList = ArrayList<CourseDetailsBean.FKpointsBean.ChildKpointsBean>()

            it.fKpoints?.let { fKpoints ->
                if (fKpoints.isNotEmpty()) {
                    fKpoints.forEachIndexed { index, fKpointsBean ->
                        val i = index + 1
                        val childKpoints = fKpointsBean.childKpoints
                        if (!childKpoints.isNullOrEmpty()) {
                            childKpoints.forEachIndexed { index, childKpointsBean ->
                                val j = index + 1
                                // Indices are 1-based: the third lesson of the second chapter gets
                                // parentIndex 2 and childIndex 3.
                                childKpointsBean.parentIndex = i
                                childKpointsBean.childIndex = j
                                childKpointsBean.parentName = fKpointsBean.name
                                childKpointsBean.courseName = courseInfo.courseInfo.name
                                // The course logo is used when non-empty, otherwise the package
                                // logo. A value starting with "http" is used as is; any other
                                // value is prefixed with the static host.
                                childKpointsBean.courseLogo = if (TextUtils.isEmpty(courseInfo.courseInfo.logo)) {
                                    if (courseInfo.courseInfo.packageLogo != null && courseInfo.courseInfo.packageLogo.startsWith("http")) {
                                        courseInfo.courseInfo.packageLogo
                                    } else {
                                        "https://static.courses.example" + courseInfo.courseInfo.packageLogo
                                    }
                                } else {
                                    if (courseInfo.courseInfo.logo != null && courseInfo.courseInfo.logo.startsWith("http")) {
                                        courseInfo.courseInfo.logo
                                    } else {
                                        "https://static.courses.example" + courseInfo.courseInfo.logo
                                    }
                                }
                                childKpointsBean.isok = courseInfo.courseInfo.isok
                                childKpointsBean.isOpen = false
                                childrenList.add(childKpointsBean)
                                val isLive = childKpointsBean.courseVideoType == 1
                                // The key joins course id, course name, chapter name and lesson
                                // name with ￥, then strips slashes and backslashes. For example,
                                // course 7 with names "A", "B" and "C/D" gives 7￥A￥B￥CD.
                                var videoPath =
                                    "${childKpointsBean.courseId}￥${childKpointsBean.courseName}￥${childKpointsBean.parentName}￥${childKpointsBean.name}"
                                if (videoPath.contains("/")) {
                                    videoPath = videoPath.replace("/","")
                                    LGUtil.v("有/")
                                }
                                if (videoPath.contains("\\")) {
                                    videoPath = videoPath.replace("\\","")
                                    LGUtil.v("有\\")
                                }

                                val studyPlanStr = if (mIsStudyPlan) {
                                    "￥" + "${mCourseInfoBean?.name}_${mCourseInfoBean?.id}_${mCourseInfoBean?.coursetag}_${mCourseInfoBean?.provinceIds}"
                                } else ""
                                // Live lessons are downloadable only as replays: livePlayStatu 1
                                // and 2 yield false and every other value yields true. VOD lessons
                                // always yield true.
                                val isCanDownLoadTask: Boolean = if (isLive) {
                                    val timeSb = StringBuilder()
                                    // The schedule text is built only when both times split into
                                    // exactly a date and a time and the start date has three
                                    // dash-separated fields; month and day come from the start
                                    // date.
                                    if (!TextUtils.isEmpty(childKpointsBean.liveStartTime) && !TextUtils.isEmpty(childKpointsBean.liveEndTime)) {
                                        val startSplit = childKpointsBean.liveStartTime.split("\\s+".toRegex())
                                        val endSplit = childKpointsBean.liveEndTime.split("\\s+".toRegex())
                                        if (startSplit.size == 2 && endSplit.size == 2) {
                                            val dayStart = startSplit[0].split("-")
                                            if (dayStart.size == 3) {
                                                timeSb.append(dayStart[1])
                                                timeSb.append("月")
                                                timeSb.append(dayStart[2])
                                                timeSb.append("日")
                                                timeSb.append(" ")

                                                // The last three characters of each time are
                                                // dropped, so 08:15:00 becomes 08:15.
                                                val hourStart = startSplit[1].substring(0, startSplit[1].length - 3)
                                                timeSb.append(hourStart)
                                                timeSb.append(" ")
                                                timeSb.append("~")
                                                timeSb.append(" ")

                                                val hourEnd = endSplit[1].substring(0, endSplit[1].length - 3)
                                                timeSb.append(hourEnd)
                                                timeSb.append(" ")
                                            }
                                        }
                                    }

                                    val isReplay = when (childKpointsBean.livePlayStatu) {
                                        1 -> {
                                            timeSb.append("[直播中]")
                                            false
                                        }
                                        2 -> {
                                            timeSb.append("[未开始]")
                                            false
                                        }
                                        else -> {
                                            timeSb.append("[看回放]")
                                            true
                                        }
                                    }
                                    // Stored even when the times could not be parsed, in which
                                    // case it holds only the status tag.
                                    childKpointsBean.liveTime = timeSb.toString()
                                    // Outside a study plan, the path is Live + key + ￥liveVideo￥ +
                                    // lesson id + ￥ + videourl + ￥&liveModel=<mode>&, with every
                                    // colon turned into a dot. In a study plan the stored path is
                                    // kept.
                                    if (!mIsStudyPlan) {
                                        childKpointsBean.videoDownloadPath = "Live$videoPath￥liveVideo￥${childKpointsBean.id}￥${childKpointsBean.videourl}￥&liveModel=${childKpointsBean.liveMode}&$studyPlanStr".replace(":",".")
                                    } else {
                                        childKpointsBean.videoDownloadPath = childKpointsBean.videoDownloadPath
                                    }
                                    isReplay
                                } else {
                                    if (!mIsStudyPlan) {
                                        // The VOD path is Vod + key + ￥vodVideo￥ + lesson id + ￥ +
                                        // videourl with colons turned into dots. For example,
                                        // lesson 12 with video 34 gives
                                        // Vod7￥A￥B￥CD￥vodVideo￥12￥34.
                                        childKpointsBean.videoDownloadPath = "Vod$videoPath￥vodVideo￥${childKpointsBean.id}￥${childKpointsBean.videourl}$studyPlanStr".replace(":",".")
                                    } else {
                                        childKpointsBean.videoDownloadPath = childKpointsBean.videoDownloadPath
                                    }
                                    true
                                }
                                // Existing downloads are looked up only for lessons with a real
                                // video id that pass isCanDownLoadTask.
                                val videoUrlIsOk = (!TextUtils.isEmpty(childKpointsBean.videourl) && !TextUtils.equals("0",childKpointsBean.videourl) && isCanDownLoadTask)

                                // Links are reset first so a record or task that no longer matches
                                // does not survive from an earlier pass.
                                childKpointsBean.downloadInfo = null
                                childKpointsBean.downloadModel = null
                                childKpointsBean.singleDownloadModel = null

                                if (videoUrlIsOk) {
                                    // A download whose path is the lesson's download path is
                                    // linked as its downloadInfo; the last match wins.
                                    mAllDownloadInfo.forEach { info ->
                                        if (TextUtils.equals(info.path, childKpointsBean.videoDownloadPath)) {
                                            childKpointsBean.downloadInfo = info
                                        }
                                    }
                                    // Manager tasks are matched by videoName against the path with
                                    // slashes removed, and VOD tasks must also carry the same
                                    // video id. When several tasks match, the last one wins.
                                    allTasks?.forEach { task ->
                                        if (childKpointsBean.courseVideoType == 1) {
                                            if (task.videoDownloadInfo.videoName == childKpointsBean.videoDownloadPath.replace("/","")) {
                                                childKpointsBean.downloadModel = task.videoDownloadInfo
                                                childKpointsBean.singleDownloadModel = task.signalDownloadInfo
                                            }
                                        } else if (task.videoDownloadInfo.videoId.toString() == childKpointsBean.videourl.toString()) {
                                            if (task.videoDownloadInfo.videoName.toString() == childKpointsBean.videoDownloadPath.replace("/","")) {
                                                childKpointsBean.downloadModel = task.videoDownloadInfo
                                            }
                                        }
                                    }
                                }
                                // The state is derived only from downloadInfo; downloadModel and
                                // singleDownloadModel do not affect it.
                                refreshChapterState(childKpointsBean)
                            }
                        }
                    }
                }
            }
            // The adapter and its click listener are created once, and the adapter receives the
            // allTasks value current at that first call. Later resumes only replace its data.
            if (mChapterAdapter == null) {
                mChapterAdapter = CourseDownloadChapterAdapter(this,allTasks)
                // After a row click, select-all is on exactly when every lesson in state 0 or 1 is
                // checked; with no such lesson it is also on.
                mChapterAdapter?.setOnItemClickListener { position ->
                    var isHaveDown = true
                    mChapterAdapter?.allData?.forEach {
                        if (it.state == 0 || it.state == 1) {
                            if (!it.isCheck) {
                                isHaveDown = false
                            }
                        }
                    }
                    mIsAllCheck = isHaveDown
                    setAllCheckIcon()
                }
                findViewById<RecyclerView>(R.id.rv_course_chapter).adapter = mChapterAdapter
            }
            // childrenList holds lessons in chapter order, then lesson order.
            mChapterAdapter?.setData(childrenList)
        }

    }

    /**
     * Runs for each lesson during initData once its downloadInfo link is settled. State 4 keeps
     * the lesson out of select-all and confirm.
     */
    private fun refreshChapterState(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
        // A lesson without a linked download falls through to refreshNoneDownloadState.
        // STATUS_COMPLETED maps to finished, STATUS_REMOVED and unknown codes to the
        // not-downloaded state, and every other code to in progress.
        data.downloadInfo?.let { downloadInfo ->
            when (downloadInfo.status) {
                DownloadInfo.STATUS_NONE -> {
                    data.state = 4
                }
                DownloadInfo.STATUS_PREPARE_DOWNLOAD -> {
                    data.state = 4
                }
                DownloadInfo.STATUS_DOWNLOADING -> {
                    data.state = 4
                }
                DownloadInfo.STATUS_WAIT -> {
                    data.state = 4
                }
                DownloadInfo.STATUS_PAUSED -> {
                    data.state = 4
                }
                DownloadInfo.STATUS_COMPLETED -> {
                    data.state = 3
                }
                DownloadInfo.STATUS_ERROR -> {
                    data.state = 4
                }
                DownloadInfo.STATUS_REMOVED -> {
                    refreshNoneDownloadState(data)
                }
                else -> {
                    refreshNoneDownloadState(data)
                }
            }
        } ?: let {
            refreshNoneDownloadState(data)
        }
    }

    /**
     * Gives a lesson without a usable download record its base state from its type, live status
     * and check.
     */
    private fun refreshNoneDownloadState(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean) {
        // 直播
        if (data.courseVideoType == 1) {
            // Running (1) and not-started (2) live lessons both get state 2, so neither select-all
            // nor the row click logic counts them.
            when (data.livePlayStatu) {
                1 -> {//进行中
                    data.state = 2
                }
                2 -> //未开始
                    data.state = 2
                else -> {//看回放
                    // Replay lessons, like VOD lessons below, become 1 when checked and 0
                    // otherwise.
                    data.state = if (data.isCheck) 1 else 0
                }
            }
            // 录播
        } else {
            data.state = if (data.isCheck) 1 else 0
        }
    }
}
