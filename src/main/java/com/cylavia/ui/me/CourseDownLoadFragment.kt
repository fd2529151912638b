/*
 * Shows a learner's cached downloads as a list, either finished course videos or downloaded
 * papers, chosen by the type argument. initView sets up the static views, and initData reads the
 * type and starts loading. For videos, the Baijiayun download manager's task snapshot feeds both a
 * count of unfinished downloads and the finished list. For papers, the list comes from the
 * application downloader's finished records. Both paths split each file name on the '￥' separator
 * and group entries by course id in mCacheMap; getTypeSize then folds each group into one summary
 * row, and tapping a row opens the details screen for that course.
 */
package com.cylavia.ui.me

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.woblog.android.downloader.domain.DownloadInfo

import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadTask
import com.tencent.mmkv.MMKV
import com.cylavia.academy.R
import com.cylavia.adapter.CourseDownloadResultAdapter
import com.cylavia.application.AcademyApplication
import com.cylavia.model.CacheListBean
import com.cylavia.module.course.activity.CourseDownloadManagerActivity
import com.cylavia.module.mine.activity.CacheDetailsActivity
import com.cylavia.module.player.download.CustomDownloadService
import com.cylavia.utils.DownloadPath
import com.cylavia.utils.FileUtil
import com.cylavia.utils.SystemUtils
import com.cylavia.view.NoScrollRecyclerView

import cpm.nzh.core.base.BaseFragment

import java.io.File

/**
 * 我的缓存
 */
class CourseDownLoadFragment : BaseFragment() {

    /**
     * Obtained in bjyDownLoad; stays null if getting it throws.
     */
    private var manager: DownloadManager? = null
    /**
     * Snapshot of the manager's tasks taken once in bjyDownLoad; both video readers work on it, so
     * later progress is not reflected until loading runs again.
     */
    private var allTasks: MutableList<DownloadTask>? = null

    /**
     * Passed as the preferred definition order, so 720P is tried first and 1080P last.
     */
    val definitionList: List<VideoDefinition> = mutableListOf(
        VideoDefinition._720P,
        VideoDefinition.SHD,
        VideoDefinition.HD,
        VideoDefinition.SD,
        VideoDefinition._1080P
    )

    /**
     * Either TYPE_VIDEO or TYPE_PAPER; any other value loads nothing and leaves the list without
     * an adapter. The value is also forwarded to the details screen.
     */
    private var mType: Int = 0

    companion object {
        const val TYPE_VIDEO = 0
        const val TYPE_PAPER = 1

        /**
         * initView and initData dereference arguments with !!, so a fragment created without this
         * bundle throws there.
         */
        fun newInstance(type: Int, haveTop: Boolean = false): CourseDownLoadFragment {
            val fragment = CourseDownLoadFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putBoolean("haveTop", haveTop)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        val haveTop = arguments!!.getBoolean("haveTop", false)
        if (haveTop) {
            // With haveTop the top bar is shown and its back icon finishes the hosting activity;
            // otherwise the bar is removed from layout with GONE.
            mContentView.findViewById<RelativeLayout>(R.id.re_top).visibility = View.VISIBLE
            mContentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                activity?.finish()
            }
        } else {
            mContentView.findViewById<RelativeLayout>(R.id.re_top).visibility = View.GONE
        }
        mContentView.findViewById<TextView>(R.id.tv_view_downloading).setOnClickListener {
            CourseDownloadManagerActivity.startAction(context)
        }
        (mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_download_course).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_download_course).isFocusableInTouchMode =
            false
        mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_download_course).layoutManager =
            LinearLayoutManager(context)
    }

    override fun initData() {
        // bjyDownLoad branches on this value right after it is read.
        mType = arguments!!.getInt("type", 0)

        bjyDownLoad()
    }

    private fun bjyDownLoad() {
        // MMKV is set up before the download manager is requested; the catch below attempts the
        // same initialization again on failure.
        if (!SystemUtils.isMMKVInitialized()) {
            MMKV.initialize(requireContext())
        }
        try {
            manager = CustomDownloadService.getDownloadManager(context?.applicationContext)
            // On Android 13 (API 33) and above, videos go under the app's internal files
            // directory; below it they go under the external cache directory, both in a
            // bb_video_downloaded subfolder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                manager!!.setTargetFolder(
                    "${context?.filesDir}/bb_video_downloaded/"
                )
            } else {
                manager!!.setTargetFolder(
                    "${context?.applicationContext?.externalCacheDir?.absolutePath}/bb_video_downloaded/"
                )
            }

            manager!!.setPreferredDefinitionList(definitionList) // 设置清晰度优先级
            // The folder and definition preferences are set before stored download info is loaded,
            // and allTasks is read only after loading.
            manager!!.loadDownloadInfo()
            allTasks = manager!!.allTasks
            // Video mode fills both the unfinished-downloads banner and the finished list from the
            // same allTasks snapshot.
            if (mType == TYPE_VIDEO) {
                getDownloadingCourse()
                getDownloadedCourse()
            } else if (mType == TYPE_PAPER) {
                getDownloadedPaper()
            }
        } catch (e: Exception) {
            // When anything above throws, the remaining loading steps are skipped, so no list is
            // filled, and MMKV initialization is attempted once more.
            e.printStackTrace()
            //尝试重新初始化mmkv
            try {
                MMKV.initialize(requireContext())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Counts tasks whose status type is 0 through 3 and shows the count in the banner with its
     * divider; with none, both are hidden. For example, three tasks with types 1, 3 and 4 show 2.
     */
    private fun getDownloadingCourse() {
        val tasks = ArrayList<DownloadTask>()
        allTasks?.forEach {
            val status = it.taskStatus.type
            // 状态 0~3 为未完成的任务
            if (status == 0
                || status == 1
                || status == 2
                || status == 3
            ) {
                tasks.add(it)
            }
        }
        if (tasks.size > 0) {
            mContentView.findViewById<LinearLayout>(R.id.ll_downloading_info).visibility =
                View.VISIBLE
            mContentView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
            mContentView.findViewById<TextView>(R.id.tv_downloading_count).text =
                tasks.size.toString()
        } else {
            mContentView.findViewById<LinearLayout>(R.id.ll_downloading_info).visibility = View.GONE
            mContentView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.GONE
        }
    }

    /**
     * Builds mCacheMap from finished video tasks, then renders it. Only names with at least five
     * '￥' fields whose fifth is vodVideo or liveVideo are kept, and fields 1 to 3 plus a trailing
     * field go into a CacheListBean under the course id.
     */
    private fun getDownloadedCourse() {
        // Cleared first so a repeated load does not append to old groups.
        mCacheMap.clear()
        AcademyApplication.downloader?.findAllDownloaded()
        // A null allTasks throws on !!, which is caught and returns before getTypeSize, so no
        // adapter is set.
        val tasks = try {
            allTasks!!.iterator()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            while (tasks.hasNext()) {
                val downloadTask = tasks.next()
                // Because of this per-task try, a failed toInt or a missing field skips only that
                // task.
                try {
                val path = downloadTask.videoDownloadInfo.targetName
                // Keeps only the part after the last separator; with no separator, lastIndexOf
                // gives -1 and the whole path is used.
                val fileName = path.substring(path.lastIndexOf(File.separator) + 1)
                val split = fileName.split("￥")
                // Example: 'Vod123￥A￥B￥C￥vodVideo￥x￥y' splits into seven fields, passes this
                // check, and becomes a bean for course 123 whose last argument is field 6.
                if (split.size < 5
                    || (!TextUtils.equals("vodVideo", split[4])
                            && !TextUtils.equals("liveVideo", split[4]))
                ) continue
                // 状态 4 为已完成的任务
                if (downloadTask.taskStatus.type == 4) {
                    // The course id comes from field 0. For "妖打卡" entries it is the last three
                    // characters. For "vodVideo" it is the part after "Vod", and for "liveVideo"
                    // the part after "Live". A non-numeric piece throws NumberFormatException,
                    // which skips only that video.
                    val courseId = if (split[2] == "妖打卡") {
                        split[0].substring(split[0].length - 3, split[0].length).toInt()
                    } else {
                        if (split[4] == "vodVideo") {
                            split[0].split("Vod")[1].toInt()
                        } else {
                            if (split[4] == "liveVideo") {
                                split[0].split("Live")[1].toInt()
                            } else {
                                split[0].substring(split[0].length - 4, split[0].length).toInt()
                            }
                        }
                    }
                    // Both branches build the same bean; this one appends to an existing group,
                    // and the other starts a new list for the id.
                    if (mCacheMap.containsKey(courseId)) {
                        val beanList = mCacheMap[courseId]
                        val fileSize = downloadTask.videoDownloadInfo.totalLength
                        // Nine fields pass fields 7 and 8, eight fields pass field 7, and any
                        // other count passes field 6. A five- or six-field name has no field 6, so
                        // that index throws and the task is skipped.
                        val listBean = if (split.size == 9) {
                            CacheListBean(
                                courseId, split[1], split[2], split[3], fileSize,
                                path, path, "", split[7], split[8]
                            )
                        } else if (split.size == 8) {
                            CacheListBean(
                                courseId,
                                split[1],
                                split[2],
                                split[3],
                                fileSize,
                                path,
                                path,
                                "",
                                split[7]
                            )
                        } else {
                            CacheListBean(
                                courseId,
                                split[1],
                                split[2],
                                split[3],
                                fileSize,
                                path,
                                path,
                                "",
                                split[6]
                            )
                        }
                        // For vodVideo entries whose field 2 is the 妖打卡 literal, field 7 becomes
                        // the study plan info. With fewer than eight fields this throws before the
                        // add, dropping the task.
                        if (split[2] == "妖打卡" && TextUtils.equals("vodVideo", split[4])) {
                            listBean.mStudyPlanInfo = split[7]
                        }
                        // A path containing ai课程安卓 takes field 8 instead, overriding the value
                        // above; this needs nine fields, otherwise the task is dropped.
                        if (path.contains("ai课程安卓")) {
                            listBean.mStudyPlanInfo = split[8]
                        }
                        beanList?.add(listBean)
                    } else {
                        val beans = arrayListOf<CacheListBean>()
                        val fileSize = downloadTask.videoDownloadInfo.totalLength

                        val listBean = if (split.size == 9) {
                            CacheListBean(
                                courseId, split[1], split[2], split[3], fileSize,
                                path, path, "", split[7], split[8]
                            )
                        } else if (split.size == 8) {
                            CacheListBean(
                                courseId,
                                split[1],
                                split[2],
                                split[3],
                                fileSize,
                                path,
                                path,
                                "",
                                split[7]
                            )
                        } else {
                            CacheListBean(
                                courseId,
                                split[1],
                                split[2],
                                split[3],
                                fileSize,
                                path,
                                path,
                                "",
                                split[6]
                            )
                        }
                        if (split[2] == "妖打卡" && TextUtils.equals("vodVideo", split[4])) {
                            listBean.mStudyPlanInfo = split[7]
                        }
                        if (path.contains("ai课程安卓")) {
                            listBean.mStudyPlanInfo = split[8]
                        }
                        beans.add(listBean)
                        mCacheMap[courseId] = beans
                    }
                }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Runs even when some tasks were skipped, so the list shows whatever groups were
            // built.
            getTypeSize()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps a course id to its cached items. ArrayMap keeps keys ordered by hash, which for Int
     * keys is ascending, so summary rows come out sorted by course id.
     */
    private val mCacheMap = ArrayMap<Int, ArrayList<CacheListBean>>()

    /**
     * Paper loader: reads finished records from the application downloader rather than allTasks
     * and keeps names whose fifth field is livePaper or vodPaper. The course id comes from the
     * start of field 0, so '456VodPaper' gives 456 and '789Live' gives 789.
     */
    private fun getDownloadedPaper() {
        mCacheMap.clear()
        // Shadows the allTasks field; a null downloader leaves the map empty and the list shows
        // the empty view.
        val allTasks = AcademyApplication.downloader?.findAllDownloaded()
        try {
            allTasks?.forEach {
                try {
                val path = it.path
                val fileName = path.substring(path.lastIndexOf(File.separator) + 1)
                val split = fileName.split("￥")
                if (split.size < 5
                    || (!TextUtils.equals("livePaper", split[4])
                            && !TextUtils.equals("vodPaper", split[4]))
                ) return@forEach
                val courseId = if (TextUtils.equals("vodPaper", split[4])) {
                    split[0].split("VodPaper")[0].toInt()
                } else if (TextUtils.equals("livePaper", split[4])) {
                    split[0].split("Live")[0].toInt()
                } else {
                    0
                }

                if (mCacheMap.containsKey(courseId)) {
                    // A record looked up by the hash of the uri, used only for the icon; when none
                    // is found, the icon is empty.
                    val downloadInfo = AcademyApplication.downloaderDBController?.findMyDownloadInfoById(it.uri.hashCode())
                    val beanList = mCacheMap[courseId]
                    beanList?.add(
                        CacheListBean(
                            courseId, split[1], split[2], split[3],
                            getFileSize(it), it.uri, it.path, downloadInfo?.icon ?: "", ""
                        ).apply {
                            // Sets the study plan info to that same literal when the path contains
                            // it.
                            if (it.path.contains("学习计划讲义下载")) mStudyPlanInfo = "学习计划讲义下载"
                        }
                    )
                } else {
                    val downloadInfo = AcademyApplication.downloaderDBController?.findMyDownloadInfoById(it.uri.hashCode())
                    val beans = ArrayList<CacheListBean>()
                    beans.add(
                        CacheListBean(
                            courseId, split[1], split[2], split[3],
                            getFileSize(it), it.uri, it.path, downloadInfo?.icon ?: "", ""
                        ).apply {
                            if (it.path.contains("学习计划讲义下载")) mStudyPlanInfo = "学习计划讲义下载"
                        }
                    )
                    mCacheMap[courseId] = beans
                }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            getTypeSize()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 直播课程下载目录中的文件需加上其解压文件夹的大小
     */
    private fun getFileSize(data: DownloadInfo): Long {
        // Compares the parent directory exactly, without a trailing separator. A file directly in
        // the live download path also counts its '_Unzip' sibling folder, so 1,000 bytes plus a
        // 500-byte folder gives 1,500.
        return if (TextUtils.equals(
                DownloadPath.COURSE_LIVE_DOWNLOAD_PATH,
                data.path.substring(0, data.path.lastIndexOf(File.separator))
            )
        ) {
            val file = File(data.path + "_Unzip")
            data.size + FileUtil.getFolderSize(file)
        } else {
            data.size
        }
    }

    /**
     * Collapses each course group into one summary bean: name, logo, path and session id come from
     * the group's first item, the size is the sum of all items, and mChapterCount is the item
     * count. Two items of 300 and 700 bytes give one row of 1,000 bytes with count 2. A fresh
     * adapter is built on every call.
     */
    private fun getTypeSize() {
        val tempList = arrayListOf<CacheListBean>()
        mCacheMap.forEach {
            val courseId = it.key
            val list = it.value
            if (list.isNotEmpty()) {
                var length = 0L
                list.map { bean ->
                    bean.mFileSize
                }.forEach { mFileSize ->
                    length += mFileSize
                }
                val listBean = list[0]
                tempList.add(
                    CacheListBean(
                        courseId, listBean.mCourseName ?: "", "",
                        listBean.mCourseName ?: "", length, "", list[0].mLogoUrl ?: "",
                        listBean.mPath, listBean.mSessionId.toString()
                    ).apply {
                        mChapterCount = list.size
                    }
                )
            }
        }
        val resultAdapter = CourseDownloadResultAdapter(requireContext())
        resultAdapter.setList(tempList)
        // The tapped row's id leads back to its full group in mCacheMap. The details screen opens
        // with that id, mType and the first item's study plan info.
        resultAdapter.setOnItemClickListener { adapter, _, position ->
            val courseBean = adapter.data[position] as CacheListBean
            mCacheMap[courseBean.mCourseId]?.let {
                // Only session ids containing both '_' and 学习计划 are copied into the first item's
                // study plan info; !! throws if the summary's session id is null.
                if (courseBean.mSessionId!!.contains("_")
                    && courseBean.mSessionId!!.contains("学习计划")
                ) {
                    it[0].mStudyPlanInfo = courseBean.mSessionId!!
                }
                CacheDetailsActivity.startAction(context, courseBean.mCourseId, mType, it[0].mStudyPlanInfo)
            }
        }
        mContentView.findViewById<NoScrollRecyclerView>(R.id.rv_download_course).adapter =
            resultAdapter
        // An empty tempList shows the shared no-data layout.
        resultAdapter.setEmptyView(com.cylavia.core.R.layout.nodata)
    }

    override fun initLayout(): Int {
        return R.layout.activity_course_download_result
    }
}
