/*
 * Shows each course record of a plan folder as one inflated row with the task name and a shortened
 * start~end time. getData and onItemClickListener come from BaseRecyclerViewAdapter; a row tap
 * reports the row's index through that listener.
 */
package com.cylavia.module.plan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.model.CoursePlanSubTaskCorrectionList

/**
 * Course rows of one folder in a study plan (svcType "0"): the task name and its start~end time.
 */
class CoursePlanChapterAdapter(context: Context?) : BaseRecyclerViewAdapter<CoursePlanSubTaskCorrectionList.CoursePlanSubTaskCorrectionListBean.RecordsBean, CoursePlanChapterAdapter.ViewHolder>(context) {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_course_plan_chapter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_plan_chapter_name).text = record.taskName
        // "2023-04-18 09:30:00" shows as "04-18 09:30"; a missing time leaves its side empty.
        val begin = shortTime(record.startTime)
        val end = shortTime(record.endTime)
        holder.itemView.findViewById<TextView>(R.id.tv_plan_chapter_time).text =
            if (begin.isEmpty() && end.isEmpty()) "" else "$begin~$end"
        // The position is captured at bind time, so a tap reports the index this row was bound
        // with.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(position) }
    }

    /**
     * For a full "yyyy-MM-dd HH:mm:ss" string, characters 5 to 16 keep "MM-dd HH:mm" and drop the
     * year and seconds. A string shorter than 16 characters is shown unchanged, and null becomes
     * empty.
     */
    private fun shortTime(time: String?): String =
        if (time != null && time.length >= 16) time.substring(5, 16) else time ?: ""
}
