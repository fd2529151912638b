/*
 * Binds exercise history records into rows. Each row shows the paper name, a time, the total
 * question count, the right-answer count and a correct-rate percentage rounded to two decimals.
 * Row taps pass the bound position to the base adapter's click listener.
 */
package com.pritanex.ui.my_test.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pritanex.bean.TestHistoryBean
import com.pritanex.constant.Subject
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

import java.math.BigDecimal

/**
 * 专项记录适配
 */
class TestSpecialRecordAdapter(context: Context) :
    BaseRecyclerViewAdapter<TestHistoryBean.MyExercisesHistoryRecordBean.ListBean, TestSpecialRecordAdapter.ViewHolder>(
        context
    ) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_my_special_test_record, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listBean: TestHistoryBean.MyExercisesHistoryRecordBean.ListBean = getData(position)
        holder.itemView.findViewById<TextView>(R.id.tv_title_sp).text = listBean.paperMainName
        // The update time is preferred, and the add time is used when the update time is null or
        // blank.
        holder.itemView.findViewById<TextView>(R.id.tv_time_sp).text =
            if (listBean.answerRecordUpdateTime.isNullOrBlank()) listBean.answerRecordAddTime else listBean.answerRecordUpdateTime
        // A total of zero hides the "/N题" suffix. For example, 20 questions shows "/20题".
        if (listBean.answerRecordAllNum != 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_total_num_sp).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<TextView>(R.id.tv_total_num_sp).text =
                "/" + listBean.answerRecordAllNum + "题"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_total_num_sp).setVisibility(View.GONE)
        }
        // The right-answer count is hidden for the PAPER_SL and PAPER_ZY categories and shown for
        // all others.
        if (listBean.fkExamV2PaperCategroy != Subject.PAPER_SL.value &&
            listBean.fkExamV2PaperCategroy != Subject.PAPER_ZY.value
        ) {
            holder.itemView.findViewById<TextView>(R.id.tv_correct_num_sp).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_correct_num_sp).text =
                listBean.answerRecordRightNum.toString()
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_correct_num_sp).visibility = View.GONE
        }
        // 无题目时正确率按 0 计，避免 NaN 传入 BigDecimal
        val correctRate = if (listBean.answerRecordAllNum != 0) listBean.answerRecordRightNum.toFloat() / listBean.answerRecordAllNum * 100 else 0f
        // Building the BigDecimal from the float's string keeps the digits as printed. For
        // example, 2 right out of 3 gives 66.66667, which rounds half-up to 66.67. With no
        // questions the rate is 0 and shows "0.0".
        val bd = BigDecimal(correctRate.toString())
        val floatValue = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
        holder.itemView.findViewById<TextView>(R.id.tv_correct_bai).text = floatValue.toString()
        holder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
