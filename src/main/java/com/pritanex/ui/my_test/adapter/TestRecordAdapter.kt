/*
 * Binds one exam history record per row: its title, the latest time, the total question count, and
 * either finish details or an unfinished marker. Each branch sets the visibility of every view it
 * toggles, so a recycled row keeps nothing from its previous record.
 */
package com.pritanex.ui.my_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.TestHistoryBean
import com.pritanex.constant.Subject
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class TestRecordAdapter(context: Context?) : BaseRecyclerViewAdapter<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean, TestRecordAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_test_record, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.paperMainName
        // The update time is shown when present; a null or blank update time falls back to the add
        // time.
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = if (item.answerRecordUpdateTime.isNullOrBlank()) item.answerRecordAddTime else item.answerRecordUpdateTime
        // A total of 0 hides the count rather than showing 共0题.
        if (item.answerRecordAllNum != 0) {
            //总题数不为0
            holder.itemView.findViewById<TextView>(R.id.tv_total_num).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_total_num).text = "共" + item.answerRecordAllNum + "题"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_total_num).visibility = View.GONE
        }
        // Only state 3 counts as finished. Every other state shows the unfinished marker and hides
        // the finish time and the correct count.
        if (item.answerRecordState == 3) {
            //已完成
            holder.itemView.findViewById<LinearLayout>(R.id.ll_finish_time).visibility = View.VISIBLE //完成时长
            // Seconds are split into minutes and zero-padded seconds: 125 gives 2 and 05, shown as
            // 2 ' 05 ''. A time of 0 or less shows a fixed message instead.
            if (item.answerRecordAnswerTotalTime > 0) {
                val minute = item.answerRecordAnswerTotalTime / 60
                val second = item.answerRecordAnswerTotalTime % 60
                val realSecond = if (second < 10) "0$second" else second.toString()
                holder.itemView.findViewById<TextView>(R.id.tv_finish_time).text = "$minute ' $realSecond ''"
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_finish_time).text = "答题卡识别答题"
            }
            holder.itemView.findViewById<TextView>(R.id.tv_not_finish).visibility = View.GONE //未完成
            // Records from these two paper categories still show a finish time but no correct
            // count.
            if (item.fkExamV2PaperCategroy == Subject.PAPER_SL.value || item.fkExamV2PaperCategroy == Subject.PAPER_ZY.value) {
                //PAPER_SL和PAPER_ZY不显示答对题数
                holder.itemView.findViewById<LinearLayout>(R.id.ll_correct_num).visibility = View.GONE //答对题数
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_correct_num).visibility = View.VISIBLE //答对题数
                holder.itemView.findViewById<TextView>(R.id.tv_correct_num).text = item.answerRecordRightNum.toString()
            }
        } else {
            //未完成
            holder.itemView.findViewById<LinearLayout>(R.id.ll_finish_time).visibility = View.GONE //完成时长
            holder.itemView.findViewById<TextView>(R.id.tv_not_finish).visibility = View.VISIBLE //未完成
            holder.itemView.findViewById<LinearLayout>(R.id.ll_correct_num).visibility = View.GONE //答对题数
        }
        // The click reports the position captured at bind time, when a listener is set.
        holder.itemView.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
