/*
 * Binds each lesson row of a course chapter list. convert() classifies the item as live, lecture
 * notes or on-demand from courseVideoType and videourl. It then sets the label, the teacher views,
 * the timeline connector lines, the time text and the progress indicator to match. Each bind first
 * resets the shared status views, because rows are recycled and each branch only changes the views
 * it needs. Taps on lecture rows check media or storage permissions and open PdfViewActivity
 * directly, while other taps and missing permissions go to mOnItemClickedListener.
 */
package com.cylavia.adapter

import android.Manifest
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.woblog.android.downloader.domain.DownloadInfo

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.wang.avi.AVLoadingIndicatorView
import com.cylavia.academy.PdfViewActivity
import com.cylavia.academy.R
import com.cylavia.application.AcademyApplication
import com.cylavia.core.utils.log.LGUtil
import com.cylavia.model.CourseDetailsBean.FKpointsBean.ChildKpointsBean
import com.cylavia.module.discuss.utils.ImageUtils
import com.cylavia.view.CircleImageView2 as CircleImageView
import com.cylavia.view.CompletedView

import pub.devrel.easypermissions.EasyPermissions

/**
 * Rows are inflated from item_course_chapter_two, and a row's adapter position doubles as its
 * lesson number plus one.
 */
class CourseChapterAdapterTwo : BaseQuickAdapter<ChildKpointsBean, BaseViewHolder>(R.layout.item_course_chapter_two) {

    /**
     * Filled once, at construction, from the application-wide downloader, with finished entries
     * ahead of in-progress ones; nothing in this class adds to it later.
     */
    private val mAllDownloadInfo = mutableListOf<DownloadInfo>()
    /**
     * Receives taps on live and on-demand rows and permission requests from lecture rows; while it
     * is null the safe calls make those taps do nothing.
     */
    var mOnItemClickedListener: OnItemClickedListener? = null

    init {
        // When the downloader has not been created the list stays empty.
        AcademyApplication.downloader?.let {
            mAllDownloadInfo.apply {
                addAll(it.findAllDownloaded())
                addAll(it.findAllDownloading())
            }

        }
    }

    override fun convert(holder: BaseViewHolder, currentData: ChildKpointsBean) {
        var paper =
            currentData.courseId.toString() + "￥" + currentData.courseName + "￥" + currentData.courseName + "￥" + currentData.name
        if (paper.contains("/")) {
            paper = paper.replace("/", "")
            LGUtil.v("有/")
        }
        // Hides the connector above the first row and below the last, so the timeline starts and
        // ends at real lessons; a one-item list hides both lines.
        if (holder.adapterPosition == 0) {
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line_plan).visibility =
                View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.iv_logistics_top_line_plan).visibility =
                View.VISIBLE
        }
        // The top line uses INVISIBLE, which keeps its space, while the bottom line uses GONE,
        // which removes it from the layout.
        if (holder.adapterPosition == data.size - 1) {
            holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line_plan).visibility =
                View.GONE
        } else {
            holder.itemView.findViewById<View>(R.id.iv_logistics_bottom_line_plan).visibility =
                View.VISIBLE
        }
        // A blank teacher name falls back to a fixed default label.
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text =
            if (TextUtils.isEmpty(currentData.teacherName)) "星辰名师" else currentData.teacherName
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_name).text =
            currentData.name
        // Glide shows the user_head placeholder until the image loads, and dontAnimate turns off
        // its transition on the circular view.
        Glide.with(context).load(ImageUtils.formatImageUrl(currentData.teacherPicPath)).dontAnimate()
            .placeholder(R.mipmap.user_head).into(
                holder.itemView.findViewById<CircleImageView>(
                    R.id.img_teacher_head
                )
            )
        // Position 0 shows lesson 1, the same 1-based number that is passed to onItemClicked.
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_no).text =
            "第" + (holder.adapterPosition + 1) + "节 "
        val isLive = currentData.courseVideoType == 1
        // Because && binds tighter than ||, any type other than 0 or 1 counts as a lecture, and a
        // videourl of "1" makes any row a lecture; a type-1 row with videourl "1" is both, and the
        // if chain below labels it as live.
        val isLecture =
            currentData.courseVideoType != 1 && currentData.courseVideoType != 0 || currentData.videourl == "1"
        holder.itemView.findViewById<CircleImageView>(R.id.img_teacher_head).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).visibility = View.VISIBLE
        if (isLive) {
            holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "直播"
            holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                .setTextColor(context.resources.getColor(R.color.GreenP_zhibo))
            holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                .setBackgroundResource(R.drawable.bg_green)
        } else if (isLecture) {
            // The teacher views are hidden here; they are set back to VISIBLE before this check
            // on every bind.
            holder.itemView.findViewById<CircleImageView>(R.id.img_teacher_head).visibility =
                View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "讲义"
            holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                .setTextColor(context.resources.getColor(R.color.BlueP_jiaing))
            holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                .setBackgroundResource(R.drawable.bg_zise)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "点播"
            holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                .setTextColor(context.resources.getColor(R.color.dianb_jiaing))
            holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                .setBackgroundResource(R.drawable.bg_back)
        }

        // Resets the status views on every bind; the branches below only switch on what each row
        // type needs, so without this a recycled row would keep the indicator or label from an
        // earlier item.
        holder.itemView.findViewById<LinearLayout>(R.id.lin_left).visibility = View.VISIBLE
        holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_book_tip).visibility = View.GONE
        holder.itemView.findViewById<FrameLayout>(R.id.fl_study_video_tip).visibility = View.GONE
        holder.itemView.findViewById<AVLoadingIndicatorView>(R.id.item_live_tip_avload).visibility =
            View.GONE
        holder.itemView.findViewById<TextView>(R.id.is_study_finish).visibility = View.GONE
        holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg).visibility =
            View.VISIBLE
        //显示进度条
        if (isLive) {
            // This text stays empty unless both times parse, so the time view then shows blank
            // text rather than text left over from another row.
            val dateStringBuilder = StringBuilder()
            //直播时间
            if (!TextUtils.isEmpty(currentData.liveStartTime) && !TextUtils.isEmpty(currentData.liveEndTime)) {
                holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_chapter_child_time_icon).visibility =
                    View.GONE
                // Each time is expected as a date and a clock part separated by whitespace; the
                // date is split on - into three fields, and only month and day are used.
                val startArray =
                    currentData.liveStartTime.split("\\s+".toRegex())
                        .toTypedArray()
                val endArray =
                    currentData.liveEndTime.split("\\s+".toRegex())
                        .toTypedArray()
                if (startArray.size == 2 && endArray.size == 2) {
                    val firstArray = startArray[0].split("-")
                        .toTypedArray()

                    if (firstArray.size == 3) {
                        // Each clock part loses its last three characters, so 14:30:00 becomes
                        // 14:30, giving text in the form month月day日 14:30 ~ 16:00.
                        dateStringBuilder.append(firstArray[1]).append("月")
                            .append(firstArray[2]).append("日").append(" ").append(
                                startArray[1].substring(0, startArray[1].length - 3)
                            ).append(" ").append("~").append(" ").append(
                                endArray[1].substring(0, endArray[1].length - 3)
                            ).append(" ")
                    }
                }
            }
            // A livePlayStatu of 1 swaps the progress background for the animated indicator, 2
            // hides the progress ring and shows the play image, and any other value shows the ring
            // on the normal background.
            when (currentData.livePlayStatu) {
                1 -> {//直播中
                    holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg).visibility =
                        View.GONE
                    // The indicator is only ever made visible here; the per-bind resets hide it
                    // for other rows.
                    holder.itemView.findViewById<AVLoadingIndicatorView>(R.id.item_live_tip_avload).visibility =
                        View.VISIBLE

                }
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
            // The progress value is set for every live state, even when the ring is hidden.
            holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress)
                .setProgress(currentData.percent.toInt())
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).text =
                dateStringBuilder
        } else {
            // On-demand and lecture rows hide the time and its icon with INVISIBLE, which keeps
            // their space in the layout.
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_child_time_icon).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress).visibility =
                View.VISIBLE
            holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress)
                .setProgress(currentData.percent.toInt())
            // Any positive studyStatus counts as finished; otherwise the text is cleared as well,
            // so a recycled row does not keep the label.
            if (currentData.studyStatus > 0) {
                holder.itemView.findViewById<TextView>(R.id.is_study_finish).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.is_study_finish).text = "已学完"
            } else {
                holder.itemView.findViewById<TextView>(R.id.is_study_finish).visibility =
                    View.GONE
                holder.itemView.findViewById<TextView>(R.id.is_study_finish).text = ""
            }
            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg)
                .setBackgroundResource(R.drawable.course_study_progress_bg)

        }
        // The click handler is replaced on every bind and captures this bind's currentData, so a
        // recycled view never opens the previous item.
        if (isLecture) {//讲义
            holder.itemView.setOnClickListener {
                // Android 13 (API 33) replaced broad storage reads with per-media permissions, so
                // the check asks for audio, video and images there, and for external storage read
                // and write below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (EasyPermissions.hasPermissions(
                            context, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                    ) {
                        // The label is checked again at tap time, so a row that is both live and
                        // lecture shows 直播 and opens nothing here.
                        if (holder.itemView.findViewById<TextView>(R.id.tv_video_type).text.toString() == "讲义") {
                            // A courseware path that already starts with http is used as it is;
                            // any other path is appended to the fixed static host.
                            val pdfUrl = if (currentData.courseware?.startsWith("http") == true) {
                                currentData.courseware!!
                            } else {
                                "https://static.xingchen.example" + currentData.courseware
                            }
                            PdfViewActivity.startAction(
                                context, "", pdfUrl, currentData, ""
                            )
                        }
                    } else {
                        // Without the permissions nothing opens: the listener is asked to request
                        // them, and the user has to tap again afterwards.
                        mOnItemClickedListener?.requestPermission()
                    }
                } else {
                    if (EasyPermissions.hasPermissions(
                            context, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        val pdfUrl = if (currentData.courseware?.startsWith("http") == true) {
                            currentData.courseware!!
                        } else {
                            "https://static.xingchen.example" + currentData.courseware
                        }
                        if (holder.itemView.findViewById<TextView>(R.id.tv_video_type).text.toString() == "讲义") {
                            PdfViewActivity.startAction(
                                context, "", pdfUrl, currentData, ""
                            )
                        }
                    } else {
                        mOnItemClickedListener?.requestPermission()
                    }
                }
            }
        } else {
            // Passes the live flag, the item and the 1-based position read at tap time, which can
            // differ from the position at bind time after items are inserted or moved.
            holder.itemView.setOnClickListener {
                mOnItemClickedListener?.onItemClicked(isLive, currentData, holder.adapterPosition + 1)
            }
        }

    }

    /**
     * onItemClicked receives taps on live and on-demand rows; requestPermission is called when a
     * lecture row is tapped without the needed permissions.
     */
    interface OnItemClickedListener {
        fun onItemClicked(isLive: Boolean, pointId: ChildKpointsBean, adapterPosition: Int)
        fun requestPermission()
    }

}
