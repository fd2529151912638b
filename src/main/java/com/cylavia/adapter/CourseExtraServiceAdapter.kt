/*
 * Turns each course extra-service record into up to four text rows, one per manual-correction
 * counter: essay questions, full essay papers, compositions and interviews. onCreateViewHolder
 * inflates the shared row layout. onBindViewHolder reads the item through the base adapter's
 * getData and shows a counter's row only when that counter is positive.
 */
package com.cylavia.adapter

import com.cylavia.core.ui.adapter.BaseRecyclerViewAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cylavia.academy.R
import com.cylavia.core.ui.adapter.BaseViewHolder
import com.cylavia.model.CourseDetailsBean

class CourseExtraServiceAdapter(context: Context) :
    BaseRecyclerViewAdapter<CourseDetailsBean.CourseExtraBean, CourseExtraServiceAdapter.ViewHolder>(
        context
    ) {


    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_course_extra_service, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData(position)
        // Every branch sets visibility explicitly because holders are recycled. Without the GONE
        // branches, a row hidden for one item could still show a stale count from an earlier item.
        // Example: courseQuestionsCorrectionNum 3 shows the label followed by 3 and 次, while 0 or
        // a negative count hides the row.
        if (item.courseQuestionsCorrectionNum > 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_service_name).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_service_name).text =
                "申论小题人工批改" + item.courseQuestionsCorrectionNum + "次"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_service_name).visibility = View.GONE
        }
        if (item.coursePaperCorrectionNum > 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_service_name1).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_service_name1).text =
                "申论套卷人工批改" + item.coursePaperCorrectionNum + "次"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_service_name1).visibility = View.GONE
        }
        if (item.courseCompositionCorrectionNum > 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_service_name2).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_service_name2).text =
                "申论作文人工批改" + item.courseCompositionCorrectionNum + "次"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_service_name2).visibility = View.GONE
        }
        // tv_service_name4 holds the interview counter, and the same positive-only rule applies.
        if (item.interviewCorrectNum > 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_service_name4).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_service_name4).text =
                "面试人工批改" + item.interviewCorrectNum + "次"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_service_name4).visibility = View.GONE
        }
    }


    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)

}
