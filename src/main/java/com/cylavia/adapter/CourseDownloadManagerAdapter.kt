/*
 * Shows a list of course video download tasks, each row with a chapter title, a size label, a
 * status label, a progress bar, a pause/resume button and a delete button. Rows come from
 * DownloadTask items. Each bind installs a DownloadListener whose callbacks redraw the row through
 * isBoundTo and drop finished tasks from allData. The inner ViewHolder also carries a second
 * listener path for DownloadInfo entries, which funnels every event into refreshVideo. The
 * list-control helpers at the bottom talk to AcademyApplication.downloader. The task callbacks,
 * the delete click and refreshVideo all remove entries from the same allData list and send the
 * matching notify calls.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.text.TextUtils
import android.text.format.Formatter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.woblog.android.downloader.callback.AbsDownloadListener
import cn.woblog.android.downloader.domain.DownloadInfo
import cn.woblog.android.downloader.exception.DownloadException
import com.baijiayun.download.DownloadListener
import com.baijiayun.download.DownloadTask
import com.baijiayun.download.constant.TaskStatus
import com.baijiayun.network.HttpException
import com.pritanex.utils.NetworkUtils
import com.cylavia.academy.R
import com.cylavia.application.AcademyApplication
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.DownloadPath
import com.cylavia.utils.FileUtil
import com.cylavia.utils.StringUtil
import java.io.File

// 课程下载列表适配器
class CourseDownloadManagerAdapter(context: Context) :
    BaseRecyclerViewAdapter<DownloadTask, CourseDownloadManagerAdapter.ViewHolder>(context) {


    /**
     * The view is inflated against the parent for layout params but not attached, since
     * RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_course_download_manager, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // targetName packs several fields joined by "￥", so the chapter title is rebuilt from its
        // parts rather than read directly.
        val targetName = data.videoDownloadInfo.targetName
        val split = targetName.split("￥")
        Log.e("我的下载", split.toString())
        // A name such as "a￥Lesson 3￥x￥Part 2￥vodVideo" has five fields with a video type in field
        // 4, so the title becomes "Lesson 3 Part 2". Any other shape leaves tv_chapter_name
        // untouched.
        if (split.size >= 5 && (TextUtils.equals("vodVideo", split[4])
                    || TextUtils.equals("liveVideo", split[4]))
        ) {
            val stringBuilder = StringBuilder()
            stringBuilder.append(split[1]).append(" ").append(split[3])
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text = stringBuilder
        }

        // formatFileSize renders byte counts with units for the context's locale, so the label
        // reads like "30 MB/120 MB".
        val downloadedSize = Formatter.formatFileSize(context, data.downloadedLength)
        val totalSize = Formatter.formatFileSize(context, data.totalLength)
        holder.itemView.findViewById<TextView>(R.id.tv_download_size).text =
            downloadedSize + "/" + totalSize

        // Each branch sets the status text, the control's selected flag and the percentage.
        // Selected is true only for Pause and Error, which is what the control click later reads
        // to choose start over pause. Statuses not listed leave the row as it was.
        when (data.taskStatus) {
            TaskStatus.New -> {
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "创建任务"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                // Float division gives a whole percent: 30 MB of 120 MB is 0.25 * 100 = 25. When
                // both lengths are 0, 0/0f is NaN and toInt() turns it into 0.
                val currentProgress = (data.downloadedLength / data.totalLength.toFloat() * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = currentProgress
            }
            TaskStatus.Downloading -> {
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "正在缓存"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                val currentProgress = (data.downloadedLength / data.totalLength.toFloat() * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = currentProgress
            }
            TaskStatus.Pause -> {
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存暂停"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                val currentProgress = (data.downloadedLength / data.totalLength.toFloat() * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = currentProgress
            }
            TaskStatus.Error -> {
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存错误"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                val currentProgress = (data.downloadedLength / data.totalLength.toFloat() * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = currentProgress
            }
            TaskStatus.Finish -> {
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存完成"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                val currentProgress = (data.downloadedLength / data.totalLength.toFloat() * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = currentProgress
            }
            else -> {
            }
        }
        // This replaces the task's listener on every bind. The callbacks capture this holder and
        // only redraw it while it still shows this task.
        data.setDownloadListener(object : DownloadListener{
            // Every callback first checks isBoundTo, because the holder may have been recycled for
            // another task since this listener was set.
            override fun onPaused(downloadTask: DownloadTask) {
                if (!isBoundTo(holder, downloadTask)) return
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存暂停"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                val currentProgress = (downloadTask.downloadedLength / downloadTask.totalLength.toFloat() * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = currentProgress
            }

            override fun onStarted(downloadTask: DownloadTask) {
                if (!isBoundTo(holder, downloadTask)) return
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "正在缓存"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                val currentProgress = (downloadTask.downloadedLength / downloadTask.totalLength.toFloat() * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = currentProgress
            }

            // Progress events touch only the size label and the bar, leaving the status text from
            // the last start or pause.
            override fun onProgress(downloadTask: DownloadTask) {
                if (!isBoundTo(holder, downloadTask)) return
                val downloadedSize = Formatter.formatFileSize(context, downloadTask.downloadedLength)
                val totalSize = Formatter.formatFileSize(context, downloadTask.totalLength)
                holder.itemView.findViewById<TextView>(R.id.tv_download_size).text =
                    downloadedSize + "/" + totalSize
                val currentProgress = (downloadTask.downloadedLength / downloadTask.totalLength.toFloat() * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = currentProgress
            }

            // The row is redrawn only while bound, but the removal below runs whether or not this
            // holder still shows the task.
            override fun onFinish(downloadTask: DownloadTask) {
                if (isBoundTo(holder, downloadTask)) {
                    holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存完成"
                    holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false

                    val downloadedSize = Formatter.formatFileSize(context, downloadTask.downloadedLength)
                    val totalSize = Formatter.formatFileSize(context, downloadTask.totalLength)
                    holder.itemView.findViewById<TextView>(R.id.tv_download_size).text =
                        downloadedSize + "/" + totalSize
                    val currentProgress = (downloadTask.downloadedLength / downloadTask.totalLength.toFloat() * 100).toInt()
                    holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = currentProgress
                }

                // The task is looked up in the current list, so the removed row is always its own.
                val index = allData.indexOf(downloadTask)
                // indexOf returns -1 when the task is already gone from allData, so a repeated
                // finish removes nothing.
                if (index >= 0) {
                    allData.removeAt(index)
                    notifyItemRemoved(index)
                    // Rows from index onward shifted up by one, so they are rebound to pick up
                    // their new positions.
                    notifyItemRangeChanged(index, itemCount - index)
                }
            }

            // The stack trace is printed on both paths; only a bound holder is switched to the
            // error state.
            override fun onError(downloadTask: DownloadTask, e: HttpException) {
                if (!isBoundTo(holder, downloadTask)) {
                    e.printStackTrace()
                    return
                }
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存错误"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                val currentProgress = (downloadTask.downloadedLength / downloadTask.totalLength.toFloat() * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = currentProgress
                e.printStackTrace()
            }

            override fun onDeleted(downloadTask: DownloadTask) {
            }
        })

        // 删除缓存
        holder.itemView.findViewById<TextView>(R.id.tv_delete_download)
            .setOnClickListener {
                // The position is the one passed to this bind. The row leaves allData before
                // data.deleteFiles() is called for the task.
                allData.removeAt(position)
                notifyItemRemoved(position)
                notifyItemRangeChanged(position, itemCount - position)
                notifyDataSetChanged()
                data.deleteFiles()
            }
        // 缓存暂停播放
        holder.itemView.findViewById<ImageView>(R.id.iv_download_control).setOnClickListener {
            // The selected flag was set by the last bind or callback: selected (paused or error)
            // starts the task, and anything else pauses it.
            var isSelected = holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected
            if (isSelected) {
                data.start()
            } else {
                data.pause()
            }
        }
    }

    /**
     * Besides holding the row view, this holder can track one DownloadInfo and redraw the row from
     * its status.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * While this is null, refreshVideo and updateProgress do nothing. The REMOVED branch
         * resets it to null so later events are ignored.
         */
        var mVideoDownloadInfo: DownloadInfo? = null

        /**
         * Every event calls refreshVideo, which rereads the status from mVideoDownloadInfo instead
         * of using the callback arguments.
         */
        var mVideoDownLoadListener: AbsDownloadListener = object : AbsDownloadListener() {
            override fun onStart() {
                refreshVideo()
            }

            override fun onWaited() {
                refreshVideo()
            }

            override fun onPaused() {
                refreshVideo()
            }

            override fun onDownloading(progress: Long, size: Long) {
                refreshVideo()
            }

            override fun onRemoved() {
                refreshVideo()
            }

            override fun onDownloadSuccess() {
                refreshVideo()
            }

            override fun onDownloadFailed(e: DownloadException?) {
                refreshVideo()
                // On failure the row is redrawn first, then a toast shows a message chosen from
                // the exception's code, which may be null.
                CommonUtils.showLongToast(CommonUtils.getDownloadErrorMessage(e?.code))
            }
        }

        /**
         * Maps the tracked DownloadInfo status to the status text and the control's selected flag,
         * then refreshes the bar and size. STATUS_NONE changes nothing.
         */
        fun refreshVideo() {
            mVideoDownloadInfo?.let {
                when(it.status){
                    DownloadInfo.STATUS_NONE -> {}
                    DownloadInfo.STATUS_PREPARE_DOWNLOAD, DownloadInfo.STATUS_WAIT -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "正在等待"
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                        updateProgress()
                    }
                    DownloadInfo.STATUS_DOWNLOADING -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "正在缓存"
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                        updateProgress()
                    }
                    DownloadInfo.STATUS_PAUSED -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存暂停"
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                        updateProgress()
                    }
                    DownloadInfo.STATUS_COMPLETED -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存完成"
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                        updateProgress()

                        // position is this holder's own adapter position. removeAt throws when it
                        // is NO_POSITION (-1) or past the end, and the catch keeps that from
                        // escaping the download callback.
                        try {
                            allData.removeAt(position)
                            notifyItemRemoved(position)
                            notifyItemRangeChanged(position, itemCount - position)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    DownloadInfo.STATUS_ERROR -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存错误"
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                        updateProgress()
                    }
                    DownloadInfo.STATUS_REMOVED -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = ""
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                        updateProgress()

                        // Files are deleted and the listener detached before the row is dropped,
                        // so no further events reach this holder.
                        deleteFile(it)
                        mVideoDownloadInfo?.setDownloadListener(null)
                        mVideoDownloadInfo = null

                        try {
                            allData.removeAt(position)
                            notifyItemRemoved(position)
                            notifyItemRangeChanged(position, itemCount - position)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = ""
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                        updateProgress()
                    }
                }
            }
        }

        /**
         * Percent is computed on Longs: progress 512 of size 2048 gives 51200 / 2048 = 25. A size
         * of 0 throws ArithmeticException, which the catch turns into a 0 bar.
         */
        private fun updateProgress() {
            mVideoDownloadInfo?.let {
                // 显示进度
                try {
                    itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress =
                        (it.progress * 100 / it.size).toInt()
                }catch (e : Exception){
                    e.printStackTrace()
                    itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = 0
                }
                // 显示文件大小
                try {
                    val size = (StringUtil.FormatFileSize(it.progress) + "/" + StringUtil.FormatFileSize(it.size))
                    // When both formatted sizes read "0 B", the label is blanked instead of
                    // showing "0 B/0 B".
                    if (TextUtils.equals("0 B/0 B" , size)){
                        itemView.findViewById<TextView>(R.id.tv_download_size).text = ""
                    }else{
                        itemView.findViewById<TextView>(R.id.tv_download_size).text = size
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                    itemView.findViewById<TextView>(R.id.tv_download_size).text = ""
                }
            }
        }
    }

    /**
     * Removes the downloaded file, any unzipped folder for live downloads and the downloader's
     * record of the entry, all inside one try. A null downloadInfo does nothing.
     */
    private fun deleteFile(downloadInfo: DownloadInfo?) {
        try {
            downloadInfo?.let {
                val file = File(it.path)
                if (file.exists()) {
                    file.delete()
                }
                // A live download's parent folder matches COURSE_LIVE_DOWNLOAD_PATH, and its
                // extracted content sits in path + "_Unzip". A path with no separator has no
                // parent folder, so it is not taken for a live download.
                if (TextUtils.equals(
                        DownloadPath.COURSE_LIVE_DOWNLOAD_PATH,
                        it.path.substringBeforeLast(File.separator, "")
                    )
                ) {
                    FileUtil.deleteDir(it.path + "_Unzip")
                }
                // The downloader entry is removed only after the file steps. An exception in those
                // steps skips it, because the catch below covers the whole block.
                AcademyApplication.downloader?.remove(it)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A holder counts as bound only if it has a position, that position is inside allData, and the
     * item there is this very task object (identity, not equals). The size check matters after
     * callbacks have shrunk the list.
     */
    private fun isBoundTo(holder: ViewHolder, task: DownloadTask): Boolean {
        val pos = holder.adapterPosition
        return pos != RecyclerView.NO_POSITION && pos < allData.size && allData[pos] === task
    }

    /**
     * 增加暂停视频下载任务
     */
    fun pauseVideoDownloadTask(downloadInfo: DownloadInfo) {
        // Both helpers are no-ops while AcademyApplication.downloader is null.
        AcademyApplication.downloader?.pause(downloadInfo)
    }

    /**
     * 增加开始视频下载任务
     */
    fun startVideoDownloadTask(downloadInfo: DownloadInfo) {
        AcademyApplication.downloader?.resume(downloadInfo)
    }

    /**
     * 根据下载状态处理任务：
     * 0: 删除文件并移除任务
     * 1、2、3: 暂停下载
     * 4、6: 继续下载
     */
    fun resumeVideoDownloadTask(downloadInfo: DownloadInfo) {
        // The downloader is read once, so every branch uses the same instance. Statuses without a
        // branch, such as completed or removed, fall through with no action.
        val downloader = AcademyApplication.downloader
        when (downloadInfo.status) {
            DownloadInfo.STATUS_NONE -> {
                // Deletion of the file, the database row and the downloader entry share one try,
                // so a failure at any step skips the steps after it.
                try {
                    //删除文件
                    val file = File(downloadInfo.path)
                    if (file.exists()) {
                        file.delete()
                    }
                    AcademyApplication.downloaderDBController?.delete(downloadInfo)
                    downloader?.remove(downloadInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            DownloadInfo.STATUS_PREPARE_DOWNLOAD, DownloadInfo.STATUS_DOWNLOADING, DownloadInfo.STATUS_WAIT -> {
                // These branches act only when NetworkUtils.checkNet() returns false. When it
                // returns true, the method returns before touching the downloader.
                if (NetworkUtils.checkNet()) {
                    return
                }
                downloader?.pause(downloadInfo)
            }
            DownloadInfo.STATUS_PAUSED -> {
                if (NetworkUtils.checkNet()) {
                    return
                }
                downloader?.resume(downloadInfo)
            }
            DownloadInfo.STATUS_ERROR -> {
                // 如果下载失败一直下载
                if (NetworkUtils.checkNet()) {
                    return
                }
                downloader?.resume(downloadInfo)
            }
        }
    }

}
