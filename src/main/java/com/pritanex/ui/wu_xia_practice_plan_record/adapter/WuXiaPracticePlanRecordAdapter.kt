/*
 * Binds one practice-plan record per row from the base adapter's data and forwards row taps to its
 * item click listener with the row's position.
 */
package com.pritanex.ui.wu_xia_practice_plan_record.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.TestHistoryBean
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

/**
 * The wu-xia practice-plan records: paper name, time, right/total count and time used per row.
 */
class WuXiaPracticePlanRecordAdapter(context: Context?) :
    BaseRecyclerViewAdapter<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean, WuXiaPracticePlanRecordAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wu_xia_practice_plan_record, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.paperMainName
        // The update time is shown when present; a null or blank update time falls back to the add
        // time.
        holder.itemView.findViewById<TextView>(R.id.tv_time).text =
                if (item.answerRecordUpdateTime.isNullOrBlank()) item.answerRecordAddTime else item.answerRecordUpdateTime
        holder.itemView.findViewById<TextView>(R.id.tv_correct_num).text = "${item.answerRecordRightNum}/${item.answerRecordAllNum}"
        // The total is split by 60, so 125 gives minute 2 and second 5, shown as 2 ' 05 '';
        // seconds under 10 get a leading zero.
        val minute = item.answerRecordAnswerTotalTime / 60
        val second = item.answerRecordAnswerTotalTime % 60
        holder.itemView.findViewById<TextView>(R.id.tv_finish_time).text = "$minute ' ${if (second < 10) "0$second" else second.toString()} ''"
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
