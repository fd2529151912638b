/*
 * Binds the same entry type as timeline rows of live lessons, each with a teacher avatar, a date
 * and time, and a booking button. onBindViewHolder hands off to ViewHolder.bindView. bindView
 * looks up each view by id on every bind and sets click handlers that capture the entry and its
 * position. Booking goes through the base adapter's onItemClickListener and chapter taps go
 * through mOnBookWatchClickListener. Teacher and row taps start TeacherDetailsActivity or
 * CourseDetailsActivity directly, and orderStatus 0 marks an entry as not yet booked.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.academy.TeacherDetailsActivity
import com.cylavia.model.CourseDetailsBean
import com.cylavia.module.course.activity.CourseDetailsActivity
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CircleImageView2 as CircleImageView

class RecommendCourseStudyAdapter(context: Context) : BaseRecyclerViewAdapter<CourseDetailsBean.FKpointsBean.ChildKpointsBean, RecommendCourseStudyAdapter.ViewHolder>(context) {
    /**
     * Receives chapter-name taps that pass the booking check in bindView. While it is null, those
     * taps do nothing.
     */
    var mOnBookWatchClickListener: OnBookWatchClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_recommend_live, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(holder, position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(holder: ViewHolder, position: Int) {
            val currentData = getData(position)
            // Hides the connector above the first row and below the last, so the timeline has open
            // ends. Both lines are set on every bind because rows are recycled.
            if (position == 0) {
                holder.itemView.findViewById<View>(R.id.iv_top_line).visibility = View.INVISIBLE
            } else {
                holder.itemView.findViewById<View>(R.id.iv_top_line).visibility = View.VISIBLE
            }
            if (position == itemCount - 1) {
                holder.itemView.findViewById<View>(R.id.iv_bottom_line).visibility = View.INVISIBLE
            } else {
                holder.itemView.findViewById<View>(R.id.iv_bottom_line).visibility = View.VISIBLE
            }
            // Empty course and chapter names fall back to fixed labels, as the teacher name does
            // below.
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = if (TextUtils.isEmpty(currentData.courseName)) "示例课程" else currentData.courseName
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text = if (TextUtils.isEmpty(currentData.name)) "示例课程" else currentData.name
            var imgUrl = ""
            // A relative path gets a fixed host prefix. A value containing "http" anywhere is used
            // as it is, and an empty value leaves imgUrl as an empty string.
            if (!TextUtils.isEmpty(currentData.teacherPic)) {
                imgUrl = if (currentData.teacherPic.contains("http")) {
                    currentData.teacherPic
                } else {
                    "https://static.example" + currentData.teacherPic
                }
            }
            Glide.with(context)
                    .load(imgUrl)
                    .dontAnimate()
                    .placeholder(R.mipmap.user_head)
                    .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_teacher_head))
            holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text = if (TextUtils.isEmpty(currentData.teacherName)) "示例名师" else currentData.teacherName

            //直播时间
            if (!TextUtils.isEmpty(currentData.liveStartTime)) {
                val startTime = currentData.liveStartTime
                // Splits on a single space and fills the date and time only when there are exactly
                // two parts.
                val timeArray = startTime.split(" ").toTypedArray()
                if (timeArray.size == 2) {
                    // Keeps the last five characters of the date, so "yyyy-05-07" shows "05-07".
                    holder.itemView.findViewById<TextView>(R.id.tv_date).text = timeArray[0].substring(timeArray[0].length - 5, timeArray[0].length)
                    // Cuts at the last colon, so "14:30:00" shows "14:30".
                    holder.itemView.findViewById<TextView>(R.id.tv_time).text = timeArray[1].substring(0, timeArray[1].lastIndexOf(":"))
                }
            }
            holder.itemView.findViewById<CircleImageView>(R.id.iv_teacher_head).setOnClickListener { TeacherDetailsActivity.startAction(context, currentData.teacherId, currentData.teacherName) }
            holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).setOnClickListener { TeacherDetailsActivity.startAction(context, currentData.teacherId, currentData.teacherName) }
            holder.itemView.setOnClickListener { CourseDetailsActivity.startAction(context, currentData.courseId) }
            // Only unbooked entries (orderStatus 0) reach onItemClickListener with the bound
            // position. Booked entries only show a toast.
            holder.itemView.findViewById<TextView>(R.id.tv_study).setOnClickListener {
                if (currentData.orderStatus == 0) {
                    if (onItemClickListener != null) {
                        onItemClickListener!!.onItemClick(position)
                    }
                } else {
                    CommonUtils.showToast("您已经预约该课程")
                }
            }
            // The button's label, text colour and background follow the same orderStatus test as
            // its click handler.
            if (currentData.orderStatus == 0) {
                holder.itemView.findViewById<TextView>(R.id.tv_study).text = "预约"
                holder.itemView.findViewById<TextView>(R.id.tv_study).setTextColor(CommonUtils.getColor(R.color.ColorMain))
                holder.itemView.findViewById<TextView>(R.id.tv_study).setBackgroundResource(R.drawable.common_btn_bg_empty)
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_study).text = "已预约"
                holder.itemView.findViewById<TextView>(R.id.tv_study).setTextColor(CommonUtils.getColor(R.color.TextLite))
                holder.itemView.findViewById<TextView>(R.id.tv_study).setBackgroundResource(R.drawable.common_btn_bg_gray)
            }
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).setOnClickListener {
                // A chapter tap is refused only when orderStatus and ifBuyWK are both 0. If either
                // is nonzero, the tap reaches mOnBookWatchClickListener.
                if (currentData.orderStatus == 0&& currentData.ifBuyWK == 0) {
                    CommonUtils.showToast("请先预约课程")
                } else {
                    if (mOnBookWatchClickListener != null) {
                        mOnBookWatchClickListener!!.onBookWatchClick(position)
                    }
                }
            }
        }
    }

    /**
     * Callback for chapter-name taps, given the position of the row that was bound.
     */
    interface OnBookWatchClickListener {
        fun onBookWatchClick(position: Int)
    }
}
