/*
 * Shows one row per group of timetable entries. Each row prints a two-digit day and a weekday
 * label taken from the group's first entry. A nested list inside the row, filled by
 * OfflineClassSubScheduleAdapter, shows every entry of that group.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritanex.view.NoScrollRecyclerView
import com.cylavia.academy.R
import com.cylavia.model.ClassScheduleBean
import com.cylavia.utils.CommonUtils
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * Each data item is a whole list of entries, not a single entry.
 */
class OfflineClassScheduleAdapter(context: Context) :
    BaseRecyclerViewAdapter<List<ClassScheduleBean.DataBean.TimetableListBean>, OfflineClassScheduleAdapter.ViewHolder>(
        context
    ) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_class_schedule, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the first entry feeds the date header, so an empty group list fails here with an
        // index error.
        val dataBean = getData(position)[0]
        // Takes the element at index 2 of the split begin time; values below 10 are padded on the
        // next line, so 7 shows as "07".
        val time = CommonUtils.getYearAndMonthAndDay(dataBean.scheduleInfoBeginTime)[2]
        holder.itemView.findViewById<TextView>(R.id.tv_date).setText(if (time < 10) "0$time" else time.toString())
        holder.itemView.findViewById<TextView>(R.id.tv_time).setText(CommonUtils.getWeekOfDateStr(dataBean.scheduleInfoBeginTime))
        // A new layout manager and sub-adapter are set on every bind, so a recycled row never
        // keeps the entries of the group it showed before.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_sub_class_schedule)
            .layoutManager = LinearLayoutManager(context)
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_sub_class_schedule)
            .isFocusableInTouchMode = false
        // With nested scrolling off, the outer list does all the scrolling.
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_sub_class_schedule)
            .isNestedScrollingEnabled = false
        val subAdapter = OfflineClassSubScheduleAdapter(context)
        subAdapter.setData(getData(position))
        holder.itemView.findViewById<NoScrollRecyclerView>(R.id.rv_sub_class_schedule).adapter = subAdapter

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
