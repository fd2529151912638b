/*
 * Binds course chapter rows to a RecyclerView, where consecutive rows sharing a parentId form one
 * collapsible chapter. The first row of a group shows the chapter title. Every row of an open
 * group shows one lesson with its type label, teacher, lock or free-trial state, study progress
 * and handout download state. onBindViewHolder shapes each row from its neighbours' parentId and
 * from mHadBought, builds the video and handout path strings, and matches them against the
 * DownloadInfo snapshot taken in init. Each ViewHolder keeps its matched handout task, and
 * downloader callbacks call refreshPaper to redraw the label. Work that needs the host screen goes
 * through mOnOnlineItemClickListener.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.Manifest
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

import com.bumptech.glide.Glide
import com.coorchice.library.SuperTextView
import com.download.domain.MyBusinessInfLocal
import com.pritanex.utils.NetworkUtils
import com.umeng.analytics.MobclickAgent
import com.wang.avi.AVLoadingIndicatorView
import com.cylavia.academy.PdfViewActivity
import com.cylavia.academy.R
import com.cylavia.application.AcademyApplication
import com.cylavia.core.app.Core
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.discuss.utils.ImageUtils
import com.cylavia.utils.CommonUtils
import com.cylavia.utils.ConstValue
import com.cylavia.utils.DownloadPath
import com.cylavia.utils.FileUtil
import com.cylavia.view.CircleImageView2 as CircleImageView
import com.cylavia.view.CompletedView

import java.io.File

import pub.devrel.easypermissions.EasyPermissions

class CourseChapterAiLiveAdapter(context: Context, private val mHadBought: Boolean) :
    BaseRecyclerViewAdapter<CourseDetailsBean.FKpointsBean.ChildKpointsBean, CourseChapterAiLiveAdapter.ViewHolder>(
        context
    ) {

    /**
     * Snapshot of finished and running download tasks, filled once when the adapter is built.
     * onBindViewHolder matches video and handout paths against it by exact string equality.
     */
    private val mAllDownloadInfo = ArrayList<DownloadInfo>()
    var mDownload: Boolean = false

    init {
        // If AcademyApplication.downloader is null the snapshot stays empty, so no row finds a
        // download task or shows a completed state.
        AcademyApplication.downloader?.let {
            mAllDownloadInfo.addAll(it.findAllDownloaded())
            mAllDownloadInfo.addAll(it.findAllDownloading())
        }
    }

    /**
     * The cast to MarginLayoutParams holds because onCreateViewHolder inflates against the
     * RecyclerView parent. Assigning the params back makes the view request a new layout. The
     * default gap goes above the first row of each chapter group, and 0 joins a row to the one
     * above.
     */
    private fun setTopMargin(holder: ViewHolder, margin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = margin
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * Bottom-edge twin of setTopMargin. The default gap follows only the last row of the list, and
     * every other row gets 0.
     */
    private fun setBottomMargin(holder: ViewHolder, margin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = margin
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * Called with !isOpen. A collapsed chapter's title rounds its bottom corners and hides
     * iv_top_mask, while an open one keeps them square and shows the mask.
     */
    private fun setParentTitleCorner(holder: ViewHolder, showCorner: Boolean) {
        holder.itemView.findViewById<SuperTextView>(R.id.tv_parent_title_bg)
            .setLeftBottomCornerEnable(showCorner)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_parent_title_bg)
            .setRightBottomCornerEnable(showCorner)

        if (showCorner) {
            holder.itemView.findViewById<ImageView>(R.id.iv_top_mask).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_top_mask).visibility = View.VISIBLE
        }
    }

    /**
     * Rounds the lesson block's bottom corners only when showCorner is true, which happens when
     * the row is the last of its group or of the list. In that case iv_bottom_mask_bottom and
     * iv_divide_line are hidden; otherwise both are shown. The default radius is the x16
     * dimension, read at call time, and rows that continue the group pass 0f.
     */
    private fun setChildContentCorner(
        holder: ViewHolder,
        showCorner: Boolean,
        corner: Float = Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x16)
    ) {
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg).setCorner(corner)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg)
            .setLeftBottomCornerEnable(showCorner)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg)
            .setRightBottomCornerEnable(showCorner)

        if (showCorner) {
            holder.itemView.findViewById<ImageView>(R.id.iv_bottom_mask_bottom).visibility =
                View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_bottom_mask_bottom).visibility =
                View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        // mData lets the holder's download callbacks and createPaperDownloadTask reach the row
        // currently bound, not the one the holder first showed.
        holder.mData = data

        // Arrow up for an open chapter and down for a closed one. A title click flips every row of
        // the group together, so all rows of a group carry the same isOpen.
        if (data.isOpen) {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker)
                .setImageResource(R.mipmap.arrow_gray_up)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker)
                .setImageResource(R.mipmap.arrow_gray_down)
        }

        // A row starts a chapter group when it is first or when its predecessor has another
        // parentId. Example with parentIds A, A, B: rows 0 and 2 show their titles with the
        // default top margin, and row 1 hides its title with margin 0. A null predecessor ends the
        // bind here.
        if (position > 0) {
            val localData = getData(position - 1) ?: return
            if (localData.parentId == data.parentId) {
                setTopMargin(holder, 0)
                holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility =
                    View.GONE
                changeChildItemVisibility(data, holder)
            } else {
                setTopMargin(holder)
                setParentTitleCorner(holder, !data.isOpen)

                holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility =
                    View.VISIBLE
                changeChildItemVisibility(data, holder)
            }
        } else {
            setTopMargin(holder)
            setParentTitleCorner(holder, !data.isOpen)

            holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility =
                View.VISIBLE
            changeChildItemVisibility(data, holder)
        }

        // Continuing the example, row 0 sees A next, so it gets bottom margin 0 and square
        // corners. Row 1 sees B next and rounds its corners. Row 2 is last, so it gets the default
        // bottom gap and rounded corners. A null successor ends the bind.
        if (position == itemCount - 1) {
            setBottomMargin(holder)
            setChildContentCorner(holder, true)
        } else {
            val localData = getData(position + 1) ?: return
            setBottomMargin(holder, 0)

            if (localData.parentId == data.parentId) {
                setChildContentCorner(holder, false, 0f)
            } else {
                setChildContentCorner(
                    holder, true,
                    Core.getApplicationContext().resources.getDimension(com.nzh.common.R.dimen.x16)
                )
            }
        }

        // Every row gets this listener, though the title container is visible only on a group's
        // first row. A childIndex of -1 only shows a toast saying the chapter has no video.
        holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container)
            .setOnClickListener {
                if (data.childIndex == -1) {
                    ToastUtils.showToast("该章节暂无视频")
                } else {
                    val allData = getAllData()

                    var index = -1
                    var count = 0
                    var isOpen = false
                    // Flips isOpen on every row whose parentId matches this row's, and records the
                    // first matching index and the match count. Example: with parentIds A, A, B
                    // and a click on row 0, rows 0 and 1 flip, index is 0 and count is 2. isOpen
                    // ends as the last flipped row's new value.
                    for ((i, localData) in allData.withIndex()) {
                        // Reads the row at the position captured when this row was bound; a null
                        // there skips that iteration.
                        val mContentData = getData(position) ?: continue
                        if (localData.parentId == mContentData.parentId) {
                            if (index == -1) {
                                index = i
                            }
                            count++
                            localData.isOpen = !localData.isOpen
                            isOpen = localData.isOpen
                        }
                    }

                    // No match leaves the list as it is and skips the listener.
                    if (index == -1 || count == 0) {
                        return@setOnClickListener
                    }

                    mOnOnlineItemClickListener?.onOnlineCourseItemOpenOrCloseChange(isOpen)
                    // Redraws positions index through index + count - 1, so it covers the whole
                    // group only when the group's rows are contiguous in the list.
                    notifyItemRangeChanged(index, count)
                }
            }


        // Set before the closed-row return below so that collapsed chapters still show their
        // title, e.g. "第3章 " followed by parentName for parentIndex 3.
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name).text =
            "第" + data.parentIndex + "章 " + data.parentName

        // Closed rows stop here; their lesson container was already hidden by
        // changeChildItemVisibility above.
        if (!data.isOpen) {
            return
        }

        // TextUtils.isEmpty covers both null and empty, and either one falls back to the fixed
        // label.
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text =
            if (TextUtils.isEmpty(data.teacherName)) {
                "明远名师"
            } else {
                data.teacherName
            }
        holder.itemView.findViewById<CircleImageView>(R.id.img_teacher_head).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).visibility = View.VISIBLE
        // Glide loads the formatted teacherPicPath into the round view, showing R.mipmap.user_head
        // until the image loads.
        Glide.with(context!!)
            .load(ImageUtils.formatImageUrl(data.teacherPicPath))
            .dontAnimate()
            .placeholder(R.mipmap.user_head)
            .into(holder.itemView.findViewById<CircleImageView>(R.id.img_teacher_head))

        // Lesson number label, e.g. "第2节 " for childIndex 2.
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_no).text =
            "第" + data.childIndex + "节 "

        //1直播，0点播；其它类型或 videourl==1 为讲义
        val isLive = data.courseVideoType == 1
        // Type 1 is live and 0 is on demand. Any other type, or videourl equal to "1", is a
        // handout. A type 1 row with videourl "1" sets both flags. The when blocks check isLive
        // first, but the click handling later checks isLecture first.
        val isLecture =
            (data.courseVideoType != 1 && data.courseVideoType != 0) || data.videourl == "1"

        // mHadBought is fixed for the adapter, so a bought list uses only this branch, and its
        // texts are never greyed by the locked case further down. Each kind gets its own label
        // colour and background: R.color.GreenP for 直播, R.color.BluePl with bg_zise for 讲义, and
        // R.color.BlueP for 点播.
        if (mHadBought) {
            when {
                isLive -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "直播"
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                        .setTextColor(context!!.resources.getColor(R.color.GreenP))
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                        .setBackgroundResource(R.drawable.bg_green)
                }
                isLecture -> {
                    // The teacher views are hidden here; they are set back to VISIBLE above on
                    // every bind of an open row.
                    holder.itemView.findViewById<CircleImageView>(R.id.img_teacher_head).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "讲义"
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                        .setTextColor(context!!.resources.getColor(R.color.BluePl))
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                        .setBackgroundResource(R.drawable.bg_zise)
                }
                else -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "点播"
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                        .setTextColor(context!!.resources.getColor(R.color.BlueP))
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                        .setBackgroundResource(R.drawable.bg_back)
                }
            }

            // Bought rows show lin_left and the progress frame. They hide every purchase hint:
            // tv_free_tip, tv_watch, iv_lock_icon, tv_book_tip and fl_study_video_tip.
            holder.itemView.findViewById<LinearLayout>(R.id.lin_left).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_free_tip).visibility = View.GONE
            holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_book_tip).visibility = View.GONE
            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_video_tip).visibility =
                View.GONE
            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg).visibility =
                View.VISIBLE
        } else {
            // Unbought rows hide lin_left. Here the type label only gets its text; its colour and
            // background come from the restore below or from the locked case.
            holder.itemView.findViewById<LinearLayout>(R.id.lin_left).visibility = View.GONE
            when {
                isLive -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "直播"
                }
                isLecture -> {
                    holder.itemView.findViewById<CircleImageView>(R.id.img_teacher_head).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "讲义"
                }
                else -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "点播"
                }
            }

            // Restores the colours and type background captured when the holder was created. This
            // undoes any grey that a recycled holder kept from a locked row, before the state
            // below is applied.
            holder.mNormalTextColors.forEach { (id, colors) ->
                holder.itemView.findViewById<TextView>(id).setTextColor(colors)
            }
            holder.itemView.findViewById<TextView>(R.id.tv_video_type).background =
                holder.mNormalTypeBackground
            // Order matters: a non-zero orderStatus wins and shows tv_book_tip. Otherwise
            // freeMinute > 0 shows the free tip and the watch button, and anything else is a
            // locked lesson. Example: orderStatus 0 with freeMinute 5 shows the free tip, while
            // orderStatus 0 with freeMinute 0 locks the row.
            when {
                data.orderStatus != 0 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_free_tip).visibility = View.GONE
                    holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_book_tip).visibility = View.VISIBLE
                }
                data.freeMinute > 0 -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_free_tip).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_book_tip).visibility = View.GONE
                }
                else -> {
                    holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.tv_free_tip).visibility = View.GONE
                    // Locked rows grey out all their texts. The normal colours are restored above
                    // when the holder is rebound to an unlocked row.
                    holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon)
                        .setImageResource(R.mipmap.course_lock)

                    holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_no).setTextColor(
                        context!!.resources.getColor(
                            com.cylavia.core.R.color.grayPlus
                        )
                    )
                    holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_name).setTextColor(
                        context!!.resources.getColor(
                            com.cylavia.core.R.color.grayPlus
                        )
                    )
                    holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).setTextColor(
                        context!!.resources.getColor(
                            com.cylavia.core.R.color.grayPlus
                        )
                    )
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type).setTextColor(
                        context!!.resources.getColor(com.cylavia.core.R.color.grayPlus)
                    )
                    holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                        .setBackgroundResource(R.drawable.bg_back_no_click)
                    holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).setTextColor(
                        context!!.resources.getColor(
                            com.cylavia.core.R.color.grayPlus
                        )
                    )

                    holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_book_tip).visibility = View.GONE
                }
            }

            // Unbought rows show fl_study_video_tip and hide the progress frame; live rows may
            // change the progress views again below.
            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_video_tip).visibility =
                View.VISIBLE
            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg).visibility =
                View.GONE
        }

        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_name).text = data.name
        var filePathName =
            "${data.courseId}\uffe5${data.courseName}\uffe5${data.parentName}\uffe5${data.name}"

        // Slashes are removed so titles cannot add directory levels, e.g. a courseName of "A/B"
        // becomes "AB".
        if (filePathName.contains("/")) {
            filePathName = filePathName.replace("/", "")
            LGUtil.v("有/")
        }

        // Video task path. Live rows append the liveVideo marker, the id and liveMode; other rows
        // append the vodVideo marker and the id. Colons become dots in both. The lookup below
        // compares these strings exactly with DownloadInfo.path, so changing their format makes
        // existing tasks unfindable.
        val path = if (isLive) {
            ("Live" + filePathName + "\uffe5liveVideo\uffe5" + data.id + "&liveModel=" + data.liveMode + "&").replace(
                ":",
                "."
            )
        } else {
            ("Vod" + filePathName + "\uffe5vodVideo\uffe5" + data.id).replace(":", ".")
        }

        // Handout file path inside the live or on-demand paper directory, chosen by isLive. A new
        // handout task is created with this same string, which lets later binds match it.
        val paperFilePath = if (isLive) {
            (File(DownloadPath.COURSE_LIVE_PAPER_DOWNLOAD_PATH).path + File.separator + "LivePaper" + filePathName + "\uffe5livePaper\uffe5" + data.id).replace(":", ".")
        } else {
            (File(DownloadPath.COURSE_VOD_PAPER_DOWNLOAD_PATH).path + File.separator + "VodPaper" + filePathName + "\uffe5vodPaper\uffe5" + data.id).replace(":", ".")
        }

        // Hidden first so a recycled holder does not keep the indicator; only a live row with
        // livePlayStatu 1 shows it again.
        holder.itemView.findViewById<AVLoadingIndicatorView>(R.id.item_live_tip_avload).visibility =
            View.GONE
        if (isLive) {
            val sb = StringBuilder()

            // Builds "M月D日 start ~ end " only when both times split on whitespace into a date part
            // and a time part, and the start date has three dash-separated fields. The last three
            // characters of each time are dropped. Example: date fields Y, M and D with time parts
            // 19:30:00 and 21:00:00 give "M月D日 19:30 ~ 21:00 ". Any other format leaves the text
            // empty.
            if (!TextUtils.isEmpty(data.liveStartTime) && !TextUtils.isEmpty(data.liveEndTime)) {
                holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_chapter_child_time_icon).visibility =
                    View.GONE

                val startParts = data.liveStartTime.split("\\s+".toRegex()).toTypedArray()
                val endParts = data.liveEndTime.split("\\s+".toRegex()).toTypedArray()
                if (startParts.size == 2 && endParts.size == 2) {
                    val splitData = startParts[0].split("-")
                    if (splitData.size == 3) {
                        sb.append(splitData[1]).append("月").append(splitData[2]).append("日")
                            .append(" ")
                        val startTime = startParts[1].substring(0, startParts[1].length - 3)
                        sb.append(startTime).append(" ").append("~").append(" ")
                        val endTime = endParts[1].substring(0, endParts[1].length - 3)
                        sb.append(endTime).append(" ")
                    }
                }
            }

            // livePlayStatu 1 swaps the progress frame for the loading indicator. A value of 2
            // keeps the circle's space but hides it and uses R.mipmap.daily_course_play as the
            // frame background. Any other value shows the circle on the normal background.
            when (data.livePlayStatu) {
                //正在直播
                1 -> {
                    holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg).visibility =
                        View.GONE
                    holder.itemView.findViewById<AVLoadingIndicatorView>(R.id.item_live_tip_avload).visibility =
                        View.VISIBLE
                }
                //直播结束
                2 -> {
                    holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress).visibility =
                        View.INVISIBLE
                    holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg)
                        .setBackgroundResource(R.mipmap.daily_course_play)
                }
                else -> {
                    holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg)
                        .setBackgroundResource(R.drawable.course_study_progress_bg)
                }
            }

            holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress)
                .setProgress(data.percent.toInt())
            // An empty builder clears any time text left over from an earlier bind.
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).text = sb
        } else {
            // On-demand rows hide the time views with INVISIBLE so they keep their space, and they
            // always show the progress circle.
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_child_time_icon).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress).visibility =
                View.VISIBLE
            holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress)
                .setProgress(data.percent.toInt())

            // A studyStatus above 0 shows the 已学完 tag; otherwise the tag is hidden and its text
            // cleared.
            if (data.studyStatus > 0) {
                holder.itemView.findViewById<TextView>(R.id.is_study_finish).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.is_study_finish).text = "已学完"
            } else {
                holder.itemView.findViewById<TextView>(R.id.is_study_finish).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.is_study_finish).text = ""
            }

            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg)
                .setBackgroundResource(R.drawable.course_study_progress_bg)
        }

        //判断是否已经下载
        holder.mPaperDownloadInfo = null
        // The field is cleared first so a recycled holder drops the previous row's task. The loop
        // does not break, so with duplicate paths the last match wins. The holder's listener is
        // attached to that task so downloader callbacks refresh this row.
        for (downLoadInfo in mAllDownloadInfo) {
            if (TextUtils.equals(downLoadInfo.path, paperFilePath)) {
                holder.mPaperDownloadInfo = downLoadInfo
                holder.mPaperDownloadInfo?.setDownloadListener(holder.mPaperDownLoadListener)
            }
        }

        var downloadInfo: DownloadInfo? = null
        // The video lookup stops at the first match.
        for (dbDownloadInfo in mAllDownloadInfo) {
            if (TextUtils.equals(dbDownloadInfo.path, path)) {
                downloadInfo = dbDownloadInfo
                break
            }
        }
        // 状态 5：下载完成
        val isDownloaded = downloadInfo?.status == DownloadInfo.STATUS_COMPLETED
        // Only a completed video task is passed to the click listener; any other status is
        // reported as not downloaded with null info. A completed task also shows iv_lock_icon with
        // R.mipmap.yihuancun, overriding the visibility chosen above.
        if (!isDownloaded) {
            downloadInfo = null
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon)
                .setImageResource(R.mipmap.yihuancun)
        }

        // Handout rows need both storage permissions; without them the host is asked through
        // requestPermission. With them, a download step runs only while the label still reads 讲义,
        // so once refreshPaper shows a task state this click does nothing more.
        if (isLecture) {
            holder.itemView.setOnClickListener {
                if (EasyPermissions.hasPermissions(
                        context,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    mDownload = true
                    if (holder.itemView.findViewById<TextView>(R.id.tv_video_type).text.toString() == "讲义") {
                        holder.createPaperDownloadTask(data, paperFilePath)
                        holder.refreshPaper(data)
                    }
                } else {
                    mOnOnlineItemClickListener?.requestPermission()
                }
            }
        } else {
            // Other rows hand the lesson to the host, together with the completed video task if
            // there is one and the position captured at bind.
            holder.itemView.setOnClickListener {
                mOnOnlineItemClickListener?.onOnlineCourseItemClick(
                    data,
                    isLive,
                    isDownloaded,
                    downloadInfo,
                    position
                )
            }
        }

        val haveCoursewareUrl = data.courseware
        // For an empty courseware both conditions hold, so the first branch runs exactly when
        // courseware is null or empty and clears the download control's text and click. In the
        // other branch refreshPaper runs after the row click was set, so a completed handout's PDF
        // opener replaces the row listener set above.
        if (TextUtils.isEmpty(haveCoursewareUrl) && haveCoursewareUrl?.endsWith("pdf") != true) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_download_paper).visibility = View.GONE
            holder.itemView.findViewById<SuperTextView>(R.id.tv_download_paper).text = ""
            holder.itemView.findViewById<ProgressBar>(R.id.pb_paper_downloading).visibility =
                View.GONE
            holder.itemView.findViewById<SuperTextView>(R.id.tv_download_paper)
                .setOnClickListener(null)
        } else {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_download_paper).visibility = View.GONE

            holder.itemView.findViewById<SuperTextView>(R.id.tv_download_paper).text = "下载讲义"

            holder.itemView.findViewById<SuperTextView>(R.id.tv_download_paper).setOnClickListener {
                holder.createPaperDownloadTask(data, paperFilePath)
            }
            holder.refreshPaper(data)
        }

        // The watch button, shown for free-trial rows, sends the same click as a video row.
        holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).setOnClickListener {
            mOnOnlineItemClickListener?.onOnlineCourseItemClick(
                data,
                isLive,
                isDownloaded,
                downloadInfo,
                position
            )
        }

        // A paperId of 0 hides the homework button. Otherwise only a bought adapter forwards the
        // click, and an unbought one shows a purchase toast.
        if (data.paperId == 0) {
            holder.itemView.findViewById<SuperTextView>(R.id.tv_homework).visibility = View.GONE
        } else {
            holder.itemView.findViewById<SuperTextView>(R.id.tv_homework).visibility = View.VISIBLE
            holder.itemView.findViewById<SuperTextView>(R.id.tv_homework).setOnClickListener {
                if (mHadBought) {
                    mOnOnlineItemClickListener?.onHomeworkClick(data, position)
                } else {
                    ToastUtils.showToast("购买后才可答题练习")
                }
            }
        }
    }

    /**
     * Holds one row's views, plus the handout task and listener that let download callbacks redraw
     * the row. It is an inner class so it can use the adapter's context.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mData: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null
        /**
         * Handout task for the bound row, or null. It is set by the bind lookup or by
         * createPaperDownloadTaskW, and refreshPaper reads it to choose the label.
         */
        var mPaperDownloadInfo: DownloadInfo? = null
        /**
         * Text colours read from the freshly inflated layout, before any bind can grey them;
         * onBindViewHolder restores them for unbought rows.
         */
        val mNormalTextColors = listOf(
            R.id.tv_chapter_child_no,
            R.id.tv_chapter_child_name,
            R.id.tv_teacher_name,
            R.id.tv_video_type,
            R.id.tv_chapter_child_time
        ).associateWith { itemView.findViewById<TextView>(it).textColors }
        /**
         * Original type-label background, restored together with the colours.
         */
        val mNormalTypeBackground = itemView.findViewById<TextView>(R.id.tv_video_type).background

        /**
         * Attached to handout tasks found during bind. Every event redraws the row for the current
         * mData. A failure also shows a long toast with the message for the error code, which is
         * null when the exception is null.
         */
        var mPaperDownLoadListener: AbsDownloadListener = object : AbsDownloadListener() {
            override fun onStart() {
                refreshPaper(mData)
            }

            override fun onWaited() {
                refreshPaper(mData)
            }

            override fun onPaused() {
                refreshPaper(mData)
            }

            override fun onDownloading(progress: Long, size: Long) {
                refreshPaper(mData)
            }

            override fun onRemoved() {
                refreshPaper(mData)
            }

            override fun onDownloadSuccess() {
                refreshPaper(mData)
            }

            override fun onDownloadFailed(e: DownloadException?) {
                refreshPaper(mData)
                CommonUtils.showLongToast(CommonUtils.getDownloadErrorMessage(e?.code))
            }
        }

        /**
         * Click entry point for handout downloads. It forwards the holder's current mData, which
         * must be non-null, together with the path.
         */
        fun createPaperDownloadTask(
            data: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
            downloadPath: String
        ) {
            createPaperDownloadTaskW(mData!!, downloadPath)
        }

        /**
         * With an existing task, its status decides. STATUS_NONE deletes the file, the database
         * record and the downloader entry, then nulls the field, so the next call creates a fresh
         * task. Running or waiting tasks are paused, and paused or failed ones resumed, each only
         * when NetworkUtils.checkNet() returns false. Without a task, a new one is created under
         * the same condition.
         */
        fun createPaperDownloadTaskW(
            data: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
            downloadPath: String
        ) {
            if (mPaperDownloadInfo != null && AcademyApplication.downloader != null) {
                when (mPaperDownloadInfo?.status) {
                    //未下载
                    DownloadInfo.STATUS_NONE -> {
                        // A failure part way through is printed and leaves the field set.
                        try {
                            val file = File(mPaperDownloadInfo!!.path)
                            if (file.exists()) {
                                file.delete()
                            }
                            AcademyApplication.downloaderDBController?.delete(mPaperDownloadInfo)
                            AcademyApplication.downloader?.remove(mPaperDownloadInfo)
                            mPaperDownloadInfo = null
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    //等待中、下载中 --> 暂停
                    DownloadInfo.STATUS_PREPARE_DOWNLOAD, DownloadInfo.STATUS_DOWNLOADING, DownloadInfo.STATUS_WAIT -> {
                        if (!NetworkUtils.checkNet()) {
                            AcademyApplication.downloader?.pause(mPaperDownloadInfo)
                        }
                    }
                    //暂停中 --> 恢复下载
                    DownloadInfo.STATUS_PAUSED -> {
                        if (!NetworkUtils.checkNet()) {
                            AcademyApplication.downloader?.resume(mPaperDownloadInfo)
                        }
                    }
                    //下载错误 --> 恢复下载
                    DownloadInfo.STATUS_ERROR -> {
                        if (!NetworkUtils.checkNet()) {
                            AcademyApplication.downloader?.resume(mPaperDownloadInfo)
                        }
                    }
                }
            } else {
                if (!NetworkUtils.checkNet()) {
                    if (!TextUtils.isEmpty(data.courseware)) {
                        val haveCoursewareUrl = data.courseware
                        // A courseware value starting with http is used as is; any other value is
                        // appended to the fixed static host prefix.
                        val courseware = if (haveCoursewareUrl != null && haveCoursewareUrl.startsWith("http")) {
                            haveCoursewareUrl
                        } else {
                            "https://static.academy.example" + data.courseware
                        }


                        // The record's id is downloadPath.hashCode(), so the same path always
                        // yields the same id.
                        val mWillDownloadBean = MyBusinessInfLocal(
                            downloadPath.hashCode(),
                            downloadPath,
                            data.courseLogo,
                            courseware
                        )
                        // Creates the live or on-demand paper directory using the same
                        // courseVideoType == 1 test the bind used to build downloadPath.
                        if (data.courseVideoType == 1) {
                            val file = File(DownloadPath.COURSE_LIVE_PAPER_DOWNLOAD_PATH)
                            if (!file.exists()) {
                                file.mkdirs()
                            }
                        } else {
                            val file = File(DownloadPath.COURSE_VOD_PAPER_DOWNLOAD_PATH)
                            if (!file.exists()) {
                                file.mkdirs()
                            }
                        }

                        mPaperDownloadInfo =
                                DownloadInfo.Builder().setUrl(courseware).setPath(downloadPath)
                                        .build()
                        // This listener behaves like mPaperDownLoadListener.
                        mPaperDownloadInfo?.setDownloadListener(object : AbsDownloadListener() {
                            override fun onStart() {
                                refreshPaper(mData)
                            }

                            override fun onWaited() {
                                refreshPaper(mData)
                            }

                            override fun onPaused() {
                                refreshPaper(mData)
                            }

                            override fun onDownloading(progress: Long, size: Long) {
                                refreshPaper(mData)
                            }

                            override fun onRemoved() {
                                refreshPaper(mData)
                            }

                            override fun onDownloadSuccess() {
                                refreshPaper(mData)
                            }

                            override fun onDownloadFailed(e: DownloadException?) {
                                refreshPaper(mData)
                                CommonUtils.showLongToast(CommonUtils.getDownloadErrorMessage(e?.code))
                            }
                        })
                        // The download starts before the record is saved, so a failure to save the
                        // record is printed and does not undo the download.
                        AcademyApplication.downloader?.download(mPaperDownloadInfo)
                        try {
                            AcademyApplication.downloaderDBController?.createOrUpdateMyDownloadInfo(
                                mWillDownloadBean
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        //下载讲义
        private fun startPaperDownloadTask(
            data: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
            paperFilePath: String
        ) {
            if (!TextUtils.isEmpty(data.courseware)) {
                val mWillDownloadBean = MyBusinessInfLocal(
                    paperFilePath.hashCode(),
                    paperFilePath,
                    data.courseLogo,
                    "https://static.academy.example" + data.courseware
                )
                if (data.courseVideoType == 1) {
                    val file = File(DownloadPath.COURSE_LIVE_PAPER_DOWNLOAD_PATH)
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                } else {
                    val file = File(DownloadPath.COURSE_VOD_PAPER_DOWNLOAD_PATH)
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                }
                mPaperDownloadInfo =
                        DownloadInfo.Builder().setUrl(
                            "https://static.academy.example" + data.courseware
                        ).setPath(paperFilePath).build()
                mPaperDownloadInfo?.setDownloadListener(mPaperDownLoadListener)
                AcademyApplication.downloader?.download(mPaperDownloadInfo)
                try {
                    AcademyApplication.downloaderDBController?.createOrUpdateMyDownloadInfo(
                        mWillDownloadBean
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Redraws the type label from the handout task's status. isLecture uses the same rule as
         * the bind, and a null data makes both type comparisons true, so it counts as a handout.
         * Non-handout rows keep their live or on-demand label in every status except STATUS_NONE.
         */
        fun refreshPaper(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean?) {
            //1直播，0点播；其它类型或 videourl==1 为讲义
            val isLecture =
                (data?.courseVideoType != 1 && data?.courseVideoType != 0) || data?.videourl == "1"

            // Without a task, a handout row gets the plain 讲义 label and style, and the paper
            // progress bar is hidden.
            if (mPaperDownloadInfo == null) {
                if (isLecture) {
                    itemView.findViewById<TextView>(R.id.tv_video_type).text = "讲义"
                    itemView.findViewById<TextView>(R.id.tv_video_type)
                        .setTextColor(context!!.resources.getColor(R.color.BluePl))
                    itemView.findViewById<TextView>(R.id.tv_video_type)
                        .setBackgroundResource(R.drawable.bg_zise)
                }
                itemView.findViewById<ProgressBar>(R.id.pb_paper_downloading).visibility = View.GONE
            } else {
                when (mPaperDownloadInfo?.status) {
                    //未下载
                    DownloadInfo.STATUS_NONE -> {
                        // STATUS_NONE dims the label and, unless the label is blank, shows 下载讲义.
                        itemView.findViewById<TextView>(R.id.tv_video_type).setTextColor(
                            CommonUtils.getColor(
                                R.color.TextLite
                            )
                        )
                        if (!TextUtils.equals("", itemView.findViewById<TextView>(R.id.tv_video_type).text.toString().trim())) {
                            itemView.findViewById<TextView>(R.id.tv_video_type).text = "下载讲义"
                        }
                    }
                    //暂停中
                    DownloadInfo.STATUS_PAUSED -> {
                        if (isLecture) {
                            itemView.findViewById<TextView>(R.id.tv_video_type).text = "任务暂停"
                        }
                    }
                    //下载错误
                    DownloadInfo.STATUS_ERROR -> {
                        if (isLecture) {
                            itemView.findViewById<TextView>(R.id.tv_video_type).text = "下载错误"
                        }
                    }
                    //下载中
                    DownloadInfo.STATUS_DOWNLOADING -> {
                        if (isLecture) {
                            itemView.findViewById<TextView>(R.id.tv_video_type).text = "正在下载"
                        }
                    }
                    //下载完成
                    DownloadInfo.STATUS_COMPLETED -> {
                        if (isLecture) {
                            itemView.findViewById<TextView>(R.id.tv_video_type).text = "查看讲义"
                            itemView.findViewById<TextView>(R.id.tv_video_type)
                                .setBackgroundResource(R.drawable.bg_zise)
                        }
                        // For any row with a completed handout, the row click now logs event 16E
                        // with the task's uri, path and createAt, then opens the file in
                        // PdfViewActivity. This replaces the listener set during bind, and missing
                        // fields become empty strings.
                        itemView.setOnClickListener {
                            val map = HashMap<String, String>()
                            map["uri"] = this.mPaperDownloadInfo?.uri ?: ""
                            map["path"] = this.mPaperDownloadInfo?.path ?: ""
                            map["createAt"] = this.mPaperDownloadInfo?.createAt?.toString() ?: ""
                            MobclickAgent.onEvent(context, "16E", map)
                            PdfViewActivity.startAction(
                                context!!,
                                this.mPaperDownloadInfo?.path ?: "",
                                this.mPaperDownloadInfo?.uri ?: "",
                                studyPlan = ""
                            )
                        }
                    }
                    DownloadInfo.STATUS_REMOVED -> {
                        if (isLecture) {
                            itemView.findViewById<TextView>(R.id.tv_video_type).text = "讲义"
                        }
                    }
                    //等待中
                    DownloadInfo.STATUS_PREPARE_DOWNLOAD, DownloadInfo.STATUS_WAIT -> {
                        if (isLecture) {
                            itemView.findViewById<TextView>(R.id.tv_video_type).text = "排队等待"
                        }
                    }
                }
            }
        }

        private fun notifyDownloadStatus() {
            if (mPaperDownloadInfo != null && mPaperDownloadInfo?.status == DownloadInfo.STATUS_REMOVED) {
                try {
                    AcademyApplication.downloaderDBController?.delete(mPaperDownloadInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The index arguments are adapter positions captured when the row was bound.
     */
    interface OnOnlineCourseItemClickListener {
        /**
         * 在线课程章节点击监听
         *
         * @param isLive       是否是直播课程
         * @param isDownloaded 是否已下载
         * @param downloadInfo 下载信息
         */
        fun onOnlineCourseItemClick(
            data: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
            isLive: Boolean,
            isDownloaded: Boolean,
            downloadInfo: DownloadInfo?,
            index: Int
        )

        /**
         * 在线课程章节开关改变监听
         */
        fun onOnlineCourseItemOpenOrCloseChange(isOpen: Boolean)

        /**
         * 弹出权限申请
         */
        fun requestPermission()

        /**
         * Called only from a bought adapter, for a row with a non-zero paperId.
         */
        fun onHomeworkClick(
            data: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
            index: Int
        )
    }

    /**
     * Shows the lesson container only for open rows. It runs for every row, before the closed-row
     * return in onBindViewHolder.
     */
    private fun changeChildItemVisibility(
        data: CourseDetailsBean.FKpointsBean.ChildKpointsBean,
        holder: ViewHolder
    ) {
        if (data.isOpen) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_child_content_container).visibility =
                View.VISIBLE
        } else {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_child_content_container).visibility =
                View.GONE
        }
    }

    /**
     * Inflates with the parent but without attaching, so the row gets RecyclerView layout params,
     * which are the margin params the margin helpers need.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_course_ai_live_chapter, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Host callbacks. While this is null, clicks that need the host, including the permission
     * request, do nothing beyond their local work.
     */
    var mOnOnlineItemClickListener: OnOnlineCourseItemClickListener? = null

    /**
     * Deletes the task's file and removes it from the downloader. Live videos, meaning files
     * directly under the live download directory, also have their "_Unzip" directory deleted. A
     * path without a separator has no parent directory, so it is not a live video.
     */
    fun deleteFile(downloadInfo: DownloadInfo?) {
        if (downloadInfo != null) {
            try {
                // Any exception is printed and ends the method, so a failed step skips the rest,
                // including removal from the downloader.
                val file = File(downloadInfo.path)
                if (file.exists()) {
                    file.delete()
                }

                val path = downloadInfo.path.substringBeforeLast(File.separator, "")
                if (TextUtils.equals(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH, path)) {
                    FileUtil.deleteDir(downloadInfo.path + "_Unzip")
                }

                // Runs whether or not the file existed.
                AcademyApplication.downloader?.remove(downloadInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
