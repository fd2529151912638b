/*
 * Binds a flat list of course sections into a collapsible, chapter-grouped download picker, and
 * starts, pauses, resumes or clears each section's video download. Rows that share a parentId with
 * the row next to them form one chapter. onBindViewHolder compares each row with the rows before
 * and after it to choose header visibility, margins and rounded corners. Each ViewHolder owns one
 * download listener, attached to the bound bean's downloadInfo, that redraws the row through
 * refreshVideo on every download event. refreshVideo turns the bean's download status into a
 * numeric state, and that state drives both the row icon and what a tap does.
 * createVideoDownloadTask acts on a row; when no download exists yet, it fetches the file URL,
 * hands a DownloadInfo to the application downloader and records it in the download database.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.woblog.android.downloader.callback.AbsDownloadListener
import cn.woblog.android.downloader.domain.DownloadInfo
import cn.woblog.android.downloader.exception.DownloadException

import com.baijiayun.download.DownloadTask
import com.coorchice.library.SuperTextView
import com.download.domain.MyBusinessInfLocal
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.pritanex.utils.NetworkUtils
import com.cylavia.academy.R
import com.cylavia.application.AcademyApplication
import com.cylavia.core.app.Core
import com.cylavia.framework.net.okgo.JsonCallback
import com.cylavia.model.CCDownloadBean
import com.cylavia.model.CourseDetailsBean.FKpointsBean.ChildKpointsBean
import com.pritanex.utils.CCPlayerConfigUtil
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue
import com.cylavia.utils.DownloadPath

import cpm.nzh.core.utils.LGUtil

import java.io.File

/**
 * Rows are ChildKpointsBean sections, and the adapter writes back into them (isOpen, isCheck,
 * state, downloadInfo), so the beans double as the UI state store.
 */
class CourseDownloadChapterAdapter(
        context: Context,
        var allDownLoadTask: List<DownloadTask>?
) : BaseRecyclerViewAdapter<ChildKpointsBean, CourseDownloadChapterAdapter.ViewHolder>(context) {
    /**
     * 设置顶部间距
     */
    private fun setTopMargin(holder: ViewHolder, topMargin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = topMargin
        // Assigning the params back makes the view request a new layout; changing the field alone
        // would not be applied right away.
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * 设置底部间距
     */
    private fun setBottomMargin(holder: ViewHolder, bottomMargin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = bottomMargin
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * 控制父节点有没有下半部分的圆角
     */
    private fun setParentTitleCorner(holder: ViewHolder, isVisible: Boolean) {
        // Bottom corners of the chapter header are rounded only when the chapter is collapsed, so
        // the header stands alone as a rounded card; when it is open, the section rows continue
        // below it.
        holder.itemView.findViewById<SuperTextView>(R.id.tv_parent_title_bg).setLeftBottomCornerEnable(isVisible)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_parent_title_bg).setRightBottomCornerEnable(isVisible)
    }

    /**
     * 控制子节点有没有上半部分和下半部分的圆角
     */
    private fun setChildContentCorner(holder: ViewHolder, isVisible: Boolean, topCornerRadius: Float = Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x16)) {
        // The radius is applied first and then the bottom corners are switched on or off, so a
        // radius of 0 flattens the row regardless of the flags.
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg).setCorner(topCornerRadius)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg).setLeftBottomCornerEnable(isVisible)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg).setRightBottomCornerEnable(isVisible)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val courseCatalogueBean = getData(position)
        // The holder keeps the bean so its download listener can redraw whatever row it currently
        // shows.
        holder.mData = courseCatalogueBean
        if (courseCatalogueBean.isOpen) {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker).setImageResource(R.mipmap.arrow_gray_up)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker).setImageResource(R.mipmap.arrow_gray_down)
        }
        if (position > 0) {
            // If the previous bean is null the whole bind stops here, leaving margins, corners,
            // texts and click listeners as they were.
            val courseCatalogueBeanPrevious = getData(position - 1) ?: return
            // Same parentId as the row above means this row continues a chapter, so the chapter
            // header is hidden and the row sits flush against the one above.
            if (courseCatalogueBeanPrevious.parentId == courseCatalogueBean.parentId) {
                setTopMargin(holder, 0)
                holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility = View.GONE
                changeChildItemVisibility(courseCatalogueBean, holder)
            } else {
                // First row of a new chapter: it gets the divider gap above, the chapter header,
                // and header corners that depend on whether the chapter is open.
                setTopMargin(holder)
                setParentTitleCorner(holder, !courseCatalogueBean.isOpen)
                holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility = View.VISIBLE
                changeChildItemVisibility(courseCatalogueBean, holder)
            }
        } else {
            setTopMargin(holder)
            setParentTitleCorner(holder, !courseCatalogueBean.isOpen)
            holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility = View.VISIBLE
            changeChildItemVisibility(courseCatalogueBean, holder)
        }
        // Worked example with parentIds [A, A, B]: row 0 is followed by A, so its radius is 0 and
        // its bottom corners are off; row 1 is followed by B, so it gets rounded bottom corners;
        // row 2 is last, so it also gets the divider as its bottom margin.
        if (position == itemCount - 1) {
            setBottomMargin(holder)
            setChildContentCorner(holder, true)
        } else {
            // A null next bean stops the bind here, before the header click listener and section
            // texts are set.
            val courseCatalogueBeanNext = getData(position + 1) ?: return
            setBottomMargin(holder, 0)
            val isAvailable = courseCatalogueBeanNext.parentId == courseCatalogueBean.parentId
            setChildContentCorner(holder, !isAvailable, if (isAvailable) 0f else {
                Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x16)
            })
        }
        /**
         * 展开收缩面板
         */
        holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).setOnClickListener(object : View.OnClickListener {
            // Tapping a chapter header flips isOpen on every bean of that chapter, using the
            // position captured when this row was bound.
            override fun onClick(v: View) {
                // startIndex is the first list index of the chapter, which can be before this row;
                // -1 means no match was found yet.
                var startIndex = -1 //不一定是position+1
                var itemNum = 0 // 个数
                var index = 0
                for (bean in allData) {
                    if (bean.parentId == getData(position).parentId) {
                        if (startIndex == -1) {
                            startIndex = index
                        }
                        itemNum++
                        bean.isOpen = !bean.isOpen
                    }
                    index++
                }
                // The refreshed range runs from the first match for itemNum rows, so it covers the
                // whole chapter only when its rows are contiguous; e.g. parentIds [A, A, B, B]
                // with row 3 tapped gives startIndex 2 and itemNum 2.
                if (startIndex != -1 && itemNum != 0) {
                    //如果startIndex 和 itemNum被更新，则局部刷新
                    notifyItemRangeChanged(startIndex, itemNum)
                }
            }
        })
        // Renders as "第<parentIndex>章 <parentName>", that is "Chapter N" followed by the chapter
        // name.
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name).text = "第" + courseCatalogueBean.parentIndex + "章" + " " + courseCatalogueBean.parentName
        // Collapsed rows show only the header, so section texts, the download listener and the row
        // click handler are not set for them.
        if (!courseCatalogueBean.isOpen) {
            return
        }
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_no).text = "第" + courseCatalogueBean.childIndex + "节" + " "
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_name).text = courseCatalogueBean.name
        // courseVideoType 1 is treated as a live replay, the only kind that shows a live time.
        if (courseCatalogueBean.courseVideoType == 1) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_chapter_child_time_container).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).text = courseCatalogueBean.liveTime
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_chapter_child_time_container).visibility = View.GONE
        }
        if (courseCatalogueBean.downloadInfo != null) {
            // Each event on this download now redraws this holder through refreshVideo.
            courseCatalogueBean.downloadInfo.setDownloadListener(holder.mVideoDownLoadListener)
        }
        // refreshVideo must run before any tap, because it sets data.state, which the click
        // handler switches on.
        holder.refreshVideo(courseCatalogueBean)
        holder.itemView.setOnClickListener(View.OnClickListener {
            // States 0 and 1 are selectable; 2 means no download is offered, 3 means already
            // downloaded, 4 means already queued; the last three clear isCheck and only show a
            // toast.
            when (courseCatalogueBean.state) {
                0, 1 -> {
                    courseCatalogueBean.isCheck = !courseCatalogueBean.isCheck
                    // Rebinding runs refreshVideo again, so an unchecked row in state 0 with no
                    // download model becomes state 1 and shows the chosen mark.
                    notifyItemChanged(position)
                    onItemClickListener?.onItemClick(position)
                }
                2 -> {
                    courseCatalogueBean.isCheck = false
                    CommonUtils.showToast("该视频未提供下载")
                }
                3 -> {
                    courseCatalogueBean.isCheck = false
                    CommonUtils.showToast("该视频已下载完成")
                }
                4 -> {
                    courseCatalogueBean.isCheck = false
                    CommonUtils.showToast("该视频已添加到下载任务")
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_download_chapter,
                parent, false))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mData: ChildKpointsBean? = null
        /**
         * One listener per holder; every callback redraws from mData, so the row shown is the bean
         * bound most recently, not necessarily the one whose download raised the event.
         */
        var mVideoDownLoadListener: AbsDownloadListener = object : AbsDownloadListener() {

            override fun onStart(){
                refreshVideo(mData)
            }

            override fun onWaited() {
                refreshVideo(mData)
            }

            override fun onPaused() {
                refreshVideo(mData)
            }

            override fun onDownloading(progress: Long, size: Long) {
                refreshVideo(mData)
            }

            override fun onRemoved() {
                refreshVideo(mData)
            }

            override fun onDownloadSuccess() {
                refreshVideo(mData)
            }

            // e may be null, so every use is null-safe; the toast text comes from the error code.
            override fun onDownloadFailed(e: DownloadException?) {
                refreshVideo(mData)
                e?.printStackTrace()
                LGUtil.v(e?.code.toString())
                CommonUtils.showLongToast(CommonUtils.getDownloadErrorMessage(e?.code))
            }
        }

        /**
         * Works in two passes: first it maps the download model's status type to data.state and to
         * a status label, then it maps data.state to the selection icon or a progress bar.
         */
        fun refreshVideo(data: ChildKpointsBean?) {
            if (data == null) {
                return
            }
            val downloadModel = data.downloadModel
            if (downloadModel != null) {
                // Types 0 to 3 (created, caching, paused, error) all become state 4, "already in
                // the download tasks"; type 4 becomes state 3, "finished".
                val state = downloadModel.status.type //返回下载状态
                when (state) {
                    0 -> {
                        data.state = 4
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "创建任务"
                    }
                    1 -> {
                        data.state = 4
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "正在缓存"
                    }
                    2 -> {
                        data.state = 4
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存暂停"
                    }
                    3 -> {
                        data.state = 4
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存错误"
                    }
                    4 -> {
                        data.state = 3
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存完成"
                    }
                    // Type 5 keeps the previous state and only clears the label.
                    5 -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = ""
                    }
                    else -> {
                        // An unknown status, or no download model at all, falls back to the
                        // selectable states worked out from the video type and check flag.
                        refreshNoneDownloadState(data)
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = ""
                    }
                }
            } else {
                refreshNoneDownloadState(data)
                itemView.findViewById<TextView>(R.id.tv_download_status).text = ""
            }
            // Each branch sets both views, so a recycled row never keeps the icon or progress bar
            // of the bean it showed before.
            when (data.state) {
                1 -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).setBackgroundResource(R.mipmap.choose_mark)
                    itemView.findViewById<ProgressBar>(R.id.pb_downloading_choose).visibility = View.GONE
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).setBackgroundResource(R.drawable.choose_mark_none)
                    itemView.findViewById<ProgressBar>(R.id.pb_downloading_choose).visibility = View.GONE
                }
                0 -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).setBackgroundResource(R.drawable.unchoose_mark)
                    itemView.findViewById<ProgressBar>(R.id.pb_downloading_choose).visibility = View.GONE
                }
                // While downloading, the choose icon is hidden and a progress bar is shown in its
                // place.
                4 -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).setBackgroundResource(android.R.color.transparent)
                    itemView.findViewById<ProgressBar>(R.id.pb_downloading_choose).visibility = View.VISIBLE
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).setBackgroundResource(R.mipmap.choose_mark_unable)
                    itemView.findViewById<ProgressBar>(R.id.pb_downloading_choose).visibility = View.GONE
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).setBackgroundResource(R.drawable.unchoose_mark)
                    itemView.findViewById<ProgressBar>(R.id.pb_downloading_choose).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Section content follows the bean's isOpen flag; the chapter header is handled separately in
     * onBindViewHolder.
     */
    private fun changeChildItemVisibility(data: ChildKpointsBean, holder: ViewHolder) {
        if (data.isOpen) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_child_content_container).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_child_content_container).visibility = View.GONE
        }
    }

    private fun refreshNoneDownloadState(data: ChildKpointsBean) {
        // For live replays, livePlayStatu 1 or 2 gives state 2, which cannot be selected;
        // everything else maps isCheck to 1 (checked) or 0 (unchecked).
        if (data.courseVideoType == 1) {
            when (data.livePlayStatu) {
                1 -> data.state = 2
                2 -> data.state = 2
                else -> data.state = if (data.isCheck) 1 else 0
            }
        } else {
            data.state = if (data.isCheck) 1 else 0
        }
    }

    /**
     * Deletes the database record only when the bean has a downloadInfo whose status is
     * STATUS_REMOVED; failures are printed and ignored.
     */
    private fun notifyDownloadStatus(data: ChildKpointsBean) {
        if (data.downloadInfo != null
                && data.downloadInfo.status == DownloadInfo.STATUS_REMOVED) {
            try {
                AcademyApplication.downloaderDBController?.delete(data.downloadInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Acts on one row according to the state of its existing download: clear it, pause it, resume
     * it, or start a new one when none exists.
     */
    fun createVideoDownloadTask(data: ChildKpointsBean, position: Int) {
        if (data.downloadInfo != null) {
            val downloader = AcademyApplication.downloader
            when (data.downloadInfo.status) {
                DownloadInfo.STATUS_NONE -> {
                    //删除
                    try {
                        // Clears an unstarted download: the partial file, the database row and the
                        // downloader entry, then drops downloadInfo so the next call starts a
                        // fresh task; if any step throws, the later steps are skipped.
                        val videoFile = File(data.downloadInfo.path)
                        if (videoFile.exists()) {
                            videoFile.delete()
                        }
                        AcademyApplication.downloaderDBController?.delete(data.downloadInfo)
                        if (downloader != null) {
                            downloader.remove(data.downloadInfo)
                        }
                        data.downloadInfo = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The pause, resume and start branches act only when NetworkUtils.checkNet()
                // returns false; a true result returns without doing anything.
                DownloadInfo.STATUS_PREPARE_DOWNLOAD, DownloadInfo.STATUS_DOWNLOADING, DownloadInfo.STATUS_WAIT -> {
                    //暂停
                    if (NetworkUtils.checkNet()) {
                        return
                    }

                    if (downloader != null) {
                        downloader.pause(data.downloadInfo)
                    }
                }

                // Both a paused download and a failed download are resumed through the same call;
                // statuses not listed here do nothing.
                DownloadInfo.STATUS_PAUSED, DownloadInfo.STATUS_ERROR -> {
                    //继续
                    if (NetworkUtils.checkNet()) {
                        return
                    }

                    if (downloader != null) {
                        downloader.resume(data.downloadInfo)
                    }
                }
            }
        } else {
            if (NetworkUtils.checkNet()) {
                return
            }
            notifyDownloadStatus(data)
            startVideoDownloadTask(data, position)
        }
    }

    /**
     * Asks the player service for a download description, then starts the download from the URL it
     * returns; live replays are looked up by recordId and on-demand videos by videourl.
     */
    private fun startVideoDownloadTask(data: ChildKpointsBean, position: Int) {
        val isLiveVideo = data.courseVideoType == 1//是否是直播回放
        var url: String
        if (data.courseVideoType == 1) {
            url = CCPlayerConfigUtil.getLiveDownloadUrl(data.recordId)
        } else {
            url = CCPlayerConfigUtil.getVodDownloadUrl(data.videourl)
        }
        // The callback runs after the request finishes, so data and position are those captured at
        // call time.
        OkGo.get<CCDownloadBean>(url).execute(object : JsonCallback<CCDownloadBean>() {

            override fun onSuccess(response: Response<CCDownloadBean>?) {
                val bean = response?.body()
                if (isLiveVideo) {
                    // Live replays use the record's offlinePackageUrl; an empty URL or a missing
                    // record falls through to the "not yet provided for download" tip.
                    bean?.record?.let {
                        val downloadFile = File(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH)
                        if (!downloadFile.exists()) {
                            downloadFile.mkdirs()
                        }
                        if (!TextUtils.isEmpty(it.offlinePackageUrl)) {
                            // The target file is data.videoDownloadPath, while the directory
                            // created above is the shared live download folder.
                            data.downloadInfo = DownloadInfo.Builder().setUrl(it.offlinePackageUrl)
                                    .setPath(data.videoDownloadPath).build()
                            val downloader = AcademyApplication.downloader
                            if (downloader != null) {
                                downloader.download(data.downloadInfo)
                            }
                            // The local record is keyed by the hash code of the download path and
                            // also stores the course logo and source URL.
                            val myBusinessInfLocal = MyBusinessInfLocal(data.videoDownloadPath.hashCode(), data.videoDownloadPath, data.courseLogo, it.offlinePackageUrl)
                            AcademyApplication.downloaderDBController?.createOrUpdateMyDownloadInfo(myBusinessInfLocal)
                            // Only the live branch clears the selection before redrawing.
                            data.isCheck = false
                            notifyItemChanged(position)
                            return
                        }
                    }
                } else {
                    bean?.let {
                        val video = it.video
                        video?.copy?.let {
                            // Only the first copy entry is used; an empty or missing copy list
                            // falls through to the error tip.
                            val copyBean = it.getOrNull(0)
                            if (copyBean != null) {
                                val downloadFile = File(DownloadPath.COURSE_VOD_DOWNLOAD_PATH)
                                if (!downloadFile.exists()) {
                                    downloadFile.mkdirs()
                                }
                                if (!TextUtils.isEmpty(copyBean.playurl)) {
                                    data.downloadInfo = DownloadInfo.Builder().setUrl(copyBean.playurl)
                                            .setPath(data.videoDownloadPath).build()
                                    val downloader = AcademyApplication.downloader
                                    if (downloader != null) {
                                        downloader.download(data.downloadInfo)
                                    }
                                    val myBusinessInfLocal = MyBusinessInfLocal(data.videoDownloadPath.hashCode(), data.videoDownloadPath, data.courseLogo, copyBean.playurl)
                                    AcademyApplication.downloaderDBController?.createOrUpdateMyDownloadInfo(myBusinessInfLocal)
                                    notifyItemChanged(position)
                                    return
                                }
                            }
                        }
                    }
                }
                // Reached whenever no usable URL was found, including a null response body.
                CommonUtils.showErrorTip("尚未提供下载")
            }

            override fun onError(response: Response<CCDownloadBean>?) {
                // Transport failures show the generic network error tip, and the row is left
                // unchanged.
                CommonUtils.showErrorTip(CommonUtils.getStrRes(R.string.tip_net_error))
            }
        })
    }
}
