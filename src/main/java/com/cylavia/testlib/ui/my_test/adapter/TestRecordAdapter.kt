/*
 * Shows each answer-history record as a row of item_my_test_record: paper name, latest time, total
 * question count, and a finished or unfinished block. A record in state 3 shows its answering time
 * and, for most paper categories, its correct count. Any other state shows only the not-finished
 * label. onCreateViewHolder inflates the row, and onBindViewHolder fills it from
 * getData(position). Every branch sets visibility explicitly, so a recycled row never keeps views
 * left over from its previous record. Row taps go to mOnItemClickListener with the bound position.
 */
package com.cylavia.testlib.ui.my_test.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestHistoryBean
import com.cylavia.testlib.constant.Subject

/**
 * 测试记录 适配器
 */
class TestRecordAdapter(context: Context) : BaseRecyclerViewAdapter<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean,
    TestRecordAdapter.ViewHolder>(context) {

    @SuppressLint("SetTextI18n")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_my_test_record, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = getData(position)

        holder.itemView.findViewById<TextView>(R.id.tv_title).text = bean.paperMainName

        // Uses the update time when it has text, and otherwise falls back to the time the record
        // was added.
        holder.itemView.findViewById<TextView>(R.id.tv_time).text =
            if (bean.answerRecordUpdateTime.isNullOrBlank()) bean.answerRecordAddTime
            else bean.answerRecordUpdateTime

        // 总题量
        if (bean.answerRecordAllNum != 0) {
            // A zero total hides the count instead of showing "共0题".
            holder.itemView.findViewById<TextView>(R.id.tv_total_num).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_total_num).text =
                "共${bean.answerRecordAllNum}题"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_total_num).visibility = View.GONE
        }

        // 已完成
        if (bean.answerRecordState == 3) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_finish_time).visibility =
                View.VISIBLE

            // 完成时间
            if (bean.answerRecordAnswerTotalTime > 0) {
                // Splits the duration into whole minutes and leftover seconds; for example, 125
                // gives minute 2 and second 5.
                val minute = bean.answerRecordAnswerTotalTime / 60
                val second = bean.answerRecordAnswerTotalTime % 60
                // Pads seconds below 10 to two digits, so 125 is shown as "2 ' 05 ''".
                val target = if (second < 10) {
                    "0$second"
                } else {
                    "$second"
                }

                holder.itemView.findViewById<TextView>(R.id.tv_finish_time).text =
                    "$minute ' $target ''"
            } else {
                // A zero or negative duration shows the answer-card recognition label instead of a
                // time.
                holder.itemView.findViewById<TextView>(R.id.tv_finish_time).text = "答题卡识别答题"
            }

            holder.itemView.findViewById<TextView>(R.id.tv_not_finish).visibility = View.GONE

            // 正确题数，PAPER_SL 与 PAPER_ZY 类试卷不显示
            if (bean.fkExamV2PaperCategroy != Subject.PAPER_SL.value
                && bean.fkExamV2PaperCategroy != Subject.PAPER_ZY.value
            ) {
                // Correct count is shown only when the paper category is neither PAPER_SL nor
                // PAPER_ZY.
                holder.itemView.findViewById<LinearLayout>(R.id.ll_correct_num).visibility =
                    View.VISIBLE

                holder.itemView.findViewById<TextView>(R.id.tv_correct_num).text =
                    bean.answerRecordRightNum.toString()
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_correct_num).visibility =
                    View.GONE
            }
        } else {
            // For unfinished records, both the finish-time block and the correct-count block are
            // hidden, and only the not-finished label is shown.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_finish_time).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_not_finish).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.ll_correct_num).visibility = View.GONE
        }

        // The position is captured when the row is bound, and the listener reports that index.
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
