/*
 * Shows StudyDataBean study-plan entries in a second row layout. It fills the same text fields as
 * the avatar version but has no type badges and no avatar. It also puts name and remark into the
 * opposite text views, and it gives the last row a smaller bottom margin. Row clicks are passed to
 * the base adapter's onItemClickListener with the bound position.
 */
package com.cylavia.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.StudyDataBean
import com.cylavia.utils.CommonUtils

/**
 * Describe:  学习计划(白) 适配
 */

class StudyCalendarDetailWhiteAdapter(context: Context?) :
    BaseRecyclerViewAdapter<StudyDataBean, StudyCalendarDetailWhiteAdapter.ViewHolder>(
        context
    ) {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StudyCalendarDetailWhiteAdapter.ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_study_calendar_white_detail, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: StudyCalendarDetailWhiteAdapter.ViewHolder,
        position: Int
    ) {
        // Set on every bind because recycled views would otherwise carry the last row's bottom
        // margin to other positions.
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (position == itemCount - 1) {
            params.bottomMargin = CommonUtils.resources.getDimension(com.nzh.common.R.dimen.x20).toInt()
        } else {
            params.bottomMargin = 0
        }
        val studyData: StudyDataBean = getData(position)
        // name goes to tv_item_name and remark to tv_sub_name here, unlike the avatar version of
        // this list.
        holder.itemView.findViewById<TextView>(R.id.tv_item_name).setText(studyData.name)
        holder.itemView.findViewById<TextView>(R.id.tv_sub_name).setText(studyData.remark)
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name)
            .setText(if (TextUtils.isEmpty(studyData.teacherName)) "启航名师" else studyData.teacherName)
        // Splitting "<day> 14:05:00" on a space gives two parts, and the time part cut before its
        // last colon shows "14:05". Any other number of parts shows the fixed unknown text.
        val str_time =
            studyData.beginTime.split(" ").toTypedArray()
        holder.itemView.findViewById<TextView>(R.id.tv_start_time)
            .setText(if (str_time.size == 2) str_time[1].substring(0, str_time[1].lastIndexOf(":")) else "未知")
        // Reports the position captured at bind time.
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
     * Holds no view references; views are found by id on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
