/*
 * Shows AI practice history records, each with its paper name and the time the answer record was
 * added. A tap is passed on to the base class's onItemClickListener as a list position.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.academy.R
import com.cylavia.model.AiPracticeRecordBean.MyExercisesHistoryRecord.ListHistoryRecord

/**
 *@desc :AI答疑练习记录
 */
class AiPracticeRecordAdapter(context: Context?) :
    BaseRecyclerViewAdapter<ListHistoryRecord, AiPracticeRecordAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_ai_practice_record, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_ai_robot_course_name)
            .setText(data.paperMainName)
        holder.itemView.findViewById<TextView>(R.id.civ_teacher_txt)
            .setText(data.answerRecordAddTime)
        // The listener gets the position captured at bind time. While onItemClickListener is null,
        // a tap does nothing.
        holder.itemView.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
