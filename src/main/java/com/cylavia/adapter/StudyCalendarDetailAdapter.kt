/*
 * Shows a list of StudyDataBean study-plan entries, inflating one row layout per item. Each bind
 * picks one of two type badges and fills in the name, remark, teacher name and a start time cut
 * from beginTime. It then loads the teacher avatar with Glide, turning relative paths into full
 * URLs on a fixed static host. The last row gets an extra bottom margin. Row clicks go to the base
 * adapter's onItemClickListener with the bound position.
 */
package com.cylavia.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.StudyDataBean
import com.cylavia.utils.CommonUtils
import com.cylavia.view.CircleImageView2 as CircleImageView

/**
 * Describe:  学习计划 适配
 */

class StudyCalendarDetailAdapter(context: Context?) :
    BaseRecyclerViewAdapter<StudyDataBean, StudyCalendarDetailAdapter.ViewHolder>(
        context
    ) {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StudyCalendarDetailAdapter.ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_study_calendar_detail, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: StudyCalendarDetailAdapter.ViewHolder,
        position: Int
    ) {
        // Rows are recycled, so the margin is set on every bind; otherwise a view that was once
        // the last row would keep its extra bottom margin at any other position.
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (position == itemCount - 1) {
            params.bottomMargin = CommonUtils.resources.getDimension(com.nzh.common.R.dimen.x60).toInt()
        } else {
            params.bottomMargin = 0
        }
        val studyData: StudyDataBean = getData(position)
        val head_url: String
        // Only TYPE_COURSE shows the course badge; every other type value shows the class badge.
        if (studyData.type == StudyDataBean.TYPE_COURSE) {//课程
            holder.itemView.findViewById<TextView>(R.id.tv_course_icon).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_class_icon).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_course_icon).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_class_icon).visibility = View.VISIBLE
        }
        holder.itemView.findViewById<TextView>(R.id.tv_sub_name).setText(studyData.name)
        holder.itemView.findViewById<TextView>(R.id.tv_item_name).setText(studyData.remark)
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name)
            .setText(if (TextUtils.isEmpty(studyData.teacherName)) "启航名师" else studyData.teacherName)
        // beginTime is split on single spaces and should give a date part and a time part. For
        // "<day> 09:30:00" the second part is cut before its last colon, giving "09:30". Any other
        // part count shows the fixed unknown text.
        val str_time =
            studyData.beginTime.split(" ").toTypedArray()
        holder.itemView.findViewById<TextView>(R.id.tv_start_time)
            .setText(if (str_time.size == 2) str_time[1].substring(0, str_time[1].lastIndexOf(":")) else "未知")
        // A path containing "http" is used as is; any other non-empty path is appended to the
        // static host. A null or empty path leaves head_url as "".
        if (!TextUtils.isEmpty(studyData.teacherPicPath)) {
            head_url =
                if (studyData.teacherPicPath
                        .contains("http")
                ) studyData.teacherPicPath else "https://static.academy.example" + studyData.teacherPicPath
        } else {
            head_url = ""
        }
        Glide.with(context)
            .load(head_url)
            .dontAnimate()
            .placeholder(R.mipmap.user_head)
            .into(holder.itemView.findViewById<CircleImageView>(R.id.iv_teacher_head))
        // The listener captures the position from this bind, and the click only fires when a
        // base-class listener has been set.
        holder.itemView.setOnClickListener(View.OnClickListener {
            if (onItemClickListener !=
                null
            ) {
                onItemClickListener!!.onItemClick(
                    position
                )
            }
        })
    }

    /**
     * Holds no view references; each bind looks its views up again with findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
