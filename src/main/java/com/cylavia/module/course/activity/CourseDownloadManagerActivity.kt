/*
 * Lists the video download tasks from the com.baijiayun DownloadManager that are still in
 * progress, and lets the user start, pause or delete all of them at once. onCreate wires the
 * buttons first and then loads data. bjyDownLoad sets up the shared manager's target folder and
 * preferred definitions, loads its saved info, keeps only tasks with status type 0 to 3 in
 * downloadingVideo, and hands that list to the adapter. Each bulk button then acts on the
 * adapter's allData, so the buttons see exactly what the list shows, including after the list has
 * been cleared.
 */
package com.cylavia.module.course.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadTask
import com.tencent.mmkv.MMKV
import com.cylavia.academy.R
import com.cylavia.adapter.CourseDownloadManagerAdapter
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.module.player.download.CustomDownloadService
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.SystemUtils

/**
 * 缓存管理器（课程视频下载管理）
 */
class CourseDownloadManagerActivity : BaseActivity() {

    private var manager: DownloadManager? = null
    /**
     * Preferred definitions in the order given, assigned to the manager before its saved info is
     * loaded.
     */
    val definitionList: MutableList<VideoDefinition> = arrayListOf(VideoDefinition._720P, VideoDefinition.SHD, VideoDefinition.HD, VideoDefinition.SD,VideoDefinition._1080P)
    private var mDownloadAdapter: CourseDownloadManagerAdapter? = null
    private var allTasks: List<DownloadTask>? = null
    /**
     * Tasks shown in the list; cleared at the start of each load and then filled by the status
     * filter in bjyDownLoad.
     */
    val downloadingVideo = ArrayList<DownloadTask>()
    private var mCountDownTimer: CountDownTimer? = null

    companion object {

        fun startAction(context: Context?) {
            val intent = Intent(context, CourseDownloadManagerActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_download_manager)
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // Delete-all removes each listed task's files and then empties the adapter; when the
        // adapter or its data is null or empty it only shows a toast.
        findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
            val allData = mDownloadAdapter?.allData

            if (allData == null || allData.size == 0) {
                CommonUtils.showToast("暂无正在缓存的视频")
            } else {
                for (task in allData) {
                    task.deleteFiles()
                }

                mDownloadAdapter?.clearData()
            }
        }

        findViewById<RecyclerView>(R.id.rv_download_info).layoutManager = LinearLayoutManager(this)

        // 关闭条目刷新时的变更动画
        (findViewById<RecyclerView>(R.id.rv_download_info).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.rv_download_info).isFocusableInTouchMode = false

        /**
         * 批量开始下载
         */
        findViewById<LinearLayout>(R.id.ll_start_all).setOnClickListener {

            // If setup failed before the adapter was created, mDownloadAdapter is null and this
            // shows the toast instead of starting anything.
            val allData = mDownloadAdapter?.allData

            if (allData == null || allData.size == 0) {
                CommonUtils.showToast("没有正在缓存中的视频")
            } else {
                for (task in allData) {
                    task.start()
                }
            }
        }

        /**
         * 批量暂停下载
         */
        findViewById<LinearLayout>(R.id.ll_pause_all).setOnClickListener {
            val allData = mDownloadAdapter?.allData
            // A null allData makes this check false, so control reaches the else branch, where the
            // null check on allData1 skips the loop without a toast.
            if (allData?.size == 0) {
                CommonUtils.showToast("没有正在缓存中的视频")
            } else {
                val allData1 = mDownloadAdapter?.allData
                if (allData1 != null) {
                    for (task in allData1) {
                        task.pause()
                    }
                }
            }
        }
    }

    private fun destroyTimer() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }


    private fun initData() {
        bjyDownLoad()
    }

    private fun bjyDownLoad() {

        if (!SystemUtils.isMMKVInitialized()) {
            MMKV.initialize(this)
        }

        try {
            downloadingVideo.clear()
            manager = CustomDownloadService.getDownloadManager(applicationContext)
            // On Android 13 (TIRAMISU) and above, videos go under the app's internal filesDir;
            // below that, they go under the external cache directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                manager!!.targetFolder = "${filesDir}/bb_video_downloaded/"
            } else {
                manager!!.targetFolder = "${applicationContext.externalCacheDir?.absolutePath}/bb_video_downloaded/"
            }
            manager!!.preferredDefinitionList = definitionList
            // Saved download info is loaded before allTasks is read, because the filter below
            // works on that list.
            manager!!.loadDownloadInfo()
            mDownloadAdapter = CourseDownloadManagerAdapter(this)
            allTasks = manager!!.allTasks
            if (allTasks != null) {
                for (task in allTasks!!) {
                    // Only status types 0, 1, 2 and 3 are kept: a task of type 2 is listed, while
                    // a task of type 5 is left out.
                    when (task.taskStatus.type) {
                        0, 1, 2, 3 ->
                            downloadingVideo.add(task)
                    }
                }
            }
            mDownloadAdapter?.setData(downloadingVideo!!)
            findViewById<RecyclerView>(R.id.rv_download_info).adapter = mDownloadAdapter
        } catch (e: Exception) {
            e.printStackTrace()
            // On any setup failure, MMKV initialization is tried again and any further error is
            // only logged, so the screen still opens, possibly with an empty list.
            try {
                MMKV.initialize(this)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels and drops the timer; both calls are no-ops when no timer was set.
        destroyTimer()
    }
}
