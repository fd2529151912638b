/*
 * Shows a course's lessons as one flat RecyclerView list in which each row carries its chapter's
 * fields, and groups rows into chapters by comparing parentId with the rows next to it. The first
 * row of a run with the same parentId shows the chapter header. Tapping that header flips isOpen
 * on every row of the chapter and rebinds that range; open rows then show the lesson type badge,
 * teacher, live time window, study progress and homework button. For each lesson the binder builds
 * a video path and a handout path from the course, chapter and lesson names, then matches them
 * against download records read once from the shared downloader when the adapter is built. The
 * ViewHolder owns the handout's DownloadInfo: createPaperDownloadTaskW starts, pauses, resumes or
 * clears the download, and refreshPaper redraws the badge from its status. User actions go out
 * through OnOnlineCourseItemClickListener.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.Manifest
import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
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

/**
 * Rows of one chapter must be contiguous in the data, because the header, connector lines and
 * margins are decided only by comparing a row with the rows just before and after it. mHadBought
 * picks between two layouts: bought rows show lin_left and the progress frame, while rows not
 * bought show the trial and booking tips instead.
 */
class CourseChapterAdapter(context: Context?, private val mHadBought: Boolean) : BaseRecyclerViewAdapter<CourseDetailsBean.FKpointsBean.ChildKpointsBean, CourseChapterAdapter.ViewHolder>(context) {

    /**
     * Set to true when a lecture row is tapped and the storage or media permissions are already
     * granted; nothing in this class ever sets it back to false.
     */
    var mDownload : Boolean = false

    /**
     * Every use goes through a safe call, so while this is null the item, watch, homework,
     * header-toggle and permission events are dropped without notice.
     */
    var mOnOnlineItemClickListener: OnOnlineCourseItemClickListener? = null

    /**
     * Filled only once, in init; downloads started later by a ViewHolder are not added here, so
     * when a row is rebound its handout record is found again only if it was in this snapshot.
     */
    private val mAllDownloadInfo = ArrayList<DownloadInfo>()

    /**
     * Completed records go in before in-progress ones, so when both share a path the firstOrNull
     * lookup for the video finds the completed one; if the downloader is null the list stays empty
     * and no row counts as downloaded.
     */
    init {
        AcademyApplication.downloader?.let {
            mAllDownloadInfo.addAll(it.findAllDownloaded())
            mAllDownloadInfo.addAll(it.findAllDownloading())
        }
    }

    /**
     * The cast holds because RecyclerView item params extend MarginLayoutParams, and reassigning
     * layoutParams requests a new layout; each bind path sets the margin explicitly because
     * recycled holders keep the margin from their last row.
     */
    private fun setTopMargin(holder: ViewHolder, margin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = margin
        holder.itemView.layoutParams = params
    }

    private fun setBottomMargin(holder: ViewHolder, margin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = margin
        holder.itemView.layoutParams = params
    }

    /**
     * The caller passes !isOpen, so a collapsed chapter hides iv_top_mask and an open chapter
     * shows it.
     */
    private fun setParentTitleCorner(holder: ViewHolder, showCorner: Boolean) {
        if (showCorner) {
            holder.itemView.findViewById<ImageView>(R.id.iv_top_mask).setVisibility(View.GONE)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_top_mask).setVisibility(View.VISIBLE)
        }
    }

    private fun setChildContentCorner(holder: ViewHolder, showCorner: Boolean, corner: Float = Core.getApplicationContext().getResources().getDimension(com.nzh.common.R.dimen.x16)) {
    }

    /**
     * Binds in a fixed order: connector lines, arrow, header and margins, then chapter title, then
     * (only for open rows) lesson details, download lookups and click handlers; a collapsed row
     * returns after the title.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.mData = data

        // A row whose childIndex is 1 gets no top connector and every other row gets the line
        // drawable, so the line starts below the chapter's first lesson.
        if (data.childIndex == 1) {
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line_plan).setBackground(null)
        } else {
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line_plan).setBackground(context.getResources().getDrawable(R.mipmap.shuxuxian))
        }

        // The bottom connector is cleared on the last row and wherever the next row has another
        // parentId; for parentIds 5, 5, 7 the row at position 1 loses its bottom line and the row
        // at position 0 keeps it.
        if (position == itemCount - 1) {
            holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line_plan).setBackground(null)
        } else if (position + 1 <= itemCount - 1) {
            val nextData = getData(position + 1)
            if (nextData.parentId != data.parentId) {
                holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line_plan).setBackground(null)
            } else {
                holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line_plan).setBackground(context.getResources().getDrawable(R.mipmap.shuxuxian))
            }
        }
        // The arrow image follows isOpen, which the header click flips for the whole chapter
        // together.
        if (data.isOpen) {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker).setImageResource(R.mipmap.arrow02)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker).setImageResource(R.mipmap.arrow_01)
        }
        // Only the first row of a parentId run shows the header and keeps the divider margin on
        // top; later rows drop both, so the chapter reads as one block.
        if (position > 0) {
            val previousData = getData(position - 1)
            if (previousData == null) return
            if (previousData.parentId == data.parentId) {
                setTopMargin(holder, 0)
                holder.itemView.findViewById<RelativeLayout>(R.id.fl_parent_title_container).visibility = View.GONE
                changeChildItemVisibility(data, holder)
            } else {
                setTopMargin(holder)
                setParentTitleCorner(holder, !data.isOpen)
                holder.itemView.findViewById<RelativeLayout>(R.id.fl_parent_title_container).visibility = View.VISIBLE
                changeChildItemVisibility(data, holder)
            }
        } else {
            setTopMargin(holder)
            setParentTitleCorner(holder, !data.isOpen)
            holder.itemView.findViewById<RelativeLayout>(R.id.fl_parent_title_container).visibility = View.VISIBLE
            changeChildItemVisibility(data, holder)
        }
        // Only the very last row keeps a bottom divider margin; every other row sets it to 0,
        // because a recycled holder may still carry one.
        if (position == itemCount - 1) {
            setBottomMargin(holder)
            setChildContentCorner(holder, true)
        } else {
            val nextData = getData(position + 1) ?: return
            setBottomMargin(holder, 0)
            val isSameParentNext = nextData.parentId == data.parentId
            setChildContentCorner(holder, !isSameParentNext, if (isSameParentNext) 0f else Core.getApplicationContext().getResources().getDimension(com.nzh.common.R.dimen.x16))
        }
        // Flips isOpen on every row in allData with this row's parentId, noting the first matching
        // index and the count, then rebinds exactly that range; with parentIds 3, 3, 4, 4, 4 a tap
        // on the header at position 2 gives startPosition 2 and count 3. The listener gets the new
        // isOpen of the last row it flipped.
        holder.itemView.findViewById<RelativeLayout>(R.id.fl_parent_title_container).setOnClickListener { v: View? ->
            if (data.childIndex == -1) {
                ToastUtils.showToast("该章节暂无视频")
            } else {
                var count = 0
                var startPosition = -1
                var isOpen = false
                val allChapterData = allData
                for (i in allChapterData.indices) {
                    val bean = allChapterData[i]
                    if (bean.parentId == getData(position)?.parentId) {
                        if (startPosition == -1) {
                            startPosition = i
                        }
                        count++
                        bean.isOpen = !bean.isOpen
                        isOpen = bean.isOpen
                    }
                }
                if (startPosition == -1 || count == 0) {
                    return@setOnClickListener
                }
                mOnOnlineItemClickListener?.onOnlineCourseItemOpenOrCloseChange(isOpen)
                notifyItemRangeChanged(startPosition, count)
            }
        }
        // Only the chapter number prefix is coloured: with parentIndex 2 the prefix "第2章" is 3
        // characters long, so the span covers characters 0 to 2 and the space and chapter name
        // keep the default colour.
        val sb = SpannableString("第" + data.parentIndex + "章 " + data.parentName)
        sb.setSpan(ForegroundColorSpan(context.getResources().getColor(R.color.plan_font_navi)), 0,
            java.lang.String.valueOf("第" + data.parentIndex + "章").length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name).text = sb
        // Collapsed rows stop here; changeChildItemVisibility has already hidden the lesson
        // container, so the stale lesson views of a recycled holder stay hidden.
        if (!data.isOpen) {
            return
        }
        // A fixed placeholder name is shown when teacherName is empty; the avatar and name are
        // made visible again on every bind because the lecture branches hide them.
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text = if (TextUtils.isEmpty(data.teacherName)) "示例名师" else data.teacherName
        holder.itemView.findViewById<CircleImageView>(R.id.img_teacher_head).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).visibility = View.VISIBLE
        Glide.with(context)
            .load(ImageUtils.formatImageUrl(data.teacherPicPath))
            .dontAnimate()
            .placeholder(R.mipmap.user_head)
            .into(holder.itemView.findViewById<CircleImageView>(R.id.img_teacher_head))

        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_no).text = "第" + data.childIndex + "节 "
        // courseVideoType 1 means live; any other value except 0, or a videourl of "1", means
        // lecture; otherwise on-demand. Both flags are true when the type is 1 and videourl is
        // "1": the badge tests isLive first, but the click setup further down tests isLecture.
        val isLive = data.courseVideoType == 1
        val isLecture = (data.courseVideoType != 1 && data.courseVideoType != 0) || data.videourl == "1"
        // Both arms set the same three badge styles; they differ in which panels show: bought rows
        // show lin_left and the progress frame and hide the watch button, the booking tip and the
        // video tip.
        if (mHadBought) {
            if (isLive) {
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "直播"
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).setTextColor(context.getResources().getColor(R.color.GreenP_zhibo))
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).setBackgroundResource(R.drawable.bg_green)
            } else if (isLecture) {
                holder.itemView.findViewById<CircleImageView>(R.id.img_teacher_head).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "讲义"
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).setTextColor(context.getResources().getColor(R.color.BlueP_jiaing))
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).setBackgroundResource(R.drawable.bg_zise)
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "点播"
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).setTextColor(context.getResources().getColor(R.color.dianb_jiaing))
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).setBackgroundResource(R.drawable.bg_back)
            }
            holder.itemView.findViewById<LinearLayout>(R.id.lin_left).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).setVisibility(View.GONE)
            holder.itemView.findViewById<TextView>(R.id.tv_book_tip).setVisibility(View.GONE)
            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_video_tip).setVisibility(View.GONE)
            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg).setVisibility(View.VISIBLE)
        } else {
            // This arm runs only when mHadBought is false, so the nested mHadBought test inside it
            // always takes its first branch and tv_watch ends up hidden in all three cases; only
            // tv_book_tip differs.
            holder.itemView.findViewById<LinearLayout>(R.id.lin_left).setVisibility(View.GONE)
            if (isLive) {
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "直播"
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).setTextColor(context.getResources().getColor(R.color.GreenP_zhibo))
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).setBackgroundResource(R.drawable.bg_green)
            } else if (isLecture) {
                holder.itemView.findViewById<CircleImageView>(R.id.img_teacher_head).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "讲义"
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).setTextColor(context.getResources().getColor(R.color.BlueP_jiaing))
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).setBackgroundResource(R.drawable.bg_zise)
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "点播"
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).setTextColor(context.getResources().getColor(R.color.dianb_jiaing))
                holder.itemView.findViewById<TextView>(R.id.tv_video_type).setBackgroundResource(R.drawable.bg_back)
            }
            // A non-zero orderStatus wins over freeMinute, so a lesson with both set shows the
            // booking tip.
            if (data.orderStatus != 0) { //已提交报名
                holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).setVisibility(View.GONE)
                holder.itemView.findViewById<TextView>(R.id.tv_book_tip).setVisibility(View.VISIBLE)
            } else if (data.freeMinute > 0) { //试听课
                if (!mHadBought) {
                    holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).setVisibility(View.GONE)
                } else {
                    holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).setVisibility(View.VISIBLE)
                }
                holder.itemView.findViewById<TextView>(R.id.tv_book_tip).setVisibility(View.GONE)
            } else {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).setVisibility(View.GONE)
                holder.itemView.findViewById<TextView>(R.id.tv_book_tip).setVisibility(View.GONE)
            }
            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_video_tip).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg).setVisibility(View.GONE)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_name).text = data.name

        // The id joins courseId, course name, chapter name and lesson name with "￥" and then
        // removes slashes so it can't add folders to a path; for courseId 12 and names "A", "B/C",
        // "D" it gives "12￥A￥BC￥D".
        var vodBusinessId = data.courseId.toString() + "￥" + data.courseName + "￥" + data.parentName + "￥" + data.name
        if (vodBusinessId.contains("/")) {
            vodBusinessId = vodBusinessId.replace("/", "")
            LGUtil.v("有/")
        }
        val vodVideoId: String
        val vodPaperId: String
        // Hidden by default so a recycled holder does not keep it; only live status 1 shows it
        // again.
        holder.itemView.findViewById<AVLoadingIndicatorView>(R.id.item_live_tip_avload).visibility = View.GONE

        // The time text is built only when both times are non-empty, each splits on whitespace
        // into exactly a date and a time, and the date splits on "-" into three parts. The month
        // and day come from the date, and the last three characters are cut from each time, so a
        // start of "19:30:00" and an end of "21:00:00" give "MM月DD日 19:30 ~ 21:00 ".
        if (isLive) {
            val sb = StringBuilder().apply {
                if (!TextUtils.isEmpty(data.liveStartTime) && !TextUtils.isEmpty(data.liveEndTime)) {
                    holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_chapter_child_time_icon).visibility = View.GONE
                    val startDateTime = data.liveStartTime.split("\\s+".toRegex()).toTypedArray()
                    val endDateTime = data.liveEndTime.split("\\s+".toRegex()).toTypedArray()
                    if (startDateTime.size == 2 && endDateTime.size == 2) {
                        val dates = startDateTime[0].split("-".toRegex()).toTypedArray()
                        if (dates.size == 3) {
                            append(dates[1])
                            append("月")
                            append(dates[2])
                            append("日")
                            append(" ")
                            //                        时分区间
                            val startTime = startDateTime[1].substring(0, startDateTime[1].length - 3)
                            append(startTime)
                            append(" ")
                            append("~")
                            append(" ")
                            val endTimeTime = endDateTime[1].substring(0, endDateTime[1].length - 3)
                            append(endTimeTime)
                            append(" ")
                        }
                    }
                }
            }
            // Status 2 hides the progress ring and shows the play background; status 1 hides the
            // whole progress frame (including one made visible earlier in this bind for bought
            // rows) and shows the loading indicator; any other value shows the ring over the
            // normal background.
            when (data.livePlayStatu) {
                2 -> {
                    holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress).visibility = View.INVISIBLE
                    holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg).setBackgroundResource(R.mipmap.daily_course_play)
                }

                1 -> {
                    holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg).visibility = View.GONE
                    holder.itemView.findViewById<AVLoadingIndicatorView>(R.id.item_live_tip_avload).visibility = View.VISIBLE
                }

                else -> {
                    holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress).visibility = View.VISIBLE
                    holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg).setBackgroundResource(R.drawable.course_study_progress_bg)
                }
            }

            // percent is cut to an Int by toInt, so a value like 42.9 draws as 42.
            holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress).progress = data.percent.toInt()
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).text = sb
            // The live video id has no folder part and is compared as-is with DownloadInfo.path;
            // the paper id sits under the live handout folder. In both, ":" is replaced with "."
            // across the whole string, folder part included, so the paper path stays identical to
            // the one used when its download was created.
            vodVideoId = ("Live$vodBusinessId￥liveVideo￥" + data.id + "&liveModel=" + data.liveMode + "&").replace(":", ".")
            vodPaperId = (File(DownloadPath.COURSE_LIVE_PAPER_DOWNLOAD_PATH).path + File.separator + "LivePaper$vodBusinessId￥livePaper￥" + data.id).replace(":", ".")
        } else {
            // INVISIBLE instead of GONE keeps the space of the time views, so on-demand rows line
            // up with live rows.
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).visibility = View.INVISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_child_time_icon).visibility = View.INVISIBLE
            holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress).visibility = View.VISIBLE
            holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress).progress = data.percent.toInt()
            // A studyStatus above 0 shows the finished label; otherwise the label is hidden and
            // cleared, so a recycled holder does not keep it.
            if (data.studyStatus > 0) {
                holder.itemView.findViewById<TextView>(R.id.is_study_finish).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.is_study_finish).text = "已学完"
            } else {
                holder.itemView.findViewById<TextView>(R.id.is_study_finish).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.is_study_finish).text = ""
            }
            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg).setBackgroundResource(R.drawable.course_study_progress_bg)

            // Vod ids follow the same rule as the live ones but without the live mode; the paper
            // id differs in prefix and marker and lies in its handout folder, so a video and its
            // handout never share a path.
            vodVideoId = ("Vod$vodBusinessId￥vodVideo￥" + data.id).replace(":", ".")
            vodPaperId = (File(DownloadPath.COURSE_VOD_PAPER_DOWNLOAD_PATH).path + File.separator + "VodPaper$vodBusinessId￥vodPaper￥" + data.id).replace(":", ".")
        }

        //查找出已存在的讲义下载记录
        holder.mPaperDownloadInfo = null
        // mPaperDownloadInfo is cleared just before this loop so a recycled holder drops the
        // previous row's record. Each record whose path equals the paper id gets this holder's
        // listener so its progress redraws this row, and the last such record becomes the
        // holder's.
        for (info in mAllDownloadInfo) {
            if (TextUtils.equals(info.path, vodPaperId)) {
                holder.mPaperDownloadInfo = info
                info.downloadListener = holder.mPaperDownLoadListener
            }
        }

        // Logs every candidate path next to the target while searching, and takes the first record
        // whose path equals the video id.
        val dInfo = mAllDownloadInfo.firstOrNull {
            Log.d("1234567", "it1:${it.path}")
            Log.d("1234567", "it2:${vodVideoId}")
            TextUtils.equals(it.path, vodVideoId)
        }
        // A record only counts as downloaded when its status is STATUS_COMPLETED; a record still
        // in progress gives isDownloaded false and a null downloadInfo in the click callbacks.
        val isDownloaded = dInfo?.status == DownloadInfo.STATUS_COMPLETED

        val downloadInfo = if (isDownloaded) dInfo else null

        // On API 33 and later the media read permissions are checked, and below that the legacy
        // storage read and write permissions; if any is missing the listener is asked to request
        // them. With the permissions granted, a download starts only while the badge text is still
        // "讲义", so taps do nothing once refreshPaper has put a status text in the badge.
        if (isLecture) {
            holder.itemView.setOnClickListener {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (EasyPermissions.hasPermissions(context,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES)) {
                        mDownload = true
                        if(holder.itemView.findViewById<TextView>(R.id.tv_video_type).text.toString() == "讲义"){
                            holder.createPaperDownloadTask(data, vodPaperId)
                            holder.refreshPaper(data)
                        }
                    } else {
                        mOnOnlineItemClickListener?.requestPermission()
                    }
                } else {
                    if (EasyPermissions.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        mDownload = true
                        if(holder.itemView.findViewById<TextView>(R.id.tv_video_type).text.toString() == "讲义") {
                            holder.createPaperDownloadTask(data, vodPaperId)
                            holder.refreshPaper(data)
                        }
                    } else {
                        mOnOnlineItemClickListener?.requestPermission()
                    }
                }
            }
        } else {
            // position is captured at bind time and passed back to the listener as the index.
            holder.itemView.setOnClickListener {
                mOnOnlineItemClickListener?.onOnlineCourseItemClick(data, isLive, isDownloaded, downloadInfo, position)
            }
        }
        // An empty or null value can never end in "pdf", so this test reduces to an emptiness
        // check; rows without courseware clear the download text and its click handler. Rows with
        // courseware get a download handler and a refreshPaper call, which for a completed handout
        // replaces the item click listener set above with one that opens the PDF.
        val courseware : String? = data.courseware
        if (TextUtils.isEmpty(courseware) && courseware?.endsWith("pdf") != true) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_download_paper).visibility = View.GONE
            holder.itemView.findViewById<SuperTextView>(R.id.tv_download_paper).text = ""
            holder.itemView.findViewById<ProgressBar>(R.id.pb_paper_downloading).visibility = View.GONE
            holder.itemView.findViewById<SuperTextView>(R.id.tv_download_paper).setOnClickListener(null)
        } else {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_download_paper).visibility = View.GONE
            holder.itemView.findViewById<SuperTextView>(R.id.tv_download_paper).text = "下载讲义"
            holder.itemView.findViewById<SuperTextView>(R.id.tv_download_paper).setOnClickListener {
                holder.createPaperDownloadTask(data, vodPaperId)
            }
            holder.refreshPaper(data)
        }

        // The watch button sends the same callback with the same flags as a tap on a non-lecture
        // row.
        holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).setOnClickListener {
            mOnOnlineItemClickListener?.onOnlineCourseItemClick(data, isLive, isDownloaded, downloadInfo, position)
        }
        // A paperId of 0 hides the homework button; otherwise it is shown to everyone, but only
        // buyers get the callback and others get a toast.
        if (data.paperId == 0) {
            holder.itemView.findViewById<SuperTextView>(R.id.tv_homework).setVisibility(View.GONE)
        } else {
            holder.itemView.findViewById<SuperTextView>(R.id.tv_homework).setVisibility(View.VISIBLE)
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
     * Deletes the file at the record's path; when the record's parent folder string equals the
     * live download folder, the sibling directory named path + "_Unzip" is removed as well. The
     * record is then taken out of the downloader. Any exception is printed and swallowed, and one
     * thrown before the last step means the record stays in the downloader.
     */
    fun deleteFile(downloadInfo: DownloadInfo?) {
        if (downloadInfo != null) {
            try {
                val file = File(downloadInfo.path)
                if (file.exists()) {
                    file.delete()
                }
                // 直播下载目录中的文件还需删除其解压目录
                if (TextUtils.equals(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH, downloadInfo.path.substringBeforeLast(File.separator, ""))) {
                    FileUtil.deleteDir(downloadInfo.path + "_Unzip")
                }
                AcademyApplication.downloader?.remove(downloadInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Inflating with the parent but without attaching gives the view RecyclerView layout params,
     * which setTopMargin and setBottomMargin rely on for their MarginLayoutParams cast.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_course_chapter, parent, false)
        return ViewHolder(view)
    }

    /**
     * Called on every header branch so a recycled holder always matches the row's current isOpen.
     */
    private fun changeChildItemVisibility(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean, holder: ViewHolder) {
        if (data.isOpen) {
            holder.itemView.findViewById<RelativeLayout>(R.id.fl_child_content_container).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.fl_child_content_container).visibility = View.GONE
        }
    }

    /**
     * Inner, so it can use the adapter's context. mData is replaced on each bind, and
     * mPaperDownloadInfo holds the handout record this row currently tracks.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mData: CourseDetailsBean.FKpointsBean.ChildKpointsBean? = null
        var mPaperDownloadInfo: DownloadInfo? = null

        /**
         * Every callback redraws from the holder's current mData and mPaperDownloadInfo, so a
         * record that fires after its holder was rebound redraws whatever row the holder now
         * shows. A failure also shows a long toast built from the exception's code, which is null
         * when the exception is null.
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
         * Forwards mData instead of its data argument, and mData!! throws if the holder was never
         * bound; from onBindViewHolder's listeners both are the same object because mData is set
         * to data at the top of the bind.
         */
        fun createPaperDownloadTask(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean, downloadPath: String) {
            createPaperDownloadTaskW(mData!!, downloadPath)
        }

        /**
         * Acts as a toggle on the tracked record: STATUS_NONE deletes the file, the database row
         * and the downloader entry and then forgets the record, active states pause, paused or
         * failed states resume, and other statuses do nothing. Every path that needs the network
         * returns without acting while NetworkUtils.checkNet() is true.
         */
        fun createPaperDownloadTaskW(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean, downloadPath: String) {
            val downloader = AcademyApplication.downloader
            if (mPaperDownloadInfo != null && downloader != null) {
                when (mPaperDownloadInfo!!.status) {
                    DownloadInfo.STATUS_NONE -> {
                        // Runs as one try block, so if deleting the file throws, the database and
                        // downloader entries remain and mPaperDownloadInfo keeps the old record.
                        try {
                            val file = File(mPaperDownloadInfo?.path)
                            if (file.exists()) {
                                file.delete()
                            }
                            AcademyApplication.downloaderDBController?.delete(mPaperDownloadInfo)
                            downloader.remove(mPaperDownloadInfo)
                            mPaperDownloadInfo = null
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    DownloadInfo.STATUS_PREPARE_DOWNLOAD, DownloadInfo.STATUS_DOWNLOADING, DownloadInfo.STATUS_WAIT -> {
                        val isOpenNetInMobile = NetworkUtils.checkNet()
                        if (isOpenNetInMobile) {
                            return  ///移动网络时
                        }
                        downloader.pause(mPaperDownloadInfo)
                    }

                    DownloadInfo.STATUS_PAUSED, DownloadInfo.STATUS_ERROR -> {
                        val isOpenNetInMobile = NetworkUtils.checkNet()
                        if (isOpenNetInMobile) {
                            return  ///移动网络时
                        }
                        downloader.resume(mPaperDownloadInfo)
                    }
                }
            } else {
                // No record yet: a new download is built from courseware, and nothing happens when
                // courseware is empty.
                val isOpenNetInMobile = NetworkUtils.checkNet()
                if (isOpenNetInMobile) {
                    return  ///移动网络时
                }
                var courseware = data.courseware
                // A courseware value that doesn't start with "http" is taken as relative and
                // prefixed with the static file host.
                if (courseware != null && !courseware.startsWith("http")) {
                    courseware = "https://static.files.example$courseware"
                }
                if (!TextUtils.isEmpty(data.courseware)) {
                    // The local record's id is downloadPath.hashCode(), so the same lesson always
                    // maps to the same id and createOrUpdateMyDownloadInfo overwrites instead of
                    // duplicating.
                    val myBusinessInfLocal = MyBusinessInfLocal(downloadPath.hashCode(), downloadPath, data.courseLogo, courseware)
                    // The folder follows the same courseVideoType == 1 rule that chose the paper
                    // path's folder in onBindViewHolder, so the target folder exists before the
                    // download starts.
                    if (data.courseVideoType == 1) {
                        val folder = File(DownloadPath.COURSE_LIVE_PAPER_DOWNLOAD_PATH)
                        if (!folder.exists()) {
                            folder.mkdirs()
                        }
                    } else {
                        val folder = File(DownloadPath.COURSE_VOD_PAPER_DOWNLOAD_PATH)
                        if (!folder.exists()) {
                            folder.mkdirs()
                        }
                    }
                    // Becomes the holder's record right away, so a second tap reaches the pause or
                    // resume branches above instead of starting another download.
                    mPaperDownloadInfo = DownloadInfo.Builder().setUrl(courseware).setPath(downloadPath).build()

                    // Behaves like mPaperDownLoadListener: each event redraws the row, and a
                    // failure also shows the error toast.
                    mPaperDownloadInfo?.downloadListener = object : AbsDownloadListener() {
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
                    // The download is queued before the database write, and a failure of that
                    // write is only printed, so the download goes on without its local record.
                    AcademyApplication.downloader?.download(mPaperDownloadInfo)
                    try {
                        AcademyApplication.downloaderDBController?.createOrUpdateMyDownloadInfo(myBusinessInfLocal)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        private fun startPaperDownloadTask(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean, downloadPath: String) {
            if (!TextUtils.isEmpty(data.courseware)) {
                var courseware = data.courseware
                if (courseware != null && !courseware.startsWith("http")) {
                    courseware = "https://static.files.example$courseware"
                }
                val myBusinessInfLocal = MyBusinessInfLocal(downloadPath.hashCode(), downloadPath, data.courseLogo, courseware)
                if (data.courseVideoType == 1) {
                    val folder = File(DownloadPath.COURSE_LIVE_PAPER_DOWNLOAD_PATH)
                    if (!folder.exists()) {
                        folder.mkdirs()
                    }
                } else {
                    val folder = File(DownloadPath.COURSE_VOD_PAPER_DOWNLOAD_PATH)
                    if (!folder.exists()) {
                        folder.mkdirs()
                    }
                }
                mPaperDownloadInfo = DownloadInfo.Builder().setUrl(courseware).setPath(downloadPath).build()
                mPaperDownloadInfo?.downloadListener = mPaperDownLoadListener
                AcademyApplication.downloader?.download(mPaperDownloadInfo)
                try {
                    AcademyApplication.downloaderDBController?.createOrUpdateMyDownloadInfo(myBusinessInfLocal)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * isLive and isLecture are worked out again from data; with null data the type comparison
         * with 0 is unequal, so isLecture is true. Without a record, lecture rows get their plain
         * badge back and the progress bar is hidden.
         */
        fun refreshPaper(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean?) {
            val isLive = data?.courseVideoType == 1
            val isLecture = (!isLive && data?.courseVideoType != 0) || data?.videourl == "1"
            if (mPaperDownloadInfo == null) {
                if(isLecture){
                    itemView.findViewById<TextView>(R.id.tv_video_type).text = "讲义"
                    itemView.findViewById<TextView>(R.id.tv_video_type).setTextColor(context.getResources().getColor(R.color.BlueP_jiaing))
                    itemView.findViewById<TextView>(R.id.tv_video_type).setBackgroundResource(R.drawable.bg_zise);
                }
                itemView.findViewById<ProgressBar>(R.id.pb_paper_downloading).visibility = View.GONE
                return
            }
            // For lecture rows the badge text reports the record's status; the colour is changed
            // only in the no-record and STATUS_NONE cases, so other states keep the colour last
            // set.
            when (mPaperDownloadInfo!!.status) {
                DownloadInfo.STATUS_ERROR -> {
                    if(isLecture) {
                        itemView.findViewById<TextView>(R.id.tv_video_type).text = "下载错误"
                    }
                }

                DownloadInfo.STATUS_REMOVED -> {
                    if(isLecture) {
                        itemView.findViewById<TextView>(R.id.tv_video_type).text = "讲义"
                    }
                }

                DownloadInfo.STATUS_PAUSED -> {
                    if(isLecture) {
                        itemView.findViewById<TextView>(R.id.tv_video_type).text = "任务暂停"
                    }
                }

                DownloadInfo.STATUS_PREPARE_DOWNLOAD, DownloadInfo.STATUS_WAIT -> {
                    if(isLecture) {
                        itemView.findViewById<TextView>(R.id.tv_video_type).text = "排队等待"
                    }
                }

                DownloadInfo.STATUS_DOWNLOADING -> {
                    if(isLecture) {
                        itemView.findViewById<TextView>(R.id.tv_video_type).text = "正在下载"
                    }
                }

                // The item click listener is replaced for every row type, not only lectures, so
                // once a handout is complete a tap sends an analytics event with the record's uri,
                // path and createAt and opens the PDF viewer, instead of calling
                // onOnlineCourseItemClick.
                DownloadInfo.STATUS_COMPLETED -> {
                   if(isLecture) {
                       itemView.findViewById<TextView>(R.id.tv_video_type).text = "查看讲义"
                       itemView.findViewById<TextView>(R.id.tv_video_type).setBackgroundResource(R.drawable.bg_zise);
                   }
                    itemView.setOnClickListener {
                        val eventParams: MutableMap<String, String> = HashMap()
                        eventParams["uri"] = mPaperDownloadInfo?.uri ?: ""
                        eventParams["path"] = mPaperDownloadInfo?.path ?: ""
                        eventParams["createAt"] = mPaperDownloadInfo?.createAt?.toString() ?: ""
                        MobclickAgent.onEvent(context, "16E", eventParams)
                        PdfViewActivity.startAction(context, mPaperDownloadInfo?.path ?: "", mPaperDownloadInfo?.uri?: "", null, "")
                    }
                }

                // Turns the badge gray and, whatever the row type, replaces any non-blank badge
                // text with the download prompt; a blank badge stays blank.
                DownloadInfo.STATUS_NONE -> {
                    itemView.findViewById<TextView>(R.id.tv_video_type).setTextColor(CommonUtils.getColor(R.color.TextLite))
                    if(!TextUtils.equals("",itemView.findViewById<TextView>(R.id.tv_video_type).text.toString().trim())){
                        itemView.findViewById<TextView>(R.id.tv_video_type).text = "下载讲义"
                    }
                }
            }
        }

        // 状态为 7 时删除数据库中的记录
        private fun notifyDownloadStatus() {
            if (mPaperDownloadInfo?.status == DownloadInfo.STATUS_REMOVED) {
                try {
                    AcademyApplication.downloaderDBController?.delete(mPaperDownloadInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * requestPermission is called when a lecture row is tapped without the needed permissions, and
     * onOnlineCourseItemOpenOrCloseChange gets a chapter's new open state after its header is
     * tapped.
     */
    interface OnOnlineCourseItemClickListener {
        fun onHomeworkClick(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean, index: Int)

        fun onOnlineCourseItemClick(data: CourseDetailsBean.FKpointsBean.ChildKpointsBean, isLive: Boolean,
                                    isDownloaded: Boolean, downloadInfo: DownloadInfo?, index: Int)

        fun onOnlineCourseItemOpenOrCloseChange(isOpen: Boolean)

        fun requestPermission()
    }
}
