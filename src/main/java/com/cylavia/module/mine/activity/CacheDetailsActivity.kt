/*
 * Lists the cached downloads that belong to one course and lets the user open or delete them. Each
 * onResume reads the intent extras, points the download manager at its folder and loads its tasks,
 * and then builds the list in initCacheData. In type 0 that list comes from the manager's video
 * tasks. In type 1 it comes from the app-wide downloader's finished files. Both paths split a file
 * name on "￥" into fields, group the rows in mCacheMap by the id in field 0, keep the group for
 * mCourseId, order it by the course outline when one is loaded, and bind it to a fresh
 * CacheDetailAdapter. Item clicks start playback or PDF viewing, and the delete actions remove
 * files and records before shrinking mCacheList.
 */
package com.cylavia.module.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.woblog.android.downloader.domain.DownloadInfo

import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadTask
import com.download.domain.MyBusinessInfLocal
import com.tencent.mmkv.MMKV
import com.pritanex.utils.NetworkUtils
import com.pritanex.utils.SpUtils
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.PdfViewActivity
import com.cylavia.academy.R
import com.cylavia.adapter.CacheDetailAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.CacheListBean
import com.cylavia.model.CourseDetailsBean
import com.cylavia.model.MyAiCourseBean
import com.cylavia.model.PublicBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.module.course.activity.ai.CourseDetailsAiStageActivity1
import com.cylavia.module.mine.activity.clockin.ClockDetailActivity
import com.cylavia.module.player.activity.LiveReplayActivity
import com.cylavia.module.player.activity.VodVideoActivity
import com.cylavia.module.player.download.CustomDownloadService
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.DownloadPath
import com.cylavia.utils.FileUtil
import com.cylavia.utils.SystemUtils
import com.cylavia.utils.ThreadUtils
import com.cylavia.utils.UnZiper

import cpm.nzh.core.utils.img.ImgLoadUtil

import java.io.File
import java.io.IOException

/**
 * Screen for one course's cache, started through startAction with the course id, a list type and
 * an optional plan tag.
 */
class CacheDetailsActivity : BaseActivity() {
    /**
     * Key that initCacheData looks up in mCacheMap. It is 0 when the extra is absent, and then the
     * header click does not open course details.
     */
    private var mCourseId = 0
    private var mCacheDetailAdapter: CacheDetailAdapter? = null
    /**
     * Rows on screen. The adapter is fed this list, so positions from adapter callbacks index into
     * it directly, as refreshRvCache does.
     */
    private val mCacheList: MutableList<CacheListBean> = ArrayList()
    /**
     * Flattened course outline, with one entry per section or per childless chapter. It is filled
     * only from the course-details response and is read by sortCacheData to order rows.
     */
    private val mCourseItems: MutableList<CourseDetailsBean.FKpointsBean.ChildKpointsBean> = ArrayList()

    /**
     * True while management mode shows the delete-all button and marks every row as checked.
     */
    private var mIsManage = false
    private var mUnZiper: UnZiper? = null
    /**
     * Task snapshot taken after loadDownloadInfo in bjyDownLoad. It keeps its previous value, or
     * null, when that setup throws.
     */
    private var allTasks:List<DownloadTask>? = null
    /**
     * Selects the data source: 0 reads manager video tasks, 1 reads downloader files. Any other
     * value leaves mCacheMap empty, so the list is empty.
     */
    private var mType = 0
    /**
     * Set when the plan tag has exactly four underscore-separated parts. It lets items open
     * without the purchase check and disables the header click.
     */
    private var isStudyPlan = false
    /**
     * Purchase flag from the course response. It is forced true for tagged entries that skip the
     * request.
     */
    private var mHasBuy = false

    //  课程id--缓存详情数据
    private val mCacheMap: MutableMap<Int, ArrayList<CacheListBean>> = ArrayMap<Int, ArrayList<CacheListBean>>()
    /**
     * Free-form tag from the caller. Its shape and contained keywords decide the purchase logic
     * and the header click route.
     */
    private var mStudyPlan = ""

    private var manager: DownloadManager? = null
    /**
     * Collects every task matched by delete-all before their files are deleted.
     */
    private val deleteTasks: MutableList<DownloadTask> = ArrayList()

    companion object {
        // studyPlan defaults to an empty string, which takes the normal course-details path in
        // initData.
        fun startAction(context: Context?, courseId: Int, type: Int, studyPlan: String = "") {
            val intent = Intent(context, CacheDetailsActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("type", type)
            intent.putExtra("studyPlan", studyPlan)
            context?.startActivity(intent)
        }
    }

    /**
     * Only wires views here. Data loading waits for onResume so that the list is rebuilt every
     * time the screen returns to the front.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cache_details)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Reruns the full load, so deletions or new downloads made elsewhere show up when the user
        // comes back.
        initData()
    }

    private fun initData() {
        mCourseId = intent.getIntExtra("courseId", 0)
        mType = intent.getIntExtra("type", 0)
        // A missing extra gives null, and null.toString() yields the text "null". That has one
        // part and none of the keywords, so it takes the course-details branch.
        mStudyPlan = intent.getStringExtra("studyPlan").toString()
        // This call already runs initCacheData once, so the list appears before the branches below
        // rebuild it again.
        bjyDownLoad()

        // For example, "a_b_c_d" splits into 4 parts and marks a study plan, while "a_b" does not.
        if (mStudyPlan.isNotEmpty() && mStudyPlan.split("_").size == 4) {
            isStudyPlan = true
        } else if (!mStudyPlan.contains("fkAiUserInfo") && !mStudyPlan.contains("yaodaka") && !mStudyPlan.contains("ai课程安卓") && !mStudyPlan.contains("学习计划讲义下载")) {
            // The outline is fetched only once per activity instance. Later resumes reuse
            // mCourseItems and only rebuild the list.
            if (mCourseItems.isEmpty()) {
                // initCourseInfo fills mHasBuy and the outline from the response. afterAll then
                // rebuilds the list so sortCacheData can use that outline.
                getSimplePostRequest(Address.QUERY_COURSE_DETAILS, "courseId", mCourseId, "userId", SpUtils.getUserId()).execute(object : SimpleJsonCallback<PublicBean<CourseDetailsBean>, CacheDetailsActivity>(this) {
                    override fun onResult(result: PublicBean<CourseDetailsBean>) {
                        initCourseInfo(result.entity)
                    }

                    override fun afterAll() {
                        initCacheData()
                    }
                })
            } else {
                initCacheData()
            }
        } else {
            // Tagged entries skip the request, so no outline exists and rows keep the order in
            // which they were parsed.
            initCacheData()

            mHasBuy = true
        }
    }

    /**
     * Prepares the shared download manager and reads its tasks. Every step is inside one try, so
     * any failure leaves allTasks as it was and skips this early initCacheData.
     */
    private fun bjyDownLoad() {
        // MMKV is initialized first when it is not yet ready. If anything below throws,
        // initialization is attempted again in the catch block.
        if(!SystemUtils.isMMKVInitialized()) MMKV.initialize(this)
        try {
            manager = CustomDownloadService.getDownloadManager(applicationContext)
            // API 33 and above store videos under the internal files directory. Older versions use
            // the external cache directory, which must be non-null here or the `!!` throws into
            // the catch.
            if (Build.VERSION.SDK_INT >= 33) {
                manager!!.setTargetFolder("$filesDir/bb_video_downloaded/")
            } else {
                manager!!.setTargetFolder("${applicationContext.externalCacheDir!!.absolutePath}/bb_video_downloaded/")
            }
            // Passes the preferred definition order, with 720P first and 1080P last.
            manager!!.setPreferredDefinitionList(definitionList)
            // Loading must come before reading allTasks, or the snapshot would not include tasks
            // saved on disk.
            manager!!.loadDownloadInfo()
            allTasks = manager!!.allTasks
            initCacheData()
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                MMKV.initialize(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies course-level fields onto each section and numbers chapters and sections from 1. For
     * example, the third section of the second chapter gets parentIndex 2 and childIndex 3.
     * mCourseItems is only appended to, never cleared here.
     */
    private fun initCourseInfo(course: CourseDetailsBean) {
        mHasBuy = course.courseInfo.isok

        val fKpoints = course.fKpoints
        if (!fKpoints.isNullOrEmpty()) {
            for ((i, bean) in fKpoints.withIndex()) {
                val parentIndex = i + 1
                val childKpoints = bean.childKpoints
                if (!childKpoints.isNullOrEmpty()) {
                    for ((i1, bean1) in childKpoints.withIndex()) {
                        val childIndex = i1 + 1
                        bean1.parentIndex = parentIndex
                        bean1.childIndex = childIndex
                        bean1.parentName = bean.name
                        bean1.courseName = course.courseInfo.name
                        // An empty logo falls back to packageLogo. Either value is used as is when
                        // it starts with "http", and otherwise it is prefixed with the CDN host,
                        // so "/a.png" becomes the host followed by "/a.png".
                        bean1.courseLogo = when {
                            TextUtils.isEmpty(course.courseInfo.logo) -> {
                                val packageLogo = course.courseInfo.packageLogo
                                if (packageLogo != null && packageLogo.startsWith("http")) {
                                    course.courseInfo.packageLogo
                                } else {
                                    "https://cdn.example" + course.courseInfo.packageLogo
                                }
                            }
                            course.courseInfo.logo.startsWith("http") -> {
                                course.courseInfo.logo
                            }
                            else -> {
                                "https://cdn.example" + course.courseInfo.logo
                            }
                        }
                        bean1.isok = course.courseInfo.isok
                        mCourseItems.add(bean1)
                    }
                } else {
                    // A chapter without sections still takes one outline slot, with childIndex -1
                    // and isOpen false. It carries no name, so sortCacheData can only match it
                    // against a row whose name is also null.
                    val dataFex = CourseDetailsBean.FKpointsBean.ChildKpointsBean()
                    dataFex.parentIndex = parentIndex
                    dataFex.parentId = bean.id
                    dataFex.childIndex = -1
                    dataFex.parentName = bean.name
                    dataFex.isok = course.courseInfo.isok
                    dataFex.isOpen = false
                    mCourseItems.add(dataFex)
                }
            }
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Delete-all. Type 0 deletes manager task files, while type 1 removes downloader files and
        // their records.
        findViewById<TextView>(R.id.tv_delete_all).setOnClickListener {
            if(mType == 0){
                //  获取cache下的数据
                val allData = mCacheDetailAdapter?.getAllData()
                allTasks?.forEach { task ->
                    allData?.forEach { bean ->
                        var mSessionId = bean.mSessionId
                        // Only the part before the first underscore is compared, so "123_4"
                        // becomes "123".
                        if(bean.mSessionId != null){
                            if(bean.mSessionId?.contains("_") == true){
                                mSessionId = bean.mSessionId?.split("_")!![0]
                            }
                        }
                        // A row matches a task when the id equals its roomId or the text of its
                        // videoId. The id must parse as a Long here, or toLong throws.
                        if (task.videoDownloadInfo.roomId == mSessionId?.toLong() || task.videoDownloadInfo.videoId.toString() == mSessionId) {
                            deleteTasks.add(task)
                        }
                    }
                }
                deleteTasks.forEach { task ->
                    task.deleteFiles()
                }
                mCacheList.clear()
            }else{
                // For each shown row, every downloaded entry whose path equals the row's mLogoUrl
                // is removed.
                for (bean in mCacheList) {
                    val downloadedTasks = AcademyApplication.downloader?.findAllDownloaded()
                    if (!downloadedTasks.isNullOrEmpty()) {
                        for (downloadInfo in downloadedTasks) {
                            if (TextUtils.equals(downloadInfo.path, bean.mLogoUrl)) {
                                val file = File(downloadInfo.path)
                                if (file.exists()) {
                                    file.delete()
                                }
                                // When the file's parent directory is COURSE_LIVE_DOWNLOAD_PATH,
                                // the sibling folder named path plus "_Unzip" is deleted as well.
                                if (TextUtils.equals(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH, downloadInfo.path.substring(0, downloadInfo.path.lastIndexOf(File.separator)))) {
                                    FileUtil.deleteDir(
                                        downloadInfo.path + "_Unzip"
                                    )
                                }
                                // Both the in-memory downloader entry and its database row are
                                // dropped, so the file does not come back on the next rebuild.
                                AcademyApplication.downloader?.remove(downloadInfo)
                                AcademyApplication.downloaderDBController?.delete(downloadInfo)
                            }
                        }
                    }
                }
                mCacheList.clear()
            }
            mCacheDetailAdapter?.setData(mCacheList)

            // Both branches clear mCacheList, so the adapter gets the empty list and the label
            // is reset to zero.
            findViewById<TextView>(R.id.tv_cache_count).text = "共0个缓存"

            // Leaving management mode also unchecks the rows and hides the delete-all button.
            mIsManage = false
            refreshDeleteView()

            val map = HashMap<String, String>()
            map["isAll"] = "true"
            // The same event id is sent by single-row delete with isAll set to "false".
            MobclickAgent.onEvent(this, "22E", map)
        }

        findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
            MobclickAgent.onEvent(this, "22D")
            // Management mode cannot be entered with nothing to delete. The toast is shown instead
            // and the mode flag stays unchanged.
            if (mCacheList.isEmpty()) {
                CommonUtils.showToast("暂无下载内容")
                return@setOnClickListener
            }
            mIsManage = !mIsManage
            refreshDeleteView()
        }

        // Header click routing. The first matching rule wins, and study-plan entries do nothing.
        findViewById<LinearLayout>(R.id.ll_course_container).setOnClickListener {
            if (!isStudyPlan) {
                if (mStudyPlan.contains("ai课程安卓")) {
                    var bundledata = MyAiCourseBean.MyAiLiveListBean()
                    bundledata.fkAiCourseId = mCourseId.toString()
                    // The part after "=" must be an integer user id; a string without "=" throws
                    // here. An empty mCacheList gives an empty course name.
                    bundledata.fkAiUserInfo = (mStudyPlan.split("=")[1]).trim().toInt()
                    bundledata.aiCourseName = mCacheList.firstOrNull()?.mCacheName ?: ""
                    CourseDetailsAiStageActivity1.startAction(this, bundledata)
                } else if (mStudyPlan.contains("yaodaka") && mStudyPlan.split("_").size == 2) {
                    ClockDetailActivity.startAction(this, mCourseId, mStudyPlan.split("_")[1])
                } else if (mCourseId != 0)
                    CourseDetailsActivity.startAction(this, mCourseId)
            }
        }

        findViewById<RecyclerView>(R.id.rv_cache_details).layoutManager = LinearLayoutManager(this)
    }

    /**
     * Applies mIsManage to the button text, the delete-all visibility and every row's check mark,
     * then rebinds the list.
     */
    private fun refreshDeleteView() {
        if (mIsManage) {
            findViewById<TextView>(R.id.tv_addition_button).text = "完成"
            findViewById<TextView>(R.id.tv_delete_all).visibility = View.VISIBLE

            mCacheList.forEach {
                it.mIsChecked = true
            }
        } else {
            findViewById<TextView>(R.id.tv_addition_button).text = "管理"
            findViewById<TextView>(R.id.tv_delete_all).visibility = View.GONE

            mCacheList.forEach {
                it.mIsChecked = false
            }
        }
        mCacheDetailAdapter?.setData(mCacheList)
    }

    /**
     * Definition preference order handed to the download manager in bjyDownLoad.
     */
    val definitionList: MutableList<VideoDefinition> = ArrayList<VideoDefinition>(
        listOf(
            VideoDefinition._720P,
            VideoDefinition.SHD,
            VideoDefinition.HD,
            VideoDefinition.SD,
            VideoDefinition._1080P
        )
    )


    /**
     *  获取录播回放缓存
     */
    private fun getDownloadedCourse() {
        // Parses each task's file name, meaning the text after the last separator, into "￥"
        // fields. Field 4 must be vodVideo or liveVideo. Any name that passes must have at least 7
        // fields, because field 6 is read, and field 7 is passed on only when there are exactly 8.
        allTasks?.forEach { task ->
            val targetName = task.videoDownloadInfo.targetName
            val labels = targetName.substring(targetName.lastIndexOf(File.separator) + 1).split("￥")
            if (labels.size < 5 || !(TextUtils.equals("vodVideo", labels[4]) ||
                        TextUtils.equals(
                            "liveVideo",
                            labels[4]
                        ))
            ) {
                return@forEach
            }

            // Only tasks whose status type equals 4 are listed.
            if (task.taskStatus.type == 4) {
                val sessionId: Int
                // The id comes from field 0. When field 2 is "妖打卡" the last three characters are
                // used, so "ab045" gives 45. Otherwise the text after "Vod" or "Live" is used, so
                // "Vod123" gives 123.
                if (labels[2] == "妖打卡") {
                    sessionId = labels[0].substring(labels[0].length - 3, labels[0].length).toInt()
                } else if (labels[4] == "vodVideo") {
                    sessionId = labels[0].split("Vod")[1].toInt()
                } else if (labels[4] == "liveVideo") {
                    sessionId = labels[0].split("Live")[1].toInt()
                } else {
                    sessionId = labels[0].substring(labels[0].length - 4, labels[0].length).toInt()
                }

                // Rows sharing an id are appended to the same list in task order.
                if (mCacheMap.containsKey(sessionId)) {
                    val list = mCacheMap[sessionId]
                    val size: Long = task.videoDownloadInfo.totalLength
                    if (labels.size == 8) {
                        list?.add(
                            CacheListBean(
                                sessionId,
                                labels[1],
                                labels[2],
                                labels[3],
                                size,
                                targetName,
                                targetName,
                                "",
                                labels[6],
                                labels[7]
                            )
                        )
                    } else {
                        list?.add(
                            CacheListBean(
                                sessionId,
                                labels[1],
                                labels[2],
                                labels[3],
                                size,
                                targetName,
                                targetName,
                                "",
                                labels[6]
                            )
                        )
                    }
                } else {
                    val list = ArrayList<CacheListBean>()
                    val size: Long = task.videoDownloadInfo.totalLength
                    list.add(
                        if (labels.size == 8) CacheListBean(
                            sessionId,
                            labels[1],
                            labels[2],
                            labels[3],
                            size,
                            targetName,
                            targetName,
                            "",
                            labels[6],
                            labels[7]
                        ) else
                            CacheListBean(
                                sessionId,
                                labels[1],
                                labels[2],
                                labels[3],
                                size,
                                targetName,
                                targetName,
                                "",
                                labels[6]
                            )
                    )
                    mCacheMap[sessionId] = list
                }
            }
        }
        AcademyApplication.downloader?.findAllDownloaded()
    }

    /**
     * Size shown for a downloader row. A file under COURSE_LIVE_DOWNLOAD_PATH also counts its
     * "_Unzip" folder, so a 10 MB file with a 40 MB folder reports 50 MB.
     */
    private fun getFileSize(data: DownloadInfo): Long {
        return if (TextUtils.equals(
                DownloadPath.COURSE_LIVE_DOWNLOAD_PATH,
                data.path.substring(0, data.path.lastIndexOf(File.separator))
            )
        ) {
            FileUtil.getFolderSize(File((data.path + "_Unzip"))) + data.size
        } else {
            data.size
        }
    }

    /**
     * Builds rows from finished downloader entries whose field 4 is livePaper or vodPaper. Field 0
     * must be an integer. Any exception ends the loop but keeps the rows already added.
     */
    private fun getDownloadedPaper() {
        val downloadedTasks = AcademyApplication.downloader?.findAllDownloaded()
        if (downloadedTasks.isNullOrEmpty()) {
            return
        }
        try {
            for (downloadInfo in downloadedTasks) {
                val labs =
                    downloadInfo.path.substring(downloadInfo.path.lastIndexOf(File.separator) + 1)
                        .split("￥")
                if (labs.size < 5 || !(TextUtils.equals("livePaper", labs[4]) ||
                            TextUtils.equals(
                                "vodPaper",
                                labs[4]
                            ))
                ) {
                    continue
                }
                // The extra record is looked up by the hash code of the path and supplies the
                // icon, which falls back to an empty string.
                val bean: MyBusinessInfLocal? = AcademyApplication.downloaderDBController?.findMyDownloadInfoById(downloadInfo.path.hashCode())
                if (mCacheMap.containsKey(labs[0].toInt())) {
                    val list = mCacheMap[labs[0].toInt()]
                    list?.add(
                        CacheListBean(
                            labs[0].toInt(),
                            labs[1],
                            labs[2],
                            labs[3],
                            getFileSize(downloadInfo),
                            downloadInfo.uri,
                            downloadInfo.path,
                            bean?.icon ?: "",
                            ""
                        )
                    )
                } else {
                    val list = ArrayList<CacheListBean>()
                    list.add(
                        CacheListBean(
                            labs[0].toInt(),
                            labs[1],
                            labs[2],
                            labs[3],
                            getFileSize(downloadInfo),
                            downloadInfo.uri,
                            downloadInfo.path,
                            bean?.icon ?: "",
                            ""
                        )
                    )
                    mCacheMap[labs[0].toInt()] = list
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化缓存数据
     */
    private fun initCacheData() {
        // Both containers are cleared first, so repeated calls from bjyDownLoad and initData never
        // duplicate rows.
        mCacheList.clear()
        mCacheMap.clear()
        when (mType) {
            0 -> {
                getDownloadedCourse()
            }
            1 -> {
                getDownloadedPaper()
            }
        }

        // Only the group whose parsed id equals mCourseId is shown. Groups for other courses are
        // built and then ignored.
        val cacheList = mCacheMap[mCourseId]
        if (cacheList != null) {
            mCacheList.addAll(cacheList)
        }
        sortCacheData()
        // A new adapter is created on every rebuild and attached to the RecyclerView further
        // below, so the click listener always sees the current list.
        mCacheDetailAdapter = CacheDetailAdapter(this)
        mCacheDetailAdapter?.setData(mCacheList)
        findViewById<TextView>(R.id.tv_cache_count).text = "共${mCacheList.size}个缓存"
        mCacheDetailAdapter?.mOnCacheItemClickListener = object : CacheDetailAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int) {
                MobclickAgent.onEvent(this@CacheDetailsActivity, "22C")
                val data = mCacheDetailAdapter?.getData(pos)
                // Opening is allowed for study plans, for bought courses, or when
                // isNetworkAvailable returns 0. Otherwise only the toast branch below runs.
                if (isStudyPlan || mHasBuy || NetworkUtils.isNetworkAvailable() == 0) {
                    if (data != null) {
                        // Both lookups run in turn, matching manager tasks by id and downloader
                        // entries by path. Either one, or both, can start a screen.
                        allTasks?.forEach { task ->
                            if (!data.mSessionId.equals("")) {
                                var mSessionId = data.mSessionId
                                if(data.mSessionId != null){
                                    if(data.mSessionId?.contains("_") == true){
                                        mSessionId = data.mSessionId?.split("_")!![0]
                                    }
                                }
                                if (task.videoDownloadInfo.roomId == mSessionId?.toLong() || task.videoDownloadInfo.videoId.toString() == mSessionId) {
                                    val targetName = task.videoDownloadInfo.targetName
                                    // Splits the whole targetName, not just the file name, so the
                                    // field positions assume no "￥" in the directory part.
                                    val choose = targetName.split("￥")
                                    if (TextUtils.equals("vodVideo", choose[4])) {
                                        // Title rule: when field 2 is "妖打卡" or "直播回放", field 3
                                        // alone is used. When it is "null", the title is built
                                        // from the indices, for example "第2章 第3节" followed by
                                        // field 3. Otherwise it is field 2, a space, then field 3.
                                        VodVideoActivity.startAction(
                                            this@CacheDetailsActivity,
                                            if (choose[2] == "妖打卡" || choose[2] == "直播回放") choose[3] else if (choose[2] == "null") "第${data.mParentIndex}章 第${data.mChapterIndex}节${choose[3]}" else "${choose[2]} ${choose[3]}",
                                            choose[1],
                                            task.videoDownloadInfo
                                        )
                                    } else {
                                        // Among the live tasks sharing the id, only the one whose
                                        // file name equals this row's mDownloadUrl is played.
                                        if (task.videoDownloadInfo.targetName == data.mDownloadUrl) {
                                            //直播缓存
                                            val targetName = task.videoDownloadInfo.targetName
                                            val choose = targetName.split("￥")

                                            var liveModel = 0
                                            // For example, field 7 "&liveModel=2_x" loses its "&",
                                            // is cut at "_" to "liveModel=2", and yields 2.
                                            // Without that field the value stays 0.
                                            if (choose.size > 7 && choose[7].contains("liveModel")) {
                                                liveModel =
                                                    choose[7].replace("&", "").let {
                                                        if (it.contains("_")) it.split("_")[0] else it
                                                    }.split("=")[1].toInt()
                                            }

                                            LiveReplayActivity.startAction(
                                                this@CacheDetailsActivity,
                                                if (choose[2] == "妖打卡" || choose[2] == "直播回放") choose[3] else if (choose[2] == "null") "第${data.mParentIndex}章 第${data.mChapterIndex}节${choose[3]}" else "${choose[2]} ${choose[3]}",
                                                task.videoDownloadInfo,
                                                task.signalDownloadInfo,
                                                liveModel
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        val downloadedTasks = AcademyApplication.downloader?.findAllDownloaded()
                        if (!downloadedTasks.isNullOrEmpty()) {
                            for (downloadInfo in downloadedTasks) {
                                if (TextUtils.equals(downloadInfo.path, data.mLogoUrl)) {
                                    // Here the whole path is split, so field 4 decides whether a
                                    // video player or the PDF viewer opens.
                                    val labs = downloadInfo.path.split("￥")
                                    if (labs.size < 5) {
                                        continue
                                    }
                                    if (TextUtils.equals("vodVideo", labs[4])) {
                                        VodVideoActivity.startActionCache(
                                            this@CacheDetailsActivity,
                                            if (labs[2] == "null") "第${data.mParentIndex}章 第${data.mChapterIndex}节${labs[3]}" else "${labs[2]} ${labs[3]}",
                                            labs[1],
                                            downloadInfo.path
                                        )
                                    } else if (TextUtils.equals("livePaper", labs[4]) || TextUtils.equals(
                                            "vodPaper",
                                            labs[4]
                                        )
                                    ) {
                                        PdfViewActivity.startAction(
                                            this@CacheDetailsActivity,
                                            downloadInfo.path,
                                            downloadInfo.uri, null, "",
                                        )
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The toast appears only when the course is not bought and isNetworkAvailable
                    // is non-zero.
                    if (!mHasBuy && NetworkUtils.isNetworkAvailable() != 0) {
                        ToastUtils.showToast("该网课已被作废，无法继续观看，如有问题请联系客服")
                    }
                }
            }

            // Deletes one row after sending the analytics event.
            override fun onDeleteClick(pos: Int) {
                val map = HashMap<String, String>()
                map["isAll"] = "false"
                MobclickAgent.onEvent(this@CacheDetailsActivity, "22E", map)
                val data = mCacheDetailAdapter?.getData(pos)
                if (data != null) {
                    if(mType == 0){
                        // Only the first task matching both the id and the file name is handled,
                        // and the return ends the whole click handling.
                        allTasks?.let { tasks ->
                            tasks.forEach { task ->
                                //  二次确认下取出来的数据
                                var mSessionId = data.mSessionId
                                if(data.mSessionId != null){
                                    if(data.mSessionId?.contains("_") == true){
                                        mSessionId = data.mSessionId?.split("_")!![0]
                                    }
                                }
                                if ((task.videoDownloadInfo.roomId == mSessionId?.toLong() || task.videoDownloadInfo.videoId.toString() == mSessionId) && task.videoDownloadInfo.targetName == data.mDownloadUrl) {
                                    // The row is removed before the files, so pos still points at
                                    // this row when mCacheList shrinks.
                                    refreshRvCache(pos)
                                    task.deleteFiles()
                                    return
                                }
                            }
                        }
                    }else {
                        // Every downloader entry whose path equals the row's mLogoUrl is deleted,
                        // and the row is then removed whether or not anything matched.
                        val downloadedTasks = AcademyApplication.downloader?.findAllDownloaded()
                        if (!downloadedTasks.isNullOrEmpty()) {
                            for (downloadInfo in downloadedTasks) {
                                Log.e("logo", data.mLogoUrl.toString())
                                Log.e("logopath ", downloadInfo.path.toString())
                                if (TextUtils.equals(downloadInfo.path, data.mLogoUrl)) {
                                    val file = File(downloadInfo.path)
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                    if (TextUtils.equals(
                                            DownloadPath.COURSE_LIVE_DOWNLOAD_PATH,
                                            downloadInfo.path.substring(
                                                0,
                                                downloadInfo.path.lastIndexOf(File.separator)
                                            )
                                        )
                                    ) {
                                        FileUtil.deleteDir(
                                            downloadInfo.path + "_Unzip"
                                        )
                                    }
                                    AcademyApplication.downloader?.remove(downloadInfo)
                                    AcademyApplication.downloaderDBController
                                        ?.delete(downloadInfo)
                                }
                            }
                        }
                        refreshRvCache(pos)
                    }

                }
            }
        }
        // Replacing the adapter resets the scroll position to the top.
        findViewById<RecyclerView>(R.id.rv_cache_details).adapter = mCacheDetailAdapter

        // The header logo and course name come from the first row, which is the first outline
        // match when sorting applied.
        if (mCacheList.isNotEmpty()) {
            val bean = mCacheList[0]
            val mLogoUrl = bean.mLogoUrl
            ImgLoadUtil.loadRoundImage(
                this, 8f,
                mLogoUrl,
                findViewById(R.id.iv_course_logo)
            )
            findViewById<TextView>(R.id.tv_course_name).text = bean.mCourseName
        }
    }

    /**
     * 根据课程目录进行排序
     */
    private fun sortCacheData() {
        // Reorders rows to follow the outline. Each outline entry takes the first row with an
        // equal name and copies its chapter and section indices onto it.
        if (mCourseItems.isEmpty() || mCacheList.isEmpty()) return
        val sortData = ArrayList<CacheListBean>()

        mCourseItems.forEach { courseBean ->
            for (cacheBean in mCacheList) {
                if (TextUtils.equals(courseBean.name, cacheBean.mCacheName)) {
                    cacheBean.mParentIndex = courseBean.parentIndex
                    cacheBean.mChapterIndex = courseBean.childIndex
                    sortData.add(cacheBean)
                    break
                }
            }
        }

        // The new order is kept only when every row found a match. For example, with 3 rows and 2
        // matches the original order stays, though the matched rows keep their indices.
        if (sortData.size == mCacheList.size) {
            mCacheList.clear()
            mCacheList.addAll(sortData)
        }
    }

    /**
     * pos must be a valid index in mCacheList. When the list becomes empty, management mode is
     * switched off.
     */
    private fun refreshRvCache(pos: Int) {
        mCacheList.removeAt(pos)
        mCacheDetailAdapter?.setData(mCacheList)
        findViewById<TextView>(R.id.tv_cache_count).text = "共${mCacheList.size}个缓存"
        if (mCacheList.isEmpty()) {
            mIsManage = false
            refreshDeleteView()
        }
    }

    /**
     * Builds an UnZiper that extracts oriFile into the folder given by DownloadPath.getUnzipDir. A
     * failure deletes the file, its "_Unzip" folder and its records, then removes row pos. Only
     * the toasts and endLoading are posted to the UI thread.
     */
    private fun createUnZiper(
        pos: Int,
        chapterName: String,
        downloadInfo: DownloadInfo,
        oriFile: File
    ) {
        mUnZiper = UnZiper(object : UnZiper.UnZipListener {
            override fun onError(e: IOException) {
                ThreadUtils.runOnUIThread {
                    CommonUtils.showToast("数据损坏，即将删除，请重新下载")
                }
                val file = File(downloadInfo.path)
                if (file.exists()) {
                    file.delete()
                }
                if (TextUtils.equals(
                        DownloadPath.COURSE_LIVE_DOWNLOAD_PATH,
                        downloadInfo.path.substring(
                            0,
                            downloadInfo.path.lastIndexOf(File.separator)
                        )
                    )
                ) {
                    FileUtil.deleteDir(
                        downloadInfo.path + "_Unzip"
                    )
                }
                AcademyApplication.downloader?.remove(downloadInfo)
                AcademyApplication.downloaderDBController?.delete(downloadInfo)

                // The same position rule as a manual delete applies, so pos must still refer to
                // this row when the error arrives.
                refreshRvCache(pos)
            }

            override fun onUnZipFinish() {
                ThreadUtils.runOnUIThread {
                    endLoading()
                    CommonUtils.showToast("即将播放已下载视频")
                }
            }
        }, oriFile, DownloadPath.getUnzipDir(oriFile))
    }
}
