/*
 * Binds finished practice records, showing the title, the date part of the answer time with dots
 * in place of dashes, the total and correct counts, and a whole-number correct rate. Row clicks
 * are forwarded by position.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.ClassPracticeBean
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import com.cylavia.utils.CommonUtils

class ClassPracticeDoneRecordAdapter(context: Context) : BaseRecyclerViewAdapter<ClassPracticeBean.ListBean, ClassPracticeDoneRecordAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = LayoutInflater.from(mContext).inflate(R.layout.item_class_practice_done_record, parent, false)
        return ViewHolder(inflate)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)

        holder.itemView.findViewById<TextView>(R.id.tv_title).text = data.paperName

        // Only a value with exactly one run of whitespace, date then time, yields two parts. Any
        // other shape leaves tv_time as it was.
        var split = data.answerRecordAddTime.split("\\s+".toRegex())

        if (split.size == 2) {
            holder.itemView.findViewById<TextView>(R.id.tv_time).text = split[0].replace("-", ".")
        }

        holder.itemView.findViewById<TextView>(R.id.tv_total_num).text = "" + data.answerRecordAllNum
        holder.itemView.findViewById<TextView>(R.id.tv_correct_num).text = "" + data.answerRecordRightNum
        // The rate is right divided by all, times 100 in float, formatted to 0 decimals by
        // CommonUtils.formatDecimal, then truncated with toInt. Example: 3 of 4 gives 75.0 and
        // shows "75%". A zero total shows "0%" instead of dividing by zero.
        holder.itemView.findViewById<TextView>(R.id.tv_correct_rate).text = if (data.answerRecordAllNum != 0) {
            CommonUtils.formatDecimal(data.answerRecordRightNum * 1.0f / data.answerRecordAllNum * 100, 0).toInt().toString() + "%"
        } else {
            "0%"
        }

        holder.itemView.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position)
            }
        }
    }

}
