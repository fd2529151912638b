/*
 * Binds practice records, showing title, date, and teacher, and a button label chosen by whether
 * saved answers exist for the record's paper. Row clicks are forwarded by position.
 */
package com.cylavia.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.bean.ClassPracticeBean
import com.pritanex.utils.TestAnswerListUtils
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter

class ClassPracticeRecordAdapter(context: Context) : BaseRecyclerViewAdapter<ClassPracticeBean.ListBean, ClassPracticeRecordAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate: View = LayoutInflater.from(mContext).inflate(R.layout.item_class_practice_record, parent, false)
        return ViewHolder(inflate)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getData(position)

        holder.itemView.findViewById<TextView>(R.id.tv_title).text = data.paperName

        // Splitting on whitespace gives two parts only for a date followed by a time. Then just
        // the date part is shown; any other shape leaves tv_time unchanged.
        val split = data.dataTime.split("\\s+".toRegex())

        if (split.size == 2) {
            holder.itemView.findViewById<TextView>(R.id.tv_time).text = split[0]
        }

        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text = data.teacher

        // TestAnswerListUtils is queried on every bind, so a row picks up saved answers once it is
        // rebound. A non-empty list gives the continue label, while null or empty gives the start
        // label.
        val testAnswerList = TestAnswerListUtils.getUserAnswerList(data.paperId)

        if (testAnswerList != null && !testAnswerList.isEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.tv_go_practise).text = "继续练习"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_go_practise).text = "去练习"
        }

        // Reports the bound position only when a listener is set.
        holder.itemView.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position)
            }
        }
    }

}
